/*
 * A RecyclerView inside a scrolling parent that decides, gesture by gesture, which of the two gets
 * the touch. On finger down it stops the parent from intercepting. On a move, a mostly horizontal
 * drag keeps the parent out only while the list can still scroll that way, and a mostly vertical
 * drag hands the gesture back to the parent. downX and downY keep the start point between events.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InterceptTouchRecyclerView extends RecyclerView {

    float downX=0, downY=0;

    public InterceptTouchRecyclerView(Context context) {
        super(context);
    }

    public InterceptTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        float x = ev.getX();
        float y = ev.getY();
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Blocking the parent at the start of each gesture stops it from taking over
                // before the direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = x - downX;
                float diffY = y - downY;
                if(Math.abs(diffX) >= Math.abs(diffY)){
                    // The sign is flipped because a finger moving left scrolls content right. For
                    // example, a drag of 30 px left gives diffX -30 and asks
                    // canScrollHorizontally(30).
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally((int) (-diffX)));
                } else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Every event still reaches the list's own handling, whatever the parent was told.
        return super.dispatchTouchEvent(ev);
    }
}
