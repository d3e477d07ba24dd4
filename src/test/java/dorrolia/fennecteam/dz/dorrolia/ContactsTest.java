/*
 * Exercises HomeActivity's contact screens under Robolectric, each test starting from the
 * signed-up state that the me field creates. Helpers open the contact list from home, or jump to
 * one contact's details through the list fragment's exchange callback. listed reads the stored
 * contacts straight from the database, so assertions don't depend on what the RecyclerView has
 * laid out. The tests cover scanning cards, tapping and searching rows, the adapter's list
 * updates, picture binding, JSON export and import, calling and texting, gallery pictures, copying
 * to phone contacts, deletion and a contact's QR code.
 */
package dorrolia.fennecteam.dz.dorrolia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.adapter.ListConctactAdapter;
import dorrolia.fennecteam.dz.dorrolia.fragments.ContactInformationFragment;
import dorrolia.fennecteam.dz.dorrolia.fragments.ListContactFragment;
import dorrolia.fennecteam.dz.dorrolia.model.Contact;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * JUnit builds a new instance for every test, so signedUp runs once per test and each one
     * begins with my card saved.
     */
    private final Profil me = App.signedUp();

    private HomeActivity list() {
        HomeActivity home = App.home(new Intent());
        App.click(home.findViewById(R.id.frame), R.id.btn_contact);
        return home;
    }

    private HomeActivity details(Profil contact) {
        // Opens the list, then hands the contact's id straight to the list fragment's exchange
        // callback, as a row tap would, so the details screen takes the frame.
        HomeActivity home = list();
        ((ListContactFragment) App.shown(home)).fragmentExchangeInterface.onSendData(contact.getId());
        App.idle();
        return home;
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // Names come from each link's second profile, in the order the query returns them.
        for (Contact contact : Contact.getContactByProfile(me)) {
            names.add(contact.getProfileB().getName());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCardIsAddedOnceAndOthersRefused() {
        HomeActivity home = App.home(new Intent());
        App.click(home.findViewById(R.id.frame), R.id.btn_add_contact);
        // The scanner's result handler sits in a private field of ZXingScannerView and is read by
        // reflection, so decoded text can be fed in without a camera.
        ZXingScannerView.ResultHandler scanner = ReflectionHelpers.getField(home.findViewById(R.id.qrdecoderview), "mResultHandler");
        String card = "PAUL\nMarie\nSonatrach\nChef\n5 rue Larbi\n0666000111\npaul@mail.dz\nweb.dz";
        scanner.handleResult(new Result(card, null, null, BarcodeFormat.QR_CODE));
        // The expected toast joins the scanned name and prenom, then the added message; the stored
        // mail proves the fields were kept in card order.
        assertEquals("PAUL Marie " + home.getString(R.string.contact_added), ShadowToast.getTextOfLatestToast());
        assertEquals("paul@mail.dz", Contact.getContactByProfile(me).get(0).getProfileB().getMail());

        // The same card a second time must give the duplicate message and no second link.
        scanner.handleResult(new Result(card, null, null, BarcodeFormat.QR_CODE));
        assertEquals(home.getString(R.string.exist_contact), ShadowToast.getTextOfLatestToast());
        // A two-line text is expected to be refused as unreadable, since a card has eight lines.
        scanner.handleResult(new Result("PAUL\nMarie", null, null, BarcodeFormat.QR_CODE));
        assertEquals(home.getString(R.string.read_qr_error), ShadowToast.getTextOfLatestToast());
        // After three scans, only the first one left a contact.
        assertEquals(Arrays.asList("PAUL"), listed());
    }

    @Test
    public void tappedRowOpensThatContact() {
        App.contact(me, "PAUL");
        App.contact(me, "ALI");
        HomeActivity home = list();
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyle_list_contact);
        // Child 1 is the second row laid out, ALI, since the test expects rows in the order the
        // contacts were saved.
        View row = rows.getChildAt(1);
        assertEquals("Marie ALI", text(row, R.id.name_contact));
        // The centre of the row in the RecyclerView's coordinates, so that findChildViewUnder in
        // RecyclerItemClickListener hits this row.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A down and an up 50 ms later at the same point form a single tap for the
        // GestureDetector, which the test expects to open the details.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle();
        assertTrue(App.shown(home) instanceof ContactInformationFragment);
        assertEquals("Marie ALI", text(home.findViewById(R.id.frame), R.id.contact_name));
    }

    @Test
    public void searchNarrowsByNameAndClearingRestores() {
        App.contact(me, "PAUL");
        App.contact(me, "ALI");
        HomeActivity home = list();
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.recyle_list_contact);
        // The query changes one letter at a time to check both narrowing and widening. "pal"
        // matches nothing, going back to "pa" brings PAUL back, and "" shows both rows again.
        search.setQuery("pa", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setQuery("pal", false);
        assertEquals(0, rows.getAdapter().getItemCount());
        search.setQuery("pa", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void animateToRemovesAddsThenMoves() {
        Profil a = new Profil(), b = new Profil(), c = new Profil(), d = new Profil();
        List<Profil> shown = new ArrayList<>(Arrays.asList(a, b, c));
        // The list passed in is itself checked afterwards, so animateTo must edit it in place: b
        // removed, d added, then c moved ahead of a.
        new ListConctactAdapter(RuntimeEnvironment.getApplication(), shown).animateTo(Arrays.asList(c, a, d));
        assertEquals(Arrays.asList(c, a, d), shown);
    }

    @Test
    public void rowWithoutPictureDropsTheLastRowsPicture() throws Exception {
        Profil paul = App.contact(me, "PAUL"), ali = App.contact(me, "ALI");
        // A 1 by 1 green PNG gives a picture whose single pixel can be checked after binding.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paul.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(new int[]{Color.GREEN}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        paul.setPicture(picture.getPath());
        ListConctactAdapter adapter = new ListConctactAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(paul, ali));
        // One holder is bound twice, the way a recycled row is.
        ListConctactAdapter.ConctactHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView icon = (ImageView) row.itemView.findViewById(R.id.icon);
        adapter.onBindViewHolder(row, 0);
        assertEquals(Color.GREEN, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        adapter.onBindViewHolder(row, 1);
        // ALI has no picture, so binding him must replace PAUL's bitmap instead of leaving it in
        // the reused holder.
        assertNotEquals(Color.GREEN, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void importAddsWhatTheExportHadAndSkipsWhatExists() {
        App.contact(me, "PAUL");
        Profil ali = App.contact(me, "ALI");
        HomeActivity home = list();
        shadowOf(home).clickMenuItem(R.id.action_import);
        // Importing before any export must add nothing and start no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Arrays.asList("PAUL", "ALI"), listed());

        shadowOf(home).clickMenuItem(R.id.action_export);
        // Deleting ALI's profile row alone drops him from the list. Import must then bring him
        // back from the exported JSON without duplicating PAUL, who still exists.
        new Delete().from(Profil.class).where("Id = ?", ali.getId()).execute();
        assertEquals(Arrays.asList("PAUL"), listed());
        shadowOf(home).clickMenuItem(R.id.action_import);
        assertEquals(Arrays.asList("PAUL", "ALI"), listed());

        // After an import, home restarts with stat "refresh", and the test expects that start to
        // open on the contact list, titled and holding both rows.
        Intent refresh = shadowOf(home).getNextStartedActivity();
        assertEquals("refresh", refresh.getStringExtra("stat"));
        HomeActivity again = App.home(refresh);
        assertEquals(again.getString(R.string.list_contact_name), ((Toolbar) again.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recyle_list_contact)).getAdapter().getItemCount());
    }

    @Test
    public void detailsCallAndTextTheContact() {
        HomeActivity home = details(App.contact(me, "PAUL"));
        assertEquals("Marie PAUL", text(home.findViewById(R.id.frame), R.id.contact_name));
        // Row 0 of the details list is the phone number.
        View phone = ((RecyclerView) home.findViewById(R.id.contact)).getChildAt(0);
        assertEquals("0666000111", text(phone, R.id.name));
        phone.findViewById(R.id.icone_contact).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL needs CALL_PHONE, which signedUp granted, so the call starts directly with a
        // tel: Uri.
        assertEquals("tel:0666000111", call.getDataString());
        phone.findViewById(R.id.btn_message).performClick();
        // The messaging intent carries the number in its "address" extra.
        assertEquals("0666000111", shadowOf(home).getNextStartedActivity().getStringExtra("address"));
    }

    @Test
    public void contactPictureComesFromTheGallery() throws Exception {
        Profil paul = App.contact(me, "PAUL");
        HomeActivity home = details(paul);
        App.pickFromGallery(home);
        String picture = Profil.load(Profil.class, paul.getId()).getPicture();
        assertTrue(new File(picture).length() > 0);

        // After the pictures folder is blocked, a second pick cannot save, and the stored path
        // must stay the first one.
        App.blockPictures(home);
        App.pickFromGallery(home);
        assertEquals(picture, Profil.load(Profil.class, paul.getId()).getPicture());
    }

    @Test
    public void contactIsCopiedToThePhoneContacts() {
        HomeActivity home = details(App.contact(me, "PAUL"));
        shadowOf(home).clickMenuItem(R.id.item_export_contact);
        // Copying a contact is expected to batch exactly three provider operations under the
        // contacts authority.
        assertEquals(3, shadowOf(home.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
        assertEquals(home.getString(R.string.add_contact), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheContact() {
        Profil paul = App.contact(me, "PAUL");
        HomeActivity home = details(paul);
        // Delete asks for confirmation first; the dialog's positive button confirms it.
        shadowOf(home).clickMenuItem(R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        // Both the profile row and its link must be gone, and home then restarts.
        assertNull(Profil.load(Profil.class, paul.getId()));
        assertTrue(listed().isEmpty());
        assertEquals(home.getString(R.string.delete_carte), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fabShowsTheContactsQrCode() throws Exception {
        HomeActivity home = details(App.contact(me, "PAUL"));
        App.click(home.findViewById(R.id.frame), R.id.fab);
        // The contact's QR holds PAUL's fields in card order, tel before mail, read back by
        // decoding the dialog's bitmap.
        assertEquals("PAUL\nMarie\nSonatrach\nChef\n5 rue Larbi\n0666000111\npaul@mail.dz\nweb.dz", App.qrText(home));
    }
}
