/*
 * Wraps Glide requests for common image-loading cases: plain URLs, base64 bytes, GIFs, SVGs and
 * dashcam snapshots. Most loaders show a spinning placeholder from getPlaceholder while loading
 * and a broken-image drawable on failure. Some skip the disk cache; others key the cache on a
 * caller-given signature. Dashcam loads send a clientId header and retry themselves on failure
 * before showing a front or back error image. loadFlexibleImage and loadImageWithoutBlinking
 * deliver bitmaps through their own targets, so they can resize the view or avoid placeholder
 * flicker.
 */
package com.galderia.tracker.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.galderia.tracker.R;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.Utils;

public class GlideTools {

    /**
     * Builds a new spinner drawable for each request, tinted with the primary colour and already
     * started, so it animates while the request is pending.
     */
    private static CircularProgressDrawable getPlaceholder(Context context) {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStyle(CircularProgressDrawable.LARGE);
        circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }

    /**
     * The signature string becomes part of Glide's cache key, so the same URL with a new signature
     * is fetched again instead of served from cache. The bitmap goes to the caller's target rather
     * than a view.
     */
    public static void loadBitmap(Context context, String url, CustomTarget<Bitmap> customTarget, @NonNull String signature) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().signature(new ObjectKey(signature)))
                .into(customTarget);
    }

    /**
     * Recursive retry loop where reattempts counts earlier failures. Starting at 0, a failure with
     * 0 to 7 starts another load, and a failure at 8 shows the error image, so there are at most
     * nine attempts. The clientId header is sent with each attempt.
     */
    private static void loadDashcamImage(String url, ImageView imageView, int reattempts, @NonNull String signature, boolean isFront) {
        LazyHeaders headers =
                new LazyHeaders.Builder()
                        .addHeader("clientId", DashcamUtils.getClientId())
                        .build();

        GlideUrl glideUrl = new GlideUrl(url, headers);

        GlideApp.with(imageView)
                .load(glideUrl)
                .placeholder(getPlaceholder(imageView.getContext()))
                .timeout(30000)
                .override(512, 290)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // Retry a limited number of times, then show a front/back error image
                        imageView.post(() -> {
                            if (reattempts < 8) {
                                loadDashcamImage(url, imageView, reattempts + 1, signature, isFront);
                            } else {
                                int errorResourceId;
                                if (isFront) {
                                    errorResourceId = R.drawable.ic_dashcam_error_front;
                                } else {
                                    errorResourceId = R.drawable.ic_dashcam_error_back;
                                }
                                // Exceptions from setting the error image are swallowed, so a
                                // failed final attempt never throws out of the posted runnable.
                                try {
                                    imageView.setImageResource(errorResourceId);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // Returning false leaves Glide's own failure handling in place; the retry
                        // is driven only by the posted runnable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .apply(new RequestOptions().signature(new ObjectKey(signature)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Public entry point that starts the retry counter at zero.
     */
    public static void loadDashcamImage(String url, ImageView imageView, @NonNull String signature, boolean isFront) {
        loadDashcamImage(url, imageView, 0, signature, isFront);
    }

    /**
     * Loads a bitmap and sizes the view's height to keep the image's aspect ratio across the
     * content width. For a 1000×500 bitmap the ratio is 0.5. On a 1080 px screen with a 16 px
     * margin the width is 1048, so the height becomes 524.
     */
    public static void loadFlexibleImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .error(R.drawable.ic_broken_image_24)
                .into(new CustomTarget<Bitmap>() {
                    // Nothing is done on clear, so the view keeps the bitmap it was last given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        double ratio;
                        try {
                            if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                                ratio = bitmap.getHeight() / (double) bitmap.getWidth();
                            } else {
                                // Fallback ratio used when a dimension is not positive or reading
                                // it throws.
                                ratio = 0.27;
                            }
                        } catch (Exception e) {
                            ratio = 0.27;
                        }
                        int aspectHeight;
                        int deviceWidth;
                        int screenWidth;
                        try {
                            screenWidth = Utils.getScreenWidth(context);
                            // The view's own width is used only when the screen width is not
                            // positive; otherwise the screen width minus both horizontal margins
                            // replaces it.
                            deviceWidth = imageView.getWidth();
                            if (screenWidth > 0) {
                                int margin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
                                deviceWidth = screenWidth - (margin * 2);
                            }
                        } catch (Exception e) {
                            // If measuring throws, the bitmap is shown without resizing the view.
                            imageView.setImageBitmap(bitmap);
                            return;
                        }
                        aspectHeight = (int) (deviceWidth * ratio);
                        // Caps tall images at twice the screen width. A ratio of 3 on a 1080 px
                        // screen gives 3144, which is capped to 2160.
                        if (screenWidth > 0 && aspectHeight > 2 * screenWidth) {
                            aspectHeight = 2 * screenWidth;
                        }

                        // A failure to update the layout params is ignored, and the bitmap is
                        // still set below.
                        try {
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.height = aspectHeight;
                            imageView.setLayoutParams(lp);
                        } catch (Exception e) {
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Loads an animated GIF with no disk caching, so each load fetches the data again.
     */
    public static void loadGif(String url, ImageView imageView) {
        GlideApp.with(imageView)
                .asGif()
                .load(url)
                .placeholder(getPlaceholder(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_broken_image_24)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The caller picks bitmap or drawable decoding. Both branches share the same placeholder,
     * no-disk-cache and error settings, and no cross-fade is applied.
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean asBitmap) {
        GlideRequests request = GlideApp.with(context);
        GlideRequest<?> builder;
        if (asBitmap) {
            builder = request.asBitmap();
        } else {
            builder = request.asDrawable();
        }
        builder
                .load(url)
                .placeholder(getPlaceholder(context))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_broken_image_24)
                .into(imageView);
    }

    /**
     * Drawable load without disk caching, with the default broken-image error drawable and a
     * cross-fade.
     */
    public static void loadImage(String url, ImageView imageView) {
        GlideApp.with(imageView)
                .load(url)
                .placeholder(getPlaceholder(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_broken_image_24)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Same as the default loader, except the caller supplies the error drawable.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes int error) {
        GlideApp.with(imageView)
                .load(url)
                .placeholder(getPlaceholder(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(error)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Unlike the other URL loaders, this one keeps Glide's default disk caching, and the signature
     * decides when a cached copy is replaced.
     */
    public static void loadImage(String url, ImageView imageView, @NonNull String signature) {
        GlideApp.with(imageView)
                .load(url)
                .placeholder(getPlaceholder(imageView.getContext()))
                .error(R.drawable.ic_broken_image_24)
                .apply(new RequestOptions().signature(new ObjectKey(signature)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The byte array holds base64 text, which is decoded to raw image bytes before Glide sees it.
     * Malformed base64 makes Base64.decode throw before any request starts.
     */
    public static void loadImage(byte[] b, ImageView imageView) {
        GlideApp.with(imageView)
                .asBitmap()
                .load(Base64.decode(b, Base64.DEFAULT))
                .placeholder(getPlaceholder(imageView.getContext()))
                .error(R.drawable.ic_broken_image_24)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * No placeholder is set, and the bitmap is applied only once it is ready, so the previous
     * image stays visible until it is replaced.
     */
    public static void loadImageWithoutBlinking(Context context, String url, ImageView imageView, @DrawableRes int error) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .error(error)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Exceptions from setting the bitmap are swallowed.
                        try {
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Requests a PictureDrawable from the URL and hands it to the caller's target.
     */
    public static void loadSvg(Context context, String url, CustomTarget<PictureDrawable> customTarget) {
        GlideApp.with(context)
                .as(PictureDrawable.class)
                .load(url)
                .into(customTarget);
    }

    /**
     * The listener switches the view's layer type around the load so the picture can be drawn. It
     * relies on the target being an ImageView target, which into(imageView) provides.
     */
    public static void loadSvg(String url, ImageView imageView) {
        GlideApp.with(imageView)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter())
                .load(url)
                .error(R.drawable.ic_broken_image_24)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

}
