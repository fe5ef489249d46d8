/*
 * Shows a screen whose toolbar navigation button acts as back, with a tabbed pager whose pages
 * come from BalancePagerAdapter.
 */
package com.galderia.tracker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.adapters.BalancePagerAdapter;
import com.galderia.tracker.databinding.ActivityBalanceBinding;

public class BalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityBalanceBinding binding = ActivityBalanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.balanceToolbar.setNavigationOnClickListener(v -> onBackPressed());

        BalancePagerAdapter pagerAdapter = new BalancePagerAdapter(this, getSupportFragmentManager());
        binding.balancePager.setAdapter(pagerAdapter);
        // Linking the tabs to the pager after the adapter is set fills the tabs from the adapter's
        // page titles and keeps tab selection and swiping in step.
        binding.balanceTabs.setupWithViewPager(binding.balancePager);
    }
}
