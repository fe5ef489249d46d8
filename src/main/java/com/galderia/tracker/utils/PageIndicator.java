package com.galderia.tracker.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * Package-private contract for indicators bound to a ViewPager; they also receive its page-change
 * callbacks.
 */
interface PageIndicator extends ViewPager.OnPageChangeListener {

	void notifyDataSetChanged();

	/**
	 * Bind the indicator to a ViewPager.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
