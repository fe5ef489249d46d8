/*
 * Stands in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable, replaced whole because its GIF
 * decoder is native code of its own. This stand-in decodes with Android's ImageDecoder (animated
 * from API 28; below that, the first frame through the resources).
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GIF that plays from its creation, looping as often as the file says, and tells its listeners
 * at the end of each loop.
 */
public class GifDrawable extends DrawableWrapper implements Animatable {
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean running;
    private int loop;

    public GifDrawable(Resources res, int id) throws IOException {
        super(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id)) : res.getDrawable(id, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDrawable() instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable frames = (AnimatedImageDrawable) getDrawable();
            int repeats = frames.getRepeatCount();
            // Played one loop at a time, so that the end of each loop is seen.
            frames.setRepeatCount(0);
            frames.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    int completed = loop++;
                    for (AnimationListener listener : listeners) {
                        listener.onAnimationCompleted(completed);
                    }
                    if (running && (repeats == AnimatedImageDrawable.REPEAT_INFINITE || completed < repeats)) {
                        frames.start();
                    }
                }
            });
        }
        start();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        running = true;
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        running = false;
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
