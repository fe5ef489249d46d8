/*
 * Binds a list of HistoryItem routes into fixed-width rows of a RecyclerView. onCreateViewHolder
 * inflates a row, and RouteViewHolder looks up its views once. onBindViewHolder then fills them in
 * one of two ways: an ended route shows its end location, distance, times and a numbered, coloured
 * pointer, while an ongoing route shows a label, its start time and the locator icon stored in
 * Config. A click on a row passes the bound position to the RouteItemClickListener.
 */
package com.galderia.tracker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.RouteItemClickListener;

import java.util.List;

/**
 * Data binding for items in the horizontal routes list
 */
public class HorizontalRouteAdapter extends RecyclerView.Adapter<HorizontalRouteAdapter.RouteViewHolder> {

	private final List<HistoryItem> histItems;
	private final RouteItemClickListener listener;
	private final Context context;
	/**
	 * Measured once in the constructor and not recomputed afterwards, so every row uses the width
	 * from creation time.
	 */
	private int screenWidth;

	/**
	 * Constructor
	 *
	 * @param context   calling activity
	 * @param histItems the list of items to show
	 * @param listener  click listener
	 */
	public HorizontalRouteAdapter(Context context, List<HistoryItem> histItems, RouteItemClickListener listener) {
		// The caller's list is kept by reference, so getItemCount and binding always reflect its
		// current contents.
		this.histItems = histItems;
		this.listener = listener;
		this.context = context;

		this.screenWidth = Utils.getScreenWidth(context);
	}

	@Override
	public int getItemCount() {
		return histItems.size();
	}

	/**
	 * Each item is a row sized to the screen width minus the list margin
	 *
	 * @param holder   The view holder
	 * @param position the position to show
	 */
	@SuppressLint("RecyclerView")
	@Override
	public void onBindViewHolder(RouteViewHolder holder, int position) {
		// A null item skips all binding below, including the click listener, so a recycled row
		// keeps whatever it showed before.
		HistoryItem historyItem = histItems.get(position);

		TextView tvRouteLocationCity = holder.tvRouteLocationCity;
		TextView tvRouteLocationStreet = holder.tvRouteLocationStreet;
		TextView tvRouteDistance = holder.tvRouteDistance;
		TextView tvRouteStartStopTime = holder.tvRouteStartStopTime;
		View llHistoryRow = holder.llHistoryRow;
		ImageView ivRouteEndPointer = holder.ivRouteEndPointer;
		TextView tvRouteNumber = holder.tvRouteNumber;

		int pixels = (int) context.getResources().getDimension(R.dimen.horizontal_list_margin);

		// The width is only applied when it stays positive; for example, a 1080 px screen with a
		// 64 px margin gives rows 1016 px wide.
		if (screenWidth > pixels) {
			ViewGroup.LayoutParams layoutParams = llHistoryRow.getLayoutParams();
			layoutParams.width = screenWidth - pixels;
			llHistoryRow.setLayoutParams(layoutParams);
		}

		if (historyItem != null) {
			// show route end
			if (historyItem.isEnded()) {
				if (tvRouteLocationStreet != null) {
					tvRouteLocationStreet.setText("");
				}

				if (tvRouteLocationCity != null) {
					String city = historyItem.getLocationCity();
					String location = historyItem.getLocationStreet();
					// With a city set, a street shorter than 5 characters is joined onto the city
					// (for example, "Oslo" and "12" give "Oslo, 12") and the street view stays
					// empty; a longer street gets its own view.
					if (!city.equalsIgnoreCase("")) {
						if (tvRouteLocationStreet != null) {
							if (location != null) {
								if (location.length() < 5)
									city = city + ", " + location;
								else tvRouteLocationStreet.setText(location);
							} else tvRouteLocationStreet.setText(location);
						}

						tvRouteLocationCity.setText(city);
					} else {
						// With no city, the street is shown in the city view; if that is empty
						// too, the end point is shown in degrees, minutes and seconds with N and E
						// as the hemisphere letters.
						if (location.equalsIgnoreCase(""))  // no city and no street: show coordinates
						{
							LatLng endLatLng = historyItem.getEndPoint();
							if (endLatLng != null) {
								double endLat = endLatLng.latitude;
								double endLng = endLatLng.longitude;
								String latStr = Utils.convertLatLngDoubleToDegreesMinSec(endLat, 'N');
								String lngStr = Utils.convertLatLngDoubleToDegreesMinSec(endLng, 'E');
								String str = "(" + latStr + "  " + lngStr + ")";
								tvRouteLocationCity.setText(str);
							} else tvRouteLocationCity.setText("");
						} else tvRouteLocationCity.setText(location);
					}
				}

				if (tvRouteDistance != null) {
					tvRouteDistance.setVisibility(View.VISIBLE);
					double distance = historyItem.getDistanceKm();
					double distanceKm = historyItem.getDistanceKm();
					// Distances above 999 km lose their fraction, but the value stays a double, so
					// 1234.56 shows as "1234.0 km" while 12.5 shows as "12.5 km".
					if (distance > 999) distanceKm = (int) distance;
					tvRouteDistance.setText(distanceKm + " km");
				}

				if (tvRouteStartStopTime != null) {
					// Only child items show times, in the form "start - stop (duration)"; other
					// rows keep the view's space but hide it.
					if (historyItem.isChild()) {
						String journeyFull = Utils.convertUtcToLocalDateOnlyHours(historyItem.getJourneyTimestamp(), context);
						String stopFull = Utils.convertUtcToLocalDateOnlyHours(historyItem.getStopTimestamp(), context);
						String durationStr = journeyFull + " - " + stopFull + " (" + historyItem.getDuration() + ")";
						tvRouteStartStopTime.setText(durationStr);
						tvRouteStartStopTime.setVisibility(View.VISIBLE);
					} else {
						tvRouteStartStopTime.setVisibility(View.INVISIBLE);
					}
				}

				if (ivRouteEndPointer != null) {
					// Clearing the image lets the background colour show as the marker. For
					// example, with 5 items, numbers 1 to 4 are blue and number 5 is red.
					if (historyItem.getNumber() < getItemCount()) {
						ivRouteEndPointer.setImageResource(0);
						ivRouteEndPointer.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
					} else {
						ivRouteEndPointer.setImageResource(0);
						ivRouteEndPointer.setBackgroundColor(context.getResources().getColor(R.color.red_color));
					}
					tvRouteNumber.setText("" + historyItem.getNumber());
				}
			} else {
				if (tvRouteLocationCity != null) {
					// show that route is still ongoing
					tvRouteLocationCity.setText(R.string.actual_journey);
				}

				if (tvRouteStartStopTime != null) {
					if (historyItem.isChild()) {
						String start = Utils.convertUtcToLocalDateOnlyHours(historyItem.getJourneyTimestamp(), context);
						tvRouteStartStopTime.setText(context.getString(R.string.start) + start);
						tvRouteStartStopTime.setVisibility(View.VISIBLE);
					} else {
						tvRouteStartStopTime.setVisibility(View.INVISIBLE);
					}
				}

				if (ivRouteEndPointer != null) {
					// The number is cleared because an ongoing route is marked by the locator icon
					// instead of a number.
					tvRouteNumber.setText("");
					// read last marker icon from config and set it here
					Config cfg = new Config(context);
					String last_mrk_icon_set = cfg.getLocatorIconBase();
					String last_mrk_icon_color = cfg.getLocatorIconColor();

					// The background is reset to 0 so the blue or red fill from an earlier
					// ended-route bind of this recycled view does not show behind the icon.
					if (last_mrk_icon_set != null && last_mrk_icon_color != null) {
						ivRouteEndPointer.setBackgroundColor(0);
						ivRouteEndPointer.setImageResource(Utils.getLocatorIconDrawable(last_mrk_icon_set));

						try {
							// set icon color as well
							if (!last_mrk_icon_color.isEmpty() && ivRouteEndPointer.getDrawable() != null) {
								// The stored colour is a hex string without a leading "#". If
								// parsing fails, the exception is swallowed and the icon keeps its
								// untinted look.
								ColorStateList csl = ColorStateList.valueOf(Color.parseColor("#" + last_mrk_icon_color));
								ImageViewCompat.setImageTintList(ivRouteEndPointer, csl);
							}
						} catch (Exception ignored) {
						}
					}
				}

				if (tvRouteLocationStreet != null) {
					tvRouteLocationStreet.setText("");
				}

				if (tvRouteDistance != null) {
					tvRouteDistance.setVisibility(View.GONE);
				}
			}

			llHistoryRow.setBackgroundResource(R.drawable.bg_rounded_corners);

			// The lambda captures the position at bind time, so the listener receives that index.
			llHistoryRow.setOnClickListener(view -> {
				// call listener with the clicked card position
				listener.onItemClick(view, position);
			});
		}
	}

	@Override
	public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row to the parent itself.
		View view = LayoutInflater.from(context).inflate(R.layout.route_row, parent, false);

		return new RouteViewHolder(view);
	}


	/**
	 * Provides a reference to each view in the data set
	 */
	public class RouteViewHolder extends RecyclerView.ViewHolder {
		public TextView tvRouteLocationCity;
		public TextView tvRouteLocationStreet;
		public TextView tvRouteDistance;
		public TextView tvRouteStartStopTime;
		public LinearLayout llHistoryRow;
		public ImageView ivRouteEndPointer;
		public TextView tvRouteNumber;
		public LinearLayout llRouteRowStop;
		public TextView tvRouteEndStartStopTime;

		public RouteViewHolder(View view) {
			super(view);

			// These lookups run once per holder, so onBindViewHolder reuses the references instead
			// of searching the view tree on each bind.
			tvRouteLocationCity = view.findViewById(R.id.tvRouteLocationCity);
			tvRouteLocationStreet = view.findViewById(R.id.tvRouteLocationStreet);
			tvRouteDistance = view.findViewById(R.id.tvRouteDistance);
			tvRouteStartStopTime = view.findViewById(R.id.tvRouteStartStopTime);
			// The row container is looked up by its llRouteRow id and is the view whose width and
			// background are set during binding.
			llHistoryRow = view.findViewById(R.id.llRouteRow);
			ivRouteEndPointer = view.findViewById(R.id.ivRouteEndPointer);
			tvRouteNumber = view.findViewById(R.id.tvRouteNumber);

			// not used in binding
			llRouteRowStop = view.findViewById(R.id.llRouteRowStop);
			tvRouteEndStartStopTime = view.findViewById(R.id.tvRouteEndStartStopTime);
		}
	}
}
