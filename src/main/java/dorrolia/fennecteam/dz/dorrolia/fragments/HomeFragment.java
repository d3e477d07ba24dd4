/*
 * Shows the current profile's picture and the home actions, and lets the user replace the picture
 * from the camera or the gallery. Tapping the picture opens a two-choice dialog. Both choices
 * start an activity for result, and onActivityResult decodes the image, shows it and saves its
 * file path into the Profil. fileUri is shared state: captureImage sets it, onSaveInstanceState
 * keeps it and the camera branch reads it. The button clicks and the profile menu item only
 * forward an integer code to fragmentExchangeInterface, which the host must assign or they do
 * nothing.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Profil Fragment of home
 */

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to Utils.getOutputMediaFileUri in captureImage to get the file the camera writes
     * into.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Differs from SELECT_PICTURE, so a camera result never enters the gallery branch of
     * onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    View view;

    CircleImageView circleImageView;
    Toolbar toolbar;
    /**
     * Set before the camera starts and used as its EXTRA_OUTPUT target, so the result handler
     * knows where the photo was written.
     */
    private Uri fileUri;
    /**
     * Loaded from the stored profile id in onCreateView; both result branches update its picture
     * path and save it.
     */
    Profil profil;
    FloatingActionButton fab;

    private Animation rotate_forward, rotate_backward;
    private Boolean isFabOpen = false;
    /**
     * Assigned by the host. While it is null, the fab, both buttons and the profile menu item have
     * no effect.
     */
    public FragmentExchangeInterface fragmentExchangeInterface = null;
    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale, so gallery copies are written at the
     * highest quality.
     */
    private final int COMPRESS = 100;
    private String selectedImagePath;
    /**
     * Request code for the gallery chooser, checked in onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    private File temp_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Restores the camera target after recreation, so a photo result that arrives later can
        // still be decoded.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        Utils.initToolbar(R.drawable.logo_no_shadow, getString(R.string.action_bar_home), getActivity(), view);

        // Without this call onCreateOptionsMenu is not invoked, and the profile menu item never
        // appears.
        setHasOptionsMenu(true);
        Utils.verifyCameraPermissions(getActivity());

        // load the current profile
        profil = Model.load(Profil.class, Utils.getIdProfile(getActivity()));

        LinearLayout buttonReadQr = (LinearLayout) view.findViewById(R.id.btn_add_contact);
        LinearLayout buttonMyContact = (LinearLayout) view.findViewById(R.id.btn_contact);


        //circle image View
        circleImageView = (CircleImageView) view.findViewById(R.id.icon);
        Utils.checkPicture(profil, this.circleImageView);


        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.title_dialog_picture))
                        .setItems(R.array.choice_array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index follows the order of R.array.choice_array: 0 starts
                                // the camera and 1 opens the gallery.
                                switch (which) {
                                    case 0:
                                        captureImage();
                                        break;
                                    case 1:

                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                                        break;
                                }
                            }
                        });


                builder.show();

            }
        });

        //fab Button
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        //fab Button Animation

        rotate_forward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);

        //setOnclickListener
        fab.setOnClickListener(this);
        buttonMyContact.setOnClickListener(this);
        buttonReadQr.setOnClickListener(this);

        //init Showcase
        initShowCase();
        return view;


    }

    public interface FragmentExchangeInterface {
        public void onClickQR(int value);
    }

    /**
     * activity btn result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful gallery pick is handled; cancelling leaves the current picture
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {

                InputStream inputStream;
                try {
                    // The returned content URI is opened through the ContentResolver and decoded
                    // at full size. saveGalleryImage then copies it into a file, so the profile
                    // stores a plain file path instead of the URI.
                    inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Returns null when writing fails, and the picture is then left as it was.
                    String smallImagePath = saveGalleryImage(bitmap);
                    if (smallImagePath != null) {
                        circleImageView.setImageBitmap(Utils.resizedBitmap(smallImagePath));
                        profil.setPicture(smallImagePath);
                        profil.save();
                    }

                } catch (IOException e) {
                    // A failure to open or close the stream is only logged, and the picture and
                    // profile stay as they were.
                    e.printStackTrace();
                }
            }
        }


        // The camera app writes straight to fileUri because of EXTRA_OUTPUT, so the result
        // intent's data is not read here.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of each dimension, one sixteenth of the
                // pixels. For example, a 4000x3000 photo becomes 1000x750 for display.
                options.inSampleSize = 4;

                Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                circleImageView.setImageBitmap(bitmap);

                // The profile stores the path of the full-size file, not the downsampled bitmap
                // shown above.
                profil.setPicture(fileUri.getPath());
                profil.save();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera result, which can arrive after the fragment is recreated.
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * fileUri must be assigned before startActivityForResult, because the camera branch of
     * onActivityResult reads it.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Utils.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    /**
     * Returns the file path of a media content URI
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle. Only the DATA column of the
        // first row is read.
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * On Button clicked
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (fragmentExchangeInterface != null) {

            // Codes sent to the host: the fab sends 0, btn_add_contact sends 1 and btn_contact
            // sends 2; the menu item uses 3. Their meaning is decided by the host.
            switch (v.getId()) {
                case R.id.fab:
                    fragmentExchangeInterface.onClickQR(0);
                    fab.startAnimation(rotate_forward);
                    fab.startAnimation(rotate_forward);
                    fab.startAnimation(rotate_backward);
                    break;

                case R.id.btn_contact:
                    fragmentExchangeInterface.onClickQR(2);
                    break;

                case R.id.btn_add_contact:
                    fragmentExchangeInterface.onClickQR(1);
                    break;


            }
        }
    }


    /**
     * initilise le premier showCase
     */
    public void initShowCase() {
        // singleUse with a fixed id makes the library show this hint only once per install, 200 ms
        // after the call.
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(fab)
                .setDismissText(getActivity().getString(R.string.ok))
                .setContentText(getActivity().getString(R.string.showview_home_text))
                .setDelay(200)
                .setContentTextColor(Color.WHITE)
                .singleUse("DIALOOG") // provide a unique ID used to ensure it is only shown once
                .show();
    }


    /**
     * Initilise le 2eme showCase
     */
    public void initShowCase2() {
        // singleShot(85) gives this showcase an id, so the library shows it only once for that id.
        ViewTarget viewTarget = new ViewTarget(fab);
        new ShowcaseView.Builder(getActivity())
                .setTarget(viewTarget)
                .setContentTitle("Afficher votre QR CODE")
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentText("Cliquez ici pour afficher votre qr code afin qu'un autre contact puisse vous ajouter")
                .singleShot(85)
                .hideOnTouchOutside()
                .build();



    }

    /**
     * initilise le menu
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_home with the activity's inflater, then passes that inflater to super.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // item_profil counts as handled even when no host is set; every other item falls through
        // to the default handling.
        boolean returnValue = true;

        switch (item.getItemId()) {
            case R.id.item_profil:
                if (fragmentExchangeInterface != null) {
                    fragmentExchangeInterface.onClickQR(3);
                }
                break;


            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }


        return returnValue;
    }


    /**
     * Permet d'enregistrer l'image dans la librairie
     *
     * @param bitmap
     * @return
     */
    private String saveGalleryImage(Bitmap bitmap) {
        // Writes the bitmap as a JPEG named by the current time in milliseconds, for example
        // 1500000000000.jpg. When external storage is mounted it goes in a folder named after the
        // app; otherwise it goes in the app's own Pictures directory. Returns the absolute path,
        // or null on any exception.
        String path = null;
        try {
            File output = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                output = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            } else {
                output = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (!output.exists()) {
                output.mkdirs();
            }

            // A second save in the same millisecond reuses the name and overwrites that file.
            String filename = System.currentTimeMillis() + ".jpg";

            File file = new File(output, filename);

            temp_path = file.getAbsoluteFile();

            if (!file.exists()) {

                file.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // The finally block closes the stream even if compress throws, and the exception then
            // reaches the outer catch.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            path = file.getAbsolutePath();

            return path;

        } catch (Exception ex) {
            // Any error, such as missing storage or permission, is logged and turned into null,
            // which the caller uses to keep the old picture.
            ex.printStackTrace();
            return null;
        }
    }
}
