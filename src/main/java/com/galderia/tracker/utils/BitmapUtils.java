package com.galderia.tracker.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galderia.tracker.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Resample the image according to App.PHOTO_MAX_RESOLUTION
     *
     * @param contentResolver Content resolver of context
     * @param selectedImage   File URI
     * @return Resampled bitmap
     * @throws IOException If the stream cannot be opened or closed
     */
    static Bitmap loadSampledBitmap(ContentResolver contentResolver, Uri selectedImage) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass reads width and height without allocating pixels. It consumes the
        // stream, so the second decode opens a new one.
        options.inJustDecodeBounds = true;

        try (InputStream inputStream = contentResolver.openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        }

        int width = options.outWidth, height = options.outHeight, scale = 1;
        // Halve while both halves stay at or above the limit, so the shorter side never drops
        // below it. With a limit of 1000, 4000x3000 gives scale 2 (2000x1500). If the bounds are
        // unknown (-1), scale stays 1.
        while (width / 2 >= App.PHOTO_MAX_RESOLUTION && height / 2 >= App.PHOTO_MAX_RESOLUTION) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;


        try (InputStream inputStream = contentResolver.openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }

    /**
     * Compress the bitmap to a JPEG byte array
     *
     * @param bitmap Bitmap to compress
     * @return Compressed image byte array
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        //Turn the image to jpeg format.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so output size is not reduced here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
