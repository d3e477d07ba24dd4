/*
 * Runs the last step of profile entry. It reads the four first-step values back from the "session"
 * preferences and normalises them, then collects address, phone, mail and website. On Finish the
 * new values are read and checkField validates everything. If they pass, a Profil row is saved,
 * its id and all fields are written back to the same preferences, and HomeActivity starts.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

/**
 * fragment des 4eme derniere informations
 */

public class LastFormsFragment extends Fragment {

    String name;
    String prenom;
    String company;
    String tel = "";
    String job = " ";
    String web;
    String mail;
    String adress;
    View view;
    EditText editAdress, editTel, editMail, editWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_last_forms, container, false);
        editAdress = (EditText) view.findViewById(R.id.editAdress);
        editTel = (EditText) view.findViewById(R.id.editTel);
        editMail = (EditText) view.findViewById(R.id.editMail);
        editWeb = (EditText) view.findViewById(R.id.editWeb);

        Button button = (Button) view.findViewById(R.id.btnEnd);
        // The first-step values are read once, when the view is created. A missing key defaults to
        // "", which checkField reports as a toast. The surname is upper-cased in the default
        // locale, so "dupont" becomes "DUPONT"; the others go through Utils.capitalizeFirstLetter.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
        name = sharedPreferences.getString("nom", "").toUpperCase();
        prenom = Utils.capitalizeFirstLetter(sharedPreferences.getString("prenom", ""));
        company = Utils.capitalizeFirstLetter(sharedPreferences.getString("company", ""));
        job = Utils.capitalizeFirstLetter(sharedPreferences.getString("job", ""));


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read on each click, so each retry validates the text currently in the fields.
                adress = Utils.capitalizeFirstLetter(editAdress.getText().toString());
                tel = Utils.capitalizeFirstLetter(editTel.getText().toString());
                mail = Utils.capitalizeFirstLetter(editMail.getText().toString());
                web = Utils.capitalizeFirstLetter(editWeb.getText().toString());
                if ((checkField())) {
                    // ActiveAndroid is initialised with the activity before the Profil model is
                    // created and saved.
                    ActiveAndroid.initialize(getActivity());
                     Profil profil = new Profil(name, prenom, company, job, adress, mail, tel, web);
                    if (web.equalsIgnoreCase("")) {
                        web = getString(R.string.web_field);
                    }


                    profil.save();
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE).edit();
                    // getId is read after save, once ActiveAndroid has given the row its id.
                    editor.putLong("id", profil.getId());
                    editor.putString("nom", name);
                    editor.putString("prenom", prenom);
                    editor.putString("company", company);
                    editor.putString("job", job);
                    editor.putString("adress", adress);
                    editor.putString("tel", tel);
                    editor.putString("mail", mail);
                    editor.putString("web", web);
                    editor.apply();
                    editor.commit();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);

                }


            }
        });


        return view;
    }


    /**
     * Passes when the address has at least 3 characters, the phone at least 9, the mail matches
     * Patterns.EMAIL_ADDRESS and no first-step value is empty. The website is not checked.
     */
    public Boolean checkField() {
        // For example, the phone "12345678" (8 characters) fails and "123456789" passes. Each
        // failing field gets its own inline error in the same pass.
        Boolean b = false;
        if ((adress.length() <= 2) || (tel.length() < 9) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches() || name.equalsIgnoreCase("") || prenom.equalsIgnoreCase("") || company.equalsIgnoreCase("") || job.equalsIgnoreCase("")) {
            if (adress.length() <= 2) {
                editAdress.setError(Html.fromHtml("<font color='black' font size='9'>" + getActivity().getString(R.string.edit_adress_error) + " </font>"));
            }
            if (tel.length() < 9) {
                editTel.setError(Html.fromHtml("<font color='black' font size='9'> " + getActivity().getString(R.string.edit_tel_error) + " </font>"));
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                editMail.setError(Html.fromHtml("<font color='black' font size='9'> " + getActivity().getString(R.string.edit_email_error) + " </font>"));
            }
            // Empty first-step values cannot be edited on this screen, so they are reported as one
            // long toast instead of a field error.
            if (name.equalsIgnoreCase("") || prenom.equalsIgnoreCase("") || company.equalsIgnoreCase("") || job.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), getString(R.string.profil_forms_error), Toast.LENGTH_LONG).show();

            }
        } else {
            b = true;

        }
        return b;
    }
}
