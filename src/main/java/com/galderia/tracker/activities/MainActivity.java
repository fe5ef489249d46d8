package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.material.badge.BadgeDrawable;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.connections.VersionDbHelper;
import com.galderia.tracker.databinding.ActivityMainBinding;
import com.galderia.tracker.datatypes.VersionItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IOnBackPressed;
import com.galderia.tracker.utils.IOnInputFocusChangedListener;
import com.galderia.tracker.utils.IkolRating;
import com.galderia.tracker.utils.OnMoreFragmentInteractionInterface;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the bottom-navigation screens and keeps the unread-notification badge current. It also
 * tracks foreground and session time, which decides when rating dialogs appear.
 */
public class MainActivity extends AppCompatActivity implements IOnInputFocusChangedListener,
		OnMoreFragmentInteractionInterface {

	private ActivityMainBinding binding;
	private Config config = null;
	private final Activity context = this;
	private BroadcastReceiver pushBroadcastReceiver;	// broadcast receiver for update menu after receive notification by FCM
	/**
	 * Set in onResume from the "InstanceFromButton" extra. When true, a single back press exits
	 * and the double-press guard is skipped.
	 */
	private boolean instanceFromButton = false;
	/**
	 * Time in ms of the last resume, or the value set by onSetStartTime; onPause measures elapsed
	 * time from it. Zero means not started, and the non-exit branch of onPause then adds nothing.
	 */
	private long startTime = 0;
	/**
	 * True for 2000 ms after the first back press that no fragment consumed.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	/**
	 * Set true in every onResume and cleared on the back-button exit path. While it is true,
	 * onPause treats the pause as the end of a session.
	 */
	public static boolean exit = false;
	/**
	 * Back handling that a hosted fragment switches off while it takes back presses itself. Null
	 * here: this activity handles back in onBackPressed().
	 */
	public OnBackPressedCallback backPressedCallback;
	public static Activity instanceActivity = null; 	// instance of Activity when it was started from button
	public static final String EXTRA_OPEN_NOTIFICATIONS = "openNotifications";

	private void changeBottomNavigationVisibility(boolean isVisible) {
		binding.navView.setVisibility(isVisible ? View.VISIBLE: View.GONE);
	}

	/**
	 * Runs only when the intro is not shown. The tables are opened before old rows are pruned and
	 * before the badge reads unread counts.
	 */
	private void onCreateMethod(){
		config = new Config(context);

		Data.openDatabaseTables(context);
		Data.deleteOldRowsFromDb(context);
		new VerifyMobileApplicationVersion(this).execute();
		new GetUser(context).execute();
		new GetCustomer(context).execute();
		// Errors while refreshing the badge from a broadcast are swallowed so the receiver never
		// throws.
		pushBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					refreshNotificationsNumber();
				} catch (Exception ignored) {}
			}
		};

		// register LocalBroadcastReceiver which updates unreaded notifications menu when a notification is received
		LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("com.galderia.tracker.fcm.COMPLETED"));
		try {
			// Posted so the database cleanup and badge update run after onCreate has returned.
			new Handler().post(()-> {
				// delete old notifications from db
				FcmUtils.deleteOldNotificationsFromDb(context);
				int nunreaded = FcmUtils.getNumberOfUnreadedNotifications(context);
				// set notification badge number
				setNotificationsBadge(nunreaded);
			});
		} catch(Exception e) {
			binding.navView.removeBadge(R.id.navigation_notifications);
		}
	}

	/**
	 * Both query parameters must be present; a link with only one of them stores nothing.
	 * AddLocatorActivity opens only for links arriving through onNewIntent; on first creation the
	 * codes are just saved.
	 */
	private void parseIntent(Intent intent, boolean newIntent) {
		// read data from qr code link (which will start MainActivity) and store it (qrLocatorCode and qrActivationCode) to shared preferences
		Uri data = intent.getData();
		if (data != null) {
			Config config = new Config(this);
			String qrLocatorCode = data.getQueryParameter("locator_code");
			String qrActivationCode = data.getQueryParameter("activation_code");

			if (qrLocatorCode != null && qrActivationCode != null) {
				config.setQRLocatorCode(qrLocatorCode);
				config.setQRActivationCode(qrActivationCode);
				if (newIntent)
					startActivity(new Intent(this, AddLocatorActivity.class));
			}
		}
	}

	/**
	 * Posts the badge update to the main thread, so it can be called from the broadcast receiver.
	 * It is skipped while the binding is null.
	 */
	private void refreshNotificationsNumber() {
		new Handler().post(()-> {
            if (binding != null) {
                int nunreaded = FcmUtils.getNumberOfUnreadedNotifications(context);
                // A count of zero or less removes the badge instead of showing 0.
                if (nunreaded > 0) {
                    BadgeDrawable badgeDrawable = binding.navView.getOrCreateBadge(R.id.navigation_notifications);
                    // Four characters show counts up to 999 in full; larger counts show as "999+".
                    badgeDrawable.setMaxCharacterCount(4);
                    int offsetToEndsOfView = getResources().getDimensionPixelSize(R.dimen.badge_vertical_offset);
                    badgeDrawable.setVerticalOffset(offsetToEndsOfView);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(this, R.color.badge_background));
                    badgeDrawable.setBadgeTextColor(ContextCompat.getColor(this, R.color.badge_text));
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(nunreaded);
                }
                else
                    binding.navView.removeBadge(R.id.navigation_notifications);
            }
        });
	}

	/***
	 * Show a “alertDialogMessage” in an alert dialog with an OK button.
	 *
	 * @param alertDialogMessage The message that should be in the dialog.
	 * @param createListener listener of the OK button
	 */
	@SuppressWarnings("SameParameterValue")
	private void showAlertDialog(String alertDialogMessage, DialogInterface.OnClickListener createListener) {
		// Not cancelable, so the dialog is left only through its OK button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false)
				.setMessage(alertDialogMessage)
				.setPositiveButton(getText(R.string.ok),createListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Yes/No variant, also not cancelable, so it is left only through one of the two buttons.
	 */
	private void showAlertDialog(String alertDialogMessage, DialogInterface.OnClickListener createListener, DialogInterface.OnClickListener nocreateListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false)
				.setMessage(alertDialogMessage)
				.setPositiveButton(getText(R.string.yes),createListener)
				.setNegativeButton(getText(R.string.no),nocreateListener);
		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * Checks the app version against the server. If the server marks the version enabled, it
	 * offers an update only when the server's version is newer and was not skipped before. If
	 * disabled, it shows an OK-only dialog that opens the store.
	 */
	private class VerifyMobileApplicationVersion extends AsyncTask<String, Void, Exception> {

		private String lang;
		private String result;
		private String version;
		private Context context;
		MainActivity mainActivity;

		public VerifyMobileApplicationVersion(MainActivity mainActivity) {
			this.mainActivity = mainActivity;
			this.context = mainActivity;
		}

		@Override
		protected void onPreExecute() {
			lang = Locale.getDefault().getLanguage();		// current language
		}

		@Override
		protected Exception doInBackground(String... params) {
			// reads system variables from server
			try {
				// A failure to fetch system variables is only logged; the version check still
				// runs.
				Data.getSystemVariablesApiRequest(context);
			} catch (RequestFailedException e) {
				e.printStackTrace();
			}

			try {
				// Falls back to English when the device language is not among the languages the
				// server reports.
				if (!Data.getLanguages(context).contains(lang))
					lang = "en";
				result = Data.iaVerifyMobileApplicationVersion(context, lang);
				return null;
			} catch (NoAuthorizationException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
			if (exception == null && result != null) {
				/** Parse results */
				JSONObject datas, datas2;
				int is_enabled = 0;
				try {
					// Unparseable JSON or a missing "is_enabled" ends the check without any
					// dialog.
					datas = new JSONObject(result);
					is_enabled = datas.getInt("is_enabled");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				try {
					datas2 = datas.getJSONObject("latest");
					try {
						version = datas2.getString("version");
					} catch (Exception e1) {
						// On the enabled path an empty version makes parseInt throw, and the outer
						// catch shows no dialog.
						version = "";
					}
					String description;
					try {
						description = datas2.getString("description");
					} catch (Exception e1) {
						description = "";
					}
					if (is_enabled == 1) {
						// Versions are compared as integers with the dots removed. For example,
						// "2.1.4" becomes 214 and "2.2.0" becomes 220, so 220 > 214 counts as
						// newer.
						int appv = Integer.parseInt(context.getString(R.string.version_name).replaceAll("\\.",""));
						int ver = Integer.parseInt(version.replaceAll("\\.",""));
						if (ver > appv) {		// check if version is newer then current version

							// Skipped versions are stored in the database, so a skipped version is
							// not offered again.
							if(!VersionDbHelper.existsVersionInDb(context, version)) {

								// open google store on positive message button click
								DialogInterface.OnClickListener gotoListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										try {
											// The market scheme opens the Play Store app. If no
											// app handles it, the web page of the same listing
											// opens instead.
											mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse("market://details?id=com.galderia.tracker")));
										} catch (ActivityNotFoundException anfe) {
											mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.galderia.tracker")));
										}
									}
								};


								// on skip add version to db
								DialogInterface.OnClickListener skipListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// Recording the version here is what suppresses the dialog
										// for it on later checks.
										VersionDbHelper.insertVersionToDb(context, new VersionItem(version));
										dialog.dismiss();
									}
								};
								String alertDialogMessage = context.getString(R.string.new_version_available1) + version + ". ";
								if (description != null && description.length() > 0)
									alertDialogMessage += context.getString(R.string.new_version_available2) + description;
								alertDialogMessage += context.getString(R.string.new_version_available3);
								mainActivity.showAlertDialog(alertDialogMessage, gotoListener, skipListener);
							}
						}
					} else { // version is disabled so open google play after press Ok
						// Same store fallback as the update dialog, behind a single OK button.
						DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								try {
									mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.galderia.tracker")));
								} catch (ActivityNotFoundException anfe) {
									mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=com.galderia.tracker")));
								}
							}
						};
						String alertDialogMessage = context.getString(R.string.version_disabled) + version + ".";
						mainActivity.showAlertDialog(alertDialogMessage, exitListener);
					}
				} catch (Exception ignore) {
				}
			}
		}
	}


	/**
	 * Refreshes the user from the server. Only an authorization failure signs the user out; other
	 * request failures are ignored.
	 */
	private class GetUser extends AsyncTask<String, Void, Exception> {

		private Context context;

		public GetUser(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				Data.getUserApiRequest(context);
				return null;
			} catch (NoAuthorizationException e) {
				return e;
			} catch (RequestFailedException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
			if (exception != null && exception instanceof NoAuthorizationException)
				new SignOutAsyncTask(context).execute();
		}
	}

	/**
	 * Refreshes the customer from the server; any failure is returned and ignored.
	 */
	private class GetCustomer extends AsyncTask<String, Void, Exception> {

		private final Context context;

		public GetCustomer(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				Data.getCustomerApiRequest(context);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
		}
	}



	@Override
	public void onBackPressed() {
		// The fragment shown in the nav host gets the first chance to consume the back press.
		Fragment mainFragment = getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
		if (!(mainFragment instanceof IOnBackPressed) || !((IOnBackPressed) mainFragment).onBackPressed()) {      // fragment doesn't handle back pressed
			// When launched from the button, one press exits; otherwise the second press within
			// 2000 ms does.
			if (doubleBackToExitPressedOnce || instanceFromButton) { // if double click
				super.onBackPressed();
				// On a second back press, onPause still ends the session because
				// doubleBackToExitPressedOnce stays true.
				MainActivity.exit = false;			// this informs stop add time to time counter
				finish();
				return;
			}
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(context, getString(R.string.double_click_back_button), Toast.LENGTH_LONG).show();
			// Resets the flag after 2000 ms, so a later single press only shows the warning again.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityMainBinding.inflate(getLayoutInflater());
		View view = binding.getRoot();
		setContentView(view);

		NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
		NavController navController = navHostFragment.getNavController();
		NavigationUI.setupWithNavController(binding.navView, navController);

		try {
			// A maps initialization failure is only logged, so the activity still opens.
			MapsInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stores QR codes from the launch link without opening AddLocatorActivity.
		parseIntent(getIntent(), false);

		Log.i("MainActivity", "onCreate");
		// On first run the intro replaces this activity. exit is cleared and onCreateMethod is
		// skipped, so the broadcast receiver stays null.
		if (new Config(context).isAppIntroFirstRun()) {
			exit = false;
			startActivity(new Intent(this, AppIntroActivity.class));
			finish();
		}
		else
			onCreateMethod();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The notifications extra selects that tab; any other new intent is checked for a QR link.
		// Errors here are swallowed.
		try {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.getBoolean(EXTRA_OPEN_NOTIFICATIONS, false)) {
				binding.navView.setSelectedItemId(R.id.navigation_notifications);
			}
			else
				parseIntent(intent, true);
		} catch (Exception ignored) {}
	}


	/**
	 * @return the startTime
	 */
	@Override
	public long onGetStartTime() {
		return startTime;
	}

	/**
	 * Informs activity that user focused in any search edittext (to hide by example bottom panel)
	 * @param focused true if focused and false in other case
	 */
	@Override
	public void onInputFocusChanged(boolean focused) {
		// Bottom navigation is hidden while a search field has focus.
		changeBottomNavigationVisibility(!focused);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (App.isEnabledLogcat())
			Log.i("MainActivity", "onPause...");

		// Elapsed time is actualMsTime - startTime. For example, a resume at 1,000,000 and a pause
		// at 1,045,000 add 45,000 ms.
		long actualMsTime = System.currentTimeMillis(); 	// actual time in ms
		if (config == null)
			config = new Config(context);
		// home button is pressed
		if (exit || doubleBackToExitPressedOnce) {
			// exit == true - user click home button,  doubleBackToExitPressedOnce == true - it's second click back button ==> both are same so exit from app
			if (App.isEnabledLogcat()) {
				Log.i("HomeButton", "Home button is pressed");
			}
			// Ending a session zeroes the session counter and counts one launch; the foreground
			// total still gets the elapsed time.
			config.setCurrentSessionTimeMillis(0);				// set current session counter to zero
			config.increaseLaunchCount();						// increase launch count
			config.addToForegroundTimeMillis(actualMsTime - startTime);		// add current activity run time to total time of app on foreground
		}
		else {
			// add time only if start time was set
			if (startTime > 0) {
				// A pause without the exit flags continues the session, so elapsed time goes to
				// both the total and the session counter.
				config.addToForegroundTimeMillis(actualMsTime - startTime);		// add actual ms time - startTime
				config.addToCurrentSessionTimeMillis(actualMsTime - startTime);	// add actual ms time - startTime
			}
		}
		// Paired with the registration in onResume, so broadcasts do not update the badge while
		// paused.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		exit = true;					// this informs start add time to time counter
		startTime = System.currentTimeMillis();					// save start(resume) time in ms
		refreshNotificationsNumber();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key reads as false; with no extras the previous value is kept.
			instanceFromButton = extras.getBoolean("InstanceFromButton");
		}
		if (instanceFromButton)
			instanceActivity = this;

		// Null when onCreate handed off to the intro, so registration is skipped.
		if (pushBroadcastReceiver != null)
			LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter("com.galderia.tracker.fcm.COMPLETED"));
		if (config == null)
			config = new Config(context);

		int launchCount = config.getLaunchCount();
		long totalForegroundTime = config.getForegroundTimeMillis();
		long currentSessionTime = config.getCurrentSessionTimeMillis();
		int av = config.getTrackerRating();
		int iv = config.getIkolXRating();
		boolean lc = config.getLocatorsContainIkolX();
		int trc = config.getTrackerRatingCount();
		int ikxr = config.getIkolXRatingCount();
		// When no tracker rating is stored and the reset flag is still set, the rating counters
		// are cleared once and the flag is turned off.
		if (av == 0) {
			boolean r = config.getResetOldRating(); // set first time
			if (r) {
				config.setResetOldRating(false);
				config.clearRatingCounters();
			}
		}

		// show rating dialog only if ...
		if (launchCount > 10						// launch count > 10
				&& totalForegroundTime > 10 * 60000			// total time on foreground > 10 min
				&& currentSessionTime > 30 * 1000) {	// current session time > 30 s
			// first ask ikox rating if dialog wasn't show 5 times and it doesn't have set ikox rating
			if (lc && iv <= 0 && ikxr < 5) {
				// At most one dialog per resume, and the ikolX rating comes first. Each showing is
				// counted, and asking stops after five showings.
				IkolRating.showRatingAlertDialog(this, true);
				config.increaseIkolXRatingCount();		// increase number of showing ikox rating dialog
			}
			else if (av <= 0 && trc < 5) {
				IkolRating.showRatingAlertDialog(this, false);
				config.increaseTrackerRatingCount();		// increase number of showing rating dialog
			}
		}
	}

	/**
	 * Set number of notifications badge to menu at bottom navigation
	 * @param nunreaded number of unreaded notifications
	 */
	public void setNotificationsBadge(int nunreaded) {
		// Same badge setup as refreshNotificationsNumber but run directly on the caller's thread.
		// Any failure removes the badge.
		try {
			if (nunreaded > 0) {
				BadgeDrawable badgeDrawable = binding.navView.getOrCreateBadge(R.id.navigation_notifications);
				badgeDrawable.setMaxCharacterCount(4);
				int offsetToEndsOfView = getResources().getDimensionPixelSize(R.dimen.badge_vertical_offset);
				badgeDrawable.setVerticalOffset(offsetToEndsOfView);
				badgeDrawable.setBackgroundColor(ContextCompat.getColor(this, R.color.badge_background));
				badgeDrawable.setBadgeTextColor(ContextCompat.getColor(this, R.color.badge_text));
				badgeDrawable.setVisible(true);
				badgeDrawable.setNumber(nunreaded);
			}
			else
				binding.navView.removeBadge(R.id.navigation_notifications);
		} catch(Exception e) {
			binding.navView.removeBadge(R.id.navigation_notifications);
		}
	}

	/**
	 * Sets the Start Time.
	 * @param currentStartTime for current section visited fragment
	 */
	@Override
	public void onSetStartTime(long currentStartTime) {
		// Lets a fragment move the start point, so onPause measures from when that fragment was
		// shown.
		this.startTime = currentStartTime;
	}
}
