/*
 * Provides the two tabs of a balance screen: a summary page at position 0 and a details page for
 * any other position. Each page is built as a new fragment when the pager asks for it, and the tab
 * titles come from string resources through the stored context.
 */
package com.galderia.tracker.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galderia.tracker.R;
import com.galderia.tracker.fragments.BalanceDetailsFragment;
import com.galderia.tracker.fragments.BalanceSummaryFragment;

public class BalancePagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public BalancePagerAdapter(Context context, @NonNull FragmentManager fm) {
        // With this behaviour only the visible page is moved to the resumed state, and the other
        // page stays at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new BalanceSummaryFragment();
        } else {
            return new BalanceDetailsFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.summary);
        } else {
            return context.getString(R.string.details);
        }
    }
}
