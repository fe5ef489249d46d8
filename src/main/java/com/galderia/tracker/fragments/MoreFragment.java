/*
 * Builds the More tab: each row either starts an app screen through openScreen, opens a web page
 * through openPage, shows the rating dialog or opens the privacy policy note. A Config created in
 * onViewCreated is shared by the theme picker and by onResume, which refreshes the name, avatar
 * and admin-only financial panel. Picking a theme stores its index in Config, updates the label
 * and then switches AppCompat's night mode.
 */
package com.galderia.tracker.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.BalanceActivity;
import com.galderia.tracker.activities.LegalNoteActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.NotificationsSettingsActivity;
import com.galderia.tracker.activities.ProfileActivity;
import com.galderia.tracker.activities.SupportTicketActivity;
import com.galderia.tracker.databinding.FragmentMoreBinding;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolRating;

/**
 * The "More" tab: the user's profile, settings, theme, financial panel, help, rating, privacy
 * policy and the product's web pages.
 */
public class MoreFragment extends Fragment {
	/**
	 * Web pages opened by openPage from the matching rows of the tab.
	 */
	private static final String URL_SETTINGS = "https://panel.tracker.example/";
	private static final String URL_SHOP = "https://shop.tracker.example/";
	private static final String URL_IKOL_X = "https://www.tracker.example/ikol-x/";
	private static final String URL_ABOUT = "https://www.tracker.example/about/";

	private FragmentMoreBinding binding;
	/**
	 * Set in onViewCreated, which runs before onResume, so onResume can use it.
	 */
	private Config config;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		binding = FragmentMoreBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the destroyed view can be freed; the binding is only valid between
		// onCreateView and onDestroyView.
		binding = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		config = new Config(requireContext());

		binding.ivMoreUserAvatar.setOnClickListener(v -> openScreen(ProfileActivity.class));
		binding.tvUserGreeting.setOnClickListener(v -> openScreen(ProfileActivity.class));
		binding.tvMoreSettingsNotifications.setOnClickListener(v -> openScreen(NotificationsSettingsActivity.class));
		binding.tvMoreFinancialPanel.setOnClickListener(v -> openScreen(BalanceActivity.class));
		binding.tvMoreHelp.setOnClickListener(v -> openScreen(SupportTicketActivity.class));
		binding.tvMorePrivacyPolicy.setOnClickListener(v -> {
			// Like openScreen it clears MainActivity.exit, and it also passes "privacypolicy" as
			// the note type.
			MainActivity.exit = false;
			startActivity(new Intent(requireContext(), LegalNoteActivity.class)
					.putExtra(LegalNoteActivity.ARG_LEGAL_NOTE_TYPE, "privacypolicy"));
		});
		binding.tvMoreRateApp.setOnClickListener(v -> IkolRating.showRatingAlertDialog(requireActivity(), false));

		binding.tvMoreSettingsIkol.setOnClickListener(v -> openPage(URL_SETTINGS));
		binding.tvMoreIkolShop.setOnClickListener(v -> openPage(URL_SHOP));
		binding.tvMoreIkolX.setOnClickListener(v -> openPage(URL_IKOL_X));
		binding.tvAboutApp.setOnClickListener(v -> openPage(URL_ABOUT));

		// The stored theme is used as an index into the themes array, so it must lie within that
		// array's range.
		binding.tvSelectedTheme.setText(getResources().getStringArray(R.array.themes)[config.getSelectedTheme()]);
		// The dialog preselects the stored theme; picking an item saves it, updates the label and
		// closes the dialog at once, with no confirm button.
		binding.rlMoreTheme.setOnClickListener(v -> new MaterialAlertDialogBuilder(v.getContext())
				.setNegativeButton(R.string.cancel, (dialog, ignored) -> dialog.dismiss())
				.setSingleChoiceItems(R.array.themes, config.getSelectedTheme(), (dialog, item) -> {
					// The items follow Config's THEME_DAY, THEME_NIGHT and THEME_AUTO.
					config.setSelectedTheme(item);
					binding.tvSelectedTheme.setText(getResources().getStringArray(R.array.themes)[item]);
					dialog.dismiss();
					// Night mode is switched last, after the choice is saved and shown, since
					// setDefaultNightMode can recreate the running activities.
					applyTheme(item);
				})
				.show());
	}

	/**
	 * Runs on every return to the tab, so a changed name, avatar or access is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		binding.ivMoreUserAvatar.setImageBitmap(config.getUserBitmap());
		// First and last name joined by one space, both read from Config at each resume.
		binding.tvUserGreeting.setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
		// The financial panel, like the profile's customer panel, is for admins only.
		int financialPanel = config.getAccessAdmin() ? View.VISIBLE : View.GONE;
		// The divider follows the row, so no stray line remains when the panel is hidden.
		binding.tvMoreFinancialPanel.setVisibility(financialPanel);
		binding.vMoreFinancialPanelDivider.setVisibility(financialPanel);
	}

	/**
	 * Opens a screen of the app; clearing MainActivity.exit keeps the pause from counting as
	 * leaving the app.
	 */
	private void openScreen(Class<?> screen) {
		MainActivity.exit = false;
		startActivity(new Intent(requireContext(), screen));
	}

	private void openPage(String url) {
		// Hands the address to whichever app handles ACTION_VIEW; unlike openScreen it leaves
		// MainActivity.exit as it is.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Night mode for the theme, as App.onCreate sets it at start.
	 */
	private static void applyTheme(int theme) {
		// A value other than the three themes leaves the night mode unchanged.
		switch (theme) {
			case Config.THEME_DAY:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case Config.THEME_NIGHT:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			case Config.THEME_AUTO:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				break;
		}
	}
}
