/*
 * Stands in for pl.droidsonroids.gif.GifImageView of android-gif-drawable, replaced whole because its GIF
 * decoder is native code of its own. This stand-in decodes with Android's ImageDecoder (animated
 * from API 28; below that, the first frame through the resources).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView whose android:src GIF plays as a GifDrawable.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            try {
                setImageDrawable(new GifDrawable(getResources(), src));
            } catch (IOException e) {
                // not a GIF: the ImageView shows it as it is
            }
        }
    }
}
