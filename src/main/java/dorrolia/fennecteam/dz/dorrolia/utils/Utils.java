package dorrolia.fennecteam.dz.dorrolia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;

/**
 * Helpers shared by the screens: pictures, permissions, the toolbar, the session and the JSON
 * export file.
 */
public class Utils {

    /**
     * Side of the small pictures shown in the lists and on the profiles, in pixels.
     */
    private static final int PICTURE_SIZE = 200;

    /**
     * The contacts exported as JSON, at the root of the external storage.
     */
    private static final String EXPORT_FILE = "dorrolia_contacts.json";

    /**
     * Decodes the resource at the largest power-of-two reduction that still covers the size asked.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * "jean" gives "Jean"; "" stays "".
     */
    public static String capitalizeFirstLetter(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Makes the activity's toolbar its action bar, showing the logo and the title.
     */
    public static void initToolbar(int logo, String title, Activity activity, View view) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setLogo(logo);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
    }

    public static void verifyCameraPermissions(Activity activity) {
        verifyPermissions(activity, Manifest.permission.CAMERA);
    }

    public static void verifyContactPermissions(Activity activity) {
        verifyPermissions(activity, Manifest.permission.WRITE_CONTACTS);
    }

    public static void verifyStoragePermissions(Activity activity) {
        verifyPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the permissions when the first one is not granted yet.
     */
    private static void verifyPermissions(Activity activity, String... permissions) {
        if (ActivityCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /**
     * Id of the user's own profile, recorded at sign-up.
     */
    public static long getIdProfile(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getLong("id", 0);
    }

    /**
     * Shows the profile's stored picture, when it has one that can be read.
     */
    public static void checkPicture(Profil profil, ImageView imageView) {
        Bitmap bitmap = resizedBitmap(profil.getPicture());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The picture at this path reduced to about PICTURE_SIZE pixels a side, or null when there is
     * none or it cannot be read.
     */
    public static Bitmap resizedBitmap(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, PICTURE_SIZE, PICTURE_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A new image file in the pictures folder, for the camera to write.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dorrolia");
        folder.mkdirs();
        return Uri.fromFile(new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    public static void writeToFile(String data, Context context) {
        try (OutputStream out = new FileOutputStream(exportFile())) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * What writeToFile wrote, or "" when there is no file to read.
     */
    public static String readFromFile(Context context) {
        File file = exportFile();
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static File exportFile() {
        return new File(Environment.getExternalStorageDirectory(), EXPORT_FILE);
    }
}
