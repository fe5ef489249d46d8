/*
 * Stands in for pl.droidsonroids.gif.AnimationListener of android-gif-drawable, replaced whole because its GIF
 * decoder is native code of its own. This stand-in decodes with Android's ImageDecoder (animated
 * from API 28; below that, the first frame through the resources).
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called at the end of each loop of the animation; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
