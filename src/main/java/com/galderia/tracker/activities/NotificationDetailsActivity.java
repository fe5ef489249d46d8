/*
 * Shows the details of the notification held in the static field notification. It parses the
 * notification's nested JSON content and fills in the icon, title, message and time. For locator
 * alerts that carry a nonzero position, it draws a marker on a fixed map and fills two address
 * lines through a background reverse-geocode. For dashcam media events, it shows a video card
 * whose thumbnail, camera switch, download, delete and play actions act on the parsed event. The
 * fields location, icon and currentlyDisplayedThumbnail are shared between the parsing code, the
 * map callbacks and the inner tasks, and the two AsyncTasks turn server failures into toasts, or
 * into a sign-out on NoAuthorizationException.
 */
package com.galderia.tracker.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityNotificationDetailsBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.NotificationItem;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.EventDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.fragments.DashcamVideoPlayFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.dashcam.DeleteMediaEventTask;
import com.galderia.tracker.utils.glide.GlideTools;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NotificationDetailsActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, so lambdas and inner classes can use it as a Context without
     * qualifying this.
     */
    private final Context context = this;
    private ActivityNotificationDetailsBinding binding;
    /**
     * Stays null until the getMapAsync callback in onCreate runs; drawing methods check it and do
     * nothing before then.
     */
    private GoogleMap mMap;
    /**
     * Set only by IconsHandler for type 1 notifications; while it is null, markers use the default
     * Maps pin.
     */
    private Bitmap icon;
    /**
     * Assigned only in the non-media type 1 branch; the map-ready callback reads it, so it must be
     * set before that callback runs.
     */
    private LatLng location = null;
    /**
     * Once a media-event fetch fails with a non-empty message, it is kept here, and later taps on
     * the card only repeat that toast instead of fetching again.
     */
    private String mediaEventErrorMessage = null;
    /**
     * Non-null while a GetMediaEvent fetch is running, which stops repeated taps from starting
     * parallel fetches; onPostExecute clears it.
     */
    private GetMediaEvent getMediaEvent = null;
    /**
     * Which camera's thumbnail is on screen; it is also passed to the download call and to the
     * player fragment, so those follow the user's switch.
     */
    private DashcamDirection currentlyDisplayedThumbnail;
    /**
     * Must be assigned before the activity starts; if it is null, nothing is loaded and the
     * toolbar delete confirmation does nothing.
     */
    public static NotificationItem notification;

    /**
     * Can run several times (from two posted runnables and from the map-ready callback), and is a
     * no-op until mMap is set.
     */
    private void drawActualPositionMarkerWithAccuracy(LatLng location) {
        if (mMap != null) {
            // Clearing first means repeated calls leave exactly one marker instead of stacking
            // copies.
            mMap.clear();
            binding.mapActualPosition.setVisibility(View.VISIBLE);
            MarkerOptions opt = getMarker(location, icon, 0.5f);
            mMap.addMarker(opt);

            float defaultZoom = context.getResources().getInteger(R.integer.default_zoom);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, defaultZoom));
            binding.mapActualPosition.invalidate();
        }
    }

    /**
     * Uses rotation 0 and zIndex 100 by default, so the marker stays upright and above other map
     * items.
     */
    private MarkerOptions getMarker(LatLng position, Bitmap icon, float xOffset) {
        return getMarker(position, icon, xOffset, 0, 100);
    }

    private MarkerOptions getMarker(LatLng position, Bitmap icon, float xOffset, float rotation, float zIndex) {
        MarkerOptions opt = new MarkerOptions();

        opt.position(position);
        // Horizontal anchor is fixed at 0.5; the value named xOffset is used as the vertical
        // anchor, so 0.5 from the caller centres the icon on the position.
        opt.anchor(0.5f, xOffset);
        opt.rotation(rotation);
        opt.zIndex(zIndex);

        // With a null icon the default marker image is kept.
        if (icon != null) opt.icon(BitmapDescriptorFactory.fromBitmap(icon));

        return opt;
    }

    /**
     * The outer catch silently drops failures from the date helpers, and the inner catch blanks
     * the icon and all text when the JSON content cannot be parsed.
     */
    private void loadNotificationDetails(NotificationItem item) {
        try {
            long currentTimeInMillis = System.currentTimeMillis();
            // Both times are cut to the start of their day, so any two moments on the same
            // calendar day compare equal: for example 09:00 and 21:30 today give the same
            // day-start value.
            long currentTimeStamp = Utils.getBeginningOfDayTimestamp(currentTimeInMillis);

            long itemTimeStamp = Utils.convertUtcStringDateToTimestamp(item.getDate());
            long itemTimeStampDayStart = Utils.getBeginningOfDayTimestamp(itemTimeStamp);

            String date = Utils.convertUtcToLocalDateYMdHi(item.getDate(), this.context);
            if (itemTimeStampDayStart == currentTimeStamp)
                date = context.getString(R.string.today) + ", " + date;

            binding.tvNotificationTime.setText(date);

            try {
                // The content's "message" field is itself a JSON string, so it is parsed a second
                // time to read the numeric type; types other than 1 and 2 leave title and text
                // empty.
                JSONObject contentJson = new JSONObject(item.getContent());

                String message = contentJson.getString("message");
                JSONObject messageJson = new JSONObject(message);
                int type = messageJson.getInt("type");

                String contentTitle = "", contentText = "", key;

                if (type == 1) {
                    String contentTitleType1, contentTextType1;

                    key = item.getKey();

                    // Chooses between the position-alert path and the dashcam media-event path for
                    // type 1.
                    boolean isLocatorMediaEvent = DashcamUtils.isLocatorMediaEventType(contentJson);

                    if (!isLocatorMediaEvent) {
                        // "locator" is another JSON string keyed by the notification key;
                        // messageJson is replaced by that locator's object, and every later
                        // FcmUtils call reads from it.
                        String locator = contentJson.getString("locator");
                        JSONObject locatorJson = new JSONObject(locator);
                        messageJson = locatorJson.getJSONObject(key);

                        contentTitleType1 = FcmUtils.getTitleFromLocatorKey(key, messageJson);
                        contentTitle = FcmUtils.getMessageFromJson(messageJson);

                        // IconsHandler runs synchronously, so the icon field is already set when
                        // the marker is drawn further down.
                        new IconsHandler(binding.ivIcon, this.context, key, type).execute();

                        String userName = FcmUtils.loadLocatorUser(this.context, key, messageJson);
                        contentTextType1 = getString(R.string.notification_alert_text) + contentTitleType1;

                        // The user name is appended only when it has at least two characters.
                        if (userName != null && userName.length() > 1)
                            contentTextType1 += getString(R.string.used_by) + userName;

                        contentTextType1 += ".";
                        contentText = contentTextType1;

                        location = FcmUtils.getLocationFromJson(messageJson);

                        // A position of exactly 0,0 is treated as no position: the map section is
                        // hidden and no address lookup starts.
                        if (location.latitude == 0 && location.longitude == 0) {
                            binding.llMapContainer.setVisibility(View.GONE);
                        } else {
                            binding.llMapContainer.setVisibility(View.VISIBLE);
                            binding.rlMapContainer.setVisibility(View.VISIBLE);

                            new GetAddressFromLocation(context, location.latitude, location.longitude, false).execute();

                            // Both posted draws are no-ops if the map is not ready yet; the
                            // getMapAsync callback then draws using the location field, so
                            // whichever runs after the map exists places the marker.
                            binding.mapActualPosition.post(() -> {
                                drawActualPositionMarkerWithAccuracy(location);
                                binding.mapActualPosition.post(() ->
                                        drawActualPositionMarkerWithAccuracy(location)
                                );
                            });
                        }
                    } else {
                        try {
                            MediaEvent mediaEvent = DashcamUtils.parseMediaEventJson(contentJson);
                            if (mediaEvent != null) {
                                // Only media-event type id 240 is handled. Status 1 picks the
                                // ready and success strings, and any other status picks
                                // unavailable and failure; other type ids leave title and text
                                // empty.
                                if (mediaEvent.getType().getId() == 240) {
                                    int status = mediaEvent.getStatus().getId();
                                    // No locator JSON is passed here; only the key is used to
                                    // build the title.
                                    String contentTitleType1N = FcmUtils.getTitleFromLocatorKey(key, null);

                                    contentTitle = context.getString(R.string.remote_recording_request, context.getString((status == 1) ? R.string.ready : R.string.unavailable));
                                    contentText = context.getString((status == 1) ? R.string.remote_recording_generation_success : R.string.remote_recording_generation_failure, contentTitleType1N);

                                    new IconsHandler(binding.ivIcon, this.context, key, type).execute();

                                    showVideoContainer(mediaEvent);

                                    binding.llMapContainer.setVisibility(View.VISIBLE);
                                    binding.rlMapContainer.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // A media-event parse error is only logged, so the rest of the screen
                            // still loads with empty title and message.
                            e.printStackTrace();
                        }
                    }

                    // The locator button is wired only when the key matches a locator in the local
                    // database.
                    final LocatorItem locatorItem = Data.loadLocatorItemFromDatabase(this.context, key);
                    if (locatorItem != null) {
                        binding.btnOpenLocatorDetails.setVisibility(View.VISIBLE);
                        binding.btnOpenLocatorDetails.setOnClickListener(view -> Utils.loadAndOpenLocatorInfoScreen(locatorItem, this, null));
                    }
                } else if (type == 2) {
                    // Type 2 carries a "notification" JSON string with title and body; the body is
                    // passed through an FcmUtils transform before display.
                    String notification = contentJson.getString("notification");
                    JSONObject contentJsonType2 = new JSONObject(notification);
                    contentTitle = contentJsonType2.getString("title");

                    new IconsHandler(binding.ivIcon, this.context, type).execute();

                    contentText = contentJsonType2.getString("body");
                    contentText = FcmUtils.getContentTextType2FromJson(contentText);
                }

                String time = item.getDate();
                // Replaces the earlier date text with the local date followed by the relative age
                // in parentheses.
                time = Utils.convertUtcToLocalDateYMdHi(time, this.context) + " (" + Utils.convertUtcToLocalFormattedDifferenceTime(time) + ")";
                binding.tvNotificationTime.setText(time);
                binding.tvNotificationTitle.setText(contentTitle);
                // The message is rendered as HTML, so markup in the resource strings or the body
                // is shown formatted.
                binding.tvNotificationMessage.setText(Html.fromHtml(contentText));
            } catch (Exception e) {
                e.printStackTrace();
                binding.ivIcon.setImageBitmap(null);
                binding.tvNotificationTitle.setText("");
                binding.tvNotificationMessage.setText("");
                binding.tvNotificationTime.setText("");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before loadNotificationDetails runs, because every UI update goes
        // through it.
        binding = ActivityNotificationDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());

        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete) {
                // Confirming deletes the stored notification by key, date and id and closes the
                // screen; returning true marks the delete item as handled.
                new MaterialAlertDialogBuilder(this)
                        .setMessage(R.string.delete_notification_confirm)
                        .setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                            if (notification != null) {
                                FcmUtils.removeNotificationFromDb(context, notification.getKey(), notification.getDate(), notification.getId());
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
                            dialog.dismiss();
                        })
                        .show();
                return true;
            }
            return false;
        });

        // Details load before the map is ready, because getMapAsync delivers its map later; this
        // way location is already set when the callback reads it.
        if (notification != null) loadNotificationDetails(notification);

        // MapView needs each activity lifecycle event forwarded to it; this and the overrides
        // below forward the matching call.
        binding.mapActualPosition.onCreate(savedInstanceState);
        binding.mapActualPosition.getMapAsync(googleMap -> {
            mMap = googleMap;
            Utils.applyStyleToMap(this, mMap);
            // Scroll and zoom are disabled, so the map works as a fixed preview around the marker.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);
            if (location != null) drawActualPositionMarkerWithAccuracy(location);
        });

        // An empty listener still makes the view clickable, so taps on it are consumed and do
        // nothing.
        binding.locInfoTransparentImage.setOnClickListener(view -> {
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapActualPosition.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapActualPosition.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapActualPosition.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapActualPosition.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapActualPosition.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        binding.mapActualPosition.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.mapActualPosition.onStop();
    }

    /**
     * Wires the dashcam card for one media event; the camera switch, menu actions and play fetch
     * all capture this mediaEvent.
     */
    private void showVideoContainer(MediaEvent mediaEvent) {
        binding.videoContainer.getRoot().setVisibility(View.VISIBLE);

        binding.videoContainer.switchCamera.setOnClickListener(view -> {
            // Toggles between back and front; any state other than front, including null, switches
            // to front, with a matching error image.
            if (this.currentlyDisplayedThumbnail == DashcamDirection.front) {
                this.currentlyDisplayedThumbnail = DashcamDirection.back;
                GlideTools.loadImage(mediaEvent.getMedia().getFiles().getBack().getThumbnail(), binding.videoContainer.thumbnail, R.drawable.ic_dashcam_error_back);
            } else {
                this.currentlyDisplayedThumbnail = DashcamDirection.front;
                GlideTools.loadImage(mediaEvent.getMedia().getFiles().getFront().getThumbnail(), binding.videoContainer.thumbnail, R.drawable.ic_dashcam_error_front);
            }
        });

        binding.videoContainer.menu.setOnClickListener(view -> {
            final PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenuInflater().inflate(R.menu.menu_dashcam_media_event, menu.getMenu());
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.download) {
                    // Downloads the video for the camera whose thumbnail is currently shown.
                    DashcamUtils.downloadVideo(this, mediaEvent, this.currentlyDisplayedThumbnail);
                }
                if (item.getItemId() == R.id.share) {
                    IkolAlerter.showToast(this, "Will be implemented soon!", IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                }
                if (item.getItemId() == R.id.delete) {
                    new MaterialAlertDialogBuilder(context)
                            .setMessage(R.string.confirm_delete_media_event)
                            .setNegativeButton(R.string.cancel, (paramDialogInterface, paramInt) -> {
                                paramDialogInterface.dismiss();
                            })
                            .setPositiveButton(R.string.delete, (paramDialogInterface, paramInt) -> {
                                if (mediaEvent != null)
                                    new DeleteMediaEventTask(context, mediaEvent.getCode(), this::finish).execute();
                                else
                                    IkolAlerter.showToast(context, getString(R.string.event_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                            })
                            .show();
                }
                // Every menu item click is reported as handled.
                return true;
            });
            menu.show();
        });

        // Starts from the event's preferred camera, so the first switch tap flips to the other
        // one.
        currentlyDisplayedThumbnail = mediaEvent.getMedia().getPreferred();

        // The fallback image matches the camera: front gets the front error drawable, and any
        // other value gets the back one.
        int errorRes = (currentlyDisplayedThumbnail == DashcamDirection.front) ? R.drawable.ic_dashcam_error_front : R.drawable.ic_dashcam_error_back;
        GlideTools.loadImage(mediaEvent.getPreferredThumbnail(), binding.videoContainer.thumbnail, errorRes);
        binding.videoContainer.eventTitle.setText(mediaEvent.getType().getName());
        binding.videoContainer.timestamp.setText(Utils.convertUtcToLocalDateYMdHi(mediaEvent.getEventDate(), this));

        // The switch is useful only when both pictures exist; with one picture missing it is
        // hidden.
        if (mediaEvent.getMedia().isPictureFrontAvailable() && mediaEvent.getMedia().isPictureBackAvailable())
            binding.videoContainer.switchCamera.setVisibility(View.VISIBLE);
        else
            binding.videoContainer.switchCamera.setVisibility(View.GONE);

        // Tapping the card shows a stored error if an earlier fetch failed; otherwise it starts a
        // fetch unless one is already running.
        if (mediaEvent.getMedia().isVideoFrontAvailable() || mediaEvent.getMedia().isVideoBackAvailable()) {
            binding.videoContainer.play.setVisibility(View.VISIBLE);
            binding.videoContainer.getRoot().setOnClickListener(v -> {
                if (!Utils.isNullOrEmpty(mediaEventErrorMessage))
                    IkolAlerter.showToast(context, mediaEventErrorMessage, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                else {
                    if (getMediaEvent == null) {
                        getMediaEvent = new GetMediaEvent(context, mediaEvent.getCode());
                        getMediaEvent.execute();
                    }
                }
            });
        } else
            binding.videoContainer.play.setVisibility(View.GONE);

        // Any status other than 1 shows a red "no recording" label with its icon tinted the same
        // red.
        if (mediaEvent.getStatus().getId() != 1) {
            binding.videoContainer.tvStatus.setVisibility(View.VISIBLE);
            int red = getResources().getColor(R.color.red_color);
            TextViewCompat.setCompoundDrawableTintList(binding.videoContainer.tvStatus, ColorStateList.valueOf(red));
            binding.videoContainer.tvStatus.setTextColor(red);
            binding.videoContainer.tvStatus.setText(R.string.no_recording);
        } else
            binding.videoContainer.tvStatus.setVisibility(View.GONE);
    }

    /**
     * Reverse-geocodes one position in the background and writes the result into the two address
     * lines.
     */
    private class GetAddressFromLocation extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final double lat, lng;
        private final boolean decodeUsingOSM;
        private String address;

        public GetAddressFromLocation(Context context, double lat, double lng, boolean decodeUsingOSM) {
            super();
            this.context = context;
            this.lat = lat;
            this.lng = lng;
            this.decodeUsingOSM = decodeUsingOSM;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            Exception exception = null;

            // The caller passes decodeUsingOSM false; if that lookup throws
            // UserPermissionException, it is retried with true, and any failure of the retry is
            // returned instead.
            try {
                address = Data.getAddressFromLocation(lat, lng, context, decodeUsingOSM);
            } catch (UserPermissionException e) {
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception ex) {
                    exception = ex;
                }
            } catch (WrongCoordinatesException | NoAuthorizationException | CouldNotDecodeCoordinatesException e) {
                // Exceptions are returned rather than thrown, so onPostExecute on the main thread
                // can pick the message.
                exception = e;
            }

            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception != null) {
                // An authorization failure signs the user out; the three listed exception types
                // show toasts, and any other returned exception is ignored.
                if (exception instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else {
                    if (exception instanceof UserPermissionException) {
                        IkolAlerter.showToast(this.context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (exception instanceof WrongCoordinatesException) {
                        IkolAlerter.showToast(this.context, getString(R.string.wrong_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (exception instanceof CouldNotDecodeCoordinatesException) {
                        IkolAlerter.showToast(this.context, getString(R.string.could_not_decode_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }
                }
            } else {
                try {
                    // An empty string or the literal text "null" counts as no address and leaves
                    // the lines unchanged.
                    if (address != null && !address.equals("null") && !address.equals("")) {
                        // The text is split at ",\n". For example, "Main St 1,\nCity" gives "Main
                        // St 1" and "City". Text with no separator throws on index 1 after line
                        // one is set, and the catch only logs it.
                        String[] addressArray = address.split(",\n");
                        if (binding != null) {
                            binding.tvLocatorActualAddress1.setText(addressArray[0]);
                            binding.tvLocatorActualAddress2.setText(addressArray[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // gets media event from the server
    private class GetMediaEvent extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String code, apikey;
        private MediaEvent response;

        public GetMediaEvent(Context context, String code) {
            super();

            this.context = context;
            // The API key is read from Config once, when the task is built.
            this.apikey = new Config(context).getLocatorContractCode();
            this.code = code;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            Exception exception = null;

            try {
                // Every exception is caught and handed to onPostExecute instead of ending the
                // background thread.
                response = Data.getLocatorMediaEvent(this.context, apikey, code);
            } catch (Exception e) {
                exception = e;
            }

            return exception;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            String errorMessage = null;

            if (exception != null) {
                // NoAuthorizationException signs out and stores no message, so a later tap can try
                // again.
                if (exception instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(this.context).execute();
                } else {
                    if (exception instanceof RequestFailedException) {
                        errorMessage = this.context.getString(R.string.no_internet_connection);
                    } else if (exception instanceof UserPermissionException) {
                        errorMessage = this.context.getString(R.string.user_permission_error);
                    } else if (exception instanceof LocatorCodeMissingException) {
                        errorMessage = this.context.getString(R.string.locator_code_not_provided);
                    } else if (exception instanceof LocatorDoesNotExistException) {
                        errorMessage = this.context.getString(R.string.locator_does_not_exist);
                    } else if (exception instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                        errorMessage = this.context.getString(R.string.locator_dashcam_service_not_enabled);
                    } else if (exception instanceof EventDoesNotExistException) {
                        errorMessage = this.context.getString(R.string.event_does_not_exist);
                    } else if (exception instanceof UnknownException) {
                        // The server's own message is used when present, otherwise a generic error
                        // string.
                        errorMessage = exception.getMessage();
                        if (Utils.isNullOrEmpty(errorMessage))
                            errorMessage = this.context.getString(R.string.unexpected_error_occurred);
                    }

                    IkolAlerter.showToast(this.context, errorMessage, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    // Storing the message makes later taps show it instead of fetching again.
                    mediaEventErrorMessage = errorMessage;
                }
            } else {
                if (response != null) {
                    // On success the player fragment replaces whatever was in playerContainer and
                    // uses the current camera; commitAllowingStateLoss avoids the exception a
                    // normal commit throws after state is saved.
                    getSupportFragmentManager().beginTransaction()
                            .replace(binding.playerContainer.getId(), DashcamVideoPlayFragment.newInstance(response, currentlyDisplayedThumbnail))
                            .commitAllowingStateLoss();
                }
            }
            // Cleared on every outcome, so another tap can start a new fetch unless an error
            // message was stored.
            getMediaEvent = null;
        }
    }

    /**
     * Despite the method name execute, the work runs synchronously on the calling thread. It sets
     * the view's bitmap, and for type 1 it also builds the marker icon stored in the activity's
     * icon field.
     */
    private class IconsHandler {
        /**
         * Weakly referenced, so the handler holds no strong reference to the view; if the view has
         * been collected, the image step is skipped.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Context context;
        private String locatorKey;
        private int type;

        public IconsHandler(ImageView imageView, Context context, String locatorKey, int type) {
            this.imageViewReference = new WeakReference<>(imageView);
            this.context = context;
            this.locatorKey = locatorKey;
            this.type = type;
        }

        /**
         * Used for type 2, which has no locator, so the key is left empty.
         */
        public IconsHandler(ImageView imageView, Context context, int type) {
            this.imageViewReference = new WeakReference<>(imageView);
            this.context = context;
            this.locatorKey = "";
            this.type = type;
        }

        public void execute() {

            Bitmap bitmap = null;
            // A type other than 1 or 2 leaves bitmap null, which clears the image view.
            if (type == 1) {
                bitmap = FcmUtils.loadNotificationBitmapType1Sync(context, locatorKey);
            } else if (type == 2) {
                bitmap = FcmUtils.loadNotificationBitmapType2Sync(context, true);
            }

            ImageView imageView = imageViewReference.get();

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }

            if (type == 1) {
                Bitmap circularBorderedBitmap = null;

                try {
                    float borderWidth = context.getResources().getDimension(R.dimen.locator_icon_border);
                    int color = context.getResources().getColor(R.color.loc_icon_border);

                    // Adds a circular border, then a shadowed outer ring, in two passes with
                    // separate dimensions and colours.
                    Bitmap borderedBitmap = Utils.getCircularBitmapWithBorder(bitmap, (int) borderWidth, color, context);

                    int borderWidth2 = (int) context.getResources().getDimension(R.dimen.locator_border); // border around locator marker icon
                    int color2 = context.getResources().getColor(R.color.loc_not_moving_border);

                    circularBorderedBitmap = Utils.getCircularLocatorShadowIcon(borderedBitmap, borderWidth2, color2, context);
                } catch (Exception ignored) {
                }

                Bitmap smallerCircularBorderedBitmap = null;

                try {
                    int bitmapWithShadowSize = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow); // total icon size
                    if (circularBorderedBitmap != null) {
                        // The icon is scaled to a square of the bitmap_with_shadow dimension
                        // without filtering before it becomes the marker icon.
                        smallerCircularBorderedBitmap = Bitmap.createScaledBitmap(circularBorderedBitmap, bitmapWithShadowSize, bitmapWithShadowSize, false);
                        icon = smallerCircularBorderedBitmap;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
