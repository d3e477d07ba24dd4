package dorrolia.fennecteam.dz.dorrolia.fragments;

import dorrolia.fennecteam.dz.dorrolia.model.Profil;

/**
 * Shows a contact's card as the same QR code as WriteQRFragment, from the Profil whose id is the
 * "id" argument.
 */
public class WriteContactQrFragment extends WriteQRFragment {

    @Override
    protected String[] card() {
        Profil profil = Profil.load(Profil.class, getArguments().getLong("id"));
        return new String[]{profil.getName(), profil.getPrenom(), profil.getCompany(), profil.getJob(),
                profil.getAdress(), profil.getTel(), profil.getMail(), profil.getWeb()};
    }
}
