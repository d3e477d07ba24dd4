/*
 * Renders a business card as a QR code inside a dialog. onCreateView asks card() for the card's
 * fields, joins them with newlines and passes the text to encode. encode has ZXing build a SIZE by
 * SIZE module matrix and copies it, pixel by pixel, into an opaque bitmap. card() reads the fields
 * from the "session" preferences, and a subclass can override it to supply another card while the
 * encoding and view setup stay the same.
 */
package dorrolia.fennecteam.dz.dorrolia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * Shows my card as a QR code, read from the "session" preferences that sign-up and edit write.
 */
public class WriteQRFragment extends DialogFragment {

    /**
     * Width and height of the QR bitmap in pixels; encode's matrix, loops and pixel array all use
     * it, so 600 gives an array of 360000 ints.
     */
    private static final int SIZE = 600;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // A preference that was never written comes back as "" but still counts as a line, so the
        // eight fields always give seven newlines and the reader can split by position.
        imageView.setImageBitmap(encode(TextUtils.join("\n", card())));
        return imageView;
    }

    /**
     * The card's eight lines, in the order ReadQRFragment parses: name, prenom, company, job,
     * adress, tel, mail, web.
     */
    protected String[] card() {
        SharedPreferences session = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
        String[] card = {"nom", "prenom", "company", "job", "adress", "tel", "mail", "web"};
        for (int i = 0; i < card.length; i++) {
            // Each key is replaced in place by its stored value; the "nom" key fills the name
            // slot.
            card[i] = session.getString(card[i], "");
        }
        return card;
    }

    private static Bitmap encode(String text) {
        try {
            // The UTF-8 hint makes accented fields encode as UTF-8 bytes rather than the writer's
            // default character set.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major index: the module at x=2, y=1 lands at 1*600+2 = 602.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Wraps the checked encoding failure, for example text too long for a QR code, so
            // onCreateView need not declare it.
            throw new IllegalArgumentException(e);
        }
    }
}
