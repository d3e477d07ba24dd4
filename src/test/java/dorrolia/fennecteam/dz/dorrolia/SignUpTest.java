/*
 * Drives MainActivity's two sign-up forms under Robolectric: each test opens a step through the
 * "current" extra, fills the shown fragment's form, clicks its button and checks field errors,
 * toasts, the "session" preferences and the activity started next. Step one writes to the session,
 * and step two reads it back to save a Profil row.
 */
package dorrolia.fennecteam.dz.dorrolia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.activity.MainActivity;
import dorrolia.fennecteam.dz.dorrolia.fragments.FirstFormFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.LastFormsFragment;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Robolectric gives each test a fresh application, so this store starts empty unless a test
     * writes to it; mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("session", 0);

    /**
     * Creates, starts and resumes MainActivity at the step given, then lets App.idle run pending
     * work before the form is read.
     */
    private MainActivity step(int current) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("current", current)).setup().get();
        App.idle();
        return main;
    }

    @Test
    public void stepOneKeepsTheNamesAndOpensStepTwo() {
        MainActivity main = step(0);
        View form = App.shown(main).getView();
        assertTrue(App.shown(main) instanceof FirstFormFragment);
        App.type(form, R.id.editName, "Li");
        App.type(form, R.id.editPrenom, "Jean");
        App.type(form, R.id.editCompany, "Acme");
        App.type(form, R.id.editJob, "Dev");
        App.click(form, R.id.btnNext);
        // "Li" gets the name error while the filled job field shows none, and nothing is started,
        // so the user stays on step one.
        assertEquals(main.getString(R.string.edit_name_error), App.error(form, R.id.editName));
        assertNull(App.error(form, R.id.editJob));
        assertNull(shadowOf(main).getNextStartedActivity());

        App.type(form, R.id.editName, "Dupont");
        App.click(form, R.id.btnNext);
        assertEquals("Dupont", session.getString("nom", null));
        assertEquals("Dev", session.getString("job", null));
        // getNextStartedActivity takes the next started intent off Robolectric's list, so this is
        // the one the second click started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Step one sends 3 as the next step, and opening MainActivity with 3 shows
        // LastFormsFragment.
        assertEquals(3, next.getIntExtra("current", -1));
        assertTrue(App.shown(step(3)) instanceof LastFormsFragment);
    }

    @Test
    public void stepTwoSavesMyCardAndOpensHome() {
        // Lower-case values show how step two formats them: "dupont" is saved as "DUPONT" and
        // "jean" as "Jean".
        session.edit().putString("nom", "dupont").putString("prenom", "jean").putString("company", "acme").putString("job", "dev").commit();
        MainActivity main = step(3);
        View form = App.shown(main).getView();
        App.type(form, R.id.editAdress, "1 rue Didouche");
        App.type(form, R.id.editTel, "0555123456");
        App.type(form, R.id.editMail, "jean@");
        App.click(form, R.id.btnEnd);
        assertEquals(main.getString(R.string.edit_email_error), App.error(form, R.id.editMail));
        assertNull(shadowOf(main).getNextStartedActivity());

        App.type(form, R.id.editMail, "jean@acme.dz");
        App.click(form, R.id.btnEnd);
        // The new row's id is read from the "id" key that step two stores in the session.
        Profil me = Profil.load(Profil.class, session.getLong("id", 0));
        assertEquals("DUPONT", me.getName());
        assertEquals("Jean", me.getPrenom());
        // The empty web field is saved as "" in the row, while the session holds the web_field
        // string instead.
        assertEquals("", me.getWeb());
        assertEquals(main.getString(R.string.web_field), session.getString("web", null));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepTwoWithoutStepOneAsksForIt() {
        // With an empty session, step 1 still shows the address form, but ending it only raises
        // the profil_forms_error toast.
        MainActivity main = step(1);
        View form = App.shown(main).getView();
        App.type(form, R.id.editAdress, "1 rue Didouche");
        App.type(form, R.id.editTel, "0555123456");
        App.type(form, R.id.editMail, "jean@acme.dz");
        App.click(form, R.id.btnEnd);
        assertEquals(main.getString(R.string.profil_forms_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
