/*
 * Lists synapses as radio buttons and lets the user switch each one on or off for the locator. The
 * ids that are on come from a JSON array in Config, loaded in the constructor and again after each
 * change. Toggling a row starts SetLocatorSynapseStatus, which disables the button and sends the
 * new state through Data in the background. On completion it keeps the new state or reverts it
 * with an error message, then reloads the ids, redraws every row and dismisses the bottom-sheet
 * dialog.
 */
package com.galderia.tracker.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.MaxSynapsesReachedException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

public class SynapsesListAdapter extends ArrayAdapter<SynapseItem> {

    private Activity context;
    private List<SynapseItem> synapses;
    private BottomSheetDialog dialog;
    private boolean showGroups;
    private String groupIcon;

    private Config config;
    /**
     * Holds the ids shown as switched on; getView reads it and onPostExecute refills it, so a row
     * reflects a change only once the ids are reloaded from Config.
     */
    private List<Integer> locatorSynapsesIds = new ArrayList<>();


    public SynapsesListAdapter(Activity context, int resource, List<SynapseItem> synapses, BottomSheetDialog dialogSynapses,
                               boolean showGroups, String groupIcon) {
        super(context, resource, synapses);
        this.context = context;
        this.synapses = synapses;
        this.dialog = dialogSynapses;
        this.showGroups = showGroups;
        this.groupIcon = groupIcon;

        config = new Config(context);
        //get available synapses for locator
        try {

            // A stored value such as "[3,7]" yields 3 and 7. Any failure, including an element
            // that is not an int, is swallowed and keeps only the ids added before it, so a value
            // that does not parse shows every synapse as off.
            JSONArray locatorSynapsesJSON = new JSONArray(config.getLocatorSynapses());
            locatorSynapsesIds.clear();
            for (int i = 0; i < locatorSynapsesJSON.length(); i++) {
             int synapseId = (int) locatorSynapsesJSON.get(i);
             locatorSynapsesIds.add(synapseId);
            }

        } catch (Exception e) {
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so it closes only through OK,
     * whose handler is the given listener.
     */
    private void showAlertDialog(Context context, String msg, DialogInterface.OnClickListener ocl) {

        AlertDialog.Builder dialogBuilder  = new AlertDialog.Builder(context);

        dialogBuilder.setCancelable(false).setMessage(msg)
                .setPositiveButton(R.string.ok, ocl);

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public SynapseItem getItem(int position) {
        return synapses.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final SynapseItem item = getItem(position);

        LayoutInflater inflater = context.getLayoutInflater();

        if (convertView == null)
            convertView=inflater.inflate(R.layout.synapses_list_item, null);

        if (item != null) {

            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.llSynapseListItem);
            TextView tvGroupIcon = (TextView) convertView.findViewById(R.id.tvSynapseGroupIcon);

            String name = "";

            final MaterialRadioButton switchSynapseOnOff = (MaterialRadioButton) convertView.findViewById(R.id.rbSynapse);

            //get group name and add to synapse name
            if(showGroups && item.getGroup().length() > 0) {

                String groupName = "" + Data.loadSynapseGroupName(context, item.getGroup());
                name += groupName;
                if(groupName.length() > 0) {
                    name += ": ";
                }
            }
            name += item.getName();

            // The tint is 75 % of the synapse colour and 25 % black, so "FF8800" becomes about
            // (191, 102, 0); it colours both the group icon and the radio button.
            int color = ColorUtils.blendARGB(Color.BLACK, Color.parseColor("#" + item.getColor()),0.75f);

            try {
                tvGroupIcon.setTypeface(App.font_awesome);
                // groupIcon is read as the hex digits of a Java unicode escape, so "f111" becomes
                // the single character U+F111, drawn with App.font_awesome. Any failure leaves the
                // icon text as it was.
                String htmlIcon = StringEscapeUtils.unescapeJava("\\u" + groupIcon);
                tvGroupIcon.setText(htmlIcon);
                tvGroupIcon.setTextColor(color);

            } catch (Exception ex) {
            }

            switchSynapseOnOff.setText(name);
            // The listener is removed before the checked state is reset, so rebinding a recycled
            // row sends no status request; it is attached again only after the state is set.
            switchSynapseOnOff.setOnCheckedChangeListener(null);
            switchSynapseOnOff.setChecked(false);
            int backgroundColor = 0;
            if(locatorSynapsesIds != null) {

                // Active ids are checked and get their own colour behind an alpha prefix of 0x20,
                // about 13 % opacity, as in "#20FF8800"; other rows keep 0, which is fully
                // transparent.
                if(locatorSynapsesIds.contains(item.getId())) {
                    switchSynapseOnOff.setChecked(true);
                    //switch on
                    backgroundColor = Color.parseColor("#20" + item.getColor());
                }
            }
            ll.setBackgroundColor(backgroundColor);

            CompoundButtonCompat.setButtonTintList(switchSynapseOnOff, ColorStateList.valueOf(color));

            Config config = new Config(context);
            final String apikey = config.getLocatorApiKey();
            // Each user toggle starts one task, sending 1 when the button is now checked and 0
            // otherwise, with the API key read from Config at bind time.
            switchSynapseOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {

                Log.i("setLocatorSynapseStatus", "onCheckedChanged");

                if (switchSynapseOnOff.isChecked()) {

                    SetLocatorSynapseStatus proc = new SetLocatorSynapseStatus(context, switchSynapseOnOff, apikey, item.getId(), 1);
                    proc.execute();

                } else {

                    SetLocatorSynapseStatus proc = new SetLocatorSynapseStatus(context, switchSynapseOnOff, apikey, item.getId(), 0);
                    proc.execute();
                }
            });
        }

        return convertView;
    }

    /**
     * Runs one status change across three steps: onPreExecute locks the button, doInBackground
     * sends the request, and onPostExecute settles the button, reloads the ids and closes the
     * dialog.
     */
    private class SetLocatorSynapseStatus extends AsyncTask<String, Void, Exception> {

        private Context context;
        private RadioButton switchSynapseOnOff;
        private String apikey;
        private int synapseId;
        private int state;

        public SetLocatorSynapseStatus(Context context, RadioButton switchSynapseOnOff, String aKey, int synapseIdArg, int stateArg) {
            this.context = context;
            this.switchSynapseOnOff = switchSynapseOnOff;
            this.apikey = aKey;
            this.synapseId = synapseIdArg;
            this.state = stateArg;
        }

        @Override
        protected Exception doInBackground(String... args) {

            try {
                Data.setLocatorSynapseStatus(context, apikey, synapseId, state);
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            } catch (NoPermissionException e) {
                return e;
            } catch (UnknownException e) {
                return e;
            } catch (MaxSynapsesReachedException e) {
                return e;
            } catch (UserPermissionException e) {
                return e;
            } catch (ApiServiceIsNotEnabledException e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Disabling the button blocks more taps on this row until onPostExecute enables it
            // again.
            switchSynapseOnOff.setEnabled(false);

            if(state == 1) {
                switchSynapseOnOff.setChecked(true);
            } else {
                switchSynapseOnOff.setChecked(false);
            }
        }

        @Override
        protected void onPostExecute(Exception result) {

            // Removing the listener first lets the checked state be corrected below without
            // starting another request.
            switchSynapseOnOff.setOnCheckedChangeListener(null);

            try {
                if (result != null) {

                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    // NoAuthorizationException signs the user out instead of showing a dialog;
                    // each other listed exception shows its own message with an OK button that
                    // only dismisses it.
                    if (result instanceof NoAuthorizationException) {

                        SignOutAsyncTask SynapseAdapter = new SignOutAsyncTask(context);
                        SynapseAdapter.execute();
                    } else if (result instanceof RequestFailedException) {

                        String text = context.getString(R.string.no_internet_connection);
                        showAlertDialog(context, text, ocl);
                    } else if (result instanceof NoPermissionException) {

                        String text = context.getString(R.string.insufficient_privileges);
                        showAlertDialog(context, text, ocl);
                    } else if (result instanceof UserPermissionException) {

                        String text = context.getString(R.string.user_permission_error);
                        showAlertDialog(context, text, ocl);
                    }  else if (result instanceof MaxSynapsesReachedException) {

                        String text = context.getString(R.string.max_synapses_reached);
                        showAlertDialog(context, text, ocl);
                    } else if (result instanceof ApiServiceIsNotEnabledException) {

                        String text = context.getString(R.string.api_service_is_not_enabled);
                        showAlertDialog(context, text, ocl);
                    } else if (result instanceof UnknownException) {

                        String text = context.getString(R.string.unexpected_error_occurred);
                        showAlertDialog(context, text, ocl);
                    }

                    // On failure the button returns to the opposite of the requested state, so a
                    // failed switch-on ends unchecked; on success it keeps the requested state.
                    if(state == 1) {
                        switchSynapseOnOff.setChecked(false);
                    } else {
                        switchSynapseOnOff.setChecked(true);
                    }
                } else {

                    if(state == 1) {
                        switchSynapseOnOff.setChecked(true);
                    } else {
                        switchSynapseOnOff.setChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switchSynapseOnOff.setEnabled(true);
            // The listener is reattached with this task's fields, so later taps on the same button
            // start a new task for the same synapse and key.
            switchSynapseOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {

                Log.i("setLocatorSynapseStatus", "onCheckedChanged");

                if (switchSynapseOnOff.isChecked()) {

                    SetLocatorSynapseStatus proc = new SetLocatorSynapseStatus(context, switchSynapseOnOff, apikey, synapseId, 1);
                    proc.execute();

                } else {

                    SetLocatorSynapseStatus proc = new SetLocatorSynapseStatus(context, switchSynapseOnOff, apikey, synapseId, 0);
                    proc.execute();
                }
            });


            //get available synapses for locator
            try {

                // Ids are reread from Config after every request, whether or not it failed, and
                // notifyDataSetChanged then rebinds every row from them. The checked state shown
                // therefore comes from Config, not from this task's result.
                JSONArray locatorSynapsesJSON = new JSONArray(config.getLocatorSynapses());
                locatorSynapsesIds.clear();
                for (int i = 0; i < locatorSynapsesJSON.length(); i++) {
                    int synapseId = (int) locatorSynapsesJSON.get(i);
                    locatorSynapsesIds.add(synapseId);
                }

            } catch (Exception e) {
            }

            notifyDataSetChanged();

            // The bottom sheet closes after every request, whether or not it failed.
            if(dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
