/*
 * Checks where SplashScreen sends a user according to the "session" preferences. With no keys or
 * only "job", ActiveSession gives 0 or 1 and the sign-up button opens MainActivity at that step;
 * with "tel" it gives 2 and HomeActivity starts without a click.
 */
package dorrolia.fennecteam.dz.dorrolia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.activity.MainActivity;
import dorrolia.fennecteam.dz.dorrolia.activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private void session(String key) {
        // commit writes the key at once, before setupActivity reads the session.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().putString(key, "x").commit();
    }

    @Test
    public void newUserStartsSignUpFromTheButton() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(0, splash.ActiveSession());
        // Setting up alone starts nothing for a new user; the activity waits for the button.
        assertNull(shadowOf(splash).getNextStartedActivity());
        App.click(splash.getWindow().getDecorView(), R.id.btnStartSignup);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("current", -1));
    }

    @Test
    public void firstStepDoneWaitsForTheButtonToOpenStepTwo() {
        session("job");
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(1, splash.ActiveSession());
        App.click(splash.getWindow().getDecorView(), R.id.btnStartSignup);
        // With "job" present, the button passes on 1 instead of 0.
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra("current", -1));
    }

    @Test
    public void signedUpUserGoesHomeAtOnce() {
        session("tel");
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(2, splash.ActiveSession());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
