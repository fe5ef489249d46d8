/*
 * Builds list rows for daily journey history: each row shows a day's distance, time, average
 * speed, fuel and driving-event totals next to a map image, or a status message when the day has
 * no routes. For each day, getView creates a lite-mode IkolMapView and adds it to the row's
 * container once the map is ready. drawAllOnMap then draws the day's polylines and numbered pins,
 * moves the camera, and replaces the live map with a snapshot bitmap. Taps on the stat blocks open
 * small label popups. A tap on the attitude block opens a popup with each event count, and a tap
 * on the map image opens LargeMapActivity for that day.
 */
package com.galderia.tracker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.datatypes.AttitudeItem;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.utils.SvgParser;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.IkolMapView;

import java.util.List;
import java.util.Map;

/**
 * Array adapter over HistoryItem. Rows are inflated from R.layout.history_row, and the resource id
 * passed to the constructor only goes to the superclass.
 */
public class DailySummaryRowAdapter extends ArrayAdapter<HistoryItem> {
    /**
     * Used to inflate rows and popups, resolve strings and start LargeMapActivity.
     */
    private final Context     context;
    /**
     * Sent unchanged as the "hasDashcam" extra when the large map is opened.
     */
    private final boolean     hasDashcam;
    /**
     * Set from the constructor's shouldApplyColorToMap argument. When true, onMapReady applies the
     * JSON style from R.string.map_style_json.
     */
    final boolean             shouldApplyThemeToMap;

    public DailySummaryRowAdapter(Context context, int resource, List<HistoryItem> objects, boolean shouldApplyColorToMap, boolean hasDashcam) {
        super(context, resource, objects);
        this.context                = context;
        this.shouldApplyThemeToMap  = shouldApplyColorToMap;
        this.hasDashcam             = hasDashcam;
    }

    /**
     * Shows a popup with one row per event count. A count below zero is treated as absent, so its
     * row is not made visible here.
     */
    private void displayEcodrivingPopupWindow(View view, int overrpm, int accel, int brake,int overspeed, int turn){
        PopupWindow popupWindow = new PopupWindow();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_ecodriving, null);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout overrpmHolder = popupView.findViewById(R.id.llPopupOverrpm);
        LinearLayout accelHolder = popupView.findViewById(R.id.llPopupAccel);
        LinearLayout brakeHolder = popupView.findViewById(R.id.llPopupBrake);
        LinearLayout overspeedHolder = popupView.findViewById(R.id.llPopupOverspeed);
        LinearLayout turnHolder = popupView.findViewById(R.id.llPopupTurn);

        TextView tvOverrpm = popupView.findViewById(R.id.tvPopupOverrpmIcon);
        TextView tvAccel = popupView.findViewById(R.id.tvPopupAccelIcon);
        TextView tvBrake = popupView.findViewById(R.id.tvPopupBrakeIcon);
        TextView tvOverspeed = popupView.findViewById(R.id.tvPopupOverspeedIcon);
        TextView tvTurn = popupView.findViewById(R.id.tvPopupTurnIcon);

        tvOverrpm.setTypeface(App.font_awesome);
        tvAccel.setTypeface(App.font_awesome);
        tvBrake.setTypeface(App.font_awesome);
        tvOverspeed.setTypeface(App.font_awesome);
        tvTurn.setTypeface(App.font_awesome);

        TextView tvOverrpmValue = popupView.findViewById(R.id.tvPopupOverrpm);
        TextView tvAccelValue = popupView.findViewById(R.id.tvPopupAccel);
        TextView tvBrakeValue = popupView.findViewById(R.id.tvPopupBrake);
        TextView tvOverspeedValue = popupView.findViewById(R.id.tvPopupOverspeed);
        TextView tvTurnValue = popupView.findViewById(R.id.tvPopupTurn);

        // Counts the visible rows so the vertical offset below can lift the popup by the popup's
        // own height.
        int rowCount = 0;

        if(overrpm >= 0) {
            rowCount++;
            overrpmHolder.setVisibility(View.VISIBLE);
            tvOverrpmValue.setText("" + overrpm);
        }
        if(accel >= 0){
            rowCount++;
            accelHolder.setVisibility(View.VISIBLE);
            tvAccelValue.setText(""+accel);
        }
        if(brake >= 0){
            rowCount++;
            brakeHolder.setVisibility(View.VISIBLE);
            tvBrakeValue.setText(""+brake);
        }
        if(overspeed >= 0){
            rowCount++;
            overspeedHolder.setVisibility(View.VISIBLE);
            tvOverspeedValue.setText(""+overspeed);
        }
        if(turn >= 0){
            rowCount++;
            turnHolder.setVisibility(View.VISIBLE);
            tvTurnValue.setText(""+turn);
        }

        // The top padding of the first icon stands in for the spacing of every row in the height
        // estimate.
        int miniPadding = tvOverrpm.getPaddingTop();
        // The negative y offset places the popup above the anchor instead of below it. With an
        // anchor 40 px high, a line height of 30, padding of 5 and three visible rows, y = -80 -
        // (30+5)*3 = -185.
        popupWindow.showAsDropDown(view, 0, -2*view.getHeight() - (tvOverrpm.getLineHeight()+miniPadding)*rowCount);
    }

    /**
     * Shows a one-line label popup for a tapped stat block. It is focusable and touchable outside,
     * so a tap elsewhere dismisses it.
     */
    private void displayPopupWindow(View view, String title){
        PopupWindow popupWindow = new PopupWindow();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup, null);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // An empty BitmapDrawable background lets the outside-touch setting close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView tvText = popupView.findViewById(R.id.tvPopupText);
        tvText.setText(title);
        int x, y;

        // Both offsets scale with the anchor height. For a 40 px anchor, x = 4 and y = -70, which
        // puts the label just above the block and slightly to the right.
        x = (int)((double) view.getHeight() * 0.1);
        y = (int)((double) view.getHeight() * -1.75);
        popupWindow.showAsDropDown(view, x, y);
    }

    /**
     * Draws one day onto the map and captures it as a still image. A child item gets only the
     * camera move and no polylines or pins. The final moveCamera triggers the camera listener
     * registered before it.
     */
    final void drawAllOnMap(HistoryItem historyItem, GoogleMap googleMap, IkolMapView mapView, ImageView transparentImage){
        LatLngBounds lb = historyItem.getBbox();
        // Clears overlays from any previous item, because rows and their maps can be reused.
        googleMap.clear();

        if(!historyItem.isChild()){
            List<PolylineOptions> summaryPolylines = historyItem.getSummaryPolylines();
            for (PolylineOptions pld : summaryPolylines) {
                googleMap.addPolyline(pld);
            }
            drawPointsMarkersOnMap(historyItem, googleMap);
        }

        // The listener removes itself on the first camera change, so only one snapshot is taken
        // per call. It then waits for the map tiles to finish loading before taking the bitmap.
        googleMap.setOnCameraChangeListener(cameraPosition -> {
            // when onCameraChanged called, update should stop
            googleMap.setOnCameraChangeListener(null);
            googleMap.setOnMapLoadedCallback(() ->
                    googleMap.snapshot(bitmap -> {
                        // The snapshot goes into the row's image, which is also the tap target.
                        // Removing the live map from its parent leaves only the bitmap on screen.
                        transparentImage.setImageBitmap(bitmap);
                        // detach map from parent to be able to reuse
                        ViewGroup parent = (ViewGroup) mapView.getParent();
                        if (parent != null) {
                            parent.removeView(mapView);
                        }
                    }));
        });

        CameraUpdate cu;
        // With a bounding box, the camera fits the box after IkolMapView scales and normalizes it,
        // with R.dimen.map_padding around the edges. The top padding is set on the map view first,
        // before the box is scaled.
        if(lb != null){
            int paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.summary_day_padding_top);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.map_padding);
            mapView.setPaddingTop(paddingTop);
            // scale bounding box
            LatLngBounds scaledBbox = mapView.getScaledBoundingBox(lb);
            // apply normalized bbox to camera update
            cu = CameraUpdateFactory.newLatLngBounds(mapView.normalizeBoundingBox(scaledBbox), padding);
        } else {
            int defaultZoom = getContext().getResources().getInteger(R.integer.default_zoom);
            // without a bounding box, fall back to the start point
            LatLng lastLatLng = historyItem.getStartPoint();
            // With neither a bounding box nor a start point, the method returns before moving the
            // camera. The camera listener stays registered, and this call takes no snapshot.
            if(lastLatLng == null) {
                return;
            }
            cu = CameraUpdateFactory.newLatLngZoom(lastLatLng, defaultZoom);
        }
        googleMap.moveCamera(cu);
    }

    /**
     * Adds a numbered pin for each end point in the map, using the key as both the number and the
     * colour selector.
     */
    private void drawPointsMarkersOnMap(HistoryItem historyItem, GoogleMap googleMap){
        Map<Integer, LatLng> summaryEndPoints = historyItem.getSummaryEndPoints();
        if (summaryEndPoints != null) {
            for(Map.Entry<Integer, LatLng> endPoint : summaryEndPoints.entrySet()){

                int position = endPoint.getKey();
                LatLng point = endPoint.getValue();

                Bitmap bitmap;
                SvgParser parser = new SvgParser(R.drawable.ic_pin_blue);

                SvgParser svg2 = new SvgParser(R.drawable.ic_pin_green);
                SvgParser svg3 = new SvgParser(R.drawable.ic_pin_red);

                // The last key gets red and a key of zero or below gets green; every other key
                // gets blue. The red test runs first, so with keys 0, 1, 2 the pins are green,
                // blue, red. With a single entry keyed 0, that pin is red.
                if(position == summaryEndPoints.size() - 1){
                    parser = svg3;
                } else if(position <= 0){
                    parser = svg2;
                }

                bitmap = parser.getIconWithNumber(position);

                googleMap.addMarker(getMarker(point, bitmap, 1f));
            }
        }
    }

    /**
     * The anchor x of 0.5 centres the icon horizontally. The anchor y chosen by the caller (1f
     * here) puts the icon's bottom edge on the point. A null bitmap keeps the Maps library's
     * default marker.
     */
    private MarkerOptions getMarker(LatLng latLng, Bitmap bitmap, float anchor){
        MarkerOptions mkOptions = new MarkerOptions();
        mkOptions.position(latLng);
        mkOptions.anchor(0.5f, anchor);
        if(bitmap != null){
            mkOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        return mkOptions;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final HistoryItem item = getItem(position);
        View row;
        // Reuses the recycled row when one is given. Otherwise it inflates without a parent, which
        // is why InflateParams is suppressed.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.history_row, null);
        } else {
            row = convertView;
        }
        return getView(row, item);
    }

    /**
     * Fills a row for one item and returns the same view. A null item leaves the row as it was. An
     * empty item takes the no-routes branch and never gets a map.
     */
    public View getView(final View row, final HistoryItem item) {
        if (item == null) {
            return row;
        }
        if(!item.isEmpty()) {

            final LinearLayout lDistanceLayout      = row.findViewById(R.id.llHistDistance);
            final LinearLayout lTimeLayout          = row.findViewById(R.id.llHistTime);
            final LinearLayout lAvgSpeedLayout      = row.findViewById(R.id.llHistAvgSpeed);
            final LinearLayout lFuelUsedLayout      = row.findViewById(R.id.llHistFuelUsed);
            final LinearLayout lFuelCostLayout      = row.findViewById(R.id.llHistFuelCost);

            // Each stat block gets its own listener that shows its label in a popup anchored to
            // the tapped block.
            lDistanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopupWindow(view, context.getString(R.string.distance));
                }
            });

            lTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopupWindow(view, context.getString(R.string.journey_time));
                }
            });

            lAvgSpeedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopupWindow(view, context.getString(R.string.avg_speed));
                }
            });

            lFuelUsedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopupWindow(view, context.getString(R.string.fuel_used));
                }
            });

            lFuelCostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayPopupWindow(view, context.getString(R.string.fuel_cost));
                }
            });

            TextView tvHistDateTitle   = row.findViewById(R.id.tvHistDateTitle);
            TextView tvHistDistance    = row.findViewById(R.id.tvHistDistance);
            TextView tvHistTime        = row.findViewById(R.id.tvHistTime);
            TextView tvHistAvgSpeed    = row.findViewById(R.id.tvHistAvgSpeed);
            TextView tvHistFuelUsed    = row.findViewById(R.id.tvHistFuelUsed);

            if (tvHistDateTitle != null) {
                tvHistDateTitle.setText(Utils.getFormattedDate(item.getLocationCity(), context));
            }
            if (tvHistDistance != null) {
                tvHistDistance.setText((int) item.getDistanceKm() + " km");
            }
            if (tvHistTime != null) {
                tvHistTime.setText(item.getDuration());
            }

            int speed;
            if (tvHistAvgSpeed != null) {
                // Average speed in km/h is metres divided by seconds, times 3.6. For example, 30
                // km in 1800 s gives 30000 / 1800 * 3.6 = 60 km/h. The cast truncates, and a
                // negative result leaves the text unchanged.
                speed = (int) ((item.getDistanceKm() * 1000.0) / ((double) item.getJourneyDurationInSeconds()) * 3.6);
                if (speed >= 0) {
                    tvHistAvgSpeed.setText(speed + " km/h");
                }
            }

            // Fuel used shows only when positive. Otherwise the block is hidden, and fuel cost
            // gets a weight of 2 to fill the freed width.
            if(tvHistFuelUsed != null && item.getTotalFuelUsed() > 0){
                tvHistFuelUsed.setText(item.getTotalFuelUsed() + " l");
            } else {
                lFuelUsedLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                lFuelCostLayout.setLayoutParams(params);
            }
            View.OnClickListener openMapTouchListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item reaches LargeMapActivity through a static setter before the intent
                    // starts. The day index and the dashcam flag travel as extras.
                    LargeMapActivity.setItemParent(item);
                    ViewPagerActivity.exit = false;
                    Intent mapIntent = new Intent(context, LargeMapActivity.class);
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mapIntent.putExtra("dayOfJourney", item.getDayOfJourney());
                    try {
                        mapIntent.putExtra("hasDashcam", hasDashcam);
                    } catch(Exception e){
                    }
                    context.startActivity(mapIntent);
                }
            };
            ImageView transparentImage = row.findViewById(R.id.histTransparentImage);
            transparentImage.setOnClickListener(openMapTouchListener);

            FrameLayout mapContainer = row.findViewById(R.id.hisRowMapContainer);

            // The initial lite-map camera targets the bounding box centre, or the start point when
            // there is no box, at zoom 10. Without either, no camera is set in the options.
            LatLng lastGeoPoint = null;
            LatLngBounds lb = item.getBbox();
            if (lb != null)
                lastGeoPoint = lb.getCenter();

            CameraPosition cameraPosition = null;
            
            if(lastGeoPoint == null){
                // without a bounding box, fall back to the start point
                lastGeoPoint = item.getStartPoint();
            } 
            if(lastGeoPoint != null){
                cameraPosition = new CameraPosition.Builder()
                        .target(lastGeoPoint)
                        .zoom(10)
                        .build();
            }

            GoogleMapOptions mapOptions = new GoogleMapOptions();
            mapOptions.liteMode(true);
            if(cameraPosition != null)
                mapOptions.camera(cameraPosition);

            // A new map view is created on every bind. It is only attached to the row's container
            // in onMapReady, and any old parent is dropped first.
            final IkolMapView mapView = new IkolMapView(getContext(), mapOptions);
            mapView.onCreate(null);

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    try {
                        if (shouldApplyThemeToMap) {
                            googleMap.setMapStyle(new MapStyleOptions(getContext().getString(R.string.map_style_json)));
                        }
                    } catch (Exception e){
                    }

                    if (mapContainer != null) {
                        ViewGroup parent = (ViewGroup) mapView.getParent();
                        if (parent != null) {
                            parent.removeView(mapView);
                        }
                        mapContainer.addView(mapView);
                    }
                    // newLatLngBounds with padding needs a map that has been laid out. So drawing
                    // waits for one global layout pass when the view still has zero width or
                    // height. The layout listener removes itself so the drawing runs once.
                    if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                        final ViewTreeObserver viewTreeObserver = mapView.getViewTreeObserver();
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                                drawAllOnMap(item, googleMap, mapView, transparentImage);
                            }
                        });
                    } else {
                        /* It is OK to update now. */
                        drawAllOnMap(item, googleMap, mapView, transparentImage);
                    }
                }
            });

            LinearLayout lAttitudeLayout = row.findViewById(R.id.llHistAttitude);
            TextView tvHistAttitude = row.findViewById(R.id.tvHistAttitude);
            AttitudeItem attitudeItem = item.getAttitude();
            LinearLayout.LayoutParams params;
            if(attitudeItem != null) {

                int accel   = attitudeItem.getAccel();
                int brake   = attitudeItem.getBrake();
                int turn    = attitudeItem.getTurn();
                int overspeed = attitudeItem.getOverspeed();
                int overrpm = attitudeItem.getOverrpm();

                // The shown total adds only positive counts. For example, accel 2, brake -1 and
                // turn 3 give 5. The popup still receives the raw values, so the brake row stays
                // hidden there.
                int sum = 0;
                if(accel > 0) {
                    sum += accel;
                }
                if(brake > 0) {
                    sum += brake;
                }
                if(turn > 0) {
                    sum += turn;
                }
                if(overspeed > 0) {
                    sum += overspeed;
                }
                if(overrpm > 0) {
                    sum += overrpm;
                }

                if (sum >= 0) {
                    lAttitudeLayout.setVisibility(View.VISIBLE);
                    tvHistAttitude.setText("" + sum);

                    // Copies of the counts are captured by the click listener that opens the
                    // ecodriving popup.
                    final int finalOverrpm = overrpm;
                    final int finalAccel = accel;
                    final int finalBrake = brake;
                    final int finalOverspeed = overspeed;
                    final int finalTurn = turn;

                    lAttitudeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            displayEcodrivingPopupWindow(view, finalOverrpm, finalAccel, finalBrake, finalOverspeed, finalTurn);
                        }
                    });
                } else {
                    lAttitudeLayout.setVisibility(View.GONE);
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                    lFuelCostLayout.setLayoutParams(params);
                }
            } else {
                // Without attitude data, the attitude block is removed and fuel cost takes a
                // weight of 2.
                lAttitudeLayout.setVisibility(View.GONE);
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                lFuelCostLayout.setLayoutParams(params);
            }

            TextView tvHistFuelCost = row.findViewById(R.id.tvHistFuelCost);
            double fuelCost = item.getFuelCost();

            // A fuel cost of exactly -1 means no value. The block then becomes INVISIBLE, not
            // GONE, so it still takes up its space. When shown, the amount gets the currency
            // string appended. The block widens whenever attitude is not visible.
            if (fuelCost != -1) {
                lFuelCostLayout.setVisibility(View.VISIBLE);
                if (lAttitudeLayout.getVisibility() != View.VISIBLE){
                    lFuelCostLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f));
                }
                tvHistFuelCost.setText(Utils.currencyFormatter(fuelCost) + context.getString(R.string.pln_currency));
            } else {
                lFuelCostLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            TextView tvNoRoutesInTime = row.findViewById(R.id.tvHistNoRoutes);
            TextView tvHistNoRoutesText = row.findViewById(R.id.tvHistNoRoutesToDisplay);
            RelativeLayout hasRutesLayout = row.findViewById(R.id.rlHistoryRowHasRoute);

            // An empty day hides the route stats and the date title. Only one of the two message
            // layouts is used below.
            hasRutesLayout.setVisibility(View.GONE);
            TextView tvDateTitle = row.findViewById(R.id.tvHistDateTitle);
            tvDateTitle.setVisibility(View.GONE);
            LinearLayout lNoRoutes = row.findViewById(R.id.llhistoryNoRoute);
            LinearLayout lNoRoutesToDisplay = row.findViewById(R.id.llHistNoRoutesToDisplay);
            // Request status codes 4, 5 and 11 each select their own message resource in the
            // no-routes-to-display layout.
            if(item.getRequestStat() == 4){
                tvHistNoRoutesText.setText(R.string.no_contract);
                lNoRoutesToDisplay.setVisibility(View.VISIBLE);
            } else if (item.getRequestStat() == 5){
                tvHistNoRoutesText.setText(R.string.exceeded_history);
                lNoRoutesToDisplay.setVisibility(View.VISIBLE);
            } else if (item.getRequestStat() == 11){
                tvHistNoRoutesText.setText(R.string.no_payment_error);
                lNoRoutesToDisplay.setVisibility(View.VISIBLE);
            } else {
                String onlyDate = Utils.convertUtcToLocalDate(item.getJourneyTimestamp());
                // When the converted journey date equals either of the two literal values, the
                // no-locators message is shown instead of a date range.
                if(onlyDate.equalsIgnoreCase("1970-01-02") || onlyDate.equalsIgnoreCase("1970-01-01")){
                    tvHistNoRoutesText.setText(R.string.no_locators_routes);
                    lNoRoutesToDisplay.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the row shows the day's start-to-stop range. It returns early, so
                    // it skips the lines below and never calls HistoryMainFragment.lock.
                    tvNoRoutesInTime.setText(getContext().getString(R.string.no_routes_in_time) + " " + Utils.convertUtcToLocalDate(item.getJourneyTimestamp(), context) + " - " + Utils.convertUtcToLocalDate(item.getStopTimestamp(), context));
                    lNoRoutes.setVisibility(View.VISIBLE);
                    lNoRoutesToDisplay.setVisibility(View.GONE);
                    return row;
                }
            }
            // Reached only for the three status codes and the literal-date case. These hide the
            // range layout and call HistoryMainFragment.lock(true).
            lNoRoutes.setVisibility(View.GONE);
            HistoryMainFragment.lock(true);
        }
        return row;
    }
}
