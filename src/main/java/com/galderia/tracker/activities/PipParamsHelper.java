/*
 * Static pass-through that turns auto-enter on or off on a picture-in-picture params builder and
 * returns that builder.
 */
package com.galderia.tracker.activities;

import android.app.PictureInPictureParams;

public final class PipParamsHelper
{
    public static PictureInPictureParams.Builder setAutoEnter(PictureInPictureParams.Builder builder, boolean enableAutoPip)
    {
        return builder.setAutoEnterEnabled(enableAutoPip);
    }
}
