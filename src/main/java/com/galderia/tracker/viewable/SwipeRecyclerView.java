/*
 * Horizontal RecyclerView that replaces free flinging with snapping, so that one item ends up
 * centred on the screen. It also reports the first fully visible position to an optional
 * RoutesIterator and LocInfoIterator on every scroll state change. Both fling and
 * onScrollStateChanged cast the layout manager, so it must be a LinearLayoutManager.
 */
package com.galderia.tracker.viewable;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.utils.LocInfoIterator;
import com.galderia.tracker.utils.RoutesIterator;

public class SwipeRecyclerView extends RecyclerView
{
    private RoutesIterator routesIterator;
    private LocInfoIterator locInfoIterator;
    /**
     * The listener kept here is the one setScrollListener removes before adding its replacement.
     */
    private OnScrollListener scrollListener;

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // Distances use the full display width, so an item is centred relative to the view only
        // when the view spans the screen.
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        View rightView = lm.findViewByPosition(lm.findLastVisibleItemPosition());
        View leftView = lm.findViewByPosition(lm.findFirstVisibleItemPosition());
        if (rightView == null || leftView == null) return true;
        // With a display width of 1080 and an item width of 800, a centred item has its left edge
        // at (1080-800)/2 = 140 and its right edge at 140 + 800 = 940.
        int rightRemains = (displayWidth - rightView.getWidth()) / 2;
        int leftRemains = ((displayWidth - leftView.getWidth()) / 2) + leftView.getWidth();
        int leftOffset = rightView.getLeft();
        int rightOffset = leftView.getRight();
        // Scrolling by distanceToLeft centres the last visible item. Example: its left edge at 540
        // gives 540 - 140 = 400. Scrolling by -distanceToRight centres the first visible item: its
        // right edge at 500 gives -(940 - 500) = -440.
        int distanceToLeft = leftOffset - rightRemains;
        int distanceToRight = leftRemains - rightOffset;

        // Below 1000 px/s the position decides. The later item is chosen if its left edge has
        // reached the screen middle and either the earlier item's right edge is already left of
        // the middle or the velocity is not positive; otherwise the earlier item is chosen.
        if(Math.abs(velocityX) < 1000)
        {
            if((leftOffset <= displayWidth / 2) && ((rightOffset < displayWidth / 2) || velocityX <= 0))
            {
                smoothScrollBy(distanceToLeft, 0);
            }
            else
            {
                smoothScrollBy(distanceToRight * -1, 0);
            }
            return true;
        }
        else if(velocityX > 0)
        {
            smoothScrollBy(distanceToLeft, 0);
            return true;
        }
        else
        {
            smoothScrollBy(distanceToRight * -1, 0);
            return true;
        }
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        // Runs on every state change, not only when scrolling stops. If no item is fully visible,
        // the position is NO_POSITION (-1) and is passed on unchanged.
        int position = lm.findFirstCompletelyVisibleItemPosition();
        if(this.routesIterator != null)
        {
            this.routesIterator.setActualPosition(position);
        }
        if(this.locInfoIterator != null)
        {
            this.locInfoIterator.setActualPosition(position);
        }
    }

    public void setLocInfoIterator(LocInfoIterator locInfoIterator)
    {
        this.locInfoIterator = locInfoIterator;
    }

    /** Replaces the scroll listener set by the previous call; listeners added otherwise stay. */
    public void setScrollListener(OnScrollListener listener)
    {
        if (scrollListener != null) removeOnScrollListener(scrollListener);
        scrollListener = listener;
        addOnScrollListener(listener);
    }

    public void setRoutesIterator(RoutesIterator routesIterator)
    {
        this.routesIterator = routesIterator;
    }
}
