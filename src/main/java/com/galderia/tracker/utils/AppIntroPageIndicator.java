/*
 * Draws a page indicator for a ViewPager: setViewPager registers this view as that pager's page
 * listener, page selections update currentPage and redraw, and all three page callbacks are passed
 * on to an optional outer listener. The dot count is read from the pager's adapter at each draw.
 */
package com.galderia.tracker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of the bound ViewPager, centred in the view; the current page's dot
 * is opaque white and the others half transparent. Page changes are forwarded to the listener
 * set with setOnPageChangeListener.
 */
public class AppIntroPageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4dp in pixels; the spacing and height derive from it, e.g. 8px at density 2.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public AppIntroPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one dot with a dot's width of space above and below it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is bound.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float spacing = radius * 4;
        // The first dot's x centres the row: width 200, radius 8 and three pages give spacing 32
        // and x = (200 - 64) / 2 = 68, so the dots sit at 68, 100 and 132.
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager is skipped so the listener is not added twice; a previous pager
        // is released so it stops driving this view.
        if (viewPager == view) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Read after binding so the dots start at the pager's current page.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The position is applied after binding, because setCurrentItem needs the pager.
        setCurrentItem(initialPosition);
    }

    /**
     * Needs a bound ViewPager.
     */
    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
