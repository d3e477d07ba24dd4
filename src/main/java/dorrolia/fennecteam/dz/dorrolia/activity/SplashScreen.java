/*
 * Decides where the app opens by checking which profile fields are saved in the session
 * preferences. It also styles the splash title and button with bundled fonts and prepares the
 * intent that the button starts. A complete session jumps straight to the home screen; otherwise
 * the result is handed to the next screen as the current extra.
 */
package dorrolia.fennecteam.dz.dorrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class SplashScreen extends AppCompatActivity {

    /**
     * Built before the click listener but read only when the button is tapped, so the extras added
     * by the switch below are already on it.
     */
    Intent intent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.backgroundd, 720,1024);
        ActiveAndroid.initialize(this);
        Button btnStartSignup = (Button)findViewById(R.id.btnStartSignup);
        TextView title = (TextView)findViewById(R.id.title);
        TextView title2 = (TextView)findViewById(R.id.title2);
        Typeface bira = Typeface.createFromAsset(getAssets(), "bira.ttf");
        Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        title.setTypeface(roboto);
        title2.setTypeface(bira);
        btnStartSignup.setTypeface(roboto);

    intent = new Intent(SplashScreen.this, MainActivity.class);

        btnStartSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashScreen.this.startActivity(intent);
            }
        });
        // For result 2 the home screen is started at once, and the prepared intent gets no current
        // extra.
        switch (ActiveSession()) {
            case 0:
                // Aucune information on affiche SigneUp
                intent.putExtra("current", 0);
                break;
            case 1:
                //Veuillez remplir votre profil ( exemple code QR)
                intent.putExtra("current", 1);
                break;
            case 2:
                //Afficher l'accueil
        Intent homeIntent = new Intent(SplashScreen.this, HomeActivity.class);
                SplashScreen.this.startActivity(homeIntent);
                break;
        }

    }



    /**
     * Returns 0 when all seven saved fields are empty, 1 when some are filled but address, mail
     * and phone are all empty, and 2 when any of those three is filled. For example, a session
     * holding only nom and job gives 1, while one holding only tel gives 2.
     */
    public int ActiveSession() {
        int val = 0;
        SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, so a session with none of these keys saved yields 0.
        String name = preferences.getString("nom", "");
        String prenom = preferences.getString("prenom", "");
        prenom = Utils.capitalizeFirstLetter(prenom);
        String company = preferences.getString("company", "");
        company = Utils.capitalizeFirstLetter(company);
        String job = preferences.getString("job", "");
        job = Utils.capitalizeFirstLetter(job);
        String adress = preferences.getString("adress", "");
        String mail = preferences.getString("mail", "");
        mail = Utils.capitalizeFirstLetter(mail);
        String tel = preferences.getString("tel", "");
        tel = Utils.capitalizeFirstLetter(tel);
        if (!name.equalsIgnoreCase("") || !prenom.equalsIgnoreCase("") || !company.equalsIgnoreCase("")
                || !job.equalsIgnoreCase("") || !adress.equalsIgnoreCase("") || !mail.equalsIgnoreCase("") || !tel.equalsIgnoreCase("")) {
            if (adress.equalsIgnoreCase("") && mail.equalsIgnoreCase("") && tel.equalsIgnoreCase("")) {
                val = 1;
            } else {
                val = 2;
            }
        } else {
            val = 0;
        }

        return val;
    }

}
