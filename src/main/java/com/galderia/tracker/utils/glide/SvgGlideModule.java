package com.galderia.tracker.utils.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * The app's Glide module: it adds SVG loading, and Glide's annotation processor generates
 * GlideApp and GlideRequests from it.
 */
@GlideModule
public final class SvgGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Streams decode to SVG, which as(PictureDrawable.class) turns into a drawable.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    /**
     * No library modules are declared in manifests, so the slow manifest scan is skipped.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
