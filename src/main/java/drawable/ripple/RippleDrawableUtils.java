/*
 * Sets a RippleDrawable's ripple radius, in pixels, through one static helper.
 */
package drawable.ripple;

import android.graphics.drawable.RippleDrawable;

public final class RippleDrawableUtils {

    public static void setRippleRadius(RippleDrawable rippleDrawable, int radiusPx) {
        rippleDrawable.setRadius(radiusPx);
    }

}
