/*
 * A NestedScrollView whose only change is to log each fling's vertical velocity under the "fling"
 * tag when App reports logcat output on; all scrolling is left to the parent class.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.widget.NestedScrollView;

import com.galderia.tracker.App;

public class HistoryScrollView extends NestedScrollView {

  public HistoryScrollView(Context context) {
    super(context);
  }

  public HistoryScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HistoryScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /** Flings as usual and logs the fling velocity when logcat output is enabled. **/
  @Override
  public void fling(int velocityY) {
    super.fling(velocityY);
    if (App.isEnabledLogcat()) Log.i("fling", "velocity: " + velocityY);
  }

}
