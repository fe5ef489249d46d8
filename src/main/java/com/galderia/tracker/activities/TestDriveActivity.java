/*
 * Screen for assigning a dealer plate to the vehicle identified by the intent's "apikey", or
 * ending that assignment, from a chosen date and time. On creation it fills the toolbar from
 * Config and starts GetLocatorDealerPlatesTask, which loads the plates in the background and then
 * builds the chooser adapter, preselects a plate and shows its document details. The register
 * button sends the selected plate, a "start" or "stop" type and the picked time to
 * RegisterDealerPlateUsageTask. On success that task shows a dialog and, after a short delay,
 * refreshes the toolbar and the plate details. The adapter, the plate list, the current plate and
 * the calendar are fields shared by all of these steps.
 */
package com.galderia.tracker.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.PlateChooserAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityTestDriveBinding;
import com.galderia.tracker.datatypes.DealerPlateItem;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.AssignRegNumberToThisVehicleException;
import com.galderia.tracker.exceptions.CloseDateEarlierThanOpenDateException;
import com.galderia.tracker.exceptions.DocumentAlreadyInUseException;
import com.galderia.tracker.exceptions.DocumentRelatedToVehicleAndRegNotInUse;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPrivilegesException;
import com.galderia.tracker.exceptions.OtherRegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegDocRelatedToGivenPlateNotExistsException;
import com.galderia.tracker.exceptions.RegNumberAssignedToVehicleFinishException;
import com.galderia.tracker.exceptions.RegNumberFinishException;
import com.galderia.tracker.exceptions.RegNumberRelatedToThisDocIsBeingUsedException;
import com.galderia.tracker.exceptions.RegistrationNumberEmptyOrInvalidException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateOverlapsLastUsageTimespanException;
import com.galderia.tracker.exceptions.SetStartTimeException;
import com.galderia.tracker.exceptions.SetStopTimeException;
import com.galderia.tracker.exceptions.StartDateLaterThanCurrentException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherRegNumberException;
import com.galderia.tracker.exceptions.StopTimeInRelationToOtherVehicleException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UpdateRecordsException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TestDriveActivity extends AppCompatActivity {
    private final Activity context = this;
    /**
     * Stays empty when the activity is started without extras; it is passed unchanged to every
     * Data call and compared with each plate's assigned vehicle.
     */
    private String apikey = "";
    private ActivityTestDriveBinding binding;
    /**
     * Holds the date and time the user picked; the pickers write into it and the register button
     * sends it as a UTC string.
     */
    private Calendar calendar;
    /**
     * Created only after a successful load that returns more than one plate, so every use first
     * checks it for null.
     */
    private PlateChooserAdapter adapter;
    /**
     * The plate whose document is shown; setSelectedPlateId sets it first, then
     * updateActualDealerPlateInfo replaces it from the adapter selection.
     */
    private DealerPlateItem actualDealerPlate;
    /**
     * Written by the background thread in GetLocatorDealerPlatesTask and read on the main thread
     * only in onPostExecute and later, after the load has finished.
     */
    private ArrayList<DealerPlateItem> dealerPlates;

    /**
     * Loads the dealer plates off the main thread and returns any failure as a value instead of
     * throwing it, so that onPostExecute can react to it on the UI thread. Each of the three
     * checked exceptions maps to its own reaction; a null result means dealerPlates was filled.
     */
    private class GetLocatorDealerPlatesTask extends AsyncTask<String, Void, Exception> {
        private Activity context;
        private String apikey;

        public GetLocatorDealerPlatesTask(Activity context, String apikey) {
            this.context = context;
            this.apikey = apikey;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                dealerPlates = Data.getLocatorDealerPlates(context, apikey);
                return null;
            } catch (UnknownException e) {
                return e;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (ApiServiceIsNotEnabledException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    // A rejected key ends the session through SignOutAsyncTask; no message is
                    // shown here for that case.
                    new SignOutAsyncTask(this.context).execute();
                } else if (e instanceof ApiServiceIsNotEnabledException) {
                    if (binding != null) {
                        binding.tvNoDealerPlates.setVisibility(View.VISIBLE);
                        binding.tvNoDealerPlates.setText(R.string.api_service_is_not_enabled);
                    }
                } else if (e instanceof UnknownException) {
                    if (binding != null) {
                        binding.tvNoDealerPlates.setVisibility(View.VISIBLE);
                        binding.tvNoDealerPlates.setText(R.string.unexpected_error_occurred);
                    }
                }
            } else {
                // A list of one plate or none is treated as no plates, and the chooser is never
                // built; for example, a single returned entry takes the else branch and shows
                // no_dealer_plates.
                if (dealerPlates.size() > 1) {
                    if (binding != null) {
                        adapter = new PlateChooserAdapter(this.context, dealerPlates);
                        ((AutoCompleteTextView) binding.tilChoosePlate.getEditText()).setAdapter(adapter);
                        ((AutoCompleteTextView) binding.tilChoosePlate.getEditText()).setOnItemClickListener((parent, view, position, id) -> {
                            // The button is only ever switched on here, never off, so once the
                            // user has changed the selection it stays enabled. The old selection
                            // is compared before setSelection overwrites it: with selection 2,
                            // tapping 2 keeps it disabled, tapping 3 enables it, and a previous
                            // selection of -1 also keeps it disabled.
                            if (!binding.btnRegisterPlate.isEnabled()) {
                                boolean enabled = (adapter.getSelection() != position && adapter.getSelection() != -1);
                                binding.btnRegisterPlate.setEnabled(enabled);
                            }
                            adapter.setSelection(position);
                            adapter.notifyDataSetChanged();
                        });

                        // The adapter is assigned just above, so setSelectedPlateId can move its
                        // selection; updateActualDealerPlateInfo must run after it because it
                        // reads that selection.
                        setSelectedPlateId(dealerPlates);
                        updateActualDealerPlateInfo();

                        binding.tvNoDealerPlates.setVisibility(View.GONE);
                        binding.llChangePlateIdContainer.setVisibility(View.VISIBLE);
                        binding.tilChoosePlate.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (binding != null) {
                        binding.tvNoDealerPlates.setVisibility(View.VISIBLE);
                        binding.tvNoDealerPlates.setText(R.string.no_dealer_plates);
                    }
                }
            }

            if (App.isEnabledLogcat()) {
                Log.i("GetLocatorDealerPlates", "Hiding progressBar...");
            }

            // Runs on every path, errors included, so the spinner never stays visible after the
            // task ends.
            if (binding != null) {
                binding.llDealerPlatesProgressSpinner.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Resets the section to its loading state; the containers are shown again only by the
            // success path.
            if (binding != null) {
                binding.llDealerPlatesProgressSpinner.setVisibility(View.VISIBLE);
                binding.llActualPlateIdContainer.setVisibility(View.GONE);
                binding.llChangePlateIdContainer.setVisibility(View.GONE);
                binding.tvNoDealerPlates.setVisibility(View.GONE);
                binding.tilChoosePlate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Precondition: the list is not empty, because the first plate is used as the default text and
     * selection. It then scans every plate and selects each one whose assigned vehicle equals
     * apikey, so if several match, the last match wins. Example: with plates A, B, C and only B
     * assigned to this key, the field shows B, the selection is 1 and actualDealerPlate is B.
     */
    private void setSelectedPlateId(ArrayList<DealerPlateItem> dealerPlates) {
        if (binding != null) {
            binding.tilChoosePlate.getEditText().setText(dealerPlates.get(0).getNumber());
        }
        if (adapter != null) {
            adapter.setSelection(0);
            adapter.notifyDataSetChanged();
        }
        for (int i = 0; i < dealerPlates.size(); i++) {
            DealerPlateItem dealerPlate = dealerPlates.get(i);
            if (dealerPlate.getAssignedVehicle() != null && dealerPlate.getAssignedVehicle().equals(apikey)) {
                if (binding != null) {
                    binding.tilChoosePlate.getEditText().setText(dealerPlate.getNumber());
                }
                if (adapter != null) {
                    adapter.setSelection(i);
                    adapter.notifyDataSetChanged();
                }
                actualDealerPlate = dealerPlate;
            }
        }
    }

    /**
     * Does nothing until both the binding and the adapter exist. It derives the current plate from
     * the adapter selection, where 0 or -1 both mean no plate, and then shows either that plate's
     * document number, expiry and PDF button, or the "no plate selected" state.
     */
    private void updateActualDealerPlateInfo() {
        if (binding != null && adapter != null) {
            int selection = adapter.getSelection();
            // Position 0 counts as "no plate", so it is never looked up in the list; this
            // overrides any value setSelectedPlateId stored for that position.
            actualDealerPlate = selection > 0 ? dealerPlates.get(selection) : null;

            binding.llActualPlateIdContainer.setVisibility(View.VISIBLE);
            binding.llChangePlateIdContainer.setVisibility(View.VISIBLE);
            binding.tvNoDealerPlates.setVisibility(View.GONE);

            if (actualDealerPlate != null) {
                binding.tvActualPlateIdInfo.setText(actualDealerPlate.getDocumentNumber());

                // Appends "235959" to the expiry date so that the document counts as valid until
                // the last second of that day before it is converted to local time and to a
                // remaining-time text.
                String dateTo = actualDealerPlate.getDocumentExpiryDate() + "235959";
                String actualPlateIdDate = Utils.convertDateToLocal(dateTo) + " (" + Utils.convertUtcToLocalFormattedDifferenceRemainingTime(dateTo) + ")";
                binding.tvActualPlateIdDate.setText(actualPlateIdDate);

                binding.llActualPlateIdInfo.setVisibility(View.VISIBLE);
                binding.llActualPlateIdDate.setVisibility(View.VISIBLE);

                binding.btnDownloadPdf.setEnabled(true);
                // The listener reads actualDealerPlate when it is clicked, not when it is set, so
                // it opens the PDF of whichever plate is current at that moment.
                binding.btnDownloadPdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(TestDriveActivity.this.actualDealerPlate.getDocumentPdf()));
                        startActivity(intent);
                    }
                });
            } else {
                // Sets tvActualPlateId, which updateToolbar also writes; because the success
                // callback calls updateToolbar first, this text wins when no plate is selected.
                binding.tvActualPlateId.setText(R.string.no_plate_id_selected);
                binding.llActualPlateIdInfo.setVisibility(View.GONE);
                binding.llActualPlateIdDate.setVisibility(View.GONE);
                binding.btnDownloadPdf.setEnabled(false);
            }
        }
    }

    /**
     * Shows the calendar's current value; the picker listeners call it after each field they
     * change.
     */
    private void updateDate() {
        updateDate(calendar.getTime());
    }

    /**
     * Formats the time with hours through Utils and shows it in the date field; nothing is shown
     * while the binding is null.
     */
    private void updateDate(Date date) {
        if (binding != null) {
            String plateIdChangeDate = Utils.convertTimestampToLocalDateWithHours(this, date.getTime());
            binding.tvChooseDate.setText(plateIdChangeDate);
        }
    }

    /**
     * Sends one plate usage change and then reloads the locator information, both off the main
     * thread. If the registration throws, the reload is skipped. Every listed exception is
     * returned instead of thrown, so that onPostExecute can turn it into a message on the UI
     * thread.
     */
    private class RegisterDealerPlateUsageTask extends AsyncTask<String, Void, Exception> {
        private Activity context;
        private String apikey;
        private String number;
        private String type;
        private String date;

        public RegisterDealerPlateUsageTask(Activity context, String apikey, String number, String type, String date) {
            this.context = context;
            this.apikey = apikey;
            this.number = number;
            this.type = type;
            this.date = date;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                Data.registerDealerPlateUsage(context, apikey,  number,  type,  date);
                // Runs only after the registration has succeeded.
                Data.getLocatorInformation(context, apikey);
                return null;
            } catch (UnknownException e) {
                return e;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (CloseDateEarlierThanOpenDateException e) {
                return e;
            } catch (SetStopTimeException e) {
                return e;
            } catch (SetStartTimeException e) {
                return e;
            } catch (StopTimeInRelationToOtherRegNumberException e) {
                return e;
            } catch (SelectedDateOverlapsLastUsageTimespanException e) {
                return e;
            } catch (RegNumberRelatedToThisDocIsBeingUsedException e) {
                return e;
            } catch (RegNumberAssignedToVehicleFinishException e) {
                return e;
            } catch (OtherRegNumberAssignedToVehicleFinishException e) {
                return e;
            } catch (UpdateRecordsException e) {
                return e;
            } catch (RegNumberFinishException e) {
                return e;
            } catch (DocumentAlreadyInUseException e) {
                return e;
            } catch (AssignRegNumberToThisVehicleException e) {
                return e;
            } catch (StopTimeInRelationToOtherVehicleException e) {
                return e;
            } catch (StartDateLaterThanCurrentException e) {
                return e;
            } catch (NoPrivilegesException e) {
                return e;
            } catch (DocumentRelatedToVehicleAndRegNotInUse e) {
                return e;
            } catch (RegDocRelatedToGivenPlateNotExistsException e) {
                return e;
            } catch (RegistrationNumberEmptyOrInvalidException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                // Starts from the generic message and is replaced by the text that matches the
                // exception's type; UnknownException keeps the generic text.
                int message = R.string.unexpected_error_occurred;
                if (e instanceof NoAuthorizationException) {
                    // Signing out replaces the error dialog, hence the early return.
                    new SignOutAsyncTask(this.context).execute();
                    return;
                } else if (e instanceof RequestFailedException) {
                    message = R.string.no_internet_connection;
                } else if (e instanceof NoPrivilegesException) {
                    message = R.string.no_privileges;
                } else if (e instanceof RegistrationNumberEmptyOrInvalidException) {
                    message = R.string.registration_number_empty_or_invalid;
                } else if (e instanceof RegDocRelatedToGivenPlateNotExistsException) {
                    message = R.string.reg_doc_related_to_given_plate_not_exists;
                } else if (e instanceof StartDateLaterThanCurrentException) {
                    message = R.string.start_date_later_than_current;
                } else if (e instanceof StopTimeInRelationToOtherVehicleException) {
                    message = R.string.stop_time_in_relation_to_other_vehicle;
                } else if (e instanceof RegNumberFinishException) {
                    message = R.string.reg_number_finish;
                } else if (e instanceof DocumentAlreadyInUseException) {
                    message = R.string.document_already_in_use;
                } else if (e instanceof StopTimeInRelationToOtherRegNumberException) {
                    message = R.string.stop_time_in_relation_to_other_reg_number;
                } else if (e instanceof OtherRegNumberAssignedToVehicleFinishException) {
                    message = R.string.other_reg_number_assigned_to_vehicle_finish;
                } else if (e instanceof UpdateRecordsException) {
                    message = R.string.update_records_exception;
                } else if (e instanceof SetStartTimeException) {
                    message = R.string.set_start_time_exception;
                } else if (e instanceof AssignRegNumberToThisVehicleException) {
                    message = R.string.assign_reg_number_to_this_vehicle;
                } else if (e instanceof DocumentRelatedToVehicleAndRegNotInUse) {
                    message = R.string.document_related_to_vehicle_and_reg_not_in_use;
                } else if (e instanceof CloseDateEarlierThanOpenDateException) {
                    message = R.string.close_date_earlier_than_open_date;
                } else if (e instanceof RegNumberRelatedToThisDocIsBeingUsedException) {
                    message = R.string.reg_number_related_to_this_doc_is_being_used;
                } else if (e instanceof SetStopTimeException) {
                    message = R.string.set_stop_time_exception;
                } else if (e instanceof RegNumberAssignedToVehicleFinishException) {
                    message = R.string.reg_number_asigned_to_vehicle_finish;
                } else if (e instanceof SelectedDateOverlapsLastUsageTimespanException) {
                    message = R.string.selected_date_overlaps_last_usage_timespan;
                } else if (e instanceof UnknownException) {
                    message = R.string.unexpected_error_occurred;
                } else {
                    // Any type not listed above returns without a dialog.
                    return;
                }

                String errorMessage = this.context.getString(message);
                IkolAlerter.showDialog(this.context, errorMessage, null);
            } else {
                String message = this.context.getString(R.string.dealer_plate_changed);
                IkolAlerter.showDialog(this.context, message, null);

                // A no-argument Handler posts to the looper of the calling thread, which here is
                // the main thread, so the views are touched safely. The refresh waits 500 ms and
                // re-reads Config and the adapter's current selection; the plate list itself is
                // not reloaded.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateToolbar();
                        updateActualDealerPlateInfo();
                    }
                }, 500);
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fills the toolbar from Config: the title, then the user and label text, then the plate id.
     * It does not check the binding for null, so it may only run after onCreate has inflated it.
     * The plate id view is styled as a dealer plate only when Config reports the dealer plate flag
     * as 1.
     */
    private void updateToolbar() {
        Config config = new Config(this.context);

        binding.toolbarTestDrive.setNavigationOnClickListener(view -> TestDriveActivity.this.onBackPressed());

        binding.titleText.setText(config.getLocatorActualName());

        // A null user becomes an empty string, so the contains and length checks below cannot fail
        // on null.
        String user = config.getLocatorUser();
        if (user == null) {
            user = "";
        }
        String label = config.getLocatorLabel();
        String platform = config.getLocatorPlatform();
        String plateId = config.getLocatorPlateId();
        int dealerPlate = config.getLocatorDealerPlate();

        // addPlateId holds when the plate id has at least two characters. In that case a user of
        // two or more characters is shown without the label.
        boolean addPlateId = false;
        boolean userLabel = true;

        if (!Utils.isNullOrEmpty(plateId) && plateId.length() > 1) {
            addPlateId = true;

            if (user.length() > 1) {
                userLabel = false;
            }
        }

        // Combine user and label, skipping a part that the other already contains
        if (!("P".equals(platform)) && userLabel && label != null && label.length() > 1 && !label.equals(user)) {
            String prefix = "";
            String otherUser = label.contains(user) ? "" : user;
            if (!user.contains(label)) {
                user = label;
                prefix = otherUser;
            }
            user = (prefix.length() > 0 ? prefix + ", " : prefix) + user;
        }

        // The trailing ", " separates this text from the plate id shown in the next view.
        String titleAdditionalInfo = addPlateId ? user + ", " : user;

        binding.titleAdditionalInfo.setText(titleAdditionalInfo);

        if (!Utils.isNullOrEmpty(plateId) && plateId.length() > 1) {
            binding.titleAdditionalInfo2.setText(plateId);
            binding.tvActualPlateId.setText(plateId);

            // Both branches set padding, margins, background and text color in full, so switching
            // a refreshed toolbar from a dealer plate to a normal plate undoes the earlier
            // styling.
            if (dealerPlate == 1) {
                int psm = (int) this.getResources().getDimension(R.dimen.dealer_plate_padding);
                binding.titleAdditionalInfo2.setPadding(psm, 0, psm, 0);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(psm, 0, 0, 0);

                binding.titleAdditionalInfo2.setLayoutParams(layoutParams);
                binding.titleAdditionalInfo2.setBackgroundColor(ContextCompat.getColor(this.context, R.color.dealer_plate_background2));
                binding.titleAdditionalInfo2.setTextColor(ContextCompat.getColor(this.context, R.color.dealer_plate_text));
            } else {
                binding.titleAdditionalInfo2.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);

                binding.titleAdditionalInfo2.setLayoutParams(layoutParams);
                binding.titleAdditionalInfo2.setBackgroundColor(Color.TRANSPARENT);
                binding.titleAdditionalInfo2.setTextColor(ContextCompat.getColor(this.context, R.color.label_text));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTestDriveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString may return null when the extra is missing, and that value replaces the
            // empty default.
            apikey = extras.getString("apikey");
        }

        // CHANGING is off by default in a LayoutTransition; enabling it animates size changes of
        // the container when its children change visibility, not only when children are added or
        // removed.
        binding.llAnimationHost.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // Needs the binding inflated above, since updateToolbar does not check it for null.
        updateToolbar();

        // The calendar is created after this call; the task's callbacks run later on the main
        // thread and do not read it.
        new GetLocatorDealerPlatesTask(this.context, apikey).execute();

        // The calendar and the shown date both start at the current time, so pressing register
        // without picking sends "now".
        calendar = Calendar.getInstance();

        updateDate(new Date());

        // Only the date fields are changed, so the hour and minute chosen in the time picker are
        // kept.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }
        };

        // Only the hour and minute are changed, so the date chosen in the date picker is kept.
        final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateDate();
            }
        };

        binding.tvChooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = new Config(TestDriveActivity.this.context);
                // Opens both dialogs at once; each writes only its own calendar fields, so the
                // order in which the user confirms them does not matter. The 24-hour mode follows
                // the logged time format from Config.
                new TimePickerDialog(TestDriveActivity.this.context,
                        timeListener, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        "24H".equals(config.getLoggedTimeFormat())).show();
                new DatePickerDialog(TestDriveActivity.this.context,
                        dateListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        binding.btnRegisterPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // A type is derived from the selection: position 0 sends "stop" and any other
                    // position sends "start".
                    String type = "start";
                    int selection = adapter.getSelection();
                    String number = "";

                    if (selection == 0) {
                        type = "stop";
                    }

                    // Compared with the item's number to detect the "no dealer plate" entry.
                    String noDealerPlate = App.getContext().getString(R.string.no_dealer_plate);

                    DealerPlateItem item = (DealerPlateItem) adapter.getItem(selection);
                    if (item != null) {
                        // For that entry the request still needs a plate number, so the number of
                        // the current plate is sent, or an empty string when there is none.
                        // Example: stopping while plate B is current sends B's number with type
                        // "stop".
                        if (noDealerPlate.equals(item.getNumber())) {
                            if (actualDealerPlate == null) {
                                number = "";
                            } else {
                                number = actualDealerPlate.getNumber();
                            }
                        } else {
                            number = item.getNumber();
                        }
                    }

                    // The picked local time is sent as a UTC string built from the calendar's
                    // milliseconds.
                    String date = Utils.formatDateUTC(calendar.getTimeInMillis());
                    new RegisterDealerPlateUsageTask(context, apikey, number, type, date).execute();
                }
            }
        });
    }
}
