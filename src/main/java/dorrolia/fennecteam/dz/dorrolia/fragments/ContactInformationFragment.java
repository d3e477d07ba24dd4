/*
 * Shows one saved card, a Profil picked by the "id" argument, with its picture, name, company, job
 * and a list of contacts, and lets the user change the picture, share the card as a QR code,
 * export it to the phone's contacts or delete it. onCreateView loads the Profil, fills the header
 * and sets up the picture and floating-button listeners. Both picture choices start an activity
 * for a result, and onActivityResult decodes the image, shows it and saves its path on that same
 * Profil. captureImage sets fileUri before the camera starts, and onSaveInstanceState keeps it so
 * the camera result can still find its file.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.activity.HomeActivity;
import dorrolia.fennecteam.dz.dorrolia.adapter.ContactAdapter;
import dorrolia.fennecteam.dz.dorrolia.model.Contact;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class ContactInformationFragment extends Fragment {



    CircleImageView circleImageView;
    Toolbar toolbar;
    Profil profil;
    View view;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Camera output target, set in captureImage just before the camera starts and read back in
     * onActivityResult; null until the camera is used once.
     */
    private Uri fileUri;
    /**
     * Request codes tell the two picture results apart in onActivityResult, so they must stay
     * different (100 and 1).
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to Utils.getOutputMediaFileUri to ask for an image file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Animation rotate_forward, rotate_backward;
    /**
     * Row id of the Profil shown here, read from the arguments; used to load the Profil, to pass
     * to the QR dialog and to pick the rows to delete.
     */
    long id = 0;
    /**
     * JPEG quality for saveGalleryImage on Bitmap.compress's 0 to 100 scale, so 100 asks for the
     * highest quality.
     */
    private final int COMPRESS = 100;
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    private File temp_path;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_information, container, false);
        // Restores the camera target after recreation, so a photo taken while the fragment was
        // rebuilt is still found.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // The toolbar belongs to the host activity's layout, not to this fragment's view, so it is
        // looked up through getActivity.
        toolbar =  (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_icone_contact);
        toolbar.setTitle(getString(R.string.contact_detail));
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.contact);
        circleImageView = (CircleImageView) view.findViewById(R.id.icon);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.title_dialog_picture))
                        .setItems(R.array.choice_array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the position in R.array.choice_array: 0 starts the
                                // camera, 1 opens a gallery picker, and any other index does
                                // nothing.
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
                                    default:
                                        break;
                                }

                            }
                        });

                builder.show();

            }
        });

        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        initShowCase();
        TextView name = (TextView) view.findViewById(R.id.contact_name);
        TextView company = (TextView) view.findViewById(R.id.contact_societe);
        TextView job = (TextView) view.findViewById(R.id.contact_job);
        Typeface thin = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf");
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        name.setTypeface(light);
        company.setTypeface(thin);
        job.setTypeface(thin);


        //idProfil
        id = this.getArguments().getLong("id", 0);
        profil = Profil.load(Profil.class, id);
        Utils.checkPicture(profil, circleImageView);



        // The header shows the first name before the last name.
        name.setText(profil.getPrenom() + " " + profil.getName());
        company.setText(profil.getCompany());
        job.setText(profil.getJob());

        //animate

        rotate_forward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built from the same Profil, so the list shows this card's details.
        ContactAdapter contactAdapter = new ContactAdapter(getActivity(), profil);
        recyclerView.setAdapter(contactAdapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR dialog receives the same Profil id in its bundle under "id", and show
                // takes the open transaction with the tag "qr".
                fab.startAnimation(rotate_forward);
                fab.startAnimation(rotate_forward);
                fab.startAnimation(rotate_backward);
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                WriteContactQrFragment writeContactQrFragment = new WriteContactQrFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                writeContactQrFragment.setArguments(bundle);
                writeContactQrFragment.show(ft, "qr");

            }


        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch runs only on a RESULT_OK answer to the gallery request; a cancelled
        // pick leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
            try {
                Uri selectedImageUri = data.getData();
                // Opening the stream through the ContentResolver reads content URIs from any
                // provider, not only plain file paths.
                InputStream imInputStream = getActivity().getContentResolver().openInputStream(selectedImageUri);
                // The image is decoded at full size here; saveGalleryImage then writes a private
                // JPEG copy, so the Profil does not depend on the picker's URI staying readable.
                Bitmap selectedImage = BitmapFactory.decodeStream(imInputStream);
                imInputStream.close();
                // Returns the absolute path of the new file, or null if writing failed, which
                // leaves the picture as it was.
                String imagePath = saveGalleryImage(selectedImage);
                if (imagePath != null) {
                    circleImageView.setImageBitmap(Utils.resizedBitmap(imagePath));

                    profil.setPicture(imagePath);
                    profil.save();
                }

            } catch (IOException e) {
                // On a read failure the picture and the Profil stay as they were.
                e.printStackTrace();
            }
        }



        // Camera: the camera app has already written the photo to fileUri, because captureImage
        // passed it as EXTRA_OUTPUT. onSaveInstanceState keeps fileUri if the fragment is
        // recreated meanwhile.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the full camera photo subsampled, so the small round avatar does not
                // hold a full-resolution bitmap in memory.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                        options);
                circleImageView.setImageBitmap(bitmap);
                // The stored picture is the camera file's path, not a copy of it.
                profil.setPicture(fileUri.getPath());
                profil.save();

            }
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new output URI, which replaces the previous one.
        fileUri = Utils.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    /**
     * Returns the file path from the MediaStore DATA column of the first row the URI query
     * returns.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    public void initShowCase() {


        new ShowcaseView.Builder(getActivity())
                .setTarget(new Target() {
                    @Override
                    public Point getPoint() {
                        ViewTarget copyContact = new ViewTarget(toolbar.findViewById(R.id.item_export_contact));
                        return copyContact.getPoint();
                    }
                })
                .setContentTitle(getString(R.string.showview_contact_title))
                .setStyle(R.style.CustomShowcaseTheme)
                .setContentText(getString(R.string.showview_contact_text))
                .singleShot(27)
                .hideOnTouchOutside()
                .build();


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_contact with the activity's inflater into the menu given by the host.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_contact, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home goes back through the activity's back handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.item_delete:
                alertMessage();
                break;


            // The permission check runs first, and any exception from the export shows the error
            // toast instead of crashing.
            case R.id.item_export_contact:
                Utils.verifyContactPermissions(getActivity());
                try {
                    // The exported name puts the last name before the first name, the reverse of
                    // the header, and the phone is turned into a String with String.valueOf.
                    WritePhoneContact(profil.getName() + " " + profil.getPrenom(), String.valueOf(profil.getTel()), getActivity());
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.add_contact_error), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Builds three inserts and applies them in one batch: a raw contact with null account type and
     * name, then a name row and a mobile-number row. Both data rows use a back reference to index
     * 0, the raw-contact insert, so they get the raw contact id created in the same batch.
     */
    public void WritePhoneContact(String displayName, String number, Context context) {

        Utils.verifyContactPermissions(getActivity());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Taken while the list is still empty, so it is 0, the index of the raw-contact insert
        // added next.
        int contactIndex = operations.size();

        //Newly Inserted contact
        // A raw contact will be inserted ContactsContract.RawContacts table in contacts database.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        //Display name will be inserted in ContactsContract.Data table
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, contactIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName) // Name of the contact
                .build());
        //Mobile number will be inserted in ContactsContract.Data table
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number) // Number of the contact
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        //Will create Display name,Mobile number in Contact List.

        try {
            //Apllying all insert operation into contacts list.
            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations); //apply above data insertion into contacts list
            // The success toast is shown only after the whole batch applies; RemoteException or
            // OperationApplicationException show the error toast.
            Toast.makeText(getActivity(), getString(R.string.add_contact), Toast.LENGTH_LONG).show();
        } catch (RemoteException e1) {
            Toast.makeText(getActivity(), getString(R.string.add_contact_error), Toast.LENGTH_LONG).show();

        } catch (OperationApplicationException e1) {
            Toast.makeText(getActivity(), getString(R.string.add_contact_error), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Asks for confirmation before deleting; Yes deletes and opens HomeActivity, No only closes
     * the dialog.
     */
    public void alertMessage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Removes this card's Contact rows, matched on profileB, before the Profil
                        // row itself.
                        new Delete().from(Contact.class).where("profileB = ?", id).execute();
                        new Delete().from(Profil.class).where("Id = ?", id).execute();
                        Toast.makeText(getActivity(), getString(R.string.delete_carte), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getActivity(), HomeActivity.class);
                        startActivity(i);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.delete_carte_confirmation))
                .setPositiveButton(getString(R.string.yes_msg), dialogClickListener)
                .setNegativeButton(getString(R.string.non_msg), dialogClickListener).show();
    }





    private String saveGalleryImage(Bitmap bitmap) {

        try {

            File directory;

            // With external storage mounted, images go to a folder named after the app at the
            // storage root; otherwise they go to the app's own external Pictures folder.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                directory = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            } else {

                directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }

            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The name is the current time in milliseconds, for example 1234567890123.jpg.
            String filename = System.currentTimeMillis() + ".jpg";
            File file = new File(directory, filename);
            temp_path = file.getAbsoluteFile();

            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The stream is closed in finally even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS, out);
            } finally {
                out.close();
            }

            return file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
