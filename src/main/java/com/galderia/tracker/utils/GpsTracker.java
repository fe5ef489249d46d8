/*
 * Keeps a fused-location subscription running for a LargeMapActivity and caches the newest fix.
 * setUpLocationUpdates builds the client and callback once, checks both location permissions, then
 * asks the settings client whether the high-accuracy request can be met. On success it calls
 * startLocationUpdates; on a resolvable failure it opens the system resolution dialog; without
 * permissions it requests them. Each result, delivered on the main looper, is stored in
 * myCurrentLocation and passed on to the activity when it holds a location. stopGPSTracking clears
 * isActive and unregisters the same callback, and calling setUpLocationUpdates again restarts
 * updates.
 */
package com.galderia.tracker.utils;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.galderia.tracker.activities.LargeMapActivity;

/**
 * Class used to track position of user. After creating object of this class we need to use setUpLocationUpdates()
 * method to start periodic updates of the myCurrentLocation field. To turn them off we need to use stopGPSTracking() method.
 */
public class GpsTracker {
    /**
     * Null until the first result arrives; a result whose last location is null sets it back to
     * null.
     */
    private Location myCurrentLocation = null;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Set by startLocationUpdates and cleared by stopGPSTracking.
     */
    private boolean isActive = false;

    private final LargeMapActivity activity;

    public GpsTracker(LargeMapActivity activity) {
        this.activity = activity;
    }

    public Location getMyCurrentLocation() {
        return myCurrentLocation;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setUpLocationUpdates() {
        // Client and callback are created only once and then reused, so removeLocationUpdates
        // receives the same callback object that was registered.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    myCurrentLocation = locationResult.getLastLocation();
                    if (myCurrentLocation != null) {
                        // Runs on the main looper passed in startLocationUpdates, so the activity
                        // can update its views directly.
                        activity.showMyLocAndDistToLocator(myCurrentLocation);
                    }
                }
            };
        }

        // Both fine and coarse permissions must be granted; if either one is missing, the else
        // branch asks for both.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (locationRequest == null) {
                locationRequest = LocationRequest.create();
                // Asks for a fix about every 5 s, and accepts fixes as often as every 3 s when
                // they are available sooner.
                locationRequest.setInterval(5000);
                locationRequest.setFastestInterval(3000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            SettingsClient settingsClient = LocationServices.getSettingsClient(activity);

            // The check is asynchronous, so updates start in the success listener, not when this
            // method returns.
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

            task.addOnSuccessListener(locationSettingsResponse -> {
                startLocationUpdates();
            });
            // Registered with the activity so that the listener is removed when the activity
            // stops; failures that are not resolvable are ignored and tracking stays inactive.
            task.addOnFailureListener(activity, e -> {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    try {
                        // The lock is set before the resolution dialog opens and is released here
                        // only if launching the dialog throws.
                        activity.setPermissionRequestLock(true);
                        resolvableApiException.startResolutionForResult(activity, 158);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        activity.setPermissionRequestLock(false);
                    }
                }
            });
        } else {
            // Sets the same lock as the resolution path before the permission dialog opens; this
            // branch never starts updates itself.
            activity.setPermissionRequestLock(true);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 157);
        }
    }

    /**
     * Starts receiving location updates on the main looper and marks tracking as active.
     */
    public void startLocationUpdates() {
        if (fusedLocationClient != null)
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        isActive = true;
    }

    public void stopGPSTracking() {
        isActive = false;
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
