/*
 * Builds each row of a route history list from `HistoryItem` objects, reusing the recycled row
 * view when Android passes one in. `getView` first splits on whether the route has ended. Ended
 * routes show the place, distance, start and stop hours, a numbered marker and an optional stop
 * section. An ongoing route shows a localised label, its start time and a locator icon read from
 * `Config`. Both kinds then share the selection highlight (a reversed position compared with
 * `LargeMapActivity.getSelectedPosition()`), the fuel cost line and five driving-attitude
 * counters. Branches set visibility and text explicitly so that values left by a previous item in
 * a recycled row are overwritten.
 */
package com.galderia.tracker.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.datatypes.AttitudeItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;

import java.util.List;

/**
 * Array-backed list adapter whose rows are filled entirely in `getView`; it needs an `Activity`
 * rather than a plain context for the layout inflater and resources.
 */
public class RouteRowAdapter extends ArrayAdapter<HistoryItem> {
    /**
     * Same list instance handed to the superclass; it is read only for its size when mapping a row
     * to the selection index.
     */
    private final List<HistoryItem> histItems;
    private final Activity activity;

    /**
     * `resourceId` goes only to `ArrayAdapter`; `getView` always inflates `R.layout.route_row`
     * itself.
     */
    public RouteRowAdapter(Activity activity, int resourceId, List<HistoryItem> items) {
        super(activity, resourceId, items);

        this.activity = activity;
        this.histItems = items;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HistoryItem routeRowItem = getItem(position);
        View rowView = convertView;

        // A fresh row is inflated without a parent, which is why the `InflateParams` lint warning
        // is suppressed.
        if (convertView == null)
            rowView = activity.getLayoutInflater().inflate(R.layout.route_row, null);

        // A null item leaves the row as it is, freshly inflated or holding a previous item's
        // values.
        if (routeRowItem != null) {
            TextView tvLocationCity = rowView.findViewById(R.id.tvRouteLocationCity);
            TextView tvLocationStreet = rowView.findViewById(R.id.tvRouteLocationStreet);
            TextView tvDistance = rowView.findViewById(R.id.tvRouteDistance);
            TextView tvStartStopTime = rowView.findViewById(R.id.tvRouteStartStopTime);
            ImageView ivEndPointer = rowView.findViewById(R.id.ivRouteEndPointer);
            TextView tvEndPointerText = rowView.findViewById(R.id.tvRouteNumber);
            LinearLayout llStop = rowView.findViewById(R.id.llRouteRowStop);
            TextView tvStopData = rowView.findViewById(R.id.tvRouteEndStartStopTime); // stopTime
            LinearLayout llFuelCost = rowView.findViewById(R.id.llRouteRowFuelCost);
            TextView tvFuelCost = rowView.findViewById(R.id.tvRouteFuelCost);

            // Both timer icons are reapplied on every bind, so they always sit at the start of
            // their text views.
            tvStartStopTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_play, 0, 0, 0);
            tvStopData.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_stop, 0, 0, 0);

            // Ended routes get full details; the else branch handles the journey still in
            // progress.
            if (routeRowItem.isEnded()) {
                // The street line is cleared first because the city logic below writes it only in
                // some cases.
                if (tvLocationStreet != null) {
                    tvLocationStreet.setVisibility(View.VISIBLE);
                    tvLocationStreet.setText("");
                }

                if (tvLocationCity != null) {
                    String city = routeRowItem.getLocationCity();
                    String street = routeRowItem.getLocationStreet();

                    // `getLocationCity()` must not return null here. With a city, a street shorter
                    // than 5 characters joins the city line (city "Oak", street "12" gives "Oak,
                    // 12") and the street line stays empty. Longer streets get their own line.
                    if (!city.equalsIgnoreCase("")) {
                        if (tvLocationStreet != null) {
                            if (street != null && street.length() < 5) {
                                city = city + ", " + street;
                            } else {
                                tvLocationStreet.setText(street);
                            }
                        }

                        tvLocationCity.setText(city);
                    } else {
                        // With no city, the street must be non-null. If it is empty too, the end
                        // point is shown as degrees-minutes-seconds with N and E letters, in
                        // parentheses with two spaces between. No end point blanks the line; a
                        // non-empty street moves up into the city line.
                        if (street.equalsIgnoreCase("")) {
                            LatLng latLng = routeRowItem.getEndPoint();

                            if (latLng != null) {
                                double lat = latLng.latitude;
                                double lng = latLng.longitude;
                                String latitude = Utils.convertLatLngDoubleToDegreesMinSec(lat, 'N');
                                String longitude = Utils.convertLatLngDoubleToDegreesMinSec(lng, 'E');
                                tvLocationCity.setText("(" + latitude + "  " + longitude + ")");
                            } else tvLocationCity.setText("");
                        } else {
                            tvLocationCity.setText(street);
                        }
                    }
                }

                if (tvDistance != null) {
                    double distance = routeRowItem.getDistanceKm();

                    // Distances above 999 km are truncated to whole kilometres but stored back in
                    // a double. So 1234.7 becomes "1234.0 km", while 12.5 stays "12.5 km".
                    if (distance > 999)
                        distance = (int) routeRowItem.getDistanceKm();

                    tvDistance.setVisibility(View.VISIBLE);
                    tvDistance.setText(distance + " km");
                }

                // Only child rows show the time span with the duration; other rows use `INVISIBLE`
                // so the layout keeps the space.
                if (routeRowItem.isChild()) {
                    String journeyTime = routeRowItem.getJourneyTimestamp();
                    String stopTime = routeRowItem.getStopTimestamp();
                    String timeStart = Utils.convertUtcToLocalDateOnlyHours(journeyTime, activity);
                    String timeStop = Utils.convertUtcToLocalDateOnlyHours(stopTime, activity);

                    tvStartStopTime.setVisibility(View.VISIBLE);
                    tvStartStopTime.setText(timeStart + " - " + timeStop + " (" + routeRowItem.getDuration() + ")");
                } else {
                    tvStartStopTime.setVisibility(View.INVISIBLE);
                }

                if (ivEndPointer != null) {
                    // Numbers below the item count get a blue marker, the rest red. With 5 items,
                    // numbers 1 to 4 are blue and 5 is red. The image is cleared so a locator icon
                    // from a recycled in-progress row does not remain.
                    if (routeRowItem.getNumber() < getCount()) {
                        ivEndPointer.setImageResource(0);
                        ivEndPointer.setBackgroundColor(activity.getResources().getColor(R.color.blue_color));
                    } else {
                        ivEndPointer.setImageResource(0);
                        ivEndPointer.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                    }

                    // The int is concatenated with "" because `setText(int)` would treat the
                    // number as a string resource id.
                    tvEndPointerText.setText(routeRowItem.getNumber() + "");
                }

                // The stop section appears only for a positive stop duration; otherwise it is
                // removed from the layout with `GONE`.
                if (routeRowItem.getStopDurationInSeconds() > 0) {
                    if (llStop != null)
                        llStop.setVisibility(View.VISIBLE);

                    if (routeRowItem.isChild()) {
                        // Both times come from the stop timestamp. The end time uses the overload
                        // that also receives the stop duration in seconds, and the formatted
                        // duration follows in parentheses.
                        String journeyTime = routeRowItem.getStopTimestamp();
                        String stopTime = routeRowItem.getStopTimestamp();
                        String timeStart = Utils.convertUtcToLocalDateOnlyHours(journeyTime, activity);
                        String timeStop = Utils.convertUtcToLocalDateOnlyHours(stopTime,
                                routeRowItem.getStopDurationInSeconds(), activity);

                        tvStopData.setVisibility(View.VISIBLE);
                        tvStopData.setText(timeStart + " - " + timeStop + " ("
                                + Utils.getFormattedDuration(routeRowItem.getStopDurationInSeconds()) + ")");
                    } else {
                        tvStopData.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (llStop != null)
                        llStop.setVisibility(View.GONE);
                }
            } else {
                // An in-progress route never shows the stop section, the street line or the
                // distance.
                if (llStop != null)
                    llStop.setVisibility(View.GONE);

                if (tvLocationCity != null) {
                    tvLocationCity.setText(R.string.actual_journey);
                    tvLocationStreet.setVisibility(View.GONE);
                }

                if (routeRowItem.isChild()) {
                    String journeyTime = routeRowItem.getJourneyTimestamp();
                    String timeStart = Utils.convertUtcToLocalDateOnlyHours(journeyTime, activity);

                    tvStartStopTime.setVisibility(View.VISIBLE);
                    // The "start" string is joined directly to the time; any separator must come
                    // from the resource text.
                    tvStartStopTime.setText(activity.getString(R.string.start) + timeStart);
                } else {
                    tvStartStopTime.setVisibility(View.INVISIBLE);
                }

                if (ivEndPointer != null) {
                    // `Config` is read on each bind. The icon replaces the marker only when both
                    // the icon base and colour are non-null, and the background is reset to 0 to
                    // drop a blue or red fill left by an ended row.
                    Config cfg = new Config(activity);
                    String iconChar = cfg.getLocatorIconBase();
                    String iconColor = cfg.getLocatorIconColor();

                    if (iconChar != null && iconColor != null) {
                        ivEndPointer.setBackgroundColor(0);
                        ivEndPointer.setImageResource(Utils.getLocatorIconDrawable(iconChar));

                        // The colour is stored without '#', so it is prefixed before parsing.
                        // `Color.parseColor` throws on text it cannot read; the catch then leaves
                        // the icon untinted. An empty colour skips tinting altogether.
                        try {
                            if (!iconColor.isEmpty() && ivEndPointer.getDrawable() != null)
                                ImageViewCompat.setImageTintList(ivEndPointer, ColorStateList.valueOf(Color.parseColor("#" + iconColor)));
                        } catch (Exception e) {
                            // do nothing
                        }

                        // The route number is cleared because the locator icon takes the marker's
                        // place.
                        tvEndPointerText.setText("");
                    }
                }

                if (tvLocationStreet != null)
                    tvLocationStreet.setText("");

                if (tvDistance != null)
                    tvDistance.setVisibility(View.GONE);

                // Only the text is cleared here; the whole stop section was already hidden at the
                // top of this branch.
                tvStopData.setText("");
            }

            LinearLayout llRoute = rowView.findViewById(R.id.llRouteRow);

            // Row positions run opposite to the selection index: with 10 items, row 0 maps to 9
            // and row 9 to 0. The parameter is reused for the mapped value.
            position = histItems.size() - 1 - position;

            if (position == LargeMapActivity.getSelectedPosition())
                llRoute.setBackgroundColor(activity.getResources().getColor(R.color.selectedRoute));
            else
                llRoute.setBackgroundColor(activity.getResources().getColor(R.color.primary_background));

            // Any cost above -1, including 0, is shown with the currency suffix from resources; -1
            // or lower hides the line.
            double cost = routeRowItem.getFuelCost();

            if (cost > -1 && llFuelCost != null && tvFuelCost != null) {
                llFuelCost.setVisibility(View.VISIBLE);
                tvFuelCost.setText(Utils.currencyFormatter(cost) + activity.getString(R.string.pln_currency));
            } else {
                if (llFuelCost != null)
                    llFuelCost.setVisibility(View.GONE);
            }

            // Attitude
            LinearLayout llAttitude = rowView.findViewById(R.id.llRouteRowAttitude);
            LinearLayout llAttitudeOverRpm = rowView.findViewById(R.id.llRouteRowOverRpm);
            LinearLayout llAttitudeAccel = rowView.findViewById(R.id.llRouteRowAccel);
            LinearLayout llAttitudeBrake = rowView.findViewById(R.id.llRouteRowBrake);
            LinearLayout llAttitudeOverspeed = rowView.findViewById(R.id.llRouteRowOverspeed);
            LinearLayout llAttitudeTurn = rowView.findViewById(R.id.llRouteRowTurn);
            TextView tvAttitudeOverRpm = rowView.findViewById(R.id.tvRouteRowOverRpm);
            TextView tvAttitudeAccel = rowView.findViewById(R.id.tvRouteRowAccel);
            TextView tvAttitudeBrake = rowView.findViewById(R.id.tvRouteRowBrake);
            TextView tvAttitudeOverspeed = rowView.findViewById(R.id.tvRouteRowOverspeed);
            TextView tvAttitudeTurn = rowView.findViewById(R.id.tvRouteRowTurn);
            // A null attitude hides the container and each of the five counters.
            AttitudeItem attitude = routeRowItem.getAttitude();

            if (attitude != null) {
                llAttitude.setVisibility(View.VISIBLE);
                // The five counters share one rule: -1 hides the counter, 0 shows it in the normal
                // row colour, and any positive count shows in red.
                int attAccel = attitude.getAccel();

                if (attAccel != -1) {
                    llAttitudeAccel.setVisibility(View.VISIBLE);
                    tvAttitudeAccel.setText(attAccel + "");

                    if (attAccel > 0)
                        tvAttitudeAccel.setTextColor(Color.RED);
                    else
                        tvAttitudeAccel.setTextColor(activity.getResources().getColor(R.color.history_row_text));
                } else {
                    llAttitudeAccel.setVisibility(View.GONE);
                }

                int attBrake = attitude.getBrake();

                if (attBrake != -1) {
                    llAttitudeBrake.setVisibility(View.VISIBLE);
                    tvAttitudeBrake.setText(attBrake + "");

                    if (attBrake > 0)
                        tvAttitudeBrake.setTextColor(Color.RED);
                    else
                        tvAttitudeBrake.setTextColor(activity.getResources().getColor(R.color.history_row_text));
                } else {
                    llAttitudeBrake.setVisibility(View.GONE);
                }

                int attTurn = attitude.getTurn();

                if (attTurn != -1) {
                    llAttitudeTurn.setVisibility(View.VISIBLE);
                    tvAttitudeTurn.setText(attTurn + "");

                    if (attTurn > 0)
                        tvAttitudeTurn.setTextColor(Color.RED);
                    else
                        tvAttitudeTurn.setTextColor(activity.getResources().getColor(R.color.history_row_text));
                } else {
                    llAttitudeTurn.setVisibility(View.GONE);
                }

                int attOverspeed = attitude.getOverspeed();

                if (attOverspeed != -1) {
                    llAttitudeOverspeed.setVisibility(View.VISIBLE);
                    tvAttitudeOverspeed.setText(attOverspeed + "");

                    if (attOverspeed > 0)
                        tvAttitudeOverspeed.setTextColor(Color.RED);
                    else
                        tvAttitudeOverspeed.setTextColor(activity.getResources().getColor(R.color.history_row_text));
                } else {
                    llAttitudeOverspeed.setVisibility(View.GONE);
                }

                int attOverRpm = attitude.getOverrpm();

                if (attOverRpm != -1) {
                    llAttitudeOverRpm.setVisibility(View.VISIBLE);
                    tvAttitudeOverRpm.setText(attOverRpm + "");

                    if (attOverRpm > 0)
                        tvAttitudeOverRpm.setTextColor(Color.RED);
                    else
                        tvAttitudeOverRpm.setTextColor(activity.getResources().getColor(R.color.history_row_text));
                } else {
                    llAttitudeOverRpm.setVisibility(View.GONE);
                }
            } else {
                // Each counter's own visibility is reset as well as the container's. A later bind
                // with attitude data then starts from a known state.
                llAttitude.setVisibility(View.GONE);
                llAttitudeOverRpm.setVisibility(View.GONE);
                llAttitudeAccel.setVisibility(View.GONE);
                llAttitudeBrake.setVisibility(View.GONE);
                llAttitudeOverspeed.setVisibility(View.GONE);
                llAttitudeTurn.setVisibility(View.GONE);
            }
        }

        // The same view is returned whether it was recycled or inflated, ready to be passed back
        // as `convertView` later.
        return rowView;
    }
}
