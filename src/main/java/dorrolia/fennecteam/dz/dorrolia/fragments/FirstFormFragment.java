/*
 * Runs the first step of profile entry, which collects surname, first name, company and job title.
 * The Next button copies the four fields, and checkField validates them. If they pass, they are
 * stored in the private "session" SharedPreferences and MainActivity is started. LastFormsFragment
 * reads these same preference keys back when it builds the profile.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.MainActivity;

public class FirstFormFragment extends Fragment {

    String name;
    String prenom;
    String company;
    String job = " ";
    View view;
    EditText editName, editPrenom, editCompany, editJob;
    TextInputLayout usernameTextInputLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first_form, container, false);

        editName = (EditText) view.findViewById(R.id.editName);
        editPrenom = (EditText) view.findViewById(R.id.editPrenom);
        editCompany = (EditText) view.findViewById(R.id.editCompany);
        editJob = (EditText) view.findViewById(R.id.editJob);

        usernameTextInputLayout = (TextInputLayout) view.findViewById(R.id.username_text_input_layout);
        Button button = (Button) view.findViewById(R.id.btnNext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are re-read on every click into the member strings, because
                // checkField works on those members rather than on the EditTexts.
                name = editName.getText().toString();
                prenom = editPrenom.getText().toString();
                company = editCompany.getText().toString();
                job = editJob.getText().toString();
                if (checkField()) {
                    // These keys must match the ones LastFormsFragment reads ("nom", "prenom",
                    // "company", "job"), or the next step sees empty values.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE).edit();
                    editor.putString("nom", name);
                    editor.putString("prenom", prenom);
                    editor.putString("company", company);
                    editor.putString("job", job);
                    editor.apply();
                    editor.commit();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // MainActivity receives the extra "current" set to 3, and that activity
                    // decides what the value selects.
                    intent.putExtra("current", 3);
                    startActivity(intent);

                }


            }
        });
        return view;
    }

    /**
     * Each value needs at least 3 characters: "Al" (length 2) fails and "Ali" passes. The text is
     * not trimmed, so three spaces also pass. Every short field gets its own error at once, and
     * the method returns true only when all four pass.
     */
    public Boolean checkField() {
        Boolean b = false;
        if ((name.length() <= 2) || (prenom.length() <= 2) || (company.length() <= 2) || (job.length() <= 2)) {
            if (name.length() <= 2) {
                // The error text is wrapped in a black font tag and rendered through
                // Html.fromHtml, so it shows as styled text under the field.
                editName.setError(Html.fromHtml("<font color='black' font size='9'>" + getActivity().getString(R.string.edit_name_error) + " </font>"));
            }
            if (prenom.length() <= 2) {
                editPrenom.setError(Html.fromHtml("<font color='black' font size='9'>" + getActivity().getString(R.string.edit_prenom_error) + " </font>"));
            }
            if (company.length() <= 2) {
                editCompany.setError(Html.fromHtml("<font color='black' font size='9'> " + getActivity().getString(R.string.edit_company_error) + "</font>"));

            }
            if (job.length() <= 2) {
                editJob.setError(Html.fromHtml("<font color='black' font size='9'> " + getActivity().getString(R.string.edit_job_error) + "</font>"));

            }
        } else {
            b = true;

        }
        return b;
    }
}
