/*
 * Shared fixtures for the Robolectric tests. signedUp grants permissions, starts ActiveAndroid,
 * saves the ME card and mirrors it into the "session" preferences, so each test calls it before
 * starting HomeActivity through home. The other helpers drive a screen: they click a view and then
 * run the main looper so posted work and fragment transactions finish. They also read EditText
 * errors, fake a gallery pick, and decode the QR dialog's bitmap back into text.
 */
package dorrolia.fennecteam.dz.dorrolia;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.model.Contact;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a signed-up user, Home, and reading what a screen shows. */
final class App {
    /**
     * My card's eight fields in QR order: name, prenom, company, job, adress, tel, mail, web.
     */
    static final String[] ME = {"DUPONT", "Jean", "Acme", "Ingenieur", "1 rue Didouche", "0555123456", "jean@acme.dz", "acme.dz"};

    /** The state that sign-up leaves: my card saved and in the "session" preferences. */
    static Profil signedUp() {
        // Utils.verifyPermissions requests only when the first permission of a group is not
        // granted, so granting all of them here means no request is ever made during a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must run before any save or load, because ActiveAndroid models work on the database it
        // opens.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        Profil me = card(ME);
        me.save();
        // Utils.getIdProfile reads the "id" stored here, and WriteQRFragment.card looks up the
        // same string keys, with "nom" for the name. commit writes synchronously, so a screen
        // started right after sees the values.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().putLong("id", me.getId())
                .putString("nom", ME[0]).putString("prenom", ME[1]).putString("company", ME[2]).putString("job", ME[3])
                .putString("adress", ME[4]).putString("tel", ME[5]).putString("mail", ME[6]).putString("web", ME[7]).commit();
        return me;
    }

    /** name, prenom, company, job, adress, tel, mail, web: the QR code's order. */
    static Profil card(String... f) {
        // Profil's constructor takes mail before tel, so f[6] and f[5] are passed in that order,
        // which keeps the arguments of card in QR order.
        return new Profil(f[0], f[1], f[2], f[3], f[4], f[6], f[5], f[7]);
    }

    /** A scanned card linked to my profile. */
    static Profil contact(Profil me, String name) {
        Profil other = card(name, "Marie", "Sonatrach", "Chef", "5 rue Larbi", "0666000111", name.toLowerCase() + "@mail.dz", "web.dz");
        other.save();
        // Saves the link between me and the new card; the tests read contacts back through
        // Contact.getContactByProfile(me).
        new Contact(me, other).save();
        return other;
    }

    static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs posted work after setup, so the first fragment is attached before the test inspects
        // it.
        idle();
        return home;
    }

    static void idle() {
        // idleFor advances the paused main looper's clock by 300 ms. This also runs delayed
        // runnables that fall due in that span, not only those already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Fragment shown(FragmentActivity activity) {
        // The fragment currently held by the frame container that the screens replace one another
        // in.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static CharSequence error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        // Trimmed so that tests can compare the error with the string resource directly.
        return error == null ? null : error.toString().trim();
    }

    /** Puts a file where the pictures folder goes, so that no picked image can be saved. */
    static void blockPictures(FragmentActivity activity) throws IOException {
        // The folder is renamed away and a plain file is created at its path, so writing a picture
        // inside it fails. The tests then check that the earlier picture path survives a failed
        // save.
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.renameTo(new File(pictures.getPath() + ".old"));
        pictures.createNewFile();
    }

    /** Picks a small JPEG from the gallery for the picture on the screen shown. */
    static void pickFromGallery(FragmentActivity activity) {
        // The picture dialog's item 1 is the gallery; HomeTest uses item 0 for the camera.
        click(activity.findViewById(R.id.frame), R.id.icon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The started chooser is answered with RESULT_OK and a content Uri that is registered to
        // serve a 40 by 40 JPEG.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = Uri.parse("content://media/external/images/media/8");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg.toByteArray()));
        // receiveResult delivers onActivityResult for that started intent, as if the user had
        // chosen the image.
        shadowOf(activity).receiveResult(chooser, FragmentActivity.RESULT_OK, new Intent().setData(image));
    }

    /** The text of the QR code that the dialog tagged "qr" shows. */
    static String qrText(FragmentActivity activity) throws Exception {
        // The dialog is found by its "qr" tag, so these tests rely on the app showing the QR
        // fragment under that tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("qr");
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.getView()).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader that the bitmap holds only an upright code, as
        // WriteQRFragment draws it, so no detection step runs.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }
}
