/*
 * Supplies the ViewPager2 pages for a locator screen: an info page always at position 0, a history
 * page at position 1 when enabled, and a dashcam page last when enabled. The two setters change
 * the page set and notify the pager of the single page added or removed. getItemId and
 * containsItem give each page kind a fixed id, so FragmentStateAdapter keeps or drops the right
 * fragment as pages come and go.
 */
package com.galderia.tracker.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.fragments.LocatorDashcamFragment;
import com.galderia.tracker.fragments.LocatorInfoFragment;

public class PagerAdapter extends FragmentStateAdapter {

    private boolean showHistory = false;
    private boolean showDashcam = false;
    /**
     * Arguments passed only to the info page; when null, that page gets no arguments.
     */
    private final Bundle extras;

    public PagerAdapter(@NonNull FragmentActivity fa, Bundle extras) {
        super(fa);
        this.extras = extras;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position){
        if (position == 0) {
            // Info Fragment
            Fragment infoFragment = new LocatorInfoFragment();
            if(extras != null)
                infoFragment.setArguments(extras);
            return infoFragment;
        } else if( position == 1){
            // Position 1 is the history page only when history is shown; otherwise the dashcam
            // page takes that slot.
            if(showHistory)
                return HistoryMainFragment.newInstance(showDashcam);
            else
                return new LocatorDashcamFragment();
        } else {
            return new LocatorDashcamFragment();
        }
    }

    @Override
    public int getItemCount() {
        // For example, both flags on gives 3 pages, while only dashcam on gives 2 pages, info and
        // dashcam.
        int count = 1;
        if(showHistory)
            count++;
        if(showDashcam)
            count++;
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids per page type: 0 info, 1 history, 2 dashcam
        if (position == 0)
            return 0;
        if (position == 1 && showHistory)
            return 1;
        return 2;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Must agree with getItemId, since an id for a hidden page kind returns false and lets the
        // adapter discard that page's fragment.
        return itemId == 0 || (itemId == 1 && showHistory) || (itemId == 2 && showDashcam);
    }


    public void setShowDashcam(boolean showDashcam) {
        boolean hasChanged = (this.showDashcam != showDashcam);
        this.showDashcam = showDashcam;
        // Removal uses getItemCount() after the flag is cleared, so the count has already dropped
        // by one and equals the old last index. For example, 3 pages become 2 and index 2 is
        // removed.
        if(hasChanged){
            // The dashcam page is always the last one
            if(showDashcam)
                notifyItemInserted(getItemCount()-1);
            else
                notifyItemRemoved(getItemCount());
        }
    }

    public void setShowHistory(boolean showHistory) {
        boolean hasChanged = (this.showHistory != showHistory);
        this.showHistory = showHistory;
        if(hasChanged){
            // History always sits at index 1, so showing or hiding it shifts a visible dashcam
            // page by one.
            if(showHistory)
                notifyItemInserted(1);
            else
                notifyItemRemoved(1);
        }
    }
}
