/*
 * Scans QR codes with the camera and turns each one into a saved contact of the current user's
 * profile. The QR text is split into eight lines, read in the order name, first name, company,
 * job, address, phone, mail, web. If no contact matches all eight, a new Profil and a Contact
 * linking it to the current profile are saved; otherwise a toast reports a duplicate. The camera
 * runs between onResume and onPause.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.model.Contact;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class ReadQRFragment extends Fragment {

    View view;
    /**
     * The current user's profile, loaded once in onCreateView and used as the owner of every
     * contact saved here.
     */
    Profil profil;
    int exist = 0;
    private ZXingScannerView mScannerView;
    String[] lines = {};
    TextView qrText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_read_qr, container, false);
        mScannerView = (ZXingScannerView) view.findViewById(R.id.qrdecoderview);
        Utils.initToolbar(R.drawable.logo_no_shadow, getString(R.string.home_add_card), getActivity(), view);
        setHasOptionsMenu(true);
        Utils.verifyCameraPermissions(getActivity());
        profil = Profil.load(Profil.class, Utils.getIdProfile(getActivity()));
        mScannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                // Calls the fragment's own onStop directly before handling the result.
                onStop();

                try {
                    // HomeActivity is started before the text is parsed, so it launches even when
                    // parsing fails.
                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                    // the QR text holds one profile field per line
                    lines = result.getText().split("\n");
                    // Text with fewer than eight lines throws ArrayIndexOutOfBoundsException,
                    // which the catch below turns into an error toast.
                    String name = lines[0];
                    String prenom = lines[1];
                    String company = lines[2];
                    String job = lines[3];
                    String adress = lines[4];
                    String tel = lines[5];
                    String mail = lines[6];
                    String web = lines[7];

                    // Initializes ActiveAndroid with this activity before the database calls
                    // below.
                    ActiveAndroid.initialize(getActivity());
                    Profil scannedProfil = new Profil(name, prenom, company, job, adress, mail, tel, web, "");
                    exist = Contact.getProfilsByMail(name, prenom, company, job, adress, mail, tel, web);

                    // 0 means no contact has these eight fields; only an exact match on all of
                    // them counts as a duplicate.
                    if (exist == 0) {
                        scannedProfil.save();
                        Toast.makeText(getActivity(), scannedProfil.getName() + " " + scannedProfil.getPrenom() + " " + getActivity().getString(R.string.contact_added), Toast.LENGTH_LONG).show();
                        // The current user's profile is passed first and the scanned one second.
                        Contact contact = new Contact(profil, scannedProfil);
                        contact.save();

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.exist_contact), Toast.LENGTH_LONG).show();
                    }

                    // Lets the scanner deliver the next code; this is skipped when an exception
                    // was thrown.
                    mScannerView.resumeCameraPreview(this);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.read_qr_error), Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened only while the fragment is resumed and released again in onPause.
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }
}
