package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

/** MotionLayout that feeds touch events to its motion handling but never consumes or intercepts them, so children still receive them. **/
public class DraggablePlayerMotionLayout extends MotionLayout {

  public DraggablePlayerMotionLayout(@NonNull Context context) {
    super(context);
  }

  public DraggablePlayerMotionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DraggablePlayerMotionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Motion handling sees every event, but returning false lets children keep receiving them.
    onTouchEvent(ev);
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    super.onTouchEvent(ev);
    // The layout never claims a touch, so clicks and scrolls stay with the children.
    return false;
  }
}
