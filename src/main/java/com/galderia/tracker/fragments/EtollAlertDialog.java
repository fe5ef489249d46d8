/*
 * Shows a full-height bottom sheet that loads one locator alert setting, shows its current status,
 * and lets the user edit the alert's days, hours and receivers or switch the service on or off. A
 * ViewFlipper holds the screens: child 1 is the main status view, child 2 the settings form and
 * child 3 the form for adding or editing one receiver. Child 0, the flipper's first child, stays
 * on screen until GetLocatorAlert fills the views. The listeners share the edited state through
 * fields (days, startTime, stopTime, notifications and the two change flags), and the save button
 * turns that state into strings for ModifyLocatorAlert. Inner AsyncTasks make the network calls
 * and write back into the views only while binding is non-null, and GetUsers pages the user list
 * shown by the push receiver picker.
 */
package com.galderia.tracker.fragments;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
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
import com.galderia.tracker.databinding.EtollAlertDialogBinding;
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
 * Instances come from newInstance. When the parent fragment implements
 * EtollDialogCallbackListener, it is told when the sheet closes, unless the sheet was opened in
 * settings-only mode.
 */
public class EtollAlertDialog extends BottomSheetDialogFragment {

    /**
     * Bundle key for the settings-only flag; newInstance writes it and onViewCreated reads it
     * back.
     */
    private static final String ARG_SETTINGS_ONLY = "arg_settings_only";
    /**
     * Stays false until onViewCreated reads the argument. When true, the sheet jumps straight to
     * the settings form, hides its back button, and closes itself after a successful save.
     */
    private boolean settingsOnly = false;
    private EtollAlertDialogBinding binding;
    private UserAdapter userAdapter;
    /**
     * Paging guards for the user picker: the scroll listener asks for a page only when both are
     * false, and GetUsers clears isLoading and recomputes isLastPage when a response arrives.
     */
    private boolean isLoading, isLastPage;
    /**
     * Start position of the next user page. loadFirstPage resets it to 0, and GetUsers moves it
     * past the rows just received.
     */
    private int offset;
    private EtollDialogCallbackListener listener;
    private Config config;
    /**
     * Working list of receivers. showCurrentSettings fills it from the alert, the receiver form
     * and the delete buttons change it, updateNotificationList draws one row per item, and the
     * save button builds the request from it.
     */
    private final ArrayList<AlertNotificationItem> notifications = new ArrayList<>();
    /**
     * Server copy of the alert. It stays null until GetLocatorAlert succeeds, and
     * showCurrentSettings reads it to restore the form when changes are discarded.
     */
    private AlertItem alert;
    /**
     * Only the hour and minute of these are used. onViewCreated sets them to 9:00 and 17:00, and
     * showCurrentSettings overwrites them when the alert has a custom interval.
     */
    private final Calendar startTime = Calendar.getInstance(), stopTime = Calendar.getInstance();
    /**
     * One flag per weekday, 1 for on and 0 for off. The select-days listener maps index 0 to
     * Monday and index 6 to Sunday, and the save button sends the flags in that order.
     */
    private final int[] days = new int[]{1, 1, 1, 1, 1, 1, 1};
    /**
     * Type codes stored in AlertNotificationItem; they decide row labels, edit buttons and which
     * receiver string an item joins on save.
     */
    private static final int NOTIFICATION_TYPE_EMAIL = 1, NOTIFICATION_TYPE_SMS = 2, NOTIFICATION_TYPE_PUSH = 3;
    /**
     * The user page request in flight, kept so that loadMoreItems can cancel it before starting
     * another.
     */
    private GetUsers getUsersTask = null;
    /**
     * Unsaved-change flags for the settings form and the receiver form. Back and close use them to
     * decide whether to ask for confirmation.
     */
    private boolean hasChangedSettings = false, hasChangedNotifications = false;
    /**
     * -1 means the receiver form adds a new item. Any other value is the index in notifications
     * that the form replaces when saved.
     */
    private int editedNotificationPosition = -1;
    /**
     * Set when a task wants to close the sheet while the fragment is below STARTED; onStart checks
     * it and dismisses.
     */
    private boolean dismissWhenPossible = false;
    /**
     * User picked in the push receiver picker; null means the logged-in user is the push receiver.
     */
    private EmployeeItem selectedUser;
    /**
     * Runs the repeating status refresh posted by GetLocatorAlert; onDismiss removes its
     * callbacks.
     */
    private Handler updateHandler = new Handler();

    public EtollAlertDialog() {
        // Required empty public constructor
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip under the given label, then shows
     * a short confirmation toast.
     */
    private void copyToClipboard(Context context, String label, CharSequence textToCopy) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, textToCopy));
        IkolAlerter.showToast(context, getString(R.string.copied_to_clipboard), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
    }

    /**
     * Starts the user list again from offset 0. The adapter gets a list holding a single null
     * entry while the request runs, and GetUsers later replaces that list or removes the null
     * entry.
     */
    private void loadFirstPage() {
        setOffset(0);
        isLastPage = false;
        isLoading = true;
        ArrayList<EmployeeItem> items = new ArrayList<>();
        items.add(null);
        userAdapter.submitList(items);
        loadMoreItems();
    }

    private void loadMoreItems() {
        // Only one page request is kept alive. A cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so the cancelled request never touches the list or the paging flags.
        if (getUsersTask != null && !getUsersTask.isCancelled()) {
            getUsersTask.cancel(true);
        }
        // The new task captures the current offset, so setOffset must be called before this when a
        // specific page is wanted.
        getUsersTask = new GetUsers(getContext(), offset);
        getUsersTask.execute();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EtollAlertDialog.
     */
    public static EtollAlertDialog newInstance(boolean settingsOnly) {
        EtollAlertDialog fragment = new EtollAlertDialog();
        Bundle args = new Bundle();
        // onViewCreated reads this flag back, so the sheet's screens cannot depend on it before
        // that point.
        args.putBoolean(ARG_SETTINGS_ONLY, settingsOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by loadFirstPage with 0 and by GetUsers with the position after the last row it
     * received.
     */
    void setOffset(int offset) {
        this.offset = offset;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The back key is handled by the dialog, so this override decides per screen whether back
        // closes the sheet, steps one screen back, or first asks to discard unsaved changes.
        return new BottomSheetDialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // If binding is null, simply dismiss the dialog.
                if (binding == null) {
                    // Before the view exists, or after it is destroyed, there are no screens to
                    // step through, so back just closes the sheet.
                    super.onBackPressed();
                    return;
                }
                // Child 3 is the receiver form. Leaving it returns to the settings form and clears
                // the form through goBackToSettings.
                if (binding.vfContentFlipper.getDisplayedChild() == 3) {
                    // If there are still manual changes in the settings, ask for confirming.
                    if (hasChangedNotifications) {
                        IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit), (dialogInterface, i) -> goBackToSettings(), (dialogInterface, i) -> dialogInterface.dismiss());
                    } else {
                        goBackToSettings();
                    }
                } else if (binding.vfContentFlipper.getDisplayedChild() == 2) {
                    // If there are still manual changes in the settings, ask for confirming.
                    if (hasChangedSettings) {
                        // On the settings form, confirming discards the edits. In settings-only
                        // mode the sheet closes; otherwise the form is rebuilt from alert and the
                        // flipper steps back to the main screen (child 1).
                        IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit), (dialogInterface, i) -> {
                            if (settingsOnly) {
                                dialogInterface.dismiss();
                                super.onBackPressed();
                            } else {
                                // Discard the changes for the settings and notifications
                                showCurrentSettings(getContext());
                                // showCurrentSettings runs first so that reopening the settings
                                // form shows the stored alert, not the discarded edits.
                                binding.vfContentFlipper.setDisplayedChild(binding.vfContentFlipper.getDisplayedChild() - 1);
                            }
                        }, (dialogInterface, i) -> dialogInterface.dismiss());
                    } else if (!settingsOnly) {
                        // No unsaved edits, so the flipper steps straight back from the settings
                        // form to the main screen.
                        binding.vfContentFlipper.setDisplayedChild(binding.vfContentFlipper.getDisplayedChild() - 1);
                    } else {
                        // If settingsOnly is true, simply dismiss the dialog.
                        super.onBackPressed();
                    }
                } else {
                    // Simply dismiss the dialog.
                    super.onBackPressed();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field so that listeners and tasks can reach the views;
        // onDestroyView clears it.
        binding = EtollAlertDialogBinding.inflate(inflater, container, false);
        // The phone field gets the fragment here, during view creation, ahead of the init call
        // GetLocatorAlert makes once the alert has loaded.
        binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.registerAreaCodeLauncher(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding is what the async tasks check before touching views, so a result
        // that arrives after the view is gone is ignored.
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the regular mode reports the dismissal to the parent; settings-only sheets close
        // silently.
        if (listener != null && !settingsOnly) {
            listener.onEtollDialogDismiss();
        }

        try {
            // Stops the repeating status refresh, which would otherwise keep reposting itself
            // every 10 seconds after the sheet closes.
            updateHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            // Not important.
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If dismissWhenPossible is true, dismiss the dialog.
        if (dismissWhenPossible) {
            // Carries out a close that a task asked for while the fragment could not yet be
            // dismissed.
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Waits for the first layout pass so that the sheet view exists before its behavior is
        // tuned.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = Utils.getScreenHeight(getContext());
                int dialogOffset = getResources().getDimensionPixelSize(R.dimen.dialog_offset);
                // Example: with a screen height of 2000 px and a dialog_offset of 200 px, the peek
                // height becomes 1800 px.
                int offsetHeight = screenHeight - dialogOffset;

                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                if (dialog != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    FrameLayout sheet = dialog.findViewById(R.id.design_bottom_sheet);
                    if (sheet != null) {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                        // When the offset is zero or negative, a large fixed peek of 5000 is used
                        // instead. Dragging is switched off and the sheet is forced open at full
                        // parent height.
                        behavior.setPeekHeight(offsetHeight > 0 ? offsetHeight : 5000, false);
                        behavior.setDraggable(false);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        ViewGroup.LayoutParams params = sheet.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        sheet.setLayoutParams(params);
                    }
                }
                // Removing the listener makes this setup run once, not on every later layout
                // change.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The callback comes from the parent fragment, not the activity; any other host gets no
        // dismiss callback.
        if (getParentFragment() instanceof EtollDialogCallbackListener) {
            listener = (EtollDialogCallbackListener) getParentFragment();
        }

        // Set the Layout Transition Enabled so that the Animation will appear.
        binding.lAlertSettings.llAnimationContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        Bundle args = getArguments();
        if (args != null) {
            // Read here rather than in onCreate, so the flag has its real value only from this
            // point on.
            settingsOnly = args.getBoolean(ARG_SETTINGS_ONLY);
        }

        // If settingsOnly is true, we don't want the user to exit this screen.
        if (settingsOnly) {
            // INVISIBLE rather than GONE keeps the button's space in the header while stopping the
            // user from leaving the settings form.
            binding.lAlertSettings.btnBack.setVisibility(View.INVISIBLE);
        }

        // Create the config.
        config = new Config(getContext());

        // Create RecyclerView adapter.
        userAdapter = new UserAdapter(config.getLoggedCode());

        // Default push notification receiver.
        binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));

        // If the user is a fleet manager, enable showing the push notification user dialog.
        if (config.getAccessAdmin()) {
            // Admin accounts can choose another user as the push receiver: tapping the field opens
            // the picker, and the first page of users is requested right away so the list is ready
            // when the picker opens.
            binding.lAlertNotifications.tilNotificationPush.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            binding.lAlertNotifications.tilNotificationPush.getEditText().setOnClickListener(v -> showSelectUserBottomSheetDialog(v.getContext()));
            loadFirstPage();
        } else {
            // Other accounts cannot open the picker, so selectedUser stays null and the push
            // receiver is always the logged-in user.
            binding.lAlertNotifications.tilNotificationPush.setEndIconMode(TextInputLayout.END_ICON_NONE);
            binding.lAlertNotifications.tilNotificationPush.getEditText().setClickable(false);
        }

        /*
        FAQ listeners
         */
        binding.lAlertMain.faqEtollStatuses.setOnClickListener(v -> {
            // Each FAQ header toggles its own section between visible and gone and swaps the end
            // arrow to match. The same pattern repeats for the three headers below.
            boolean isVisible = binding.lAlertMain.llFaqEtollStatuses.getVisibility() == View.VISIBLE;
            if (isVisible) {
                binding.lAlertMain.llFaqEtollStatuses.setVisibility(View.GONE);
                binding.lAlertMain.faqEtollStatuses.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24dp, 0);
            } else {
                binding.lAlertMain.llFaqEtollStatuses.setVisibility(View.VISIBLE);
                binding.lAlertMain.faqEtollStatuses.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black_24dp, 0);
            }
        });

        binding.lAlertMain.faqEtollOnboarding.setOnClickListener(v -> {
            boolean isVisible = binding.lAlertMain.llFaqEtollOnboarding.getVisibility() == View.VISIBLE;
            if (isVisible) {
                binding.lAlertMain.llFaqEtollOnboarding.setVisibility(View.GONE);
                binding.lAlertMain.faqEtollOnboarding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24dp, 0);
            } else {
                binding.lAlertMain.llFaqEtollOnboarding.setVisibility(View.VISIBLE);
                binding.lAlertMain.faqEtollOnboarding.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black_24dp, 0);
            }
        });

        binding.lAlertMain.faqEtollHowItWorks.setOnClickListener(v -> {
            boolean isVisible = binding.lAlertMain.llFaqEtollHowItWorks.getVisibility() == View.VISIBLE;
            if (isVisible) {
                binding.lAlertMain.llFaqEtollHowItWorks.setVisibility(View.GONE);
                binding.lAlertMain.faqEtollHowItWorks.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24dp, 0);
            } else {
                binding.lAlertMain.llFaqEtollHowItWorks.setVisibility(View.VISIBLE);
                binding.lAlertMain.faqEtollHowItWorks.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black_24dp, 0);
            }
        });
        /*
         * ^^^^^^^^
         * FAQ listeners
         */

        binding.lAlertMain.btnAlertSettings.setOnClickListener(v -> showSettingsScreen());

        // The main screen holds no edits, so closing it needs no confirmation.
        binding.lAlertMain.btnClose.setOnClickListener(v -> dismiss());

        binding.lAlertMain.btnAlertEnable.setOnClickListener(v -> {
            // If alert exists, enable/disable the alert.
            if (alert.getExists() == 1) {
                // The toggle sends the opposite of the enabled state stored in config. The same
                // alert type value 21 is passed here, on save and on load.
                new EnableLocatorAlert(v.getContext(), config.getLocatorContractCode(), 21, alert.getIndex(), !config.getServiceEtollEnabled()).execute();
            } else {
                // An alert that has never been saved cannot be switched on, so the user is sent to
                // the settings form first.
                IkolAlerter.showToast(v.getContext(), getString(R.string.configure_alert_for_the_first_time), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                showSettingsScreen();
            }
        });

        binding.lAlertSettings.btnClose.setOnClickListener(v -> {
            // Closing from the settings form asks first when there are unsaved edits; confirming
            // closes the whole sheet, not just the form.
            if (hasChangedSettings) {
                IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    dismiss();
                }, (dialogInterface, i) -> dialogInterface.dismiss());
            } else {
                dismiss();
            }
        });

        // Routing the button through the dialog's onBackPressed gives it the same
        // confirm-and-step-back rules as the hardware back key.
        binding.lAlertSettings.btnBack.setOnClickListener(v -> requireDialog().onBackPressed());

        // Any check change marks the settings as edited, including changes made by
        // showCurrentSettings, which is why that method resets the flags after it finishes.
        binding.lAlertSettings.mbtgAlertTimeInterval.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            // Implement click listeners for each button.
            if (isChecked) {
                if (checkedId == binding.lAlertSettings.btnIntervalAllDay.getId()) {
                    // All day hides the start and stop fields. The save button then sends "0,24"
                    // and ignores startTime and stopTime.
                    binding.lAlertSettings.llAlertTimeInterval.setVisibility(View.GONE);
                } else if (checkedId == binding.lAlertSettings.btnIntervalCustom.getId()) {
                    binding.lAlertSettings.llAlertTimeInterval.setVisibility(View.VISIBLE);
                }
            }
            hasChangedSettings = true;
        });

        binding.lAlertSettings.mbtgAlertDaysType.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            // Implement click listeners for each button.
            if (isChecked) {
                if (checkedId == binding.lAlertSettings.btnDaysEveryDay.getId()) {
                    // Every day sets all seven flags to 1 and hides the per-day buttons.
                    Arrays.fill(days, 1);
                    binding.lAlertSettings.llAlertCustomDays.setVisibility(View.GONE);
                } else if (checkedId == binding.lAlertSettings.btnDaysWorkingDays.getId()) {
                    for (int i = 0; i < days.length; i++) {
                        // Indices 0 to 4 (Monday to Friday) become 1 and indices 5 and 6 become 0,
                        // giving 1,1,1,1,1,0,0.
                        days[i] = i < 5 ? 1 : 0;
                    }
                    binding.lAlertSettings.llAlertCustomDays.setVisibility(View.GONE);
                } else if (checkedId == binding.lAlertSettings.btnDaysCustom.getId()) {
                    // Custom mode sets the day buttons from the current flags. Each check() or
                    // uncheck() call goes through the select-days listener, which writes the same
                    // value back into days.
                    if (days[0] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysMon.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysMon.getId());
                    }
                    if (days[1] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysTue.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysTue.getId());
                    }
                    if (days[2] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysWed.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysWed.getId());
                    }
                    if (days[3] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysThu.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysThu.getId());
                    }
                    if (days[4] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysFri.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysFri.getId());
                    }
                    if (days[5] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysSat.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysSat.getId());
                    }
                    if (days[6] == 1) {
                        binding.lAlertSettings.mbtgAlertSelectDays.check(binding.lAlertSettings.btnDaysSun.getId());
                    } else {
                        binding.lAlertSettings.mbtgAlertSelectDays.uncheck(binding.lAlertSettings.btnDaysSun.getId());
                    }
                    binding.lAlertSettings.llAlertCustomDays.setVisibility(View.VISIBLE);
                }
            }
            hasChangedSettings = true;
        });

        // Defaults shown in the custom interval fields until GetLocatorAlert loads the stored
        // hours.
        startTime.set(Calendar.HOUR_OF_DAY, 9);
        startTime.set(Calendar.MINUTE, 0);
        stopTime.set(Calendar.HOUR_OF_DAY, 17);
        stopTime.set(Calendar.MINUTE, 0);

        // The field shows the time in the local format produced by Utils from the calendar's
        // current instant.
        binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), startTime.getTimeInMillis()));
        // The picker opens at the current start time and uses a 24-hour clock only when the logged
        // user's time format is "24H". Picking a time updates the calendar, the field and the
        // change flag.
        binding.lAlertSettings.tilHoursStart.getEditText().setOnClickListener(v -> new TimePickerDialog(v.getContext(), (timePicker, i, i1) -> {
            startTime.set(Calendar.HOUR_OF_DAY, i);
            startTime.set(Calendar.MINUTE, i1);
            binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), startTime.getTimeInMillis()));
            hasChangedSettings = true;
        }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), config.getLoggedTimeFormat().equals("24H")).show());
        binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), stopTime.getTimeInMillis()));
        // Same flow as the start field, writing into stopTime. No check is made that the stop time
        // comes after the start time.
        binding.lAlertSettings.tilHoursStop.getEditText().setOnClickListener(v -> new TimePickerDialog(v.getContext(), (timePicker, i, i1) -> {
            stopTime.set(Calendar.HOUR_OF_DAY, i);
            stopTime.set(Calendar.MINUTE, i1);
            binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(getContext(), stopTime.getTimeInMillis()));
            hasChangedSettings = true;
        }, stopTime.get(Calendar.HOUR_OF_DAY), stopTime.get(Calendar.MINUTE), config.getLoggedTimeFormat().equals("24H")).show());

        // Keeps days in step with the seven day buttons. Each call changes at most one flag,
        // because the checked id matches at most one button.
        binding.lAlertSettings.mbtgAlertSelectDays.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            if (checkedId == binding.lAlertSettings.btnDaysMon.getId()) {
                days[0] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysTue.getId()) {
                days[1] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysWed.getId()) {
                days[2] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysThu.getId()) {
                days[3] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysFri.getId()) {
                days[4] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysSat.getId()) {
                days[5] = isChecked ? 1 : 0;
            }
            if (checkedId == binding.lAlertSettings.btnDaysSun.getId()) {
                days[6] = isChecked ? 1 : 0;
            }
            hasChangedSettings = true;
        });

        binding.lAlertSettings.btnAddNotification.setOnClickListener(v -> showNotificationsScreen());

        // Builds one modify request from the whole form: days, the hour interval and the receivers
        // grouped by type.
        binding.lAlertSettings.btnSave.setOnClickListener(v -> {
            // If there are no notifications, don't allow the user to save.
            if (notifications.isEmpty()) {
                // A save needs at least one receiver. updateNotificationList keeps the last row
                // from being deleted, but a new alert can still start with an empty list.
                IkolAlerter.showToast(v.getContext(), getString(R.string.set_at_least_one_notification), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                return;
            }

            // Example: the working days preset gives "1,1,1,1,1,0,0", seven values joined with
            // commas and no trailing comma.
            StringBuilder daysString = new StringBuilder();
            for (int i = 0; i < days.length; i++) {
                daysString.append(days[i]);
                if (i != days.length - 1) {
                    daysString.append(",");
                }
            }

            String timeIntervalString;
            if (binding.lAlertSettings.mbtgAlertTimeInterval.getCheckedButtonId() == binding.lAlertSettings.btnIntervalAllDay.getId()) {
                timeIntervalString = "0,24";
            } else {
                // Minutes become hundredths of an hour with two digits. Example: 9:30 to 17:15
                // gives 9.50 and 17.25, sent as "9.50,17.25"; 8:05 gives 8.33, which formats as
                // "8.08" after rounding.
                timeIntervalString = startTime.get(Calendar.HOUR_OF_DAY) + "." +
                        String.format(Locale.getDefault(), "%02.0f", (double) startTime.get(Calendar.MINUTE) / 60 * 100) +
                        "," +
                        stopTime.get(Calendar.HOUR_OF_DAY) + "." +
                        String.format(Locale.getDefault(), "%02.0f", (double) stopTime.get(Calendar.MINUTE) / 60 * 100);
            }

            StringBuilder receiversEmailAddresses = new StringBuilder();
            StringBuilder receiversSmsPhones = new StringBuilder();
            StringBuilder receiversMobileUserCodes = new StringBuilder();

            // Each type gets its own comma-separated string. A comma goes before every item except
            // the first, and push receivers are sent by user code rather than by the shown name.
            for (AlertNotificationItem item : notifications) {
                switch (item.getType()) {
                    case NOTIFICATION_TYPE_EMAIL:
                        if (receiversEmailAddresses.length() != 0) {
                            receiversEmailAddresses.append(",");
                        }
                        receiversEmailAddresses.append(item.getDetails());
                        break;
                    case NOTIFICATION_TYPE_SMS:
                        if (receiversSmsPhones.length() != 0) {
                            receiversSmsPhones.append(",");
                        }
                        receiversSmsPhones.append(item.getDetails());
                        break;
                    case NOTIFICATION_TYPE_PUSH:
                        if (receiversMobileUserCodes.length() != 0) {
                            receiversMobileUserCodes.append(",");
                        }
                        receiversMobileUserCodes.append(item.getPushUserCode());
                        break;
                }
            }

            // The enabled state is sent as stored in config, so saving never switches the service
            // on or off. A receiver type is marked enabled exactly when its string is non-empty.
            // The values -1, -1, -1 and null fill the index, ignore-time, max-count and expiry
            // fields.
            new ModifyLocatorAlert(v.getContext(), config.getLocatorContractCode(), 21, -1,
                    config.getServiceEtollEnabled(), daysString.toString(), timeIntervalString, -1, -1, null,
                    receiversEmailAddresses.length() != 0, receiversEmailAddresses.toString(), receiversSmsPhones.length() != 0, receiversSmsPhones.toString(),
                    receiversMobileUserCodes.length() != 0, receiversMobileUserCodes.toString()).execute();
        });

        binding.lAlertNotifications.btnBack.setOnClickListener(v -> {
            // Goes through the dialog's back handling, which asks before leaving when the receiver
            // form has edits.
            requireDialog().onBackPressed();
        });

        binding.lAlertNotifications.btnClose.setOnClickListener(v -> {
            // From the receiver form, edits on either screen make the close button ask first.
            if (hasChangedSettings || hasChangedNotifications) {
                IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    dismiss();
                }, (dialogInterface, i) -> dialogInterface.dismiss());
            } else {
                dismiss();
            }
        });

        // Picking a type enables the form's save button, shows the matching input and resets the
        // inputs of the other types, so a save only ever reads the selected type's input.
        binding.lAlertNotifications.mbtgAlertNotificationType.addOnButtonCheckedListener((toggleButton, checkedId, isChecked) -> {
            if (isChecked) {
                binding.lAlertNotifications.btnSave.setEnabled(true);
                if (checkedId == binding.lAlertNotifications.btnNotificationSms.getId()) {
                    // vfNotificationsContent child 1 is the phone input, 2 the email input and 3
                    // the push receiver; child 0 is shown when no type is selected.
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(1);
                    binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
                    binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
                    // Leaving the push type drops any user picked in the picker and restores the
                    // logged-in user's name.
                    selectedUser = null;
                } else if (checkedId == binding.lAlertNotifications.btnNotificationEmail.getId()) {
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(2);
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());
                    binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
                    selectedUser = null;
                    // When switching to email, the logged user's address is filled in only if the
                    // field is empty and the stored value is neither null nor the text "null"; any
                    // failure here is ignored.
                    try {
                        if (binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().length() == 0 &&
                                config.getLoggedEmail() != null &&
                                !config.getLoggedEmail().equals("null")) {
                            binding.lAlertNotifications.tilNotificationEmail.getEditText().setText(config.getLoggedEmail());
                        }
                    } catch (Exception ignored) {
                    }
                } else if (checkedId == binding.lAlertNotifications.btnNotificationPush.getId()) {
                    // The push type resets the email and phone inputs but keeps selectedUser, so a
                    // user picked earlier survives switching back to push.
                    binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(3);
                    binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
                    binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());
                }
            }
            // Runs on uncheck as well, so any change of type counts as an unsaved receiver edit.
            hasChangedNotifications = true;
        });

        // A shared watcher that marks the receiver form as edited whenever the phone or email text
        // changes, including changes made from code.
        TextWatcher myTextWatcher = new TextWatcher() {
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
        binding.lAlertNotifications.etPhoneNumber.etPhoneNumber.addTextChangedListener(myTextWatcher);
        binding.lAlertNotifications.tilNotificationEmail.getEditText().addTextChangedListener(myTextWatcher);

        // Saves the receiver form into notifications according to the checked type, then returns
        // to the settings form.
        binding.lAlertNotifications.btnSave.setOnClickListener(v -> {
            if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationSms.getId()) {
                // An empty phone number is refused with a toast and the form stays open.
                if (binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber().isEmpty()) {
                    IkolAlerter.showToast(v.getContext(), getString(R.string.fill_in_all_fields), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                // When adding, an SMS item whose number matches an existing SMS item exactly is
                // skipped without a message, and the form still closes.
                if (editedNotificationPosition == -1) {
                    boolean exists = false;
                    for (AlertNotificationItem item : notifications) {
                        if (item.getType() == NOTIFICATION_TYPE_SMS && item.getDetails().equals(binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber())) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_SMS, binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber()));
                    }
                } else {
                    // When editing, the item at the stored position is replaced in place, so its
                    // row keeps its place in the list.
                    notifications.remove(editedNotificationPosition);
                    notifications.add(editedNotificationPosition, new AlertNotificationItem(NOTIFICATION_TYPE_SMS, binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.getPhoneNumber()));
                }
            } else if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationEmail.getId()) {
                if (binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString().isEmpty()) {
                    IkolAlerter.showToast(v.getContext(), getString(R.string.fill_in_all_fields), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                // The address must match the platform's email pattern; a failing address keeps the
                // form open with an error toast.
                if (!Patterns.EMAIL_ADDRESS.matcher(binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()).matches()) {
                    IkolAlerter.showToast(v.getContext(), getString(R.string.invalid_email), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    return;
                }
                if (editedNotificationPosition == -1) {
                    boolean exists = false;
                    for (AlertNotificationItem item : notifications) {
                        if (item.getType() == NOTIFICATION_TYPE_EMAIL && item.getDetails().equals(binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString())) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        notifications.add(new AlertNotificationItem(NOTIFICATION_TYPE_EMAIL, binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()));
                    }
                } else {
                    notifications.remove(editedNotificationPosition);
                    notifications.add(editedNotificationPosition, new AlertNotificationItem(NOTIFICATION_TYPE_EMAIL, binding.lAlertNotifications.tilNotificationEmail.getEditText().getText().toString()));
                }
            } else if (binding.lAlertNotifications.mbtgAlertNotificationType.getCheckedButtonId() == binding.lAlertNotifications.btnNotificationPush.getId()) {
                // Push items have no edit button of their own. If an email or SMS item was being
                // edited and the type was switched to push, that item is removed and the push item
                // is added at the end, not in its place.
                if (editedNotificationPosition != -1) {
                    notifications.remove(editedNotificationPosition);
                }
                // The receiver is the picked user or, when none was picked, the logged-in user,
                // and duplicates are found by user code.
                String userCode = selectedUser == null ? config.getLoggedCode() : selectedUser.getCode();
                boolean exists = false;
                for (AlertNotificationItem item : notifications) {
                    if (item.getType() == NOTIFICATION_TYPE_PUSH && item.getPushUserCode().equals(userCode)) {
                        exists = true;
                    }
                }
                if (!exists) {
                    // The shown text is the receiver's first and last name; the code goes into the
                    // item separately because only the code is sent on save.
                    String details = selectedUser == null ? String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()) : String.format("%s %s", selectedUser.getName(), selectedUser.getFname());
                    AlertNotificationItem item = new AlertNotificationItem(NOTIFICATION_TYPE_PUSH, details);
                    item.setPushUserCode(userCode);
                    notifications.add(item);
                }
            }
            // Receiver edits count as settings edits, so the settings form now asks before its
            // changes are discarded.
            hasChangedSettings = true;
            updateNotificationList();
            // Must come after the list is updated: goBackToSettings clears the inputs and resets
            // editedNotificationPosition, which the lines above still read.
            goBackToSettings();
        });

        // Started last, after every listener is in place, so that the checks showCurrentSettings
        // makes on load run through the finished listeners.
        new GetLocatorAlert(this, config.getLocatorContractCode()).execute();
    }

    /**
     * Copies alert into the form: the day flags, the hour interval and the receiver list. Then it
     * clears both change flags, because the checks made here fire the listeners that set them.
     */
    private void showCurrentSettings(Context context) {
        //check what are the current days and save them as ints in the custom days array.
        boolean everyDay = true;
        boolean workingDays = true;
        // Every day holds only when no flag is 0. Working days holds while none of indices 0 to 4
        // is 0. Example: 1,1,1,1,1,0,0 selects working days, and 1,0,1,1,1,1,1 selects custom.
        for (int i = 0; i < days.length; i++) {
            int dayValue = alert.getLimitations().getDays()[i];

            if (dayValue == 0) {
                if (i < 5) {
                    everyDay = false;
                    workingDays = false;
                } else {
                    everyDay = false;
                }
            }
            days[i] = dayValue;
        }
        boolean allDay = true;
        // Only an interval of exactly 0 to 24 counts as all day; any other pair selects the custom
        // interval.
        if (alert.getLimitations().getHourFrom() != 0.0 || alert.getLimitations().getHourTo() != 24.0) {
            allDay = false;
        }
        if (allDay) {
            binding.lAlertSettings.mbtgAlertTimeInterval.check(binding.lAlertSettings.btnIntervalAllDay.getId());
        } else {
            binding.lAlertSettings.mbtgAlertTimeInterval.check(binding.lAlertSettings.btnIntervalCustom.getId());

            double hour = alert.getLimitations().getHourFrom();
            // The hour value is fractional. Example: 8.5 gives hour 8 and minute (0.5 × 60) = 30;
            // 17.25 gives 17:15.
            startTime.set(Calendar.HOUR_OF_DAY, (int) hour);
            startTime.set(Calendar.MINUTE, (int) ((hour % 1) * 60));
            binding.lAlertSettings.tilHoursStart.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(context, startTime.getTimeInMillis()));

            hour = alert.getLimitations().getHourTo();
            stopTime.set(Calendar.HOUR_OF_DAY, (int) hour);
            stopTime.set(Calendar.MINUTE, (int) ((hour % 1) * 60));
            binding.lAlertSettings.tilHoursStop.getEditText().setText(Utils.convertTimestampToLocalDateOnlyHours(context, stopTime.getTimeInMillis()));
        }

        if (everyDay) {
            // Checking a days type runs its listener. Every day and working days rewrite days from
            // the preset, and custom re-checks the day buttons from the flags just copied.
            binding.lAlertSettings.mbtgAlertDaysType.check(binding.lAlertSettings.btnDaysEveryDay.getId());
        } else {
            if (workingDays) {
                binding.lAlertSettings.mbtgAlertDaysType.check(binding.lAlertSettings.btnDaysWorkingDays.getId());
            } else {
                binding.lAlertSettings.mbtgAlertDaysType.check(binding.lAlertSettings.btnDaysCustom.getId());
            }
        }

        // Rebuilt from scratch, so receivers added or removed since the last load or save are
        // dropped.
        notifications.clear();
        // For an alert that does not exist yet, the receiver lists are read whatever their status.
        // A list that failed to parse is null and skipped. The literals 1, 2 and 3 are the email,
        // SMS and push type values.
        if (alert.getEmailNotifications() != null && (alert.getEmailNotifications().getStatus() == 1 ||
                alert.getExists() == 0)) {
            for (AlertEmailItem item : alert.getEmailNotifications().getReceiversGroupEmails()) {
                notifications.add(new AlertNotificationItem(1, item.getEmail()));
            }
        }
        if (alert.getSmsNotifications() != null && (alert.getSmsNotifications().getStatus() == 1
                || alert.getExists() == 0)) {
            for (AlertPhoneItem item : alert.getSmsNotifications().getReceiversGroupSms()) {
                notifications.add(new AlertNotificationItem(2, item.getPhone()));
            }
        }
        if (alert.getMobileNotifications() != null && (alert.getMobileNotifications().getStatus() == 1
                || alert.getExists() == 0)) {
            for (AlertUserItem item : alert.getMobileNotifications().getReceiversGroupUsers()) {
                AlertNotificationItem alertNotificationItem = new AlertNotificationItem(3, String.format("%s %s", item.getName(), item.getSurname()));
                alertNotificationItem.setPushUserCode(item.getCode());
                notifications.add(alertNotificationItem);
            }
        }
        // The rows are redrawn before the flags are cleared, because the checks above set
        // hasChangedSettings through the listeners.
        updateNotificationList();
        hasChangedSettings = false;
        hasChangedNotifications = false;
    }

    /**
     * Sets the status label text, colours and message from the state code in config: 1, 2 and 3
     * get their own colour set, and any other value shows the inactive style. Errors are printed
     * and otherwise ignored.
     */
    private void showEtollStatus(Context context) {
        try {
            int color = 0;
            int bgColor = 0;
            int serviceEtollState = config.getServiceEtollState();
            // The three active states share the colour and tint code after the branch, and differ
            // only in the colours and texts they pick.
            if (serviceEtollState == 1 || serviceEtollState == 2 || serviceEtollState == 3) {
                if (serviceEtollState == 1) {
                    color = ContextCompat.getColor(context, R.color.green_color);
                    bgColor = ContextCompat.getColor(context, R.color.green_background);

                    binding.lAlertMain.tvAlertStatus.setText(R.string.etoll_ok);
                    binding.lAlertMain.tvEtollMessage.setText(R.string.etoll_ok_message);
                } else if (serviceEtollState == 2) {
                    color = ContextCompat.getColor(context, R.color.yellow_color);
                    bgColor = ContextCompat.getColor(context, R.color.yellow_background);

                    binding.lAlertMain.tvAlertStatus.setText(R.string.etoll_delayed);
                    binding.lAlertMain.tvEtollMessage.setText(R.string.etoll_delayed_message);
                } else {
                    color = ContextCompat.getColor(context, R.color.red_color);
                    bgColor = ContextCompat.getColor(context, R.color.red_background);

                    binding.lAlertMain.tvAlertStatus.setText(R.string.etoll_error);
                    binding.lAlertMain.tvEtollMessage.setText(R.string.etoll_error_message);
                }
                binding.lAlertMain.tvAlertStatus.setTextColor(color);
                ViewCompat.setBackgroundTintList(binding.lAlertMain.tvAlertStatus, ColorStateList.valueOf(bgColor));

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.pulse);
                animation.setStartOffset(700);

            } else {
                // Any state other than 1, 2 or 3 uses the neutral label colour with a blue tint
                // and the disabled message.
                color = ContextCompat.getColor(context, R.color.label_text);
                bgColor = ContextCompat.getColor(context, R.color.blue_background);

                binding.lAlertMain.tvAlertStatus.setText(R.string.etoll_inactive);
                binding.lAlertMain.tvEtollMessage.setText(R.string.etoll_disabled_message);
                binding.lAlertMain.tvAlertStatus.setTextColor(color);
                ViewCompat.setBackgroundTintList(binding.lAlertMain.tvAlertStatus, ColorStateList.valueOf(bgColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Child 1 of the content flipper is the main status screen.
     */
    private void showMainScreen() {
        binding.vfContentFlipper.setDisplayedChild(1);
    }

    /**
     * Child 2 is the settings form; onBackPressed relies on this index.
     */
    private void showSettingsScreen() {
        binding.vfContentFlipper.setDisplayedChild(2);
    }

    /**
     * Child 3 is the receiver form; onBackPressed relies on this index.
     */
    private void showNotificationsScreen() {
        binding.vfContentFlipper.setDisplayedChild(3);
    }

    /**
     * Leaves the receiver form and resets it to an empty "add" state, so the next opening starts
     * with no type selected and the save button disabled.
     */
    private void goBackToSettings() {
        // Hides the keyboard first, since the email or phone field may still have focus when the
        // form is left.
        InputMethodManager imm = (InputMethodManager) this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.requireView().getWindowToken(), 0);
        showSettingsScreen();
        // Clearing the checked type runs the type listener with no checked button, which only sets
        // the change flag.
        binding.lAlertNotifications.mbtgAlertNotificationType.clearChecked();
        binding.lAlertNotifications.vfNotificationsContent.setDisplayedChild(0);
        binding.lAlertNotifications.tilNotificationEmail.getEditText().setText("");
        binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber("");
        binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", config.getLoggedName(), config.getLoggedLastName()));
        // Resets the picker's highlight to the logged-in user, together with clearing selectedUser
        // below.
        userAdapter.setSelectedUserCode(config.getLoggedCode());
        selectedUser = null;
        binding.lAlertNotifications.btnSave.setEnabled(false);
        editedNotificationPosition = -1;
        // Cleared last: the setText calls above fire the text watcher, which would otherwise leave
        // the form marked as edited.
        hasChangedNotifications = false;
    }

    /**
     * Rebuilds every receiver row from notifications and then decides whether the push type may
     * still be chosen.
     */
    private void updateNotificationList() {
        binding.lAlertSettings.llAlertNotifications.removeAllViews();
        boolean pushNotificationExists = false;
        for (AlertNotificationItem item : notifications) {
            // This local binding is the row's; the sheet's own binding is reached through
            // this.binding inside the loop.
            AlertNotificationItemBinding binding = AlertNotificationItemBinding.inflate(getLayoutInflater(), this.binding.lAlertSettings.llAlertNotifications, false);

            if (item.getType() == NOTIFICATION_TYPE_EMAIL) {
                binding.tvNotificationType.setText(R.string.email_label);

                binding.btnNotificationEdit.setVisibility(View.VISIBLE);
                binding.btnNotificationEdit.setOnClickListener(v -> {
                    // The position is looked up when the button is tapped, so it matches the list
                    // as it is at that moment.
                    editedNotificationPosition = notifications.indexOf(item);
                    // The type is checked before the text is set, because the type listener may
                    // prefill the email field and this value must overwrite it.
                    this.binding.lAlertNotifications.mbtgAlertNotificationType.check(this.binding.lAlertNotifications.btnNotificationEmail.getId());
                    this.binding.lAlertNotifications.tilNotificationEmail.getEditText().setText(item.getDetails());
                    showNotificationsScreen();
                });
            } else if (item.getType() == NOTIFICATION_TYPE_SMS) {
                binding.tvNotificationType.setText(R.string.sms_label);

                binding.btnNotificationEdit.setVisibility(View.VISIBLE);
                binding.btnNotificationEdit.setOnClickListener(v -> {
                    editedNotificationPosition = notifications.indexOf(item);
                    this.binding.lAlertNotifications.mbtgAlertNotificationType.check(this.binding.lAlertNotifications.btnNotificationSms.getId());
                    this.binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(item.getDetails());
                    showNotificationsScreen();
                });
            } else if (item.getType() == NOTIFICATION_TYPE_PUSH) {
                // Tracks whether the logged-in user already receives push alerts, which decides
                // whether the push type stays available below.
                if (item.getPushUserCode().equals(config.getLoggedCode())) {
                    pushNotificationExists = true;
                }

                binding.tvNotificationType.setText(R.string.push_label);

                // Push rows have no edit button; they can only be deleted and added again.
                binding.btnNotificationEdit.setVisibility(View.GONE);
            }
            binding.tvNotificationDetails.setText(item.getDetails());

            // Delete is offered only while there is more than one row, so the list cannot be
            // emptied through this screen.
            if (notifications.size() > 1) {
                binding.btnNotificationDelete.setVisibility(View.VISIBLE);
                binding.btnNotificationDelete.setOnClickListener(v -> {
                    notifications.remove(item);
                    hasChangedSettings = true;
                    updateNotificationList();
                });
            } else {
                binding.btnNotificationDelete.setVisibility(View.GONE);
            }
            this.binding.lAlertSettings.llAlertNotifications.addView(binding.getRoot());
        }
        // A non-admin can only add themselves as the push receiver, so once that row exists the
        // push type is cleared and disabled. Removing the row enables it again on the next
        // rebuild.
        if (pushNotificationExists && !config.getAccessAdmin()) {
            binding.lAlertNotifications.mbtgAlertNotificationType.clearChecked();
            binding.lAlertNotifications.btnNotificationPush.setEnabled(false);
        } else {
            binding.lAlertNotifications.btnNotificationPush.setEnabled(true);
        }
    }

    /**
     * Loads the alert and the data the forms need, then fills the main screen and the settings
     * form, or closes the sheet with a message on failure.
     */
    private class GetLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private final Fragment fragment;
        private final Context context;
        private final String code;
        private final Config config;
        private AlertItem alertItem;

        /**
         * The context and a fresh Config are taken when the task is created, before it runs.
         */
        public GetLocatorAlert(Fragment fragment, String contractCode) {
            super();
            this.fragment = fragment;
            context = fragment.getContext();
            code = contractCode;

            config = new Config(context);
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // The alert request comes first, and any of its listed errors ends the task before the
            // other requests are made.
            try {
                // Get the locator data.
                alertItem = Data.getLocatorAlertApiRequest(context, code, true, 21);
            } catch (NoAuthorizationException | RequestFailedException | UserPermissionException |
                     LocatorCodeMissingException | LocatorDoesNotExistException |
                     LocatorDoesNotHaveAlertServiceEnabledException | UnknownException ex) {
                return ex;
            }

            // Get the countries also so that we display phone numbers according to the country.
            if (Data.getCountriesFromDb(context).isEmpty()) {
                // If it throws an exception, return.
                try {
                    // Countries are fetched only when the local store has none, so the phone input
                    // can show numbers by country.
                    Data.getCountriesApiRequest(context);
                } catch (NoAuthorizationException | RequestFailedException ex) {
                    return ex;
                }
            }

            // Get the user's data so that we can have the user's phone number and email.
            if (config.getLoggedCode() == null || config.getLoggedCountry() == null) {
                // If it throws an exception, return.
                try {
                    // User data is fetched only when the logged code or country is missing, as the
                    // forms read both below.
                    Data.getUserApiRequest(context);
                } catch (RequestFailedException | NoAuthorizationException ex) {
                    return ex;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Any error closes the sheet, immediately if the fragment is at least started and
            // otherwise through dismissWhenPossible on the next onStart.
            if (e != null) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    dismiss();
                } else {
                    dismissWhenPossible = true;
                }
                // An authorization failure signs the user out; each other error type gets its own
                // toast.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotHaveAlertServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_alert_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UnknownException) {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else if (alertItem != null && binding != null) {
                // Success is applied only while the view still exists. The phone input is set up
                // for the user's country before the user's number is put into it.
                binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.init(fragment, config.getLoggedCountry());
                binding.lAlertNotifications.etPhoneNumber.phoneNumberLayout.setPhoneNumber(config.getLoggedPhone());
                alert = alertItem;
                // The day flags are copied here as well, so days holds the stored values even
                // before the listeners run.
                for (int i = 0; i < days.length; i++) {
                    int dayValue = alert.getLimitations().getDays()[i];
                    days[i] = dayValue;
                }

                // Refreshes the status view every 10 seconds by reposting itself; the callbacks
                // are removed in onDismiss.
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showEtollStatus(context);
                        updateHandler.postDelayed(this, 10000);
                    }
                });

                // Drawn once directly as well, so the status is filled in when the screen is
                // shown.
                showEtollStatus(context);

                // Business ID
                if (!Utils.isNullOrEmpty(config.getServiceEtollBusinessId())) {
                    // When a business id is set, it is shown with a copy icon and tapping it
                    // copies it; copy errors are ignored.
                    binding.lAlertMain.tvBusinessId.setText(config.getServiceEtollBusinessId());
                    binding.lAlertMain.tvBusinessId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_content_copy_black_24dp, 0);
                    binding.lAlertMain.tvBusinessId.setOnClickListener(v -> {
                        try {
                            copyToClipboard(context, getString(R.string.loc_business_id), binding.lAlertMain.tvBusinessId.getText());
                        } catch (Exception ignored) {
                        }
                    });
                } else {
                    // Without an id, a waiting text is shown and the icon and tap action are
                    // removed, undoing any earlier set.
                    binding.lAlertMain.tvBusinessId.setText(R.string.unassigned_pls_wait);
                    binding.lAlertMain.tvBusinessId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    binding.lAlertMain.tvBusinessId.setOnClickListener(null);
                }

                // eToll Onboarding
                binding.lAlertMain.tvOnboarding.setText(Html.fromHtml(getString(R.string.etoll_onboarding)));
                // The four onboarding texts are HTML resources, and LinkMovementMethod makes their
                // links open on tap.
                binding.lAlertMain.tvOnboarding.setMovementMethod(LinkMovementMethod.getInstance());

                binding.lAlertMain.tvOnboarding2.setText(Html.fromHtml(getString(R.string.etoll_onboarding2)));
                binding.lAlertMain.tvOnboarding2.setMovementMethod(LinkMovementMethod.getInstance());

                binding.lAlertMain.tvOnboarding3.setText(Html.fromHtml(getString(R.string.etoll_onboarding3)));
                binding.lAlertMain.tvOnboarding3.setMovementMethod(LinkMovementMethod.getInstance());

                binding.lAlertMain.tvOnboarding4.setText(Html.fromHtml(getString(R.string.etoll_onboarding4)));
                binding.lAlertMain.tvOnboarding4.setMovementMethod(LinkMovementMethod.getInstance());

                // Setup receivers
                StringBuilder receivers = new StringBuilder();
                // Lists the enabled receiver types as labels joined by ", ", reading only lists
                // whose status is 1.
                if (alert.getEmailNotifications() != null && alert.getEmailNotifications().getStatus() == 1) receivers.append(getString(R.string.email_label));
                if (alert.getSmsNotifications() != null && alert.getSmsNotifications().getStatus() == 1) {
                    if (receivers.length() != 0) receivers.append(", ");
                    receivers.append(getString(R.string.sms_label));
                }
                if (alert.getMobileNotifications() != null && alert.getMobileNotifications().getStatus() == 1) {
                    if (receivers.length() != 0) receivers.append(", ");
                    receivers.append(getString(R.string.push_label));
                }

                // The button text offers the opposite of the enabled state stored in config.
                if (config.getServiceEtollEnabled()) {
                    binding.lAlertMain.btnAlertEnable.setText(R.string.disable_etoll);
                } else {
                    binding.lAlertMain.btnAlertEnable.setText(R.string.enable_etoll);
                }

                // Fills the settings form and the receiver rows before either screen is shown.
                showCurrentSettings(context);

                // Show only the settings screen if requested, otherwise the main screen.
                if (settingsOnly) {
                    showSettingsScreen();
                } else {
                    showMainScreen();
                }
            }
        }
    }

    /**
     * Sends the full alert settings in one request and shows a blocking progress dialog while it
     * runs. A result of 0 means success; other codes map to error toasts.
     */
    private class ModifyLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private int result;
        private final Context context;
        private ProgressDialog progressDialog;
        private final String code;
        private final int alert;
        private final int alertIndex;
        private final boolean enable;
        private final String limitationDays;
        private final String limitationHours;
        private final int limitationIgnoreTime;
        private final int limitationMaxCount;
        private final String limitationExpiryDate;
        private final boolean receiversEmailEnable;
        private final String receiversEmailAddresses;
        private final boolean receiversSmsEnable;
        private final String receiversSmsPhones;
        private final boolean receiversMobileEnable;
        private final String receiversMobileUsers;

        /**
         * The alert type, index and limits are stored as given and passed unchanged to
         * Data.modifyLocatorAlertApiRequest.
         */
        public ModifyLocatorAlert(Context context, String contractCode, int alert, int alertIndex, boolean enable,
                                  String limitationDays, String limitationHours, int limitationIgnoreTime,
                                  int limitationMaxCount, String limitationExpiryDate, boolean receiversEmailEnable,
                                  String receiversEmailAddresses, boolean receiversSmsEnable, String receiversSmsPhones,
                                  boolean receiversMobileEnable, String receiversMobileUsers) {
            super();
            this.context = context;
            code = contractCode;

            //alert settings
            this.alert = alert;
            this.alertIndex = alertIndex;
            this.enable = enable;
            this.limitationDays = limitationDays;
            this.limitationHours = limitationHours;
            this.limitationIgnoreTime = limitationIgnoreTime;
            this.limitationMaxCount = limitationMaxCount;
            this.limitationExpiryDate = limitationExpiryDate;

            //notifications
            this.receiversEmailEnable = receiversEmailEnable;
            this.receiversEmailAddresses = receiversEmailAddresses;
            this.receiversSmsEnable = receiversSmsEnable;
            this.receiversSmsPhones = receiversSmsPhones;
            this.receiversMobileEnable = receiversMobileEnable;
            this.receiversMobileUsers = receiversMobileUsers;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                // Only an authorization failure is caught; the numeric result carries every other
                // outcome.
                result = Data.modifyLocatorAlertApiRequest(context, code, alert, alertIndex, enable,
                        limitationDays, limitationHours, limitationIgnoreTime, limitationMaxCount, limitationExpiryDate,
                        receiversEmailEnable, receiversEmailAddresses, receiversSmsEnable, receiversSmsPhones, receiversMobileEnable, receiversMobileUsers);
            } catch (NoAuthorizationException noAuthorizationException) {
                return noAuthorizationException;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The progress dialog from onPreExecute is closed first, whatever the result.
            progressDialog.dismiss();
            if (e != null) {
                // Authorization failure signs the user out and leaves the sheet as it is.
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
            } else {
                // Code 0 is success. In settings-only mode the sheet closes; otherwise the alert
                // is marked as existing and the main screen is shown.
                if (result == 0) {
                    IkolAlerter.showToast(context, context.getString(R.string.alert_changes_saved_successfully), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                    if (settingsOnly) {
                        // In settings-only mode, dismiss the whole dialog on success.
                        dismiss();
                    } else if (binding != null) {
                        //Alert has been successfully configured.
                        //Change page to the main alert screen.

                        EtollAlertDialog.this.alert.setExists(1);
                        // The alert now holds what was saved, so discarding a later change goes back to it
                        // and not to the settings the sheet opened with.
                        EtollAlertDialog.this.alert.setSaved(days, limitationHours, notifications);
                        boolean email = false;
                        boolean sms = false;
                        boolean push = false;

                        for (AlertNotificationItem item : notifications) {
                            if (item.getType() == NOTIFICATION_TYPE_EMAIL) {
                                email = true;
                            } else if (item.getType() == NOTIFICATION_TYPE_SMS) {
                                sms = true;
                            } else if (item.getType() == NOTIFICATION_TYPE_PUSH) {
                                push = true;
                            }
                        }
                        //setup notifications
                        StringBuilder builder = new StringBuilder();
                        if (email) builder.append(context.getString(R.string.email_label));
                        if (sms) {
                            if (builder.length() != 0) builder.append(", ");
                            builder.append(context.getString(R.string.sms_label));
                        }
                        if (push) {
                            if (builder.length() != 0) builder.append(", ");
                            builder.append(context.getString(R.string.push_label));
                        }

                        // The form now matches what was saved, so leaving it no longer asks for
                        // confirmation.
                        hasChangedSettings = false;
                        showMainScreen();
                    }
                } else {
                    int errorText;
                    // Each result code the request can return maps to its own message string, and
                    // any unlisted code shows the generic error.
                    switch (result) {
                        case 101:
                            errorText = R.string.user_does_not_have_enough_privileges;
                            break;
                        case 102:
                            errorText = R.string.locator_code_not_provided;
                            break;
                        case 103:
                            errorText = R.string.locator_does_not_exist;
                            break;
                        case 104:
                            errorText = R.string.locator_alert_service_not_enabled;
                            break;
                        case 111:
                            errorText = R.string.could_not_assign_unit_imei;
                            break;
                        case 112:
                            errorText = R.string.max_alerts_of_type_reached;
                            break;
                        case 121:
                            errorText = R.string.incorrect_alert_type;
                            break;
                        case 131:
                            errorText = R.string.incorrect_alert_enable_status;
                            break;
                        case 132:
                            errorText = R.string.incorrect_alert_days_limitation;
                            break;
                        case 133:
                            errorText = R.string.incorrect_alert_hour_limitation;
                            break;
                        case 134:
                            errorText = R.string.incorrect_alert_ignore_time_limitation;
                            break;
                        case 135:
                            errorText = R.string.incorrect_alert_execution_count_limitation;
                            break;
                        case 136:
                            errorText = R.string.incorrect_alert_expiry_date_limitation;
                            break;
                        case 141:
                            errorText = R.string.could_not_create_receiver_group;
                            break;
                        case 142:
                            errorText = R.string.sms_alert_template_does_not_exist;
                            break;
                        case 143:
                            errorText = R.string.could_not_assign_default_alert_template;
                            break;
                        case 145:
                            errorText = R.string.incorrect_mobile_users;
                            break;
                        case 191:
                            errorText = R.string.could_not_update_alert_settings;
                            break;
                        default:
                            errorText = R.string.unknown_error_occured;
                            break;
                    }
                    // After a failed save the sheet stays on the settings form with the edits
                    // kept, so the user can retry.
                    IkolAlerter.showToast(context, context.getString(errorText), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }

        /**
         * The dialog is indeterminate and cannot be cancelled, which blocks input until
         * onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait),
                    getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Switches the service on or off for the contract code, then closes the sheet whether or not
     * the request succeeded.
     */
    private class EnableLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private final Context context;
        private final String code;
        private final boolean enable;
        private ProgressDialog progressDialog;
        private int result;

        public EnableLocatorAlert(Context context, String contractCode, int alert, int alertIndex, boolean enable) {
            super();
            this.context = context;
            code = contractCode;
            this.enable = enable;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                // The request sends only the contract code and the wanted state; the result code
                // reports the outcome.
                result = Data.enableLocatorEtollApiRequest(context, code, enable);
            } catch (NoAuthorizationException noAuthorizationException) {
                return noAuthorizationException;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The progress dialog is closed before any result is handled.
            progressDialog.dismiss();
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                }
            } else {
                // Success shows which state was set and closes the sheet, deferring the close
                // through dismissWhenPossible when the fragment is below STARTED.
                if (result == 0) {
                    IkolAlerter.showToast(context, context.getString(enable ? R.string.etoll_enabled : R.string.etoll_disabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);

                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        dismiss();
                    } else {
                        dismissWhenPossible = true;
                    }
                } else {
                    // A failed request also closes the sheet, in the same way as success, before
                    // showing its error.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        dismiss();
                    } else {
                        dismissWhenPossible = true;
                    }

                    int errorText;
                    // This table differs from ModifyLocatorAlert's: here 103 and 104 map to other
                    // messages, and 111 and 191 refer to the service status.
                    switch (result) {
                        case 101:
                            errorText = R.string.user_does_not_have_enough_privileges;
                            break;
                        case 102:
                            errorText = R.string.locator_code_not_provided;
                            break;
                        case 103:
                            errorText = R.string.insufficient_privileges_or_etoll_service_inactive;
                            break;
                        case 104:
                            errorText = R.string.locator_does_not_exist;
                            break;
                        case 111:
                            errorText = R.string.could_not_set_locator_etoll_status;
                            break;
                        case 191:
                            errorText = R.string.could_not_update_locator_etoll_status;
                            break;
                        default:
                            errorText = R.string.unknown_error_occured;
                            break;
                    }
                    IkolAlerter.showToast(context, context.getString(errorText), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait),
                    getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Fetches one page of users for the picker starting at the given offset, and merges it into
     * the shared adapter list.
     */
    private class GetUsers extends AsyncTask<String, Void, Exception> {

        private UsersResponse usersResponse;
        private final Context context;
        /**
         * A copy of the offset when the task was created; the sheet's own offset field is only
         * written back through setOffset.
         */
        private final int offset;

        public GetUsers(Context context, int offset) {
            super();
            this.context = context;
            this.offset = offset;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Only authorization and request failures are caught; they are handed to
                // onPostExecute as the result.
                usersResponse = Data.getUsersApiRequest(context, offset);
            } catch (NoAuthorizationException | RequestFailedException ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // On failure the loading placeholder is removed and isLoading cleared. offset and
            // isLastPage stay as they were, so scrolling again retries the same page.
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                // The adapter's list is copied before the change, since submitList needs a new
                // list to compare against the old one.
                ArrayList<EmployeeItem> list = new ArrayList<>(userAdapter.getCurrentList());
                list.remove(null);
                userAdapter.submitList(list);
                isLoading = false;
            } else {
                if (usersResponse != null) {
                    // Later pages are appended to the current rows minus the placeholder, and
                    // users already in the list are skipped by equals.
                    if (offset != 0) {
                        ArrayList<EmployeeItem> filteredList = new ArrayList<>(userAdapter.getCurrentList());
                        filteredList.remove(null);

                        //Check if the list we gathered has some previous elements.
                        //If that is the case, don't add them again in the list.
                        for (EmployeeItem employeeItem : usersResponse.getEmployees()) {
                            if (!filteredList.contains(employeeItem)) {
                                filteredList.add(employeeItem);
                            }
                        }
                        userAdapter.submitList(filteredList);
                    } else {
                        // The first page replaces the list, which also drops the placeholder added
                        // by loadFirstPage.
                        userAdapter.submitList(usersResponse.getEmployees());
                    }

                    // Example: offset 20, count 20, total 45 gives a next offset of 40 and more
                    // pages; offset 40, count 5 gives 45, which reaches the total and ends paging.
                    setOffset(usersResponse.getOffset() + usersResponse.getCount());
                    isLastPage = usersResponse.getOffset() + usersResponse.getCount() >= usersResponse.getTotal();
                    isLoading = false;
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment to learn when the sheet closes in regular mode.
     */
    public interface EtollDialogCallbackListener {
        void onEtollDialogDismiss();
    }

    /**
     * Opens a separate sheet listing users from the shared adapter. Picking one stores it as the
     * push receiver and closes that sheet.
     */
    private void showSelectUserBottomSheetDialog(Context context) {
        BottomsheetUsersBinding binding = BottomsheetUsersBinding.inflate(getLayoutInflater());
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(binding.getRoot());

        binding.btnClose.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // The click handler is set again on each opening, since every opening creates a new sheet
        // that the handler must close.
        userAdapter.setOnUserClickListener(item -> {
            selectedUser = item;
            this.binding.lAlertNotifications.tilNotificationPush.getEditText().setText(String.format("%s %s", selectedUser.getName(), selectedUser.getFname()));
            dialog.dismiss();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.rvUsers.setLayoutManager(layoutManager);
        binding.rvUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A page is requested when the last visible row is within five rows of the end.
                // Example: 20 rows, first visible 8, 7 visible gives 15 ≥ 15, so the next page
                // loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // The firstVisibleItemPosition check skips the -1 the layout manager reports
                    // when no row is visible.
                    if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 5) && firstVisibleItemPosition >= 0) {
                        // isLoading is set before the request starts, so further scroll events do
                        // not queue more pages. GetUsers clears it when the request ends.
                        isLoading = true;

                        // Adds a null placeholder row at the end unless one is already there;
                        // GetUsers removes it when the page arrives or fails.
                        ArrayList<EmployeeItem> list = new ArrayList<>(userAdapter.getCurrentList());
                        if (!list.contains(null)) {
                            list.add(null);
                        }
                        userAdapter.submitList(list);

                        loadMoreItems();
                    }
                }
            }
        });
        // The adapter is attached after the scroll listener, so scroll events from the first
        // layout are already observed.
        binding.rvUsers.setAdapter(userAdapter);
        dialog.show();
    }
}
