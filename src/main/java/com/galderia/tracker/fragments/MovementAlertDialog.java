/*
 * A bottom sheet that loads one movement alert for the configured locator, shows a summary of it,
 * and lets the user edit its days, hours and notification receivers before sending them back.
 * onViewCreated wires every control and then starts GetLocatorAlert, whose result fills the
 * summary and, through showCurrentSettings, seeds the shared days array, the two time calendars
 * and the notifications list. A view flipper moves between the main summary (child 1), the
 * settings screen (child 2) and the notification editor (child 3). Edits change that shared state
 * and set the dirty flags that drive the confirm-exit prompts. Saving joins the state into
 * comma-separated strings for ModifyLocatorAlert, and toggling runs EnableLocatorAlert; both
 * report through toasts and may close the sheet.
 */
package com.galderia.tracker.fragments;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.UserAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.AlertNotificationItemBinding;
import com.galderia.tracker.databinding.BottomsheetUsersBinding;
import com.galderia.tracker.databinding.MovementAlertDialogBinding;
import com.galderia.tracker.datatypes.AlertEmailItem;
import com.galderia.tracker.datatypes.AlertItem;
import com.galderia.tracker.datatypes.AlertNotificationItem;
import com.galderia.tracker.datatypes.AlertPhoneItem;
import com.galderia.tracker.datatypes.AlertUserItem;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.datatypes.UsersResponse;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveAlertServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * When built with settingsOnly true, the sheet opens straight on the settings screen, hides that
 * screen's back button, skips the dismiss callback and closes after a successful save; otherwise
 * the main summary is the home screen.
 */
public class MovementAlertDialog extends BottomSheetDialogFragment {

    /**
     * Bundle key written by newInstance and read once in onViewCreated; when no arguments are set,
     * settingsOnly keeps its false default.
     */
    private static final String ARG_SETTINGS_ONLY = "arg_settings_only";
    /**
     * Type codes kept in AlertNotificationItem.getType(); updateNotificationList, the notification
     * save handler and the save request each switch on these three values, so a new type must be
     * handled in all of those switches.
     */
    private static final int NOTIFICATION_TYPE_EMAIL = 1;
    private static final int NOTIFICATION_TYPE_SMS = 2;
    private static final int NOTIFICATION_TYPE_PUSH = 3;

    /**
     * Set in onCreateView and nulled in onDestroyView; the asynchronous callbacks test it for null
     * because their results can arrive after the view is gone.
     */
    private MovementAlertDialogBinding binding;
    private boolean settingsOnly = false;
    private Config config;
    /**
     * Filled only by GetLocatorAlert.onPostExecute; the enable button, the save button and
     * showCurrentSettings all read it, and a successful save updates it in place.
     */
    private AlertItem alert;
    /**
     * Working copy of the receivers shown on the settings screen, in the order email, SMS, push as
     * loaded, with later additions appended; it is what gets joined into strings on save and
     * restored from alert on discard.
     */
    private final ArrayList<AlertNotificationItem> notifications = new ArrayList<>();
    private MovementAlertDialogCallbackListener listener;
    /**
     * Only HOUR_OF_DAY and MINUTE of these two calendars are used; onViewCreated sets them to 9:00
     * and 17:00, and a loaded alert with custom hours overwrites them.
     */
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar stopTime = Calendar.getInstance();
    /**
     * One flag per weekday, index 0 for Monday through 6 for Sunday, matching the day buttons; 1
     * means the alert runs that day and 0 means it does not. The initial all-ones value is
     * replaced when an alert loads.
     */
    private final int[] days = new int[]{1, 1, 1, 1, 1, 1, 1};
    /**
     * Shared by every user-picker sheet; a null entry in its list stands for the loading row,
     * added before a fetch and removed when the page arrives or fails.
     */
    private UserAdapter userAdapter;
    /**
     * Paging state for the user picker: isLoading blocks a second fetch while one is running,
     * isLastPage stops fetching once the total is reached, and offset is where the next page
     * starts.
     */
    private boolean isLoading;
    private boolean isLastPage;
    private int offset;
    /**
     * The user picked in the user sheet; null means the push receiver is the logged-in user.
     */
    private EmployeeItem selectedUser;
    /**
     * Latest page request; a newer request cancels it, so an AsyncTask's onCancelled replaces
     * onPostExecute and its page never reaches the adapter.
     */
    private GetUsers getUsersTask = null;
    /**
     * Dirty flags behind the confirm-exit prompts: hasChangedSettings for the settings screen and
     * hasChangedNotifications for the open notification editor.
     */
    private boolean hasChangedSettings = false;
    private boolean hasChangedNotifications = false;
    /**
     * -1 while adding a receiver; otherwise the index in notifications of the entry being edited,
     * which the editor's save replaces at that same index.
     */
    private int editedNotificationPosition = -1;
    /**
     * Set when a request succeeds while the fragment is not at least STARTED; onStart then calls
     * dismiss.
     */
    private boolean dismissWhenPossible = false;

    /**
     * Returns from the notification editor to the settings screen and clears the editor so the
     * next add starts from the logged-in user's defaults. It needs the fragment's view for the
     * window token.
     */
    private void goBackToSettings() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
        // show the correct view
        showSettingsScreen();
        // clear notifications screen controls
        binding.lAlertNotifications.mbtgAlertNotificationType.clearChecked();
        binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(0);
        binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
        binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber("");
        binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
        // Highlights the logged-in user again in the picker, to match selectedUser being reset to
        // null just below.
        userAdapter.setSelectedUserCode(config.getLoggedCode());
        selectedUser = null;
        binding.lAlertNotifications.btnSave.setEnabled(false);
        editedNotificationPosition = -1;
        hasChangedNotifications = false;
    }

    /**
     * Restarts user paging from offset 0. The list is replaced with a single null loading row, and
     * isLoading is set before the fetch so the scroll listener cannot start a second one.
     */
    private void loadFirstPage() {
        setOffset(0);
        isLastPage = false;
        isLoading = true;
        ArrayList<EmployeeItem> usersList = new ArrayList<>();
        usersList.add(null);
        userAdapter.submitList(usersList);
        loadMoreItems();
    }

    /**
     * Starts a fetch for the current offset. Any earlier request still running is cancelled first,
     * so only the newest response is applied to the adapter.
     */
    private void loadMoreItems() {
        if (getUsersTask != null && !getUsersTask.isCancelled()) {
            getUsersTask.cancel(true);
        }
        getUsersTask = new GetUsers(getContext(), offset);
        getUsersTask.execute();
    }

    /**
     * The flag travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static MovementAlertDialog newInstance(boolean settingsOnly) {
        MovementAlertDialog fragment = new MovementAlertDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SETTINGS_ONLY, settingsOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the loaded alert into the editable state (days, time calendars, toggle groups and
     * notifications) and marks it unchanged. Going back from settings after discarding changes
     * calls it again to restore alert's values.
     */
    private void showCurrentSettings(Context context) {
        // everyDay stays true only if all seven flags are 1; workingDays stays true when Monday to
        // Friday (indices 0 to 4) are all 1, whatever the weekend holds. For example 1,1,1,1,1,0,1
        // gives everyDay false and workingDays true.
        boolean everyDay = true, workingDays = true;
        for (int i = 0; i < days.length; i++) {
            int day = alert.getLimitations().getDays()[i];
            if (day == 0) {
                everyDay = false;
                if (i < 5) workingDays = false;
            }
            days[i] = day;
        }

        // Hours are stored as decimal numbers, and 0 to 24 is treated as the all-day interval.
        boolean allDay = alert.getLimitations().getHourFrom() == 0 && alert.getLimitations().getHourTo() == 24;
        if (allDay) {
            binding.lAlertSettings.mbtgAlertTimeInterval.check(binding.lAlertSettings.btnIntervalAllDay.getId());
        } else {
            binding.lAlertSettings.mbtgAlertTimeInterval.check(binding.lAlertSettings.btnIntervalCustom.getId());
            double workdayStart = alert.getLimitations().getHourFrom();
            startTime.set(Calendar.HOUR_OF_DAY, (int) workdayStart);
            // The fraction is the part of an hour: 8.5 gives hour 8 and minute (0.5 * 60) = 30.
            startTime.set(Calendar.MINUTE, (int) ((workdayStart % 1) * 60));
            binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(context, startTime.getTimeInMillis()));
            double workdayEnd = alert.getLimitations().getHourTo();
            stopTime.set(Calendar.HOUR_OF_DAY, (int) workdayEnd);
            stopTime.set(Calendar.MINUTE, (int) ((workdayEnd % 1) * 60));
            binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(context, stopTime.getTimeInMillis()));
        }
        // A working-days or every-day check runs that button's listener, which rewrites days to
        // its preset pattern; the custom choice replays days into the day buttons.
        binding.lAlertSettings.mbtgAlertDaysType.check(everyDay ?
                binding.lAlertSettings.btnDaysEveryDay.getId() :
                (workingDays ? binding.lAlertSettings.btnDaysWorkingDays.getId() : binding.lAlertSettings.btnDaysCustom.getId()));
        notifications.clear();
        // email notifications
        if (alert.getEmailNotifications() != null && (alert.getEmailNotifications().getStatus() == 1 || alert.getExists() == 0))
            for (AlertEmailItem a : alert.getEmailNotifications().getReceiversGroupEmails())
                notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_EMAIL, a.getEmail()));
        // sms notifications
        if (alert.getSmsNotifications() != null && (alert.getSmsNotifications().getStatus() == 1 || alert.getExists() == 0))
            for (AlertPhoneItem a : alert.getSmsNotifications().getReceiversGroupSms())
                notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_SMS, a.getPhone()));
        // push notifications
        if (alert.getMobileNotifications() != null && (alert.getMobileNotifications().getStatus() == 1 || alert.getExists() == 0))
            for (AlertUserItem a : alert.getMobileNotifications().getReceiversGroupUsers()) {
                AlertNotificationItem notification = new AlertNotificationItem(NOTIFICATION_TYPE_PUSH, String.format("%s %s", a.getName(), a.getSurname()));
                notification.setPushUserCode(a.getCode());
                notifications.add(notification);
            }
        // Rebuilds the rows from the list just filled.
        updateNotificationList();
        // Reset last, because the check calls above can fire the toggle listeners, which set these
        // flags.
        hasChangedSettings = false;
        hasChangedNotifications = false;
    }

    private void showMainScreen() {
        // The flipper child indices 1, 2 and 3 are the main, settings and notification screens;
        // onBackPressed compares against the same numbers.
        binding.vfContentFlipper.setDisplayedChild(1);
    }

    private void showNotificationsScreen() {
        binding.vfContentFlipper.setDisplayedChild(3);
    }

    /**
     * Opens a new picker sheet on each call, reusing the shared userAdapter and its paging state.
     * Picking a user sets selectedUser and the push field and closes the sheet; scrolling near the
     * end loads the next page.
     */
    private void showSelectUserBottomSheetDialog(Context context) {
        // This local binding shadows the fragment's field, so the click handler below reaches the
        // fragment's views through this.binding.
        BottomsheetUsersBinding binding = BottomsheetUsersBinding.inflate(getLayoutInflater());
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(binding.getRoot());
        // close button setup
        binding.btnClose.setOnClickListener(closeView -> dialog.dismiss());
        // select user on click
        userAdapter.setOnUserClickListener(user -> {
            selectedUser = user;
            this.binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", selectedUser.getName(), selectedUser.getFname()));
            dialog.dismiss();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.rvUsers.setLayoutManager(layoutManager);
        binding.rvUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Fetches when the last visible row is within five of the end: 10 visible rows
                    // from position 6 of 20 give 16 >= 15, so the next page loads. A negative
                    // first position means nothing is laid out yet.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - 5
                            && firstVisibleItemPosition >= 0) {
                        //get more items
                        isLoading = true;
                        ArrayList<EmployeeItem> currentList = new ArrayList<>(userAdapter.getCurrentList());
                        // Adds the loading row only once, even if a fetch is started while one is
                        // already shown.
                        if (!currentList.contains(null)) currentList.add(null);
                        userAdapter.submitList(currentList);
                        loadMoreItems();
                    }
                }
            }
        });
        binding.rvUsers.setAdapter(userAdapter);
        dialog.show();
    }

    private void showSettingsScreen() {
        binding.vfContentFlipper.setDisplayedChild(2);
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Recreates every receiver row from notifications, so any change to the list must be followed
     * by a call here. It also decides whether the push type may still be chosen.
     */
    private void updateNotificationList() {
        binding.lAlertSettings.llAlertNotifications.removeAllViews();
        boolean pushExists = false;
        for (AlertNotificationItem notification : notifications) {
            AlertNotificationItemBinding item = AlertNotificationItemBinding.inflate(getLayoutInflater(), binding.lAlertSettings.llAlertNotifications, false);
            switch (notification.getType()) {
                case NOTIFICATION_TYPE_EMAIL:
                    item.tvNotificationType.setText(R.string.email_label);
                    item.btnNotificationEdit.setVisibility(View.VISIBLE);
                    // The row's position is looked up at click time, because deletions shift
                    // indices after the row was built.
                    item.btnNotificationEdit.setOnClickListener(view -> {
                        editedNotificationPosition = notifications.indexOf(notification);
                        binding.lAlertNotifications.mbtgAlertNotificationType.check(binding.lAlertNotifications.btnNotificationEmail.getId());
                        binding.lAlertNotifications.tilNotificationEmail.getEditText().setText(notification.getDetails());
                        showNotificationsScreen();
                    });
                    break;
                case NOTIFICATION_TYPE_SMS:
                    item.tvNotificationType.setText(R.string.sms_label);
                    item.btnNotificationEdit.setVisibility(View.VISIBLE);
                    item.btnNotificationEdit.setOnClickListener(view -> {
                        editedNotificationPosition = notifications.indexOf(notification);
                        binding.lAlertNotifications.mbtgAlertNotificationType.check(binding.lAlertNotifications.btnNotificationSms.getId());
                        binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(notification.getDetails());
                        showNotificationsScreen();
                    });
                    break;
                case NOTIFICATION_TYPE_PUSH:
                    // Push rows show no edit button; the editor adds a push receiver but cannot
                    // change one.
                    if (notification.getPushUserCode().equals(config.getLoggedCode())) pushExists = true;
                    item.tvNotificationType.setText(R.string.push_label);
                    item.btnNotificationEdit.setVisibility(View.GONE);
                    break;
            }
            item.tvNotificationDetails.setText(notification.getDetails());
            // The delete button is shown only when there are at least two receivers, so deleting
            // cannot empty the list; saving also refuses an empty list.
            if (notifications.size() > 1) {
                item.btnNotificationDelete.setVisibility(View.VISIBLE);
                item.btnNotificationDelete.setOnClickListener(view -> {
                    notifications.remove(notification);
                    hasChangedSettings = true;
                    updateNotificationList();
                });
            } else {
                item.btnNotificationDelete.setVisibility(View.GONE);
            }
            binding.lAlertSettings.llAlertNotifications.addView(item.getRoot());
        }
        // A non-admin can only add themself as push receiver, so once they are in the list the
        // push type is unchecked and disabled; admins pick any user.
        if (pushExists && !config.getAccessAdmin()) {
            binding.lAlertNotifications.mbtgAlertNotificationType.clearChecked();
            binding.lAlertNotifications.btnNotificationPush.setEnabled(false);
        } else {
            binding.lAlertNotifications.btnNotificationPush.setEnabled(true);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog overrides back so it walks the flipper: the notification editor goes back to
        // settings, settings go to the main screen (or close in settings-only mode), and other
        // screens close the sheet. Unsaved changes ask for confirmation first.
        return new BottomSheetDialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (binding != null) {
                    if (binding.vfContentFlipper.getDisplayedChild() == 3) {
                        if (hasChangedNotifications) {
                            IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit),
                                    (dialog, which) -> goBackToSettings(), (dialog, which) -> dialog.dismiss());
                        } else {
                            goBackToSettings();
                        }
                    } else if (binding.vfContentFlipper.getDisplayedChild() == 2) {
                        if (hasChangedSettings) {
                            IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit),
                                    (dialog, which) -> {
                                        // Here super.onBackPressed is the bottom sheet dialog's
                                        // own back handling, which closes the sheet.
                                        if (settingsOnly) {
                                            dialog.dismiss();
                                            super.onBackPressed();
                                        } else {
                                            // Discarding restores the settings from alert before
                                            // stepping from child 2 back to the main screen at
                                            // child 1.
                                            showCurrentSettings(getContext());
                                            binding.vfContentFlipper.setDisplayedChild(binding.vfContentFlipper.getDisplayedChild() - 1);
                                        }
                                    }, (dialog, which) -> dialog.dismiss());
                        } else if (settingsOnly) {
                            super.onBackPressed();
                        } else {
                            binding.vfContentFlipper.setDisplayedChild(binding.vfContentFlipper.getDisplayedChild() - 1);
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // Before the view exists, or after it is destroyed, back falls through to the
                    // default.
                    super.onBackPressed();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MovementAlertDialogBinding.inflate(inflater, container, false);
        // The area-code picker's launcher is registered as the view is created, before
        // GetLocatorAlert later calls init on the same phone layout.
        binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.registerAreaCodeLauncher(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Async results check binding for null, so they stop touching views after this point.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The parent is told about dismissal only in the full mode; settings-only use gets no
        // callback.
        if (listener != null && !settingsOnly)
            listener.onMovementAlertDialogDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Finishes a dismiss that a request asked for while the fragment was not started.
        if (dismissWhenPossible) dismiss();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Runs once after the first layout, then removes itself, to open the sheet fully expanded
        // at the screen height minus dialog_offset, with dragging turned off.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = Utils.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.dialog_offset);
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                if (dialog != null) {
                    // Resize mode lets the keyboard shrink the sheet instead of covering the input
                    // fields.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    FrameLayout bottomSheet = dialog.findViewById(com.galderia.tracker.R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        // If the computed height is not positive, a 5000 pixel peek keeps the
                        // sheet fully open anyway.
                        bottomSheetBehavior.setPeekHeight(height > 0 ? height : 5000, false);
                        bottomSheetBehavior.setDraggable(false);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                        // -1 is MATCH_PARENT, so the sheet fills its container.
                        layoutParams.height = -1;
                        bottomSheet.setLayoutParams(layoutParams);
                    }
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The listener is taken only from a parent fragment that implements the callback
        // interface; otherwise it stays null and onDismiss skips it.
        if (getParentFragment() instanceof MovementAlertDialogCallbackListener)
            listener = (MovementAlertDialogCallbackListener) getParentFragment();
        // Lets the settings container animate size changes when the time and custom-day rows are
        // shown or hidden.
        binding.lAlertSettings.llAnimationContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        Bundle args = getArguments();
        if (args != null) {
            settingsOnly = args.getBoolean(ARG_SETTINGS_ONLY);
        }
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        if (settingsOnly) binding.lAlertSettings.btnBack.setVisibility(View.INVISIBLE);
        // set logged user as a default selected user
        config = new Config(getContext());
        userAdapter = new UserAdapter(config.getLoggedCode());
        binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
        // Admins can choose any user as push receiver through the picker sheet, so its first page
        // is fetched now; other users keep a non-clickable field with their own name.
        if (config.getAccessAdmin()) {
            binding.lAlertNotifications.tilNotificationPush.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            binding.lAlertNotifications.tilNotificationPush.getEditText().setOnClickListener(innerView -> showSelectUserBottomSheetDialog(innerView.getContext()));
            loadFirstPage();
        } else {
            binding.lAlertNotifications.tilNotificationPush.setEndIconMode(TextInputLayout.END_ICON_NONE);
            binding.lAlertNotifications.tilNotificationPush.getEditText().setClickable(false);
        }
        binding.lAlertMain.btnAlertSettings.setOnClickListener(innerView -> showSettingsScreen());
        binding.lAlertMain.btnClose.setOnClickListener(innerView -> dismiss());
        binding.lAlertMain.btnAlertEnable.setOnClickListener(innerView -> {
            // Toggling needs an alert that has been saved once; a new alert sends the user to the
            // settings screen instead.
            if (alert.getExists() == 1) {
                // Sends the inverse of the current enabled state; success closes the sheet.
                new EnableLocatorAlert(innerView.getContext(), config.getLocatorContractCode(),
                        alert.getId(), alert.getIndex(), !alert.isEnabled()).execute();
            } else {
                IkolAlerter.showToast(innerView.getContext(), getString(R.string.configure_alert_for_the_first_time), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                showSettingsScreen();
            }
        });
        binding.lAlertSettings.btnClose.setOnClickListener(innerView -> {
            if (hasChangedSettings) {
                IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit),
                        (dialog, which) -> {
                            dialog.dismiss();
                            dismiss();
                        }, (dialog, which) -> dialog.dismiss());
            } else {
                dismiss();
            }
        });
        // Both back buttons go through the dialog's onBackPressed so they share its
        // confirm-and-navigate logic.
        binding.lAlertSettings.btnBack.setOnClickListener(innerView -> requireDialog().onBackPressed());
        // The listener runs for unchecks as well as checks, and every call marks the settings
        // changed.
        binding.lAlertSettings.mbtgAlertTimeInterval.addOnButtonCheckedListener((toggleButton, id, isCheckedButton) -> {
            if (isCheckedButton) {
                if (id == binding.lAlertSettings.btnIntervalAllDay.getId()) {
                    binding.lAlertSettings.llAlertTimeInterval.setVisibility(View.GONE);
                } else if (id == binding.lAlertSettings.btnIntervalCustom.getId()) {
                    binding.lAlertSettings.llAlertTimeInterval.setVisibility(View.VISIBLE);
                }
            }
            hasChangedSettings = true;
        });
        // Preset choices overwrite days immediately, while the custom choice shows the day buttons
        // so they can be edited one at a time.
        binding.lAlertSettings.mbtgAlertDaysType.addOnButtonCheckedListener((toggleButton, id, isCheckedButton) -> {
            if (isCheckedButton) {
                if (id == binding.lAlertSettings.btnDaysEveryDay.getId()) {
                    Arrays.fill(days, 1);
                } else if (id == binding.lAlertSettings.btnDaysWorkingDays.getId()) {
                    // Working days means 1,1,1,1,1,0,0: Monday to Friday on, weekend off.
                    for (int i = 0; i < days.length; i++) days[i] = (i < 5) ? 1 : 0;
                } else if (id == binding.lAlertSettings.btnDaysCustom.getId()) {
                    // Custom mode shows the stored days as checked or unchecked buttons. Each
                    // change fires the day listener, which writes the same value back to days.
                    if (days[0] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysMon.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysMon.getId());
                    if (days[1] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysTue.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysTue.getId());
                    if (days[2] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysWed.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysWed.getId());
                    if (days[3] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysThu.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysThu.getId());
                    if (days[4] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysFri.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysFri.getId());
                    if (days[5] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysSat.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysSat.getId());
                    if (days[6] == 1) binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysSun.getId()); else binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysSun.getId());
                    binding.lAlertSettings.llAlertCustomDays.setVisibility(View.VISIBLE);
                }
                // Both presets hide the custom-day row, because their days were already written
                // above.
                if (id == binding.lAlertSettings.btnDaysEveryDay.getId() || id == binding.lAlertSettings.btnDaysWorkingDays.getId())
                    binding.lAlertSettings.llAlertCustomDays.setVisibility(View.GONE);
            }
            hasChangedSettings = true;
        });
        // Defaults shown for the custom interval until a loaded alert with custom hours replaces
        // them.
        startTime.set(Calendar.HOUR_OF_DAY, 9);
        startTime.set(Calendar.MINUTE, 0);
        stopTime.set(Calendar.HOUR_OF_DAY, 17);
        stopTime.set(Calendar.MINUTE, 0);
        binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), startTime.getTimeInMillis()));
        // The picker starts at the stored time and uses 24-hour mode only when the user's format
        // setting is "24H".
        binding.lAlertSettings.tilHoursStart.getEditText().setOnClickListener(innerView -> new TimePickerDialog(
                innerView.getContext(), (timePicker, selectedHour, selectedMinute) -> {
            startTime.set(Calendar.HOUR_OF_DAY, selectedHour);
            startTime.set(Calendar.MINUTE, selectedMinute);
            binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), startTime.getTimeInMillis()));
            hasChangedSettings = true;
        }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE),
                config.getLoggedTimeFormat().equals("24H")).show());
        binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), stopTime.getTimeInMillis()));
        binding.lAlertSettings.tilHoursStop.getEditText().setOnClickListener(innerView -> new TimePickerDialog(
                innerView.getContext(), (timePicker, selectedHour, selectedMinute) -> {
            stopTime.set(Calendar.HOUR_OF_DAY, selectedHour);
            stopTime.set(Calendar.MINUTE, selectedMinute);
            binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), stopTime.getTimeInMillis()));
            hasChangedSettings = true;
        }, stopTime.get(Calendar.HOUR_OF_DAY), stopTime.get(Calendar.MINUTE),
                config.getLoggedTimeFormat().equals("24H")).show());
        // Each day button writes its own slot in days, Monday at 0 to Sunday at 6; the custom
        // branch above relies on this to replay stored values.
        binding.lAlertSettings.mbtgAlertSelectDays.addOnButtonCheckedListener((toggleButton, id, isCheckedButton) -> {
            if (id == binding.lAlertSettings.btnDaysMon.getId()) {
                days[0] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysTue.getId()) {
                days[1] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysWed.getId()) {
                days[2] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysThu.getId()) {
                days[3] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysFri.getId()) {
                days[4] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysSat.getId()) {
                days[5] = isCheckedButton ? 1 : 0;
            }
            if (id == binding.lAlertSettings.btnDaysSun.getId()) {
                days[6] = isCheckedButton ? 1 : 0;
            }
            hasChangedSettings = true;
        });
        binding.lAlertSettings.btnAddNotification.setOnClickListener(innerView -> showNotificationsScreen());
        // Joins the edited state into the strings sent to ModifyLocatorAlert: days as seven flags,
        // hours as a decimal pair, and receivers as one list per type.
        binding.lAlertSettings.btnSave.setOnClickListener(innerView -> {
            if (notifications.isEmpty()) {
                IkolAlerter.showToast(innerView.getContext(), getString(R.string.set_at_least_one_notification), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            } else {
                // Example: Monday to Friday gives "1,1,1,1,1,0,0".
                StringBuilder daysBuilder = new StringBuilder();
                for (int i = 0; i < days.length; i++) {
                    daysBuilder.append(days[i]);
                    if (i != days.length - 1) daysBuilder.append(",");
                }
                String hours;
                if (binding.lAlertSettings.mbtgAlertTimeInterval.getCheckedButtonId() == binding.lAlertSettings.btnIntervalAllDay.getId()) {
                    // The all-day interval is sent as "0,24", the same pair that the loading code
                    // reads as all day.
                    hours = "0,24";
                } else {
                    // Minutes become hundredths of an hour after the dot: 8:30 gives 30 / 60 * 100
                    // = 50, so "8.50", and 17:15 gives "17.25", giving "8.50,17.25". 0:05 gives
                    // 8.33, which prints as "0.08".
                    hours = String.valueOf(startTime.get(Calendar.HOUR_OF_DAY)) + "." + String.format(Locale.getDefault(), "%02.0f", ((double) startTime.get(Calendar.MINUTE) / 60 * 100));
                    hours += ",";
                    hours += String.valueOf(stopTime.get(Calendar.HOUR_OF_DAY)) + "." + String.format(Locale.getDefault(), "%02.0f", ((double) stopTime.get(Calendar.MINUTE) / 60 * 100));
                }
                StringBuilder emails = new StringBuilder();
                StringBuilder phones = new StringBuilder();
                StringBuilder userCodes = new StringBuilder();
                // Each type is sent as its own comma-separated list, and its enable flag is true
                // only when that list is not empty.
                for (AlertNotificationItem notification : notifications) {
                    switch (notification.getType()) {
                        case NOTIFICATION_TYPE_EMAIL:
                            if (emails.length() != 0) emails.append(",");
                            emails.append(notification.getDetails());
                            break;
                        case NOTIFICATION_TYPE_SMS:
                            if (phones.length() != 0) phones.append(",");
                            phones.append(notification.getDetails());
                            break;
                        case NOTIFICATION_TYPE_PUSH:
                            if (userCodes.length() != 0) userCodes.append(",");
                            userCodes.append(notification.getPushUserCode());
                            break;
                    }
                }
                // The enabled state is sent unchanged; -1 goes in for the alert, index, ignore
                // time and max count arguments, and null for the expiry date.
                new ModifyLocatorAlert(innerView.getContext(), config.getLocatorContractCode(), -1, -1, alert.isEnabled(),
                        daysBuilder.toString(), hours, -1, -1, null,
                        emails.length() != 0, emails.toString(),
                        phones.length() != 0, phones.toString(),
                        userCodes.length() != 0, userCodes.toString()).execute();
            }
        });
        binding.lAlertNotifications.btnBack.setOnClickListener(innerView -> requireDialog().onBackPressed());
        binding.lAlertNotifications.btnClose.setOnClickListener(innerView -> {
            // The editor's close asks for confirmation if either the settings or the open editor
            // have unsaved changes.
            if (hasChangedSettings || hasChangedNotifications) {
                IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit),
                        (dialog, which) -> {
                            dialog.dismiss();
                            dismiss();
                        }, (dialog, which) -> dialog.dismiss());
            } else {
                dismiss();
            }
        });
        // Choosing a type enables the save button, shows that type's page in the inner flipper and
        // resets the other types' inputs to the logged-in user's defaults. Any event, including an
        // uncheck, marks the editor changed.
        binding.lAlertNotifications.mbtgAlertNotificationType.addOnButtonCheckedListener((toggleButton, checkedId, isCheckedButton) -> {
            if (isCheckedButton) {
                binding.lAlertNotifications.btnSave.setEnabled(true);
                // Inner flipper pages: 1 is SMS, 2 is email and 3 is push.
                if (checkedId == binding.lAlertNotifications.btnNotificationSms.getId()) {
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(1);
                    binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
                    binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
                    selectedUser = null;
                } else if (checkedId == binding.lAlertNotifications.btnNotificationEmail.getId()) {
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(2);
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());
                    binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
                    selectedUser = null;
                    try {
                        // The logged-in email is filled in only when the field is empty and the
                        // stored value is neither null nor the text "null"; any exception here is
                        // ignored and the field is left as it is.
                        if (binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().length() == 0 && config.getLoggedEmail() != null && !config.getLoggedEmail().equals("null"))
                            binding.lAlertNotifications.tilNotificationEmail.getEditText().setText(config.getLoggedEmail());
                    } catch (Exception ignored) {

                    }
                } else if (checkedId == binding.lAlertNotifications.btnNotificationPush.getId()) {
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(3);
                    binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());
                }
            }
            hasChangedNotifications = true;
        });
        // Adds or replaces one receiver from the editor, then rebuilds the rows and returns to
        // settings. An entry being edited is replaced at its own index even if the type was
        // switched, so editing an email and choosing SMS swaps it in place.
        binding.lAlertNotifications.btnSave.setOnClickListener(innerView -> {
            boolean found = false;
            if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationSms.getId()) {
                // checking if phone field is not empty
                if (binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber().isEmpty()) {
                    IkolAlerter.showToast(innerView.getContext(), getString(R.string.fill_in_all_fields), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                // Only a new number is checked against existing SMS receivers; an exact duplicate
                // is skipped without a message, but the editor still closes.
                if (editedNotificationPosition == -1) {
                    // checking whether the same phone number is already added
                    for (AlertNotificationItem notification : notifications) {
                        if (notification.getType() == NOTIFICATION_TYPE_SMS && notification.getDetails().equals(binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber()))
                            found = true;
                    }
                    // entirely new
                    if (!found)
                        notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_SMS, binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber()));
                } else {
                    // modified
                    notifications.remove(editedNotificationPosition);
                    notifications.add(editedNotificationPosition, new AlertNotificationItem(NOTIFICATION_TYPE_SMS, binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber()));
                }
            } else if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationEmail.getId()) {
                // checking if email field is not empty
                if (binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString().isEmpty()) {
                    IkolAlerter.showToast(innerView.getContext(), getString(R.string.fill_in_all_fields), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                // Rejects text that fails the platform's email address pattern before it reaches
                // the list.
                if (!Patterns.EMAIL_ADDRESS.matcher(binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()).matches()) {
                    IkolAlerter.showToast(innerView.getContext(), getString(R.string.invalid_email), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                if (editedNotificationPosition == -1) {
                    // checking whether the same email is already added
                    for (AlertNotificationItem notification : notifications) {
                        if (notification.getType() == NOTIFICATION_TYPE_EMAIL && notification.getDetails().equals(binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()))
                            found = true;
                    }
                    if (!found)
                        notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_EMAIL, binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()));
                } else {
                    // modified
                    notifications.remove(editedNotificationPosition);
                    notifications.add(editedNotificationPosition, new AlertNotificationItem(NOTIFICATION_TYPE_EMAIL, binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()));
                }
            } else if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationPush.getId()) {
                // A push receiver is not inserted at the edited position; the old entry is removed
                // and the push entry is appended at the end.
                if (editedNotificationPosition != -1)
                    notifications.remove(editedNotificationPosition);
                // With no user picked, the logged-in user becomes the receiver.
                String publisherCode = selectedUser == null ? config.getLoggedCode() : selectedUser.getCode();
                for (AlertNotificationItem notification : notifications) {
                    if (notification.getType() == NOTIFICATION_TYPE_PUSH && notification.getPushUserCode().equals(publisherCode))
                        found = true;
                }
                if (!found) {
                    String userName = selectedUser == null ? String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()) : String.format("%s %s", selectedUser.getName(), selectedUser.getFname());
                    AlertNotificationItem notification = new AlertNotificationItem(NOTIFICATION_TYPE_PUSH, userName);
                    notification.setPushUserCode(publisherCode);
                    notifications.add(notification);
                }
            }
            // Any save in the editor counts as a settings change, even when a duplicate was
            // skipped.
            hasChangedSettings = true;
            updateNotificationList();
            goBackToSettings();
        });
        // Marks the editor changed on any text change, including programmatic setText calls, which
        // is why goBackToSettings clears the flag after resetting the fields.
        TextWatcher notificationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hasChangedNotifications = true;
            }
        };
        binding.lAlertNotifications.etPhoneNumber.etPhoneNumber.addTextChangedListener(notificationWatcher);
        binding.lAlertNotifications.tilNotificationEmail.getEditText().addTextChangedListener(notificationWatcher);
        // Loads the alert once the listeners exist, so the check calls in showCurrentSettings
        // reach them.
        new GetLocatorAlert(this, config.getLocatorContractCode()).execute();
    }

    /**
     * Fetches one page of users for the picker sheet and merges it into userAdapter, updating the
     * paging fields on the outer fragment.
     */
    private class GetUsers extends AsyncTask<String, Void, Exception> {

        private UsersResponse usersResponse;
        private final Context context;
        /**
         * Start of this request's page; it shadows the fragment's offset field, which is only
         * advanced when the response arrives.
         */
        private final int offset;

        public GetUsers(Context context, int offset) {
            this.context = context;
            this.offset = offset;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                usersResponse = Data.getUsersApiRequest(context, offset);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                // Lost authorization signs the user out. A failed request shows the no-connection
                // toast; the loading row goes and isLoading is cleared, so scrolling can retry.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                ArrayList<EmployeeItem> list = new ArrayList<>(userAdapter.getCurrentList());
                list.remove(null);
                userAdapter.submitList(list);
                isLoading = false;
            } else {
                if (usersResponse != null) {
                    // Later pages are appended after dropping the loading row, and users already
                    // in the list are skipped. The first page replaces the list, which also
                    // removes the loading row.
                    if (offset != 0) {
                        ArrayList<EmployeeItem> currentList = new ArrayList<>(userAdapter.getCurrentList());
                        currentList.remove(null);
                        for (EmployeeItem item : usersResponse.getEmployees())
                            if (!currentList.contains(item)) currentList.add(item);
                        userAdapter.submitList(currentList);
                    } else {
                        userAdapter.submitList(usersResponse.getEmployees());
                    }
                    // The next page starts after this one: offset 40 with count 20 gives 60, and
                    // against a total of 55 that marks the last page.
                    setOffset(usersResponse.getOffset() + usersResponse.getCount());
                    isLastPage = ((usersResponse.getOffset() + usersResponse.getCount()) >= usersResponse.getTotal());
                    isLoading = false;
                }
            }
        }
    }

    /**
     * Switches the alert on or off with a request, behind a modal wait dialog, and closes the
     * sheet on success.
     */
    private class EnableLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private ProgressDialog progressDialog;
        private int result;
        private final Context context;
        private final String code;
        /**
         * Numeric alert id from AlertItem.getId(); it shadows the fragment's alert field inside
         * this class.
         */
        private final int alert;
        private final int alertIndex;
        private final boolean enable;

        public EnableLocatorAlert(Context context, String code, int alert, int alertIndex, boolean enable) {
            this.context = context;
            this.code = code;
            this.alert = alert;
            this.alertIndex = alertIndex;
            this.enable = enable;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                result = Data.enableLocatorAlertApiRequest(context, code, alert, alertIndex, enable);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The wait dialog shown in onPreExecute is closed first on every result path.
            progressDialog.dismiss();
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
            } else {
                // 0 is success; any other code is mapped to a message, and a code missing from the
                // switch falls back to the unknown-error text.
                if (result == 0) {
                    IkolAlerter.showToast(context, context.getString(R.string.alert_changes_saved_successfully), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    // dismiss is called only when the fragment is at least STARTED; otherwise
                    // onStart does it later through dismissWhenPossible.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        dismiss();
                    } else {
                        dismissWhenPossible = true;
                    }
                } else {
                    int textId = R.string.unknown_error_occured;
                    switch (result) {
                        case 101:
                            textId = R.string.user_does_not_have_enough_privileges;
                            break;
                        case 102:
                            textId = R.string.locator_code_not_provided;
                            break;
                        case 103:
                            textId = R.string.locator_does_not_exist;
                            break;
                        case 104:
                            textId = R.string.locator_alert_service_not_enabled;
                            break;
                        case 111:
                            textId = R.string.could_not_assign_unit_imei;
                            break;
                        case 112:
                            textId = R.string.max_alerts_of_type_reached;
                            break;
                        case 121:
                            textId = R.string.incorrect_alert_type;
                            break;
                        case 131:
                            textId = R.string.incorrect_alert_enable_status;
                            break;
                        case 132:
                            textId = R.string.incorrect_alert_days_limitation;
                            break;
                        case 133:
                            textId = R.string.incorrect_alert_hour_limitation;
                            break;
                        case 134:
                            textId = R.string.incorrect_alert_ignore_time_limitation;
                            break;
                        case 135:
                            textId = R.string.incorrect_alert_execution_count_limitation;
                            break;
                        case 136:
                            textId = R.string.incorrect_alert_expiry_date_limitation;
                            break;
                        case 141:
                            textId = R.string.could_not_create_receiver_group;
                            break;
                        case 142:
                            textId = R.string.sms_alert_template_does_not_exist;
                            break;
                        case 143:
                            textId = R.string.could_not_assign_default_alert_template;
                            break;
                        case 145:
                            textId = R.string.incorrect_mobile_users;
                            break;
                        case 191:
                            textId = R.string.could_not_update_alert_settings;
                            break;
                    }
                    IkolAlerter.showToast(context, context.getString(textId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits for the request to finish.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Sends the edited days, hours and receivers. On success it either closes the sheet (settings
     * only) or updates alert and rebuilds the main summary from the controls, then shows it.
     */
    private class ModifyLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private ProgressDialog progressDialog;
        private int result;
        private final Context context;
        private final String code;
        private final int alert;
        private final int alertIndex;
        private final boolean enable;
        private final String limitationDays, limitationHours;
        private final int limitationIgnoreTime, limitationMaxCount;
        private final String limitationExpiryDate;
        // receivers
        private final boolean receiversEmailEnable;
        private final String receiversEmailAddresses;
        private final boolean receiversSmsEnable;
        private final String receiversSmsPhones;
        private final boolean receiversMobileEnable;
        /**
         * Each receivers string is a comma-joined list built by the settings save handler, paired
         * with an enable flag that is true when the list is non-empty.
         */
        private final String receiversMobileUsers;// userCode,userCode;

        public ModifyLocatorAlert(Context context, String code, int alert, int alertIndex, boolean enable,
                                  String limitationDays, String limitationHours, int limitationIgnoreTime, int limitationMaxCount, String limitationExpiryDate,
                                  boolean receiversEmailEnable, String receiversEmailAddresses, boolean receiversSmsEnable, String receiversSmsPhones,
                                  boolean receiversMobileEnable, String receiversMobileUsers) {
            this.context = context;
            this.code = code;
            this.alert = alert;
            this.alertIndex = alertIndex;
            this.enable = enable;
            this.limitationDays = limitationDays;
            this.limitationHours = limitationHours;
            this.limitationIgnoreTime = limitationIgnoreTime;
            this.limitationMaxCount = limitationMaxCount;
            this.limitationExpiryDate = limitationExpiryDate;
            this.receiversEmailEnable = receiversEmailEnable;
            this.receiversEmailAddresses = receiversEmailAddresses;
            this.receiversSmsEnable = receiversSmsEnable;
            this.receiversSmsPhones = receiversSmsPhones;
            this.receiversMobileEnable = receiversMobileEnable;
            this.receiversMobileUsers = receiversMobileUsers;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // Only an authorization failure is turned into a returned exception here; the result
            // code covers the server's other outcomes.
            try {
                result = Data.modifyLocatorAlertApiRequest(context, code,
                        alert, alertIndex, enable, limitationDays, limitationHours,
                        limitationIgnoreTime, limitationMaxCount, limitationExpiryDate,
                        receiversEmailEnable, receiversEmailAddresses,
                        receiversSmsEnable, receiversSmsPhones,
                        receiversMobileEnable, receiversMobileUsers);
                return null;
            } catch (NoAuthorizationException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            progressDialog.dismiss();
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
            } else {
                if (result == 0) {
                    IkolAlerter.showToast(context, context.getString(R.string.alert_changes_saved_successfully), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    // In settings-only mode there is no summary to refresh, so success closes the
                    // sheet, deferring through dismissWhenPossible if the fragment is not started.
                    if (settingsOnly) {
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            dismiss();
                        } else {
                            dismissWhenPossible = true;
                        }
                    } else if (binding != null) {
                        // Marks the alert as existing, so the enable button now toggles it instead
                        // of asking for a first configuration.
                        MovementAlertDialog.this.alert.setExists(1);
                        // The alert now holds what was saved, so discarding a later change goes back to it
                        // and not to the settings the sheet opened with.
                        MovementAlertDialog.this.alert.setSaved(days, limitationHours, notifications);
                        // The summary is rebuilt from the controls and local state, not from a new
                        // server read.
                        boolean email = false, sms = false, push = false;
                        StringBuilder daysBuilder = new StringBuilder();
                        if (binding.lAlertSettings.mbtgAlertDaysType.getCheckedButtonId() == binding.lAlertSettings.btnDaysEveryDay.getId()) {
                            daysBuilder.append(context.getString(R.string.every_day));
                        } else if (binding.lAlertSettings.mbtgAlertDaysType.getCheckedButtonId() == binding.lAlertSettings.btnDaysWorkingDays.getId()) {
                            daysBuilder.append(context.getString(R.string.working_days));
                        } else {
                            // Custom days are listed by short names in weekday order with ", "
                            // between them: days 1,0,1,0,0,0,0 give Monday's and Wednesday's short
                            // names joined.
                            if (days[0] == 1) daysBuilder.append(context.getString(R.string.monday_short));
                            if (days[1] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.tuesday_short));
                            }
                            if (days[2] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.wednesday_short));
                            }
                            if (days[3] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.thursday_short));
                            }
                            if (days[4] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.friday_short));
                            }
                            if (days[5] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.saturday_short));
                            }
                            if (days[6] == 1) {
                                if (!daysBuilder.toString().isEmpty()) daysBuilder.append(", ");
                                daysBuilder.append(context.getString(R.string.sunday_short));
                            }
                        }
                        // The time part reuses the exact text in the start and stop fields, so it
                        // matches what the user saw.
                        if (binding.lAlertSettings.mbtgAlertTimeInterval.getCheckedButtonId() == binding.lAlertSettings.btnIntervalAllDay.getId()) {
                            binding.lAlertMain.tvAlertTime.setText(String.format("%s (24h)", daysBuilder.toString()));
                        } else {
                            binding.lAlertMain.tvAlertTime.setText(String.format(Locale.getDefault(), "%s (%s - %s)",
                                    daysBuilder.toString(),
                                    binding.lAlertSettings.tilHoursStart.getEditText().getText().toString(),
                                    binding.lAlertSettings.tilHoursStop.getEditText().getText().toString()));
                        }
                        // Each type present in notifications is named once, in the order email,
                        // SMS, push.
                        for (AlertNotificationItem notification : notifications) {
                            switch (notification.getType()) {
                                case NOTIFICATION_TYPE_EMAIL:
                                    email = true;
                                    break;
                                case NOTIFICATION_TYPE_SMS:
                                    sms = true;
                                    break;
                                case NOTIFICATION_TYPE_PUSH:
                                    push = true;
                                    break;
                            }
                        }
                        StringBuilder notificationsText = new StringBuilder();
                        if (email) notificationsText.append(context.getString(R.string.email_label));
                        if (sms) {
                            if (notificationsText.length() != 0) notificationsText.append(", ");
                            notificationsText.append(context.getString(R.string.sms_label));
                        }
                        if (push) {
                            if (notificationsText.length() != 0) notificationsText.append(", ");
                            notificationsText.append(context.getString(R.string.push_label));
                        }
                        if (notificationsText.length() != 0) {
                            binding.lAlertMain.tvAlertNotifications.setText(notificationsText.toString());
                        } else {
                            binding.lAlertMain.tvAlertNotifications.setText(R.string.not_set);
                        }
                        // Only the settings flag is cleared here; the main screen is then shown
                        // with the new values.
                        hasChangedSettings = false;
                        showMainScreen();
                    }
                } else {
                    // Same code-to-message mapping as in EnableLocatorAlert; unlisted codes show
                    // the unknown-error text.
                    int textId = R.string.unknown_error_occured;
                    switch (result) {
                        case 101:
                            textId = R.string.user_does_not_have_enough_privileges;
                            break;
                        case 102:
                            textId = R.string.locator_code_not_provided;
                            break;
                        case 103:
                            textId = R.string.locator_does_not_exist;
                            break;
                        case 104:
                            textId = R.string.locator_alert_service_not_enabled;
                            break;
                        case 111:
                            textId = R.string.could_not_assign_unit_imei;
                            break;
                        case 112:
                            textId = R.string.max_alerts_of_type_reached;
                            break;
                        case 121:
                            textId = R.string.incorrect_alert_type;
                            break;
                        case 131:
                            textId = R.string.incorrect_alert_enable_status;
                            break;
                        case 132:
                            textId = R.string.incorrect_alert_days_limitation;
                            break;
                        case 133:
                            textId = R.string.incorrect_alert_hour_limitation;
                            break;
                        case 134:
                            textId = R.string.incorrect_alert_ignore_time_limitation;
                            break;
                        case 135:
                            textId = R.string.incorrect_alert_execution_count_limitation;
                            break;
                        case 136:
                            textId = R.string.incorrect_alert_expiry_date_limitation;
                            break;
                        case 141:
                            textId = R.string.could_not_create_receiver_group;
                            break;
                        case 142:
                            textId = R.string.sms_alert_template_does_not_exist;
                            break;
                        case 143:
                            textId = R.string.could_not_assign_default_alert_template;
                            break;
                        case 145:
                            textId = R.string.incorrect_mobile_users;
                            break;
                        case 191:
                            textId = R.string.could_not_update_alert_settings;
                            break;
                    }
                    IkolAlerter.showToast(context, context.getString(textId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Loads the alert, makes sure country data and the user's profile exist, then fills the main
     * summary and settings from the alert. Any error stops the chain and becomes a toast, or a
     * sign-out for lost authorization.
     */
    private class GetLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private final Fragment fragment;
        private final Context context;
        private final String code;
        /**
         * A fresh Config made here, separate from the fragment's own config field.
         */
        private final Config config;
        private AlertItem alertItem;

        public GetLocatorAlert(Fragment fragment, String code) {
            this.fragment = fragment;
            // The context is captured when the task is built, not when it runs.
            this.context = fragment.getContext();
            this.code = code;
            this.config = new Config(context);
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                alertItem = Data.getLocatorAlertApiRequest(context, code, true, 4);
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (UserPermissionException e) {
                return e;
            } catch (LocatorCodeMissingException e) {
                return e;
            } catch (LocatorDoesNotExistException e) {
                return e;
            } catch (LocatorDoesNotHaveAlertServiceEnabledException e) {
                return e;
            } catch (UnknownException e) {
                return e;
            }
            // Countries are fetched only when the local store has none; the phone field's init
            // below uses the logged-in country.
            if (Data.getCountriesFromDb(context).isEmpty()) {
                try {
                    Data.getCountriesApiRequest(context);
                } catch (NoAuthorizationException e) {
                    return e;
                } catch (RequestFailedException e) {
                    return e;
                }
            }
            // The user's profile is fetched when the logged-in code or country is missing, and
            // this must happen before the phone field is set up.
            if (config.getLoggedCode() == null || config.getLoggedCountry() == null) {
                try {
                    Data.getUserApiRequest(context);
                } catch (RequestFailedException e) {
                    return e;
                } catch (NoAuthorizationException e) {
                    return e;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else {
                    // 0 means no message: an exception type outside this chain shows no toast.
                    int textId = 0;
                    if (e instanceof RequestFailedException) {
                        textId = R.string.no_internet_connection;
                    } else if (e instanceof UserPermissionException) {
                        textId = R.string.user_permission_error;
                    } else if (e instanceof LocatorCodeMissingException) {
                        textId = R.string.locator_code_not_provided;
                    } else if (e instanceof LocatorDoesNotExistException) {
                        textId = R.string.locator_does_not_exist;
                    } else if (e instanceof LocatorDoesNotHaveAlertServiceEnabledException) {
                        textId = R.string.locator_alert_service_not_enabled;
                    } else if (e instanceof UnknownException) {
                        textId = R.string.unexpected_error_occurred;
                    }
                    if (textId != 0)
                        IkolAlerter.showToast(context, context.getString(textId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else if (alertItem != null) {
                // A result arriving after the view is gone is dropped.
                if (binding != null) {
                    // The phone input gets the fragment and the logged-in country before the
                    // logged-in phone is filled in.
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.init(fragment, config.getLoggedCountry());
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());

                    alert = alertItem;
                    // Same day scan as showCurrentSettings: all ones is every day, and Monday to
                    // Friday all on is working days. showCurrentSettings repeats it below.
                    boolean everyDay = true, workingDays = true;
                    for (int i = 0; i < days.length; i++) {
                        int day = alert.getLimitations().getDays()[i];
                        if (day == 0) {
                            everyDay = false;
                            if (i < 5) workingDays = false;
                        }
                        days[i] = day;
                    }
                    boolean allDay = alert.getLimitations().getHourFrom() == 0 && alert.getLimitations().getHourTo() == 24;

                    int enableIconColor;
                    int enableBackgroundColor;
                    // Green tints mark an enabled alert and blue a disabled one, applied to all
                    // three summary icons.
                    if (alert.isEnabled()) {
                        enableIconColor = ContextCompat.getColor(context, R.color.green_color);
                        enableBackgroundColor = ContextCompat.getColor(context, R.color.green_background);
                    } else {
                        enableIconColor = ContextCompat.getColor(context, R.color.blue_color);
                        enableBackgroundColor = ContextCompat.getColor(context, R.color.blue_background);
                    }
                    ImageViewCompat.setImageTintList(binding.lAlertMain.ivAlertIcon, ColorStateList.valueOf(enableIconColor));
                    ViewCompat.setBackgroundTintList(binding.lAlertMain.ivAlertIcon, ColorStateList.valueOf(enableBackgroundColor));
                    ImageViewCompat.setImageTintList(binding.lAlertMain.ivAlertTime, ColorStateList.valueOf(enableIconColor));
                    ViewCompat.setBackgroundTintList(binding.lAlertMain.ivAlertTime, ColorStateList.valueOf(enableBackgroundColor));
                    ImageViewCompat.setImageTintList(binding.lAlertMain.ivAlertNotifications, ColorStateList.valueOf(enableIconColor));
                    ViewCompat.setBackgroundTintList(binding.lAlertMain.ivAlertNotifications, ColorStateList.valueOf(enableBackgroundColor));
                    binding.lAlertMain.tvAlertStatus.setText(alert.isEnabled() ? (R.string.movement_alert_enabled) : (R.string.movement_alert_disabled));
                    String daysText = "";
                    if (everyDay) {
                        daysText = getString(R.string.every_day);
                    } else if (workingDays) {
                        daysText = getString(R.string.working_days);
                    } else {
                        if (days[0] == 1) daysText += getString(R.string.monday_short);
                        if (days[1] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.tuesday_short);
                        }
                        if (days[2] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.wednesday_short);
                        }
                        if (days[3] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.thursday_short);
                        }
                        if (days[4] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.friday_short);
                        }
                        if (days[5] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.saturday_short);
                        }
                        if (days[6] == 1) {
                            if (!daysText.isEmpty()) daysText += ", ";
                            daysText += getString(R.string.sunday_short);
                        }
                    }
                    if (allDay) {
                        binding.lAlertMain.tvAlertTime.setText(String.format("%s (24h)", daysText));
                    } else {
                        double fromHour = alert.getLimitations().getHourFrom();
                        double toHours = alert.getLimitations().getHourTo();
                        // Decimal hours become clock text before localizing: 8.5 gives floor 8 and
                        // (0.5 * 60) = 30, so "8:30", which Utils.formatHours then formats.
                        String fromHours = String.format(Locale.getDefault(), "%.0f:%02d", Math.floor(fromHour), (int) ((fromHour % 1) * 60));
                        fromHours = Utils.formatHours(context, fromHours);
                        String toHoursString = String.format(Locale.getDefault(), "%.0f:%02d", Math.floor(toHours), (int) ((toHours % 1) * 60));
                        toHoursString = Utils.formatHours(context, toHoursString);
                        binding.lAlertMain.tvAlertTime.setText(String.format(Locale.getDefault(), "%s (%s - %s)", daysText, fromHours, toHoursString));
                    }
                    StringBuilder builder = new StringBuilder();
                    // The summary lists only types whose status is 1, unlike showCurrentSettings,
                    // which also loads every type for an alert that does not exist yet.
                    if (alert.getEmailNotifications() != null && alert.getEmailNotifications().getStatus() == 1)
                        builder.append(getString(R.string.email_label));
                    if (alert.getSmsNotifications() != null && alert.getSmsNotifications().getStatus() == 1) {
                        if (builder.length() != 0) builder.append(", ");
                        builder.append(getString(R.string.sms_label));
                    }
                    if (alert.getMobileNotifications() != null && alert.getMobileNotifications().getStatus() == 1) {
                        if (builder.length() != 0) builder.append(", ");
                        builder.append(getString(R.string.push_label));
                    }
                    if (builder.length() != 0)
                        binding.lAlertMain.tvAlertNotifications.setText(builder.toString());
                    else binding.lAlertMain.tvAlertNotifications.setText(R.string.not_set);
                    binding.lAlertMain.btnAlertEnable.setText(alert.isEnabled() ? R.string.disable_alert : R.string.enable_alert);
                    // The settings controls are filled after the summary, and the screen is chosen
                    // last so the user lands on filled views.
                    showCurrentSettings(context);
                    if (settingsOnly) {
                        showSettingsScreen();
                    } else {
                        showMainScreen();
                    }
                }
            }
        }
    }

    /**
     * Implemented by a parent fragment that wants to hear when the sheet closes; it is called from
     * onDismiss only when the sheet was not opened in settings-only mode.
     */
    public interface MovementAlertDialogCallbackListener {
        void onMovementAlertDialogDismiss();
    }

}
