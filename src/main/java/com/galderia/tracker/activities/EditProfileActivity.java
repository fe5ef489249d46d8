/*
 * Lets the signed-in user view and edit their own employee profile: name, surname, identifier, two
 * phone numbers, description, avatar, and date, time and first-weekday preferences. onCreate
 * inflates the views, attaches listeners and then runs GetUser, which fills the form from the
 * server response and from Config. Edits set hasChanged, which onBackPressed checks before asking
 * the user to confirm leaving. A new avatar comes from a camera-permission check, an image picker
 * and a crop screen, and onActivityResult stores the result as a bitmap. Saving runs
 * ModifyUserTask, which uploads the avatar, sends the profile and, on success, writes the
 * preferences to Config and finishes; an authorization failure in either task starts sign-out.
 */
package com.galderia.tracker.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityEditProfileBinding;
import com.galderia.tracker.datatypes.EmployeeItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.cropper.CropImage;
import com.galderia.tracker.viewable.cropper.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An activity where the user can fill in information about them.
 */
public class EditProfileActivity extends AppCompatActivity {

  /**
   * Set in onCreate before anything else runs; every view access in the activity and in both tasks
   * goes through it.
   */
  private ActivityEditProfileBinding binding;
  /**
   * Used only for GetUser's loading dialog, so onStop can dismiss it; ModifyUserTask keeps its own
   * dialog.
   */
  private ProgressDialog progressDialog;

  // UI data.
  private final ArrayList<String> dateFormats = new ArrayList<>(Arrays.asList("International", "European", "American"));
  /**
   * Hour systems offered in the time-format sheet; the chosen one is sent as a string, e.g. 24
   * becomes "24H".
   */
  private final ArrayList<Integer> timeFormats = new ArrayList<>(Arrays.asList(12, 24));
  private final ArrayList<String> weekdays = new ArrayList<>(Arrays.asList("Monday", "Sunday"));
  /**
   * A null here, or -1 in selectedTimeFormat, means no choice yet; the save then sends null for
   * that preference and Config is left untouched for it.
   */
  private String selectedDateFormat = null;
  private int selectedTimeFormat = -1;
  private String selectedWeekday = null;


  // Activity data

  /**
   * Code of the employee, set once the user has been loaded.
   */
  public String employeeCode = null;

  /**
   * Alias of this, used inside lambdas and passed to the tasks.
   */
  private final Activity context = this;
  /**
   * Holds the picked image while the storage permission request (code 201) is pending, so
   * onRequestPermissionsResult can start the crop with it.
   */
  private Uri cropImageUri = null;
  /**
   * Newly cropped bitmap, or null when none was chosen or it was removed; passed to ModifyUserTask
   * when Save is tapped.
   */
  private Bitmap avatar = null;
  /**
   * True after the remove icon is tapped and false again after a successful crop; ModifyUserTask
   * reads it on its background thread to decide whether to send "" as the avatar URL.
   */
  private boolean removedAvatar = false;

  // Utility/helper member
  private boolean hasChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // Both phone layouts are registered here in onCreate, before GetUser later calls init on the
    // same layouts.
    binding.etPhoneCell.phoneNumberLayout.registerAreaCodeLauncher(this);
    binding.etPhone1.phoneNumberLayout.registerAreaCodeLauncher(this);

    // Listeners go on before GetUser runs, so the text GetUser sets also fires the TextWatcher;
    // GetUser therefore resets hasChanged at the end of its fill.
    initListeners();
    new GetUser(this).execute();
  }

  /** Dismisses the progress dialog safely. */
  private void dismissProgressDialog() {
    // onStop can run before GetUser has shown a dialog, in which case this field is still null.
    if (progressDialog != null)
      progressDialog.dismiss();
  }

  /** Assigns listeners to the views of the activity. */
  private void initListeners() {
    // Removal only marks the avatar locally; nothing is sent until Save, where removedAvatar turns
    // into an empty avatar URL.
    binding.ivRemoveAvatar.setOnClickListener(v -> {
      avatar = null;
      removedAvatar = true;
      binding.ivRemoveAvatar.setVisibility(View.GONE);
      binding.ivAvatar.setImageResource(R.drawable.ic_camera);
      hasChanged = true;
    });
    // On API 23 and above, when the crop library says camera permission must be asked for, request
    // code 2011 is used and onRequestPermissionsResult opens the picker once it is granted.
    binding.ivAvatar.setOnClickListener(v -> {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CropImage.isExplicitCameraPermissionRequired(context))
        requestPermissions(new String[] { Manifest.permission.CAMERA }, 2011);
      else
        startPickImageActivity();
    });

    binding.etEmployeeName.requestFocus();
    binding.etEmployeeName.addTextChangedListener(textWatcher);
    binding.etEmployeeSurname.addTextChangedListener(textWatcher);
    binding.etIdentifier.addTextChangedListener(textWatcher);
    binding.etDescription.addTextChangedListener(textWatcher);
    // Custom phone number layout.
    binding.etPhoneCell.etPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> hasChanged = true);
    binding.etPhone1.etPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> hasChanged = true);

    // These fields are filled from the bottom sheets, so picking an option marks the profile
    // changed through the TextWatcher.
    binding.etDateFormat.addTextChangedListener(textWatcher);
    binding.etTimeFormat.addTextChangedListener(textWatcher);
    binding.etWeekFirstDay.addTextChangedListener(textWatcher);
    binding.etDateFormat.setOnClickListener(v -> showDateFormatDialog());
    binding.etTimeFormat.setOnClickListener(v -> showTimeFormatDialog());
    binding.etWeekFirstDay.setOnClickListener(v -> showFirstDayOfWeekDialog());

    // Reads the form at tap time; employeeCode is still null if GetUser failed or returned no
    // user.
    binding.btnSave.setOnClickListener(v -> {
      String name = binding.etEmployeeName.getText().toString();
      String surname = binding.etEmployeeSurname.getText().toString();
      String description = binding.etDescription.getText().toString();
      String identifier = binding.etIdentifier.getText().toString();
      String phoneCell = binding.etPhoneCell.phoneNumberLayout.getPhoneNumber();
      String phone1 = binding.etPhone1.phoneNumberLayout.getPhoneNumber();
      // The time format is turned back into the server string, e.g. 12 gives "12H", and the unset
      // value -1 gives null.
      new ModifyUserTask(context, employeeCode, name, surname, identifier, phoneCell, phone1, description, avatar, selectedDateFormat, selectedTimeFormat == -1 ? null : selectedTimeFormat + "H", selectedWeekday).execute();
    });

    // The toolbar arrow goes through onBackPressed so unsaved edits still need confirming.
    binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
  }

  /** TextWatcher used to notify the activity when an EditText field has been modified. */
  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Fires for programmatic setText as well as typing.
      hasChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {}
  };

  /** Shows a Bottom Sheet with Date Format options. */
  private void showDateFormatDialog() {
    // All three option sheets share the bottomsheet_weekdays layout; each option is a
    // weekday_list_item row added to the rg_list group.
    BottomSheetDialog dialog = new BottomSheetDialog(context);
    dialog.setContentView(R.layout.bottomsheet_weekdays);
    TextView title = dialog.findViewById(R.id.dialog_title);
    title.setText(R.string.date_format);
    RadioGroup rgList = dialog.findViewById(R.id.rg_list);
    for (String dateFormat : dateFormats) {
      try {
        // Inflated without attaching so the row's layout params come from rgList; it is added
        // explicitly at the end of the loop body.
        View item = getLayoutInflater().inflate(R.layout.weekday_list_item, rgList, false);
        TextView tvDate = item.findViewById(R.id.tv_weekday);
        MaterialRadioButton rbDate = item.findViewById(R.id.rb_weekday);

        String dateText = "";
        // Maps the stored key to its localized label; any key other than "International" or
        // "European" gets the American label.
        if (dateFormat.equals("International"))
          dateText = getString(R.string.international_date);
        else if (dateFormat.equals("European"))
          dateText = getString(R.string.european_date);
        else
          dateText = getString(R.string.american_date);
        // dateText is reassigned above, so the lambda needs this effectively final copy.
        String finalDateText = dateText;

        tvDate.setText(dateText);
        // Tapping the label clicks the radio button, so the row reacts the same as a tap on the
        // button.
        tvDate.setOnClickListener(view -> rbDate.performClick());

        // The current choice is checked before the listener below is attached, so pre-selecting it
        // does not close the sheet right away.
        if (dateFormat.equals(selectedDateFormat)) {
          rbDate.setChecked(true);
          item.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
        }
        // Stores the key, not the label, in selectedDateFormat; the label goes into the field,
        // which in turn sets hasChanged.
        rbDate.setOnCheckedChangeListener((buttonView, isChecked) -> {
          selectedDateFormat = dateFormat;
          binding.etDateFormat.setText(finalDateText);
          dialog.dismiss();
        });

        rgList.addView(item);
      } catch (Exception ignored) {}
    }
    dialog.show();
  }

  /** Shows a Bottom Sheet with the weekdays so that the user may modify their first day of the week. */
  private void showFirstDayOfWeekDialog() {
    // Unlike the other two sheets, this one keeps the layout's own title.
    BottomSheetDialog dialog = new BottomSheetDialog(context);
    dialog.setContentView(R.layout.bottomsheet_weekdays);
    RadioGroup rgList = dialog.findViewById(R.id.rg_list);
    for (String weekday : weekdays) {
      try {
        View item = getLayoutInflater().inflate(R.layout.weekday_list_item, rgList, false);
        TextView firstDay = item.findViewById(R.id.tv_weekday);
        MaterialRadioButton rbFirstDay = item.findViewById(R.id.rb_weekday);

        // "Monday" gets the Monday label and any other value the Sunday label, both here and in
        // the listener below.
        firstDay.setText(weekday.equals("Monday") ? R.string.monday : R.string.sunday);
        firstDay.setOnClickListener(v -> rbFirstDay.performClick());
        if (weekday.equals(selectedWeekday)) {
          rbFirstDay.setChecked(true);
          item.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
        }
        rbFirstDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
          // Stores the English key ("Monday" or "Sunday"), which is what ModifyUserTask sends and
          // Config stores.
          selectedWeekday = weekday;
          binding.etWeekFirstDay.setText(weekday.equals("Monday") ? R.string.monday : R.string.sunday);
          dialog.dismiss();
        });

        rgList.addView(item);
      } catch (Exception ignored) {}
    }

    dialog.show();
  }

  /** Shows a not cancelable progress dialog */
  private void showProgressDialog() {
    // Indeterminate and not cancelable, so the user cannot dismiss it while the profile is
    // loading.
    progressDialog = ProgressDialog.show(EditProfileActivity.this, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
  }

  /** Shows a Bottom Sheet with preferred Time Formats so that the user may modify their time format. */
  private void showTimeFormatDialog() {
    BottomSheetDialog dialog = new BottomSheetDialog(context);
    dialog.setContentView(R.layout.bottomsheet_weekdays);
    TextView title = dialog.findViewById(R.id.dialog_title);
    title.setText(R.string.time_format);
    RadioGroup rgList = dialog.findViewById(R.id.rg_list);

    for (int timeFormat : timeFormats) {
      try {
        View item = getLayoutInflater().inflate(R.layout.weekday_list_item, rgList, false);
        TextView tvTime = item.findViewById(R.id.tv_weekday);
        MaterialRadioButton rbTime = item.findViewById(R.id.rb_weekday);

        String timeText = "";
        // Only 12 and 24 are in timeFormats, so the last branch is not reached with the current
        // list.
        if (timeFormat == 12)
          timeText = getString(R.string.hours_12);
        else if (timeFormat == 24)
          timeText = getString(R.string.hours_24);
        else
          timeText = getString(R.string.american_date);

        String finalTimeText = timeText;
        tvTime.setText(finalTimeText);
        tvTime.setOnClickListener(view -> rbTime.performClick());
        // As with dates, the check happens before the listener is attached, so the sheet stays
        // open for the current choice.
        if (timeFormat == selectedTimeFormat) {
          rbTime.setChecked(true);
          item.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
        }
        rbTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
          // Only the number is kept; the "H" suffix is added when saving.
          selectedTimeFormat = timeFormat;
          binding.etTimeFormat.setText(finalTimeText);
          dialog.dismiss();
        });

        rgList.addView(item);
      } catch (Exception ignored) {}
    }

    dialog.show();
  }

  /** Starts {@link CropImage} activity. */
  private void startCropImageActivity(Uri imageUri) {
    // The cropped result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
    CropImage.activity(imageUri).start(this);
  }

  /** Starts {@link CropImage} image picker. */
  private void startPickImageActivity() {
    // Asks the crop library for a fixed-aspect crop whose initial window has no padding.
    CropImage.activity()
        .setInitialCropWindowPaddingRatio(0)
        .setFixAspectRatio(true)
        .start(context);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Handle result of the crop activity.
    if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      // The result is read before resultCode is checked. Only RESULT_OK and the crop error code
      // are handled, so any other result leaves the current avatar as it was.
      CropImageView.CropResult result = CropImage.getActivityResult(intent);
      if (resultCode == Activity.RESULT_OK) {
        Uri resultUri = result.getUri();
        try {
          // If loading throws, the catch below leaves avatar, removedAvatar and hasChanged as they
          // were.
          avatar = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
          // Scale the avatar down if it exceeds the maximum size.
          if (avatar.getWidth() > App.AVATAR_SIZE || avatar.getHeight() > App.AVATAR_SIZE)
            avatar = Utils.getResizedImage(avatar, App.AVATAR_SIZE);
          // Covers a null from the resize step; the remove icon is hidden then, but the image view
          // keeps what it showed.
          if (avatar != null) {
            removedAvatar = false;
            binding.ivAvatar.setImageBitmap(avatar);
            binding.ivRemoveAvatar.setVisibility(View.VISIBLE);
            hasChanged = true;
          }
          else
            binding.ivRemoveAvatar.setVisibility(View.GONE);
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
        // A crop error only shows a warning; the avatar state is not changed.
        IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_LONG, IkolAlerter.WARNING);
      }
    }

    // Handle result of pick image chooser.
    if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
      // For API >= 23 we need to check specifically that we have permissions to read external storage.
      Uri imageUri = CropImage.getPickImageResultUri(this, intent);
      // On API 23 and above, reading the picked image may need storage permission first; its grant
      // continues in onRequestPermissionsResult under code 201.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
        cropImageUri = imageUri;
        requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
      } else {
        // No permission is needed, so cropping starts straight away with the picked image.
        startCropImageActivity(imageUri);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Confirm the user really wants to exit if modifications have been made.
    if (hasChanged) {
      // OK calls the superclass method directly, so the dialog is not shown again.
      DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> super.onBackPressed();
      DialogInterface.OnClickListener onCancelClickListener = (dialog, which) -> dialog.dismiss();
      IkolAlerter.showDialog(EditProfileActivity.this, getString(R.string.confirm_exit), onOkClickListener, onCancelClickListener);
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 2011) {
      // An empty grantResults array, as when the request is interrupted, counts as denied and
      // leads to the settings dialog.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        startPickImageActivity();
      else
        Utils.goToSettingsDialog(EditProfileActivity.this, R.string.permission_not_granted);
    }
    if (requestCode == 201) {
      // Cropping needs the image saved before the permission request; without it the settings
      // dialog is shown even if permission was granted.
      if (cropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        startCropImageActivity(cropImageUri);
      else
        Utils.goToSettingsDialog(EditProfileActivity.this, R.string.permission_not_granted);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismisses the loading dialog so it does not outlive the visible activity; ModifyUserTask's
    // dialog is not covered here.
    dismissProgressDialog();
  }

  /** AsyncTask used to perform tasks related to modifying user information. */
  @SuppressWarnings("WeakerAccess")
  private class ModifyUserTask extends AsyncTask<String, Void, Exception> {
    /**
     * These fields are a snapshot of the form at the moment Save was tapped, so later edits do not
     * affect a running save.
     */
    private final String code;
    private final String name;
    private final String surname;
    private final String identifier;
    private final String phoneCell;
    private final String phone1;
    private final String description;
    private final String dateFormat;
    private final String timeFormat;
    private final String weekFirstDay;
    private final Activity context;
    private final Bitmap avatar;
    private ProgressDialog progress;
    /**
     * Result from the modify request; onPostExecute treats 0 as success and maps other values to
     * messages.
     */
    private int resultCode;
    /**
     * Set only when the avatar upload returned without throwing, so the local avatar copy is
     * updated only if the server accepted it.
     */
    private boolean avatarChanged = false;

    /**
     * Initializes modify user task.
     * @param context - context of the activity.
     * @param code - code of the user to be modified.
     * @param name - name of the user.
     * @param surname - surname of the user.
     * @param identifier - identifier of the user.
     * @param phoneCell - cellphone number of the user.
     * @param phone1 - phone number of the user.
     * @param description - description of the user.
     * @param avatar - avatar of the user.
     * @param dateFormat - date format of the user.
     * @param timeFormat - time format of the user.
     * @param weekFirstDay - first day of the week of the user.
     */
    public ModifyUserTask(Activity context, String code, String name, String surname, String identifier, String phoneCell, String phone1,
                          String description, Bitmap avatar, String dateFormat, String timeFormat, String weekFirstDay) {
      this.context = context;
      this.code = code;
      this.name = name;
      this.surname = surname;
      this.identifier = identifier;
      this.phoneCell = phoneCell;
      this.phone1 = phone1;
      this.description = description;
      this.avatar = avatar;
      this.dateFormat = dateFormat;
      this.timeFormat = timeFormat;
      this.weekFirstDay = weekFirstDay;
    }

    @Override
    protected Exception doInBackground(String... strings) {
      try {
        // An avatar upload that throws is ignored and the user data is still sent, with a null
        // avatarUrl. A removed avatar sends "", which clears it on the server.
        String avatarUrl = removedAvatar ? "" : null;
        try {
          if (avatar != null) {
            avatarUrl = Data.sendAvatarApiRequest(context, avatar);
            avatarChanged = true;
          }
        } catch (Exception ignored) {}
        // Runs even when the avatar upload failed; NoAuthorizationException from this call or from
        // the countries-free path is returned to onPostExecute.
        resultCode = Data.modifyUserApiRequest(context, code, name, surname, identifier, phoneCell, phone1, description, avatarUrl,
            dateFormat, timeFormat, weekFirstDay);
        return null;
      } catch (NoAuthorizationException e) {
        return e;
      }
    }

    @Override
    protected void onPreExecute() {
      // Shown on the UI thread before doInBackground and always dismissed first in onPostExecute.
      progress = ProgressDialog.show(context, context.getString(R.string.pls_wait), context.getString(R.string.pls_wait));
    }

    @Override
    protected void onPostExecute(Exception exception) {
      progress.dismiss();
      if (exception != null) {
        // doInBackground only ever returns NoAuthorizationException, which triggers sign-out and
        // keeps the user on this screen.
        if (exception instanceof NoAuthorizationException)
          new SignOutAsyncTask(context).execute();
      } else {
        if (resultCode == 0) {
          Config config = new Config(context);
          // After a removal the task's avatar is null, so null is handed to Config as the stored
          // bitmap.
          if (avatarChanged || removedAvatar)
            config.setUserBitmap(avatar);
          // Only preferences the user actually set are written; null ones keep their stored value.
          if (dateFormat != null)
            config.setLoggedDateFormat(dateFormat);
          if (timeFormat != null)
            config.setLoggedTimeFormat(timeFormat);
          if (weekFirstDay != null)
            config.setLoggedWeekFirstDay(weekFirstDay);
          IkolAlerter.showToast(context, getString(R.string.modify_employee_success), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
          // finish() does not go through onBackPressed, so no exit confirmation appears after a
          // successful save.
          EditProfileActivity.this.finish();
        } else {
          // Each known server code maps to a specific message; any other non-zero code, e.g. 102,
          // falls to the generic error.
          int toastTextId;
          // Get the right string res and show it to the user.
          // If the result code is not recognized, show a generic error message.
          switch (resultCode) {
            case 101 -> toastTextId = R.string.user_does_not_have_enough_privileges;
            case 103 -> toastTextId = R.string.invalid_identifier;
            case 104 -> toastTextId = R.string.invalid_name;
            case 105 -> toastTextId = R.string.invalid_surname;
            case 106 -> toastTextId = R.string.invalid_email;
            case 107 -> toastTextId = R.string.invalid_phone_cell;
            case 108 -> toastTextId = R.string.invalid_phone;
            case 109 -> toastTextId = R.string.invalid_main_status;
            case 110 -> toastTextId = R.string.incorrect_promo_accept;
            case 112 -> toastTextId = R.string.incorrect_status;
            case 113 -> toastTextId = R.string.could_not_generate_avatar;
            case 114 -> toastTextId = R.string.incorrect_language;
            case 115 -> toastTextId = R.string.invalid_description;
            default -> toastTextId = R.string.unknown_error_occured;
          }
          String toastText = getString(toastTextId);
          IkolAlerter.showToast(context, toastText, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
        }
      }
    }
  }

  /** AsyncTask used to perform the 'get user' request. */
  @SuppressWarnings("WeakerAccess")
  private class GetUser extends AsyncTask<String, Void, Exception> {
    /**
     * The activity the task fills and hands to SignOutAsyncTask when authorization fails.
     */
    private final AppCompatActivity context;
    /**
     * Written in doInBackground and read in onPostExecute; stays null if the request threw.
     */
    private EmployeeItem employeeItem;

    /**
     * Initializes 'get user' task.
     * @param context - context of the activity/application.
     */
    public GetUser(AppCompatActivity context) {
      this.context = context;
    }

    @Override
    protected Exception doInBackground(String... strings) {
      try {
        // First, make sure the Country table is populated.
        if (Data.getCountriesFromDb(context).isEmpty())
          Data.getCountriesApiRequest(context);
        // Requested after the countries step, since the phone layouts are initialised with the
        // user's country in onPostExecute.
        employeeItem = Data.getUserApiRequest(context);
        return null;
      } catch (NoAuthorizationException e) {
        // Both exception types are returned rather than thrown, so onPostExecute on the UI thread
        // chooses between signing out and a network message.
        return e;
      } catch (RequestFailedException e) {
        return e;
      }
    }

    @Override
    protected void onPreExecute() {
      // Uses the activity-level dialog so onStop can dismiss it if the user leaves during loading.
      showProgressDialog();
    }

    @Override
    protected void onPostExecute(Exception exception) {
      // Dismissed before anything else so the dialog is gone on every outcome, including failures.
      dismissProgressDialog();
      if (exception != null) {
        if (exception instanceof NoAuthorizationException)
          new SignOutAsyncTask(context).execute();
        else if (exception instanceof RequestFailedException)
          // Show network error message.
          IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
      } else {
        // A null user leaves the form empty, hides the remove icon and keeps employeeCode null.
        if (employeeItem != null) {
          // Needed by the Save button, which passes it to ModifyUserTask.
          employeeCode = employeeItem.getCode();
          // Each phone layout is initialised with the user's country before its number is set
          // below.
          binding.etPhoneCell.phoneNumberLayout.init(context, employeeItem.getCountry());
          binding.etPhone1.phoneNumberLayout.init(context, employeeItem.getCountry());
          // These setText calls fire the TextWatcher and set hasChanged, which is cleared again at
          // the end of this block.
          binding.etEmployeeName.setText(employeeItem.getName());
          // The surname field is filled from getFname.
          binding.etEmployeeSurname.setText(employeeItem.getFname());
          binding.etIdentifier.setText(employeeItem.getIdentifier());
          binding.etPhoneCell.phoneNumberLayout.setPhoneNumber(employeeItem.getPhoneCell());
          binding.etPhone1.phoneNumberLayout.setPhoneNumber(employeeItem.getPhone1());
          binding.etDescription.setText(employeeItem.getDescription());

          Config config = new Config(context);
          // The avatar comes from the Config cache, not from the response, and the remove icon is
          // shown whether or not a bitmap was stored.
          binding.ivAvatar.setImageBitmap(config.getUserBitmap());
          binding.ivRemoveAvatar.setVisibility(View.VISIBLE);

          // Uses the same key-to-label mapping as the date sheet, so the stored key must be one of
          // its three options to display correctly.
          String dateFormat = config.getLoggedDateFormat();
          if (dateFormat != null) {
            selectedDateFormat = dateFormat;
            if (dateFormat.equals("International"))
              binding.etDateFormat.setText(R.string.international_date);
            else if (dateFormat.equals("European"))
              binding.etDateFormat.setText(R.string.european_date);
            else
              binding.etDateFormat.setText(R.string.american_date);
          }

          String timeFormat = config.getLoggedTimeFormat();
          if (timeFormat != null) {
            // "12H" selects 12; any other non-null value, e.g. "24H", selects 24.
            if (timeFormat.equals("12H")) {
              selectedTimeFormat = 12;
              binding.etTimeFormat.setText(R.string.hours_12);
            }
            else {
              selectedTimeFormat = 24;
              binding.etTimeFormat.setText(R.string.hours_24);
            }
          }

          // Stored value is the English key; anything other than "Monday" shows the Sunday label.
          String weekDay = config.getLoggedWeekFirstDay();
          if (weekDay != null) {
            selectedWeekday = weekDay;
            binding.etWeekFirstDay.setText(weekDay.equals("Monday") ? R.string.monday : R.string.sunday);
          }

          // Resets the flag set by the programmatic fills above, so only later user edits trigger
          // the exit confirmation.
          hasChanged = false;
        } else {
          // Without a loaded user there is no avatar to remove, so the remove icon is hidden.
          binding.ivRemoveAvatar.setVisibility(View.GONE);
        }
      }
    }
  }
}
