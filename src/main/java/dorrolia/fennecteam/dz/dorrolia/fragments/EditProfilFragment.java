/*
 * Lets the user edit their own profile. onCreateView fills eight fields from the Profil whose id
 * Utils.getIdProfile returns. The finish button copies the fields into String members, checks them
 * with checkField, then writes them back to that Profil and to the "session" SharedPreferences
 * before opening HomeActivity. checkField reads those String members, so the click handler must
 * copy the fields first.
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

import com.activeandroid.ActiveAndroid;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class EditProfilFragment extends Fragment {
    /**
     * Copy of the fields taken on each button press and shared with checkField.
     */
    String name, prenom, company, job, adress, tel, mail, web;
    EditText editName, editPrenom, editCompany, editJob, editAdress, editTel, editMail, editWeb;
    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profil, container, false);
        editName = (EditText) view.findViewById(R.id.editName);
        editPrenom = (EditText) view.findViewById(R.id.editPrenom);
        editCompany = (EditText) view.findViewById(R.id.editCompany);
        editJob = (EditText) view.findViewById(R.id.editJob);
        editAdress = (EditText) view.findViewById(R.id.editAdress);
        editTel = (EditText) view.findViewById(R.id.editTel);
        editMail = (EditText) view.findViewById(R.id.editMail);
        editWeb = (EditText) view.findViewById(R.id.editWeb);

        // The form opens with the saved values, so unchanged fields are saved back as they were.
        Profil profil = Profil.load(Profil.class, Utils.getIdProfile(getActivity()));

        editName.setText(profil.getName());
        editPrenom.setText(profil.getPrenom());
        editCompany.setText(profil.getCompany());
        editJob.setText(profil.getJob());
        editAdress.setText(profil.getAdress());
        editTel.setText(profil.getTel());
        editMail.setText(profil.getMail());
        editWeb.setText(profil.getWeb());



        Button button = (Button) view.findViewById(R.id.btnEnd);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // recuperer les valeurs des champs

                name = editName.getText().toString();
                prenom = editPrenom.getText().toString();
                company = editCompany.getText().toString();
                job = editJob.getText().toString();
                adress = editAdress.getText().toString();
                tel =editTel.getText().toString();
                mail = editMail.getText().toString();
                web = editWeb.getText().toString();


                // When checkField fails nothing is saved; the error marks stay on the fields and
                // the user remains on the form.
                if (checkField()) {
                    // stocke dans le model sqlite
                    ActiveAndroid.initialize(getActivity());
                    long id = Utils.getIdProfile(getActivity());
                   Profil profil = Profil.load(Profil.class, id);

                    // web is not checked by checkField, so an empty website is allowed and
                    // replaced by the default text from R.string.web_field.
                    if(web.equalsIgnoreCase("")) web = getString(R.string.web_field);
                    profil.setName(name);
                    profil.setPrenom(prenom);
                    profil.setCompany(company);
                    profil.setJob(job);
                    profil.setAdress(adress);
                    profil.setTel(tel);
                    profil.setMail(mail);
                    profil.setWeb(web);
                    profil.save();

                    // Mirrors the saved values into the private "session" preferences; the last
                    // name goes under the key "nom", not "name".
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE).edit();
                    editor.putLong("id", id);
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


                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                }

            }
        });

        return view;
    }


    /**
     * Returns true only when name, prenom, company, job and adress are each longer than 2
     * characters, tel has at least 9 and mail matches Patterns.EMAIL_ADDRESS. For example, "Bob"
     * (3) passes and "Al" (2) fails.
     */
    public Boolean checkField() {

        Boolean valid = true;
        if (name.length() > 2 && prenom.length() > 2 && company.length() > 2 && job.length() > 2 && adress.length() > 2 && tel.length() >= 9  && Patterns.EMAIL_ADDRESS.matcher(mail).matches())
            return valid;
        else {

            // Each failed test sets its own error, so several fields can show errors at once. The
            // HTML font tag makes the error text black, and valid always ends false on this path.
            if (name.length() <= 2)
                editName.setError(Html.fromHtml("<font color='black'>" + getActivity().getString(R.string.edit_name_error) + " </font>"));


            if (prenom.length() <= 2)
                editPrenom.setError(Html.fromHtml("<font color='black'>" + getActivity().getString(R.string.edit_prenom_error) + " </font>"));

            if (company.length() <= 2)
                editCompany.setError(Html.fromHtml("<font color='black'> " + getActivity().getString(R.string.edit_company_error) + "</font>"));

            if (job.length() <= 2)
                editJob.setError(Html.fromHtml("<font color='black'> " + getActivity().getString(R.string.edit_job_error) + "</font>"));

            if (adress.length() <= 2)
                editAdress.setError(Html.fromHtml("<font color='black'> " + getActivity().getString(R.string.edit_adress_error) + " </font>"));

            if (tel.length() < 9)
                editTel.setError(Html.fromHtml("<font color='black'> " + getActivity().getString(R.string.edit_tel_error) + " </font>"));

            if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches())
                editMail.setError(Html.fromHtml("<font color='black'> " + getActivity().getString(R.string.edit_email_error) + " </font>"));
            valid = false;
        }

        return valid;
    }

}
