/*
 * Loads a drawable resource through the app-wide context and renders it into bitmaps, optionally
 * with a number drawn in white at the center and with a uniform alpha applied. Every public call
 * re-renders from the stored drawable. toBitmap rasterizes it at its intrinsic size. writeNumber
 * scales that raster into a square sized by the end_point dimension, then draws the number over
 * it. The alpha overload copies that numbered result through a translucent paint.
 */
package com.galderia.tracker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.galderia.tracker.App;
import com.galderia.tracker.R;

public class SvgParser {

    /**
     * Resolved once in the constructor and read by every rendering call.
     */
    private Drawable drawable;

    public SvgParser(int imgId) {
        this.drawable = AppCompatResources.getDrawable(App.getContext(), imgId);
    }

    private void drawTextCenter(Canvas c, Paint textPaint, String text) {
        Rect bounds = new Rect();
        c.getClipBounds(bounds);
        int cHeight = bounds.height();
        int cWidth = bounds.width();
        // LEFT alignment is required because x below is computed as the left edge of the ink box,
        // not its center.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Centers on the measured ink bounds rather than font metrics: on a 96 px canvas with text
        // bounds left 2 and width 40, x = 48 - 20 - 2 = 26.
        float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
        // bounds.bottom is the ink's extent below the baseline, so subtracting it puts the ink's
        // vertical middle at the canvas center; the 0.9 factor on the next line lifts the baseline
        // a little above that.
        float y = cHeight / 2f + bounds.height() / 2f - bounds.bottom;
        c.drawText(text, x, (float)(y * 0.9), textPaint);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap returns that bitmap as is instead of
        // drawing a new one.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null)
                return bitmapDrawable.getBitmap();
        }

        Bitmap bitmap;
        // Drawables that report no intrinsic size are drawn into a 1x1 bitmap so createBitmap
        // never gets a zero or negative size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0){
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }
        else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
            );
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or draw() would use whatever bounds the drawable already
        // had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private Bitmap writeNumber(int number) {

        Context context = App.getContext();
        // getDimension returns pixels for the current density; the truncated value is the side of
        // the square output.
        final int size = (int) context.getResources().getDimension(R.dimen.end_point);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();

        Picture picture = new Picture();
        Canvas pictureCanvas = picture.beginRecording(size, size);

        // The whole raster, minus the last row and column, is scaled into the size x size
        // destination, so the icon fills the output square whatever its intrinsic size.
        Rect rect = new Rect(0, 0, toBitmap().getWidth() - 1, toBitmap().getHeight() - 1);
        Rect rect2 = new Rect(0, 0,size-1, size-1);
        pictureCanvas.drawBitmap(toBitmap(), rect, rect2, null);
        picture.endRecording();

        canvas.setBitmap(bitmap);
        canvas.drawPicture(picture);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        String string = number + "";
        // One digit gets half the side; two or more characters, including the minus sign of a
        // negative number such as -5, drop to a third so they fit.
        int textSize = size / 2;
        if (string.length() > 1) {
            textSize = size / 3;
        }
        paint.setTextSize(textSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        drawTextCenter(canvas, paint, string);

        return bitmap;
    }

    public Bitmap getIconWithNumber(int order) {
        return writeNumber(order);
    }

    /**
     * alpha is 0 to 255 as for Paint.setAlpha; the numbered icon is copied onto a fresh
     * transparent bitmap at that opacity, so 128 gives about half.
     */
    public Bitmap getIconWithNumber(int order, int alpha) {
        Bitmap origin = writeNumber(order);
        Bitmap result = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        temp.drawBitmap(origin, 0, 0, paint);
        return result;
    }

    public Bitmap toBitmap() {
        return drawableToBitmap(drawable);
    }
}
