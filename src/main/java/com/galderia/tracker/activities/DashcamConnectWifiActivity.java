/*
 * Connects the phone to a dashcam's own Wi-Fi hotspot, using the SSID and password from Config,
 * and then lists the camera's recordings as day tiles in a three-column grid. On Android Q and
 * later it sends a NetworkRequest built from a WifiNetworkSpecifier and binds the whole process to
 * the network once it is available. On older versions it adds a WifiConfiguration and relies on a
 * NETWORK_STATE_CHANGED broadcast receiver, plus a 10-second timeout, to learn the outcome. Both
 * paths call connectedWifi on success and lostNetwork on failure, and they share networkState, the
 * progress dialog and the current GetVideoFilesInfo task. Loading first asks for today and the two
 * days before, then five seconds later asks for every recording. Leaving while connected asks for
 * confirmation, disconnects and waits eight seconds before closing.
 */
package com.galderia.tracker.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.DashcamLocalListDayAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.MacAddressCacheDbHelper;
import com.galderia.tracker.databinding.ActivityDashcamConnectWifiBinding;
import com.galderia.tracker.datatypes.MacAddressItem;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.datatypes.MediaEventLocalDay;
import com.galderia.tracker.exceptions.DashcamCameraBusyException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashcamConnectWifiActivity extends AppCompatActivity {

    /**
     * Request code for the fine-location prompt; onRequestPermissionsResult only handles results
     * that carry this code.
     */
    private final int PERMISSIONS_REQUEST = 158;

    private ActivityDashcamConnectWifiBinding binding;

    private WifiManager wifiManager;
    private ConnectivityManager cm;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ProgressDialog progress;
    private String ssid;
    private String password;
    /**
     * Id returned by addNetwork on the pre-Q path; the Q and later path never sets it.
     */
    private int netId;
    private BroadcastReceiver wifiStateChangeReceiver;

    private enum NetworkState{
        Connected,
        Disconnected,
        Connecting,
        Losing,
        Lost
    }
    /**
     * Gates the try-again buttons, the back-press confirmation and the refresh in onStart, which
     * act only when the value is Connected. The receiver, the network callbacks, connectedWifi and
     * disconnectWifi all write it.
     */
    private NetworkState networkState = NetworkState.Disconnected;

    /**
     * A no-argument Handler is tied to the looper of the thread that creates it, which here is the
     * UI thread at construction. So runnables posted from the worker thread in connectToWifi still
     * run on the UI thread. Both handlers are cleared in onStop.
     */
    private final Handler timeoutHandler = new Handler();
    private final Handler loadHandler = new Handler();
    /**
     * Milliseconds before the pre-Q connection attempt is treated as failed.
     */
    private final int TIMEOUT = 10000;

    /**
     * Set after the first successful load so that a later connectedWifi does not reset the list to
     * a loading placeholder and load again.
     */
    private boolean loadedVideos = false;
    /**
     * Set by disconnectWifi and cleared by connectedWifi; while it is true, onPostExecute shows no
     * error toasts for a load that fails because the link was dropped on purpose.
     */
    private boolean shouldDisconnectWifi = false;

    private DashcamLocalListDayAdapter adapter;

    /**
     * Day key to events, from the last successful load; handed to DashcamLocalListActivity through
     * its static field when a day is tapped.
     */
    private HashMap<Long, List<MediaEventLocal>> allLocalEvents;

    /**
     * The load in flight. onPostExecute sets it back to null, but AsyncTask does not call
     * onPostExecute for a cancelled task, so a cancelled task can stay here; that is why callers
     * also check isCancelled.
     */
    private GetVideoFilesInfo getVideoFilesInfo;

    /**
     * Opens a cancelable wait dialog that stays until connectedWifi, lostNetwork or the Wi-Fi
     * panel button dismisses it.
     */
    private void connectToWifi() {
        progress = ProgressDialog.show(DashcamConnectWifiActivity.this, getString(R.string.pls_wait), getString(R.string.pls_wait));
        progress.setCancelable(true);

        // From Q on, apps cannot switch Wi-Fi on themselves, so the user is sent to the internet
        // connectivity panel and must tap try again afterwards. Older versions just enable it.
        if (!wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                IkolAlerter.showDialog(DashcamConnectWifiActivity.this, getString(R.string.wifi_not_enabled_info), (dialog, which) -> {
                    startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
                    if (progress != null) progress.dismiss();
                });

                return;
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }

        // Pins the request to the dashcam's SSID and WPA2 passphrase. The BSSID is added only when
        // one is known, so the system matches that exact access point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
            builder.setSsid(ssid);
            builder.setWpa2Passphrase(password);
            String bssid = getMacAddress();
            if (!Utils.isNullOrEmpty(bssid)) {
                builder.setBssid(MacAddress.fromString(bssid));
            }

            WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();
            NetworkRequest.Builder builderNetwork = new NetworkRequest.Builder();
            builderNetwork.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builderNetwork.setNetworkSpecifier(wifiNetworkSpecifier);
            NetworkRequest networkRequest = builderNetwork.build();
            Log.i("DashcamConnect", "create networkCallback");
            // Drops the previous request before a new one replaces it, so that repeated try-again
            // taps do not leave older requests and callbacks registered.
            if (cm != null && networkCallback != null) {
                cm.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);

                    // Route all of this process's sockets over the dashcam network, which normally
                    // has no internet; otherwise requests to the camera could go out over mobile
                    // data. The binding is released in onBackPressed and onDestroy, by binding to null.
                    cm.bindProcessToNetwork(network);
                    // Callbacks arrive off the main thread, so the UI update is posted to it.
                    runOnUiThread(() -> connectedWifi());
                    Log.i("DashcamConnect", "onAvailable");
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    // Losing, lost and unavailable all end in lostNetwork, which shows the error
                    // panel and unregisters this callback through disconnectWifi.
                    networkState = NetworkState.Losing;
                    Log.i("DashcamConnect", "onLosing");
                    lostNetwork();
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    networkState = NetworkState.Lost;
                    lostNetwork();

                    Log.i("DashcamConnect", "onLost");
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    networkState = NetworkState.Disconnected;

                    lostNetwork();
                    Log.i("DashcamConnect", "onUnavailable");
                }
            };
            // If cm is null no request is sent and the wait dialog stays until the user cancels
            // it.
            if (cm != null)
                cm.requestNetwork(networkRequest, networkCallback);
            Log.i("DashcamConnect", "requestNetwork");
        } else {
            // Runs on a worker thread. WifiConfiguration expects the SSID and key wrapped in
            // double quotes, so an SSID of Cam becomes "Cam" with the quotes included. Passing
            // true to enableNetwork disables the other saved networks so the device joins this
            // one, and disconnect and reconnect force the switch.
            new Thread(() -> {
                WifiConfiguration conf = new WifiConfiguration();
                conf.SSID = String.format("\"%s\"", ssid);
                conf.preSharedKey = String.format("\"%s\"", password);
                netId = wifiManager.addNetwork(conf);
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();

                // timeout after x seconds
                timeoutHandler.postDelayed(() -> {
                    try {
                        // Success on this path is reported only through the broadcast receiver,
                        // which sets Connected; if that has not happened within TIMEOUT, the
                        // attempt is treated as lost.
                        if (networkState != NetworkState.Connected) {
                            lostNetwork();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }, TIMEOUT);
            }).start();
        }
    }

    /**
     * Always runs on the UI thread, from onAvailable or the receiver. It swaps the connect and
     * error panels for the success panel, starts the first load if needed and cancels any pending
     * pre-Q timeout.
     */
    private void connectedWifi(){
        networkState = NetworkState.Connected;
        shouldDisconnectWifi = false;
        if (progress != null) progress.dismiss();
        binding.clConnectViaWifi.setVisibility(View.GONE);
        binding.clConnectionError.setVisibility(View.GONE);
        binding.clConnectionSuccess.setVisibility(View.VISIBLE);

        loadVideoFilesInfo();
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The flag is set first so that a load which fails from now on stays silent. The whole body is
     * wrapped so that a failure here cannot break the callers lostNetwork and onBackPressed.
     */
    private void disconnectWifi()  {
        try {
            Log.i("DashcamConnect", "disconnectWifi");
            shouldDisconnectWifi = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Unregistering the callback releases the network request; the process binding
                // itself is cleared only in onBackPressed and onDestroy.
                if (cm != null) {
                    cm.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            } else {
                new Thread(() -> {
                    // Removes the saved network only while the current SSID is still the
                    // dashcam's, so a different network the user has since joined is left alone.
                    if (ssid.equals(Utils.getWifiSsid(this))) {
                        wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
                        wifiManager.saveConfiguration();
                        wifiManager.disconnect();
                    }
                }).start();
            }
            // Set at once, even though the pre-Q removal may still be running on its thread.
            networkState = NetworkState.Disconnected;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks first in the SSID-to-BSSID cache. On a cache miss, and only with fine location
     * granted, it searches the last scan results, takes the first entry with a matching SSID and
     * stores it in the cache. It returns null or an empty value when nothing is found, and
     * connectToWifi then leaves the BSSID out.
     */
    private String getMacAddress() {
        String bssid = MacAddressCacheDbHelper.getMacAddressFromDb(this, ssid);

        if (Utils.isNullOrEmpty(bssid) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<ScanResult> scanResults = wifiManager.getScanResults();

            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    if (ssid.equals(scanResult.SSID)) {
                        bssid = scanResult.BSSID;
                        MacAddressCacheDbHelper.insertToDb(this, new MacAddressItem(ssid, bssid));
                        break;
                    }
                }
            }
        }

        return bssid;
    }

    /**
     * Callers include network callbacks and the receiver, so the panel change runs on the UI
     * thread. The error panel holds the try-again button, and the disconnect clears the request so
     * a retry starts clean.
     */
    private void lostNetwork() {
        runOnUiThread(() -> {
            binding.clConnectViaWifi.setVisibility(View.GONE);
            binding.clConnectionError.setVisibility(View.VISIBLE);
            binding.clConnectionSuccess.setVisibility(View.GONE);
            if (progress != null) progress.dismiss();
            disconnectWifi();
        });
    }

    /**
     * With the current time at 15:00 today, start is the beginning of the day two days ago and end
     * is the end of today. Both are formatted in UTC and joined as start:end. The result is the
     * date range for the first, three-day load, whose success also schedules the full load.
     */
    private void loadFirstThreeDays() {   // today and the two days before
        long currentTimestamp = System.currentTimeMillis();
        long endTime = Utils.getEndingOfDayTimestamp(currentTimestamp);
        long startTime = Utils.getBeginningOfDayTimestamp(Utils.getDaysAgoTimestamp(currentTimestamp, 2));
        String endTimeStr = Utils.formatDateUTC(endTime);
        String startTimeStr = Utils.formatDateUTC(startTime);
        String dateRange = startTimeStr + ":" + endTimeStr;

        getVideoFilesInfo = new GetVideoFilesInfo(this, dateRange, true);
        getVideoFilesInfo.execute();
    }

    private void loadVideoFilesInfo() {
        // Starts a load only when no load is pending and nothing has loaded yet. A lone null item
        // is shown first as the adapter's loading placeholder.
        if ((getVideoFilesInfo == null || getVideoFilesInfo.isCancelled()) && !loadedVideos) {
            ArrayList<MediaEventLocalDay> items = new ArrayList<>();
            items.add(null);
            adapter.submitList(items);
            loadFirstThreeDays();
        }
    }

    /**
     * Cancels any running load first so two results cannot race for the list. Swipe-to-refresh
     * passes true and reloads the three-day window, which again chains into the full load; onStart
     * passes false and loads every recording at once, with a null range.
     */
    private void refreshVideos(boolean forceCallToApi) {
        if (getVideoFilesInfo != null && !getVideoFilesInfo.isCancelled()) {
            getVideoFilesInfo.cancel(true);
        }

        if (forceCallToApi) {
            loadFirstThreeDays();
        } else {
            getVideoFilesInfo = new GetVideoFilesInfo(this, null, false);
            getVideoFilesInfo.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // When not connected the activity closes at once.
        if (networkState == NetworkState.Connected) {
            IkolAlerter.showDialog(this, getString(R.string.dashcam_confirm_disconnecting),
                    (dialog, i) -> {
                        dialog.dismiss();
                        // Stops the load before disconnecting. After a fixed 8000 ms wait, on Q
                        // and later the process is unbound from the dashcam network so traffic
                        // goes back to the default network, and only then does the activity close.
                        progress = ProgressDialog.show(DashcamConnectWifiActivity.this, getString(R.string.pls_wait), getString(R.string.disconnecting_from_dashcam_wifi));
                        if (getVideoFilesInfo != null && !getVideoFilesInfo.isCancelled()) {
                            getVideoFilesInfo.cancel(true);
                        }
                        disconnectWifi();

                        new Handler().postDelayed(() -> {
                            if (progress != null) progress.dismiss();
                            IkolAlerter.showToast(this, getString(R.string.dashcam_wifi_disconnected), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (cm != null)
                                    cm.bindProcessToNetwork(null);
                            }
                            super.onBackPressed();
                        }, 8000);
                    },
                    (dialog, i) -> dialog.dismiss()
            );
        } else {
            super.onBackPressed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("DashcamConnect", "onCreate");
        super.onCreate(savedInstanceState);
        binding = ActivityDashcamConnectWifiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without both an SSID and a password there is nothing to connect to, so the activity
        // closes; the return matters because nothing below has been set up.
        Config config = new Config(this);
        ssid = config.getServiceDashcamWifiSsid();
        password = config.getServiceDashcamWifiPass();
        if (Utils.isNullOrEmpty(ssid) || Utils.isNullOrEmpty(password)) {
            IkolAlerter.showToast(this, getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
            finish();
            return;
        }

        binding.tvInstruction.setText(this.getString(R.string.connection_instruction_info, ssid));

        // header
        String deviceColorStr = config.getLocatorIconBase();
        String iconColor = config.getLocatorIconColor();
        if (deviceColorStr != null && iconColor != null) {
            binding.ivLocatorIcon.setVisibility(View.VISIBLE);
            binding.ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(deviceColorStr));

            // The stored colour is a hex value without the leading '#'. Color.parseColor throws
            // IllegalArgumentException on a malformed value; the catch leaves the icon untinted.
            try {
                if (!iconColor.isEmpty() && binding.ivLocatorIcon.getDrawable() != null) {
                    ImageViewCompat.setImageTintList(binding.ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        String locatorTitle = getIntent().getStringExtra(ARG_LOCATOR_TITLE);
        String locatorSubtitle = getIntent().getStringExtra(ARG_LOCATOR_SUBTITLE);
        if (!Utils.isNullOrEmpty(locatorTitle)) {
            binding.tvLocatorTitle.setText(locatorTitle);
        }
        if (!Utils.isNullOrEmpty(locatorSubtitle)) {
            binding.tvLocatorSubtitle.setText(locatorSubtitle);
        }

        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The connect and try-again buttons share this listener, which does nothing once
        // connected. Without fine location an explanation dialog is shown and the permission
        // requested; the result is handled in onRequestPermissionsResult.
        View.OnClickListener onTryAgainListener = view -> {
            if (networkState != NetworkState.Connected) {
                // request permission location
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    IkolAlerter.showDialog(this, getString(R.string.permission_request_dashcam_network), (dialog, i) ->
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST));
                } else {
                    connectToWifi();
                }
            }
        };
        binding.btnConnectWifi.setOnClickListener(onTryAgainListener);
        binding.btnTryAgain.setOnClickListener(onTryAgainListener);

        binding.btnBack.setOnClickListener(v -> onBackPressed());

        // recycler view
        adapter = new DashcamLocalListDayAdapter();
        adapter.setOnDaySelectedListener(date -> {
            // The receiver is unregistered before the day list opens. onStop unregisters it again,
            // which is harmless because the IllegalArgumentException for a receiver that is not
            // registered is caught.
            if (wifiStateChangeReceiver != null) {
                try {
                    unregisterReceiver(wifiStateChangeReceiver);
                } catch (IllegalArgumentException e) { // receiver not registered
                }
            }

            Intent intent = new Intent(this, DashcamLocalListActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("ssid", ssid);
            // The events go to the next screen through a static field, not through the intent.
            DashcamLocalListActivity.allEvents = allLocalEvents;
            startActivity(intent);
        });
        binding.rvLocalEvents.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvLocalEvents.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(binding.rvLocalEvents, false);

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.loader_foreground);
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.loader_background);
        // Pulling to refresh always reloads the three-day window first.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshVideos(true);
        });

        binding.clLiveStream.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashcamLocalLiveStreamActivity.class);
            intent.putExtra(ARG_LOCATOR_TITLE, locatorTitle);
            intent.putExtra(ARG_LOCATOR_SUBTITLE, locatorSubtitle);
            startActivity(intent);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches end in connectToWifi, so a denial does not stop the connection. Without
        // the permission, getMacAddress skips the scan results and the request goes out without a
        // BSSID unless one is cached.
        if (requestCode == PERMISSIONS_REQUEST) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectToWifi();
            } else {
                // permission request was denied
                IkolAlerter.showDialog(this, getString(R.string.permission_not_granted_dashcam_network), (dialog, i) -> {
                    dialog.dismiss();
                    connectToWifi();
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Created once and registered on every start, matching the unregister in onStop.
        if (wifiStateChangeReceiver == null) {
            wifiStateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i("DashcamConnect", "WifiStateChangeReceiver "+Utils.getWifiSsid(context)+" "+Utils.isConnectedNetwork(context)  );
                    // On a match, Connected is set before the 2500 ms delay so that repeated
                    // broadcasts for the same network return early and connectedWifi runs once.
                    if (!Utils.isNullOrEmpty(ssid) && ssid.equals(Utils.getWifiSsid(context))) {
                        if (networkState == NetworkState.Connected) return;
                        networkState = NetworkState.Connected;

                        // wait a moment until the connection is usable
                        new Handler().postDelayed(() -> {
                            runOnUiThread(() -> connectedWifi());
                        }, 2500);
                        Log.i("DashcamConnect", "WifiStateChangeReceiver connected");
                    } else {
                        // On Q and later, loss is reported by the NetworkCallback, so only older
                        // versions treat a different SSID as losing the dashcam, and then only if
                        // it was connected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return;
                        if (networkState == NetworkState.Connected) {
                            networkState = NetworkState.Disconnected;
                            lostNetwork();
                            Log.i("DashcamConnect", "WifiStateChangeReceiver disconnected ");

                        }
                    }
                }
            };
        }
        registerReceiver(wifiStateChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // Coming back to this screen while still connected, for example from the day list, reloads
        // every recording.
        if (networkState == NetworkState.Connected) {
            refreshVideos(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drops the pending pre-Q timeout and the delayed full load. The Wi-Fi link is left up so
        // the child screens can keep using it.
        timeoutHandler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);

        if (wifiStateChangeReceiver != null) {
            try {
                unregisterReceiver(wifiStateChangeReceiver);
            } catch (IllegalArgumentException e) { // receiver not registered
            }
        }

        if (getVideoFilesInfo != null && !getVideoFilesInfo.isCancelled()) {
            getVideoFilesInfo.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // On Q and later, the network request is released and the process binding cleared so that
        // sockets use the default network again. An already unregistered callback is tolerated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cm != null) {
            if (networkCallback != null) {
                try {
                    cm.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException e) { // callback not registered
                }
                networkCallback = null;
            }
            cm.bindProcessToNetwork(null);
        }
        super.onDestroy();
    }

    /**
     * Fetches recording info grouped by day. timeType is the start:end range, or null for all
     * recordings, and onlyLastDays marks the three-day pass that schedules the full one.
     */
    private class GetVideoFilesInfo extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String timeType;
        private final boolean onlyLastDays;
        private HashMap<Long, List<MediaEventLocal>> response;

        public GetVideoFilesInfo(Context context, String timeType, boolean onlyLastDays) {
            this.context = context;
            this.timeType = timeType;
            this.onlyLastDays = onlyLastDays;
        }

        @Override
        protected Exception doInBackground(String... parameterString) {
            try {
                response = Data.getVideoFilesInfo(context, timeType);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // With no binding there is no view to update, so it only clears the task reference.
            if (binding == null) {
                getVideoFilesInfo = null;
                return;
            }
            binding.swipeRefreshLayout.setRefreshing(false);

            if (exception != null) {
                // Only the three known exception types show a toast; any other failure leaves the
                // list as it was, without a message.
                if (!shouldDisconnectWifi) {
                    if (exception instanceof RequestFailedException) {
                        IkolAlerter.showToast(this.context, this.context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (exception instanceof DashcamCameraBusyException) {
                        IkolAlerter.showToast(this.context, this.context.getString(R.string.camera_busy), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (exception instanceof UnknownException) {
                        String message = exception.getMessage();
                        IkolAlerter.showToast(this.context, Utils.isNullOrEmpty(message) ? this.context.getString(R.string.unexpected_error_occurred) : message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                }
            } else {
                if (response == null || response.isEmpty()) {
                    binding.tvNoRecordings.setVisibility(View.VISIBLE);
                    // The empty-state text depends on the pass: one says there are no recordings
                    // in the last days, the other that there are none at all.
                    binding.tvNoRecordings.setText(onlyLastDays ? R.string.no_recordings_last_days : R.string.no_dashcam_recordings);
                } else {
                    binding.tvNoRecordings.setVisibility(View.GONE);
                }

                List<MediaEventLocalDay> listItems = new ArrayList<>();
                // Each map entry becomes one day tile whose thumbnails are the front and back
                // paths of that day's first event; a day with no events gets null paths. The list
                // is sorted with MediaEventLocalDay's own ordering.
                for (Map.Entry<Long, List<MediaEventLocal>> entry : response.entrySet()) {
                    List<MediaEventLocal> mediaEventLocals = entry.getValue();

                    String pathFront = null;
                    String pathBack = null;

                    if (mediaEventLocals != null && !mediaEventLocals.isEmpty()) {
                        MediaEventLocal firstEvent = mediaEventLocals.get(0);
                        if (firstEvent != null) {
                            pathFront = firstEvent.getPathFront();
                            pathBack = firstEvent.getPathBack();
                        }
                    }

                    listItems.add(new MediaEventLocalDay(entry.getKey(), pathFront, pathBack));
                    Collections.sort(listItems);
                }

                adapter.submitList(listItems);
                allLocalEvents = response;
                loadedVideos = true;

                // After the three-day pass, a null loading item is appended. Five seconds later a
                // full load with a null range replaces the list; that load has onlyLastDays false,
                // so the chain stops there.
                if (onlyLastDays) {
                    List<MediaEventLocalDay> newList = new ArrayList<>(listItems);
                    if (!newList.contains(null)) {
                        newList.add(null);  // loading item
                    }
                    adapter.submitList(newList);
                    loadHandler.postDelayed(() -> {
                        getVideoFilesInfo = new GetVideoFilesInfo(context, null, false);
                        getVideoFilesInfo.execute();
                    }, 5000);
                }

            }

            // Marks no load as pending. The chained full load is assigned later, when its delay
            // runs.
            getVideoFilesInfo = null;
        }
    }

    /**
     * Intent extra keys for the header texts; onCreate reads them and passes them on to
     * DashcamLocalLiveStreamActivity.
     */
    public static final String ARG_LOCATOR_TITLE = "locatorTitle";
    public static final String ARG_LOCATOR_SUBTITLE = "locatorSubtitle";
}
