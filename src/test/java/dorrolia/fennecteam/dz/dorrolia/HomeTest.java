/*
 * Checks the home screen and its navigation under Robolectric: the hint overlay on first start
 * only, taking my picture with the camera, my card's QR code, editing my card from the menu, and
 * how back moves between screens. showcase finds a visible ShowcaseView among the content view's
 * children. MediaStoreProvider answers the media store's call, so the camera flow can get a file
 * path to write to.
 */
package dorrolia.fennecteam.dz.dorrolia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.fragments.ContactInformationFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.EditProfilFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.HomeFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.ListContactFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.ReadQRFragment;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns the first visible ShowcaseView directly under android.R.id.content, or null; a
     * hidden overlay counts as absent.
     */
    private static ShowcaseView showcase(HomeActivity home) {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView && content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ShowcaseView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeShowsMyCardWithItsHintOnce() {
        App.signedUp();
        HomeActivity home = App.home(new Intent());
        assertTrue(App.shown(home) instanceof HomeFragment);
        assertEquals(home.getString(R.string.action_bar_home), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        // The first start shows the hint, and a second HomeActivity in the same test must not, so
        // the app has to remember that the hint was shown.
        assertNotNull(showcase(home));
        assertNull(showcase(App.home(new Intent())));
    }

    /** The media store, which hands a camera the file to write (apps that target 23 give a file). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Only call does anything: it returns a file Uri for the path in arg under EXTRA_STREAM.
         * The other methods are no-ops that return null, 0 or true.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void myPictureComesFromTheCamera() throws Exception {
        // Registered before the activity starts, so any media store call reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Profil me = App.signedUp();
        HomeActivity home = App.home(new Intent());
        App.click(home.findViewById(R.id.frame), R.id.icon);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picture dialog starts the camera.
        dialog.getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real JPEG is written where EXTRA_OUTPUT points, because after RESULT_OK the app stores
        // that file's path as my picture.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera, HomeActivity.RESULT_OK, new Intent());
        assertEquals(path, Profil.load(Profil.class, me.getId()).getPicture());

        // A gallery pick that cannot save must keep the camera picture's path.
        App.blockPictures(home);
        App.pickFromGallery(home);
        assertEquals(path, Profil.load(Profil.class, me.getId()).getPicture());
    }

    @Test
    public void fabShowsMyCardAsQrCode() throws Exception {
        App.signedUp();
        HomeActivity home = App.home(new Intent());
        App.click(home.findViewById(R.id.frame), R.id.fab);
        // The decoded QR must equal ME joined with newlines, which is exactly what signedUp put in
        // the session preferences.
        assertEquals(String.join("\n", App.ME), App.qrText(home));
    }

    @Test
    public void editMyCardFromTheMenu() {
        Profil me = App.signedUp();
        HomeActivity home = App.home(new Intent());
        shadowOf(home).clickMenuItem(R.id.item_profil);
        App.idle();
        assertTrue(App.shown(home) instanceof EditProfilFragment);
        View form = App.shown(home).getView();
        // Three edits at once: a too-short phone, a new job and an empty website.
        App.type(form, R.id.editTel, "12345");
        App.type(form, R.id.editJob, "Directeur");
        App.type(form, R.id.editWeb, "");
        App.click(form, R.id.btnEnd);
        // An invalid phone blocks the whole save: the error shows on that field, the job stays
        // unchanged in the database, and nothing restarts.
        assertEquals(home.getString(R.string.edit_tel_error), App.error(form, R.id.editTel));
        assertEquals("Ingenieur", Profil.load(Profil.class, me.getId()).getJob());
        assertNull(shadowOf(home).getNextStartedActivity());

        App.type(form, R.id.editTel, "0555999888");
        App.click(form, R.id.btnEnd);
        Profil saved = Profil.load(Profil.class, me.getId());
        assertEquals("Directeur", saved.getJob());
        // An empty website is saved as the web_field string rather than "".
        assertEquals(home.getString(R.string.web_field), saved.getWeb());
        // The session preferences get the new phone too, which is where my QR code reads it from.
        assertEquals("0555999888", RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).getString("tel", null));
        // A successful save restarts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesUpOneScreenAndLeavesFromHome() {
        Profil me = App.signedUp();
        App.contact(me, "PAUL");
        HomeActivity home = App.home(new Intent());
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        int[] buttons = {R.id.btn_contact, R.id.btn_add_contact};
        Class<?>[] screens = {ListContactFragment.class, ReadQRFragment.class};
        int[] titles = {R.string.list_contact_name, R.string.home_add_card};
        // Each home button must open its screen with its title, and back must return to
        // HomeFragment with the home title.
        for (int i = 0; i < buttons.length; i++) {
            App.click(home.findViewById(R.id.frame), buttons[i]);
            assertTrue(screens[i].isInstance(App.shown(home)));
            assertEquals(home.getString(titles[i]), toolbar.getTitle());
            home.onBackPressed();
            App.idle();
            assertTrue(App.shown(home) instanceof HomeFragment);
            assertEquals(home.getString(R.string.action_bar_home), toolbar.getTitle());
        }
        // The edit screen opened from the menu also returns to home on back.
        shadowOf(home).clickMenuItem(R.id.item_profil);
        App.idle();
        home.onBackPressed();
        App.idle();
        assertTrue(App.shown(home) instanceof HomeFragment);

        // me.getId() + 1 is PAUL's id, because App.contact saved him right after my card.
        App.click(home.findViewById(R.id.frame), R.id.btn_contact);
        ((ListContactFragment) App.shown(home)).fragmentExchangeInterface.onSendData(me.getId() + 1);
        App.idle();
        assertTrue(App.shown(home) instanceof ContactInformationFragment);
        home.onBackPressed();
        App.idle();
        // Back from the details returns to the list, not to home; two more backs then leave home.
        assertTrue(App.shown(home) instanceof ListContactFragment);
        home.onBackPressed();
        App.idle();
        home.onBackPressed();
        // Back on home finishes the activity, and the test also expects the process to have been
        // killed.
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
