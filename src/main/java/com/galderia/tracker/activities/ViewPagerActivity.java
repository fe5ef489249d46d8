/*
 * Shows one locator in a tabbed pager: an info page, plus history and dashcam tabs that
 * setShowHistory and setShowDashcam turn on, hiding the tab strip and pinning page 0 when both are
 * off. The toolbar header is filled from Config on each resume; its menu shares an action code
 * made by a background task or opens edit and config screens. A dashcam button panel opens and
 * closes with a circular reveal and leads to live stream, Wi-Fi, media and calendar screens. The
 * static exit flag lets onPause tell leaving the app from in-app navigation for session timing.
 */
package com.galderia.tracker.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.circularreveal.CircularRevealCompat;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.PagerAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityViewPagerBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.fragments.DashcamCalendarFragment;
import com.galderia.tracker.fragments.DashcamVideoPlayFragment;
import com.galderia.tracker.fragments.LiveStreamBottomSheet;
import com.galderia.tracker.fragments.LocatorInfoFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.OnDashcamVideoPlayRequest;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class ViewPagerActivity extends AppCompatActivity implements OnDashcamVideoPlayRequest {

    /**
     * Set true on every resume and cleared before each startActivity in this class and on back
     * press; onPause reads it to decide whether the session ended. Being static, it is shared by
     * all instances.
     */
    public static boolean exit;

    private Config config = null;
    /**
     * Set when the edit or config screen is opened, so the next onResume reloads the locator
     * bitmap once and clears it.
     */
    private boolean refreshIcon = false;
    /**
     * Wall-clock millis of the last onResume; onPause subtracts it to get foreground time. Zero
     * until the first resume.
     */
    private long startTime;

    /**
     * Together with showDashcam, decides whether the tab strip is shown and whether tab 1 is
     * labeled history or dashcam.
     */
    private boolean showHistory = false;
    private boolean showDashcam = false;
    private Context context;


    /**
     * Guards the reveal animations: showFabs and the close button ignore taps while it is true,
     * and each animation's end listener clears it.
     */
    private boolean isAnimationRunning = false;

    /**
     * The savedInstanceState given to onCreate, null on a first start.
     */
    public Bundle bundle;
    private ActivityViewPagerBinding binding;
    private PagerAdapter adapter;
    private DashcamCalendarFragment calendarFragment;
    /**
     * Points to the most recently created instance; set in onCreate and never cleared here.
     */
    public static ViewPagerActivity instance;

    /**
     * <p>Task that creates a locator action code and shares it.</p>
     */

    private class CreateLocatorActionCode extends AsyncTask<String,Void,String> {
        /**
         * Api key and SID are read from Config once, at construction; the locator name is read
         * later, in the background, from the activity's own config field.
         */
        private final Context context;
        private final String apikey;
        private final String sid;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, on the UI thread both times.
         */
        private ProgressDialog progress;

        /**
         * <p>Creates a task for generating the locator action code.</p>
         *
         * @param context The context.
         */
        public CreateLocatorActionCode(Context context){
            this.context = context;
            // A separate Config built from the given context, used only for the two values read
            // here.
            Config config = new Config(context);
            apikey = config.getLocatorApiKey();
            sid = config.getSID();
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                    context.getString(R.string.pls_wait));
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the call throws NoAuthorizationException, which onPostExecute then
            // reports with an error toast.
            String actioncode = null;
            try {
                // Relies on the activity's config field, which onCreate sets before the menu
                // listener that starts this task can fire.
                actioncode = Data.createLocatorActionCode(sid, apikey, config.getLocatorActualName());
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
            }
            return actioncode;
        }


        @Override
        protected void onPostExecute(String actionCode) {

            // A null or empty code shows the problem toast instead of the share chooser.
            if (actionCode != null && !actionCode.equals("")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, actionCode);
                sendIntent.setType("text/plain");
                // Cleared so the pause caused by the chooser counts as in-app navigation, not as
                // the end of the session.
                exit = false;
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
            }
            else{
                IkolAlerter.showToast(context, getString(R.string.locator_actioncode_problem), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER);
            }
            // Dismissed on both paths, after the chooser is started or the toast is shown.
            progress.dismiss();
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the super call, so the pause that follows going back is treated like
        // in-app navigation in onPause.
        exit=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Kept before setUpViews runs, so the pager setup can see whether this is a restore.
        bundle = savedInstanceState;
        instance = this;
        // config and context must be set before setUpViews, whose listeners use both.
        config = new Config(this);
        context = this;
        setUpViews();
        // Reopens the calendar dialog if onSaveInstanceState recorded it as open; onStop dismisses
        // the dialog but keeps the reference, so the flag survives.
        if(savedInstanceState != null){
            boolean isCalendarOn = savedInstanceState.getBoolean("calendarIsOn", false);
            if(isCalendarOn){
                openCalendarFragment();
            }
        }
    }

    /**
     * Collapses the dashcam panel with a circular reveal that shrinks from the root's diagonal to
     * zero around the close button's center, then hides the panel. It does not check
     * isAnimationRunning itself; only the close button's handler does.
     */
    private void hideFabs() {
        isAnimationRunning = true;
        // get the center for the clipping circle
        int cx = (int) binding.fabDashcamMenuClose.getX();
        // getX and getY give the button's left and top within its parent, so adding half the size
        // gives its center; e.g. x 900 and width 112 give cx 956.
        cx += binding.fabDashcamMenuClose.getWidth() / 2;

        int cy = (int) binding.fabDashcamMenuClose.getY();
        cy += binding.fabDashcamMenuClose.getHeight() / 2;

        // get the radius for the clipping circle
        int finalRadius = (int) Math.hypot(binding.getRoot().getWidth(), binding.getRoot().getHeight());

        // Starts at the root's diagonal, e.g. 1080 by 1920 gives about 2202, which reaches every
        // corner from any center inside the root.
        Animator anim =
                CircularRevealCompat.createCircularReveal(binding.dashcamFabs, cx, cy, finalRadius, 0);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The panel is hidden only when the shrink ends, so the animation stays visible
                // while it runs.
                binding.dashcamFabs.setVisibility(View.INVISIBLE);
                isAnimationRunning = false;
            }
        });

        anim.start();
    }

    /**
     * Wires the toolbar menu, the pager with its tab labels, and the dashcam panel buttons; called
     * once from onCreate.
     */
    private void setUpViews() {
        Menu bottomNavigationMenu = binding.viewPagerToolbar.getMenu();
        Drawable d;
        ImageSpan icon;
        SpannableString text;
        int size = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        for (int i = 0; i < bottomNavigationMenu.size(); i++) {
            MenuItem mi = bottomNavigationMenu.getItem(i);
            // Items without an icon keep their plain titles.
            if (mi != null && mi.getIcon() != null) {
                d = mi.getIcon();
                d.setBounds(0, 0, size, size);
                // The title becomes an asterisk, four spaces and the title, and the asterisk is
                // then covered by an ImageSpan of the item's icon, scaled to a menu_icon_size
                // square, so the icon shows inline before the text.
                text = new SpannableString(String.format("*    %s", mi.getTitle()));
                icon = new ImageSpan(d);
                text.setSpan(icon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mi.setTitle(text);
            }
        }
        binding.viewPagerToolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Share starts the action code task; edit and config open their screens and set
        // refreshIcon so the locator bitmap reloads on return. Other items return false and are
        // not consumed.
        binding.viewPagerToolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.share){
                new CreateLocatorActionCode(context).execute();
                return true;
            }
            if(item.getItemId() == R.id.locator_edit){
                refreshIcon = true;
                Intent intent = new Intent(context, EditLocatorActivity.class);
                exit=false;
                startActivity(intent);
                return true;
            }
            if(item.getItemId() == R.id.locator_config){
                refreshIcon = true;
                Intent intent = new Intent(context, LocatorConfigActivity.class);
                exit=false;
                startActivity(intent);
                return true;
            }
            return false;
        });
        Bundle extras = this.getIntent().getExtras();
        // The intent extras are passed to the adapter that builds the pages.
        adapter = new PagerAdapter(this, extras);
        binding.pager.setAdapter(adapter);
        // With at most three pages, a limit of two keeps every page alive while swiping.
        binding.pager.setOffscreenPageLimit(2);
        // Tab 1 reads showHistory whenever the mediator builds the tabs: history when it is on,
        // dashcam otherwise; tab 2 is always dashcam.
        new TabLayoutMediator(binding.tabLayout, binding.pager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.info);
                    break;
                case 1:
                    if (showHistory) {
                        tab.setText(R.string.history);
                    } else {
                        tab.setText(R.string.dashcam);
                    }
                    break;
                case 2:
                    tab.setText(R.string.dashcam);
                    break;
            }
        }).attach();

        // The locator header stays hidden until setLocatorIconVisibility reveals it.
        binding.tvToolbarLocatorTitle.setVisibility(View.INVISIBLE);
        binding.llToolbarLocator.setVisibility(View.INVISIBLE);

        binding.fabDashcamLiveStream.setOnClickListener(v -> openCreateLiveStreamBottomSheetDialog());
        // Each text label forwards to its button's click, so both share one handler.
        binding.tvDashcamLiveStream.setOnClickListener(v -> binding.fabDashcamLiveStream.performClick());
        // Passes the header texts to the Wi-Fi screen; the subtitle joins the owner text and the
        // plate, and the owner text already ends with a comma and space when a plate is shown.
        binding.fabDashcamWifi.setOnClickListener(v -> {
            hideFabs();
            Intent intent = new Intent(context, DashcamConnectWifiActivity.class);
            intent.putExtra("locatorTitle", binding.tvToolbarLocatorTitle.getText().toString());
            intent.putExtra("locatorSubtitle", binding.tvToolbarLocatorOwnerName.getText().toString() + binding.tvToolbarLocatorPlateId.getText().toString());
            exit = false;
            startActivity(intent);

        });
        binding.tvDashcamWifi.setOnClickListener(v -> binding.fabDashcamWifi.performClick());
        binding.fabDashcamCreateMedia.setOnClickListener(v -> {
            hideFabs();
            Intent intent = new Intent(context, DashcamCreateMediaActivity.class);
            exit = false;
            startActivity(intent);
        });
        binding.tvDashcamCreateMedia.setOnClickListener(v -> binding.fabDashcamCreateMedia.performClick());
        binding.fabDashcamCalendar.setOnClickListener(v -> {
            hideFabs();
            openCalendarFragment();
        });
        binding.tvDashcamCalendar.setOnClickListener(v -> binding.fabDashcamCalendar.performClick());

        binding.fabDashcamMenuClose.setOnClickListener(v -> {
            // Taps during an animation are ignored here; a tap on the panel itself also closes it,
            // but without this check.
            if(isAnimationRunning) return;
            hideFabs();
        });

        binding.dashcamFabs.setOnClickListener(v -> hideFabs());
    }

    /**
     * Shows the date picker dialog with a Parcelable listener in its arguments; calendarFragment
     * is set here and cleared on cancel or on a valid date, and onSaveInstanceState and onStop
     * rely on it.
     */
    private void openCalendarFragment() {
        calendarFragment = new DashcamCalendarFragment();
        Bundle args = new Bundle();
        DashcamCalendarFragment.OnDashcamDateSelectedListener listener = new DashcamCalendarFragment.OnDashcamDateSelectedListener() {
            // The Parcelable methods are required by the listener type; writeToParcel writes no
            // fields.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull Parcel dest, int flags) {
                // nothing here

            }

            @Override
            public void onCancel() {
                calendarFragment = null;
            }

            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                long selectedTimeMillis = date.getCalendar().getTimeInMillis();
                // Rejects a day whose millis lie after now and, once the fragment exists, any day
                // it does not report as containing recordings; both cases show the no recordings
                // toast.
                if (selectedTimeMillis > System.currentTimeMillis() || (calendarFragment != null && !calendarFragment.contains(date))){
                    IkolAlerter.showToast(widget.getContext(), getString(R.string.no_recordings), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                } else {
                    // A valid day opens the list with its millis in the date extra, then closes
                    // the dialog and drops the reference.
                    Intent intent = new Intent(widget.getContext(), DashcamListActivity.class);
                    intent.putExtra("date", selectedTimeMillis);
                    exit = false;
                    startActivity(intent);
                    if (calendarFragment != null) {
                        calendarFragment.onCancel(null);
                    }
                    calendarFragment = null;
                }

            }
        };
        // The fragment reads the listener back from its arguments under the listener key.
        args.putParcelable("listener", listener);
        calendarFragment.setArguments(args);
        calendarFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void openCreateLiveStreamBottomSheetDialog() {
        // Closes the panel before showing the live stream sheet.
        hideFabs();
        LiveStreamBottomSheet bottomSheet = new LiveStreamBottomSheet();
        bottomSheet.show(this.getSupportFragmentManager(), "LivestreamBottomSheet");
    }

    /**
     * Shows the tabs and allows swiping when history or dashcam is on. Otherwise it hides them,
     * disables swiping and jumps to page 0, so the info page stays shown. The menu item at index 2
     * follows showDashcam.
     */
    private void setTabLayoutVisibility() {
        int visibility = (showHistory || showDashcam) ? View.VISIBLE : View.GONE;
        binding.tabLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) { 
            binding.pager.setUserInputEnabled(true);
        } else { 
            binding.pager.setUserInputEnabled(false);
            binding.pager.setCurrentItem(0);
        }
        binding.viewPagerToolbar.getMenu().getItem(2).setVisible(showDashcam);
    }

    public void setShowDashcam(boolean showDashcam) {
        // The adapter is updated before the field here, and the other way round in setShowHistory;
        // either way both are set before setTabLayoutVisibility reads them.
        adapter.setShowDashcam(showDashcam);
        this.showDashcam = showDashcam;
        setTabLayoutVisibility();
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
        adapter.setShowHistory(showHistory);
        setTabLayoutVisibility();
    }

    public void loadLocatorData() {
        // Creates Config on demand in case this runs while the field is still null.
        if(config == null) config = new Config(context);
        binding.tvToolbarLocatorTitle.setText(config.getLocatorActualName());
        String locatorUserName = config.getLocatorUser();
        String locatorOwnerNames = "";

        // The literal text null is treated as no user name.
        if (locatorUserName == null || locatorUserName.equals("null")) locatorUserName = "";
        
        String locatorPlateId = config.getLocatorPlateId();        
        String locatorLabelUser = config.getLocatorLabel();
        String locatorPlatform = config.getLocatorPlatform();

        // A plate counts only with at least two characters and not the text null; e.g. a
        // one-letter plate is not shown.
        boolean showPlateNumber = locatorPlateId != null && locatorPlateId.length() > 1 && !locatorPlateId.equals("null");

        // the label name is only shown when there is no plate number or no usable user name
        boolean showLabelName = !showPlateNumber || locatorUserName.length() <= 1;

        // The label takes part only when the platform is not P, the label has two or more
        // characters, is not the text null, and differs from the user name. With an empty user
        // name, the label becomes the whole owner text.
        if (!locatorPlatform.equals("P") && showLabelName && locatorLabelUser != null
                && locatorLabelUser.length() > 1 && !locatorLabelUser.equals("null") && !locatorLabelUser.equals(locatorUserName)) {

            // If the label contains the user name, the user name is dropped. If the user name
            // contains the label, nothing changes and the user name stays.
            String ownerName = locatorLabelUser.contains(locatorUserName) ? "" : locatorUserName;
            if (!locatorUserName.contains(locatorLabelUser)) {
                locatorOwnerNames = ownerName;
                locatorUserName = locatorLabelUser;
            }
            if (locatorOwnerNames.length() > 0) {
                locatorOwnerNames += ", ";
            }
        }
        // Example: user Ann, label Fleet 7, plate shown gives "Ann, Fleet 7, "; the trailing
        // separator leads into the plate text view.
        locatorOwnerNames += locatorUserName;
        if (showPlateNumber)
            locatorOwnerNames +=  ", ";

        binding.tvToolbarLocatorOwnerName.setText(locatorOwnerNames);

        // A value of 1 gets padding, a left margin and dealer colors; any other value resets
        // padding, margins and colors, because the same view keeps earlier styling across resumes.
        int isDealerPlate = config.getLocatorDealerPlate();
        if (showPlateNumber) {
            binding.tvToolbarLocatorPlateId.setText(locatorPlateId);

            if (isDealerPlate == 1) {
                int dimen = (int)App.getContext().getResources().getDimension(R.dimen.dealer_plate_padding);
                binding.tvToolbarLocatorPlateId.setPadding(dimen, 0, dimen, 0);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(dimen, 0, 0, 0);
                binding.tvToolbarLocatorPlateId.setLayoutParams(param);
                binding.tvToolbarLocatorPlateId.setBackgroundColor(ContextCompat.getColor(context, R.color.dealer_plate_background2));
                binding.tvToolbarLocatorPlateId.setTextColor(ContextCompat.getColor(context, R.color.dealer_plate_text));
            } else {
                binding.tvToolbarLocatorPlateId.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, 0);
                binding.tvToolbarLocatorPlateId.setLayoutParams(param);
                binding.tvToolbarLocatorPlateId.setBackgroundColor(Color.TRANSPARENT);
                binding.tvToolbarLocatorPlateId.setTextColor(ContextCompat.getColor(context, R.color.label_text));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // nowTime minus startTime is this visit's foreground span; e.g. resume at 10 000 ms and
        // pause at 70 000 ms gives 60 000 ms.
        long nowTime = System.currentTimeMillis();
        if(config == null) config = new Config(context);
        // Still true means nothing cleared the flag since onResume, so this pause ends the
        // session.
        if (exit) {
            if (App.isEnabledLogcat()) Log.i("HomeButton", "Home button is pressed");
            // End of session: reset the current session time to 0 ms.
            config.setCurrentSessionTimeMillis(0);
            // End of session: increase the total launch count by 1
            config.increaseLaunchCount();
            // Store ms end of session in the total time in foreground
            config.addToForegroundTimeMillis(nowTime - startTime);
        }
        else {
            // Skipped while startTime is still 0, which would otherwise add the raw current time.
            if (startTime > 0) {
                // Time elapsed in foreground
                config.addToForegroundTimeMillis(nowTime - startTime);
                config.addToCurrentSessionTimeMillis(nowTime - startTime);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-armed on each resume, so a pause counts as leaving the app unless something clears
        // the flag first.
        exit = true;
        startTime = System.currentTimeMillis();
        // Reloaded on every resume so edits made on other screens appear in the header.
        loadLocatorData();
        if(refreshIcon) {
            refreshIcon = false;
            // Only the first fragment in the manager is checked, and the bitmap reloads only if it
            // is the info fragment.
            Fragment locatorFrag = getSupportFragmentManager().getFragments().get(0);
            if (locatorFrag instanceof LocatorInfoFragment) {
                ((LocatorInfoFragment) locatorFrag).loadLocatorBitmap(this);
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Records whether the calendar reference is held, so onCreate can reopen the dialog.
        outState.putBoolean("calendarIsOn", calendarFragment != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Dismissal allows state loss because state may already be saved. calendarFragment is not
        // cleared here, so a later save still records the dialog as open.
        if(calendarFragment != null) calendarFragment.dismissAllowingStateLoss();
        super.onStop();
    }

    @Override
    public void playVideo(MediaEvent mediaEvent, DashcamDirection dashcamDirection) {
        // Replaces whatever is in the player container with a new player for the event and camera
        // direction, without adding to the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(binding.playerContainer.getId(), DashcamVideoPlayFragment.newInstance(mediaEvent, dashcamDirection))
                .commit();
    }

    /**
     * Always reveals the locator header; the icon shows only when show is true and both the icon
     * base and color are set. Any exception, such as a color Color.parseColor rejects, is
     * swallowed, leaving the views as far as they got.
     */
    public void setLocatorIconVisibility(boolean show) {
        try {
            binding.tvToolbarLocatorTitle.setVisibility(View.VISIBLE);
            binding.llToolbarLocator.setVisibility(View.VISIBLE);
            String locatorIconBase = config.getLocatorIconBase();
            String locatorIconColor = config.getLocatorIconColor();
            if (!show || locatorIconBase == null || locatorIconColor == null) {
                binding.ivLocatorIcon.setVisibility(View.GONE);
                binding.llToolbarLocatorContent.setGravity(Gravity.TOP);

            } else {
                //icon
                binding.ivLocatorIcon.setVisibility(View.VISIBLE);
                binding.tvToolbarLocatorTitle.setGravity(Gravity.CENTER);
                binding.llToolbarLocatorContent.setGravity(Gravity.CENTER);
                binding.ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(locatorIconBase));
                // An empty color leaves the icon untinted; the stored color lacks the leading #,
                // so e.g. FF0000 becomes #FF0000.
                if (!locatorIconColor.isEmpty() && binding.ivLocatorIcon.getDrawable() != null) {
                    ImageViewCompat.setImageTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + locatorIconColor)));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void setShareButtonVisibility(boolean show){
        binding.viewPagerToolbar.getMenu().findItem(R.id.share).setVisible(show);
    }

    /**
     * Opens the panel with a reveal that grows from 0 to the root's diagonal around the close
     * button's center, and returns at once if an animation is already running.
     */
    @Override
    public void showFabs() {
        if(isAnimationRunning) return;
        isAnimationRunning = true;
        // get the center for the clipping circle
        int cx = (int) binding.fabDashcamMenuClose.getX();
        cx += binding.fabDashcamMenuClose.getWidth() / 2;

        int cy = (int) binding.fabDashcamMenuClose.getY();
        cy += binding.fabDashcamMenuClose.getHeight() / 2;

        // get the radius for the clipping circle
        int finalRadius = (int) Math.hypot(binding.getRoot().getWidth(), binding.getRoot().getHeight());

        Animator anim =
                CircularRevealCompat.createCircularReveal(binding.dashcamFabs, cx, cy, 0, finalRadius);

        // Made visible before the animation starts, so the growing clip is drawn from the first
        // frame.
        binding.dashcamFabs.setVisibility(View.VISIBLE);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationRunning = false;
            }
        });

        anim.start();
    }
}
