/*
 * Fills horizontal locator cards with an icon and tint, moving state, position age, owner and
 * plate labels, and a two-line address. The address is fetched lazily, and only for the card at
 * the iterator's current position. Each request waits 500 ms on a shared handler, then checks a
 * static cache. On a miss it waits another 300 ms and starts a background lookup. Every new
 * request clears all pending handler work, and every new lookup cancels the previous one, so fast
 * scrolling only resolves the card that ends up current. A resolved address is stored both in the
 * cache and on the item, so later binds show it straight away.
 */
package com.galderia.tracker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorLocationItem;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.utils.LocInfoIterator;
import com.galderia.tracker.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * The list is used as passed in, and the adapter never calls notify methods itself.
 */
public class HorizontalLocInfoAdapter extends RecyclerView.Adapter<HorizontalLocInfoAdapter.LocInfoViewHolder> {

    private final List<LocatorLocationItem> items;
    private final Context context;
    private final LocInfoItemClickListener listener;
    private LocInfoIterator locInfoIterator;
    /**
     * Static, so every adapter instance shares it. Entries map exact coordinates to the raw lookup
     * result, whose street and city are split on ",\n".
     */
    private static HashMap<LatLng, String> addressCache = new HashMap<>();

    /**
     * Holds at most one running lookup; starting a new one cancels this one first.
     */
    private GetAddressFromLocation getAddressFromLocation = null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * adapter. It is shared by both delay stages of getLocatorAddress.
     */
    private Handler addressHandler = new Handler();
    /**
     * Read once in the constructor and used to size every card.
     */
    private int screenWidth;

    public interface LocInfoItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the adapter
     * shows.
     */
    public List<LocatorLocationItem> getCurrentList() {
        return items;
    }


    public HorizontalLocInfoAdapter(Context context, List<LocatorLocationItem> items, LocInfoItemClickListener listener, LocInfoIterator locInfoIterator) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.locInfoIterator = locInfoIterator;

        this.screenWidth = Utils.getScreenWidth(context);
    }

    public class LocInfoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llInfoRow;
        public TextView tvAddress;
        public TextView tvAddressCity;
        public ImageView ivLocatorIcon;
        public TextView tvLocatorName;
        public TextView tvLocatorOwnerName;
        public TextView tvLocatorPlate;
        public TextView tvLocatorDemo;
        public ImageView ivMovestate;
        public TextView tvMovestate;
        public TextView tvPosTime;
        public ProgressBar pbAddress;

        public LocInfoViewHolder(View view) {
            super(view);

            llInfoRow = view.findViewById(R.id.llInfoRow);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvAddressCity = view.findViewById(R.id.tvAddressCity);
            ivLocatorIcon = view.findViewById(R.id.ivLocatorIcon);
            tvLocatorName = view.findViewById(R.id.tvLocatorName);
            tvLocatorOwnerName = view.findViewById(R.id.tvLocatorOwnerName);
            tvLocatorPlate = view.findViewById(R.id.tvLocatorPlate);
            tvLocatorDemo = view.findViewById(R.id.tv_demo_label);
            ivMovestate = view.findViewById(R.id.ivMovestate);
            tvMovestate = view.findViewById(R.id.tvMovestate);
            tvPosTime = view.findViewById(R.id.tvPosTime);
            pbAddress = view.findViewById(R.id.pbAddress);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Does nothing unless the card is the iterator's current one and its street text is still
     * empty. The same test runs again after the 500 ms delay, because the user may have scrolled
     * on, or another path may have filled the address, in the meantime.
     */
    private void getLocatorAddress(LocatorLocationItem item, TextView tvAddress, TextView tvAddressCity, int actualPosition, ProgressBar pbAddress) {
        // load address
        if (locInfoIterator != null && locInfoIterator.getActualPosition() == actualPosition
                && tvAddress != null && tvAddress.getText().length() == 0) {

            // Clearing with a null token drops every pending runnable on this handler, including a
            // 300 ms lookup that was already queued for another card.
            addressHandler.removeCallbacksAndMessages(null);
            addressHandler.postDelayed(() -> {
                if (locInfoIterator != null && locInfoIterator.getActualPosition() == actualPosition
                        && tvAddress != null && tvAddress.getText().length() == 0) {

                    String address = null;
                    String city = null;

                    LatLng coords = new LatLng(item.getLat(), item.getLng());
                    String temp = addressCache.get(coords);

                    // A stored literal "null" or an empty string counts as a miss, just like an
                    // absent key.
                    if (temp == null || temp.equals("null") || temp.isEmpty()) {
                        Log.i("getLocatorAddress", "from api");

                        // Clears the handler again so only this card's lookup stays queued for the
                        // second, 300 ms delay.
                        addressHandler.removeCallbacksAndMessages(null);
                        addressHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A cancelled AsyncTask runs onCancelled instead of onPostExecute,
                                // so an older result can no longer write into the views.
                                if (getAddressFromLocation != null) getAddressFromLocation.cancel(true);

                                getAddressFromLocation = new GetAddressFromLocation(context, item, tvAddress, tvAddressCity, pbAddress);
                                getAddressFromLocation.execute();
                            }
                        }, 300);

                    } else {
                        Log.i("getLocatorAddress", "from cache");

                        // For example, "Main St 5,\nSpringfield" gives street "Main St 5" and city
                        // "Springfield". Text without the separator leaves city null, and any
                        // parts after the second are ignored.
                        String[] arr = temp.split(",\n");
                        if (arr.length > 0) address = arr[0];
                        if (arr.length > 1) city = arr[1];

                        tvAddress.setText(address);
                        tvAddressCity.setText(city);

                        // progressbar
                        if (tvAddress.getText().length() > 0) {
                            // The spinner stays visible as long as the street line is empty.
                            pbAddress.setVisibility(View.GONE);
                        } else {
                            pbAddress.setVisibility(View.VISIBLE);
                        }

                        // Saved on the item so the next bind shows the address through
                        // onBindViewHolder without another lookup.
                        item.setAddress(address, city);
                    }
                }
            }, 500);
        }
    }

    /**
     * Coordinates are copied when the task is created, so the cache key uses the position that was
     * actually queried.
     */
    private class GetAddressFromLocation extends AsyncTask<String, Void, String> {
        private double lat;
        private double lng;
        private Context context;
        private LocatorLocationItem item;
        private TextView tv1;
        private TextView tv2;
        private ProgressBar pbAddress;

        public GetAddressFromLocation(Context context, LocatorLocationItem item, TextView tv1, TextView tv2, ProgressBar pbAddress) {
            this.context = context;
            this.lat = item.getLat();
            this.lng = item.getLng();
            this.item = item;
            this.tv1 = tv1;
            this.tv2 = tv2;
            this.pbAddress = pbAddress;
        }

        @Override
        protected String doInBackground(String... strings) {
            String address = null;

            try {
                // WrongCoordinates, NoAuthorization and CouldNotDecodeCoordinates failures are
                // only printed, and address stays null. A failure in the retry is printed the same
                // way.
                address = Data.getAddressFromLocation(lat, lng, context, false);
            } catch (UserPermissionException e) {
                // retry with the permission flag set
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (WrongCoordinatesException | NoAuthorizationException | CouldNotDecodeCoordinatesException e) {
                e.printStackTrace();
            }

            // Even when the lookup succeeded, a cancelled task returns null.
            if (isCancelled()) {
                return null;
            }

            return address;
        }


        @Override
        protected void onPostExecute(String address) {
            try {
                // Empty, null or "null" results are neither cached nor shown, so the spinner keeps
                // its current state.
                if (address != null && !address.equals("null") && !address.equals("")) {
                    addressCache.put(new LatLng(lat, lng), address);

                    String street = null;
                    String city = null;

                    String[] arr = address.split(",\n");

                    if (arr.length > 0) street = arr[0];
                    if (arr.length > 1) city = arr[1];

                    tv1.setText(street);
                    tv2.setText(city);

                    // progressbar
                    if (tv1.getText().length() > 0) {
                        pbAddress.setVisibility(View.GONE);
                    } else {
                        pbAddress.setVisibility(View.VISIBLE);
                    }

                    // Stored on the item as well, so rebinding this card needs neither the cache
                    // nor the network.
                    item.setAddress(street, city);
                }
            } catch (Exception ex) {
                // Any failure while writing into the views is only printed.
                ex.printStackTrace();
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LocInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the adapter's context, not the parent's.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.loc_map_info_row, viewGroup, false);
        return new LocInfoViewHolder(rootView);
    }

    //Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LocInfoViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // The holder never goes back to the recycled pool, so the views that pending address
        // callbacks hold are never rebound to another item.
        viewHolder.setIsRecyclable(false);

        final LocatorLocationItem item = items.get(position);

        final View llInfoRow = viewHolder.llInfoRow;
        final TextView tvAddress = viewHolder.tvAddress;
        final TextView tvAddressCity = viewHolder.tvAddressCity;
        final ImageView ivLocatorIcon = viewHolder.ivLocatorIcon;
        final TextView tvLocatorName = viewHolder.tvLocatorName;
        final TextView tvLocatorOwnerName = viewHolder.tvLocatorOwnerName;
        final TextView tvLocatorPlate = viewHolder.tvLocatorPlate;
        final TextView tvLocatorDemo = viewHolder.tvLocatorDemo;
        final ImageView ivMovestate = viewHolder.ivMovestate;
        final TextView tvMovestate = viewHolder.tvMovestate;
        final TextView tvPosTime = viewHolder.tvPosTime;
        final ProgressBar pbAddress = viewHolder.pbAddress;

        // Each card is sized to screen width minus the margin; for example, a 1080 px screen and a
        // 96 px margin give 984 px. The width is left as it is if the screen is not wider than the
        // margin.
        int margin = (int) context.getResources().getDimension(R.dimen.horizontal_list_margin);
        if (this.screenWidth > margin) {
            ViewGroup.LayoutParams llParams = llInfoRow.getLayoutParams();
            llParams.width = this.screenWidth - margin;
            llInfoRow.setLayoutParams(llParams);
        }

        if (item != null) {
            // Icon
            ivLocatorIcon.setImageResource(Utils.getLocatorIconDrawable(item.getIconBase()));

            try {
                // The stored colour has no '#', so one is prepended. A colour that fails to parse,
                // or is null, throws into the empty catch and leaves the icon untinted.
                if (!item.getIconColor().isEmpty() && ivLocatorIcon.getDrawable() != null) {
                    ImageViewCompat.setImageTintList(ivLocatorIcon, ColorStateList.valueOf(Color.parseColor("#" + item.getIconColor())));
                }
            } catch (Exception ex) {
            }

            // Movestate
            String movestate = "";
            // -1 clears the icon and leaves the text empty; 1 is moving (green), 2 is idle
            // (yellow), and any other value is not moving (blue).
            if (item.getMovestate() != -1) {
                if (item.getMovestate() == 1) {
                    movestate = this.context.getString(R.string.moving_state);
                    ivMovestate.setImageResource(R.drawable.movestate_moving);
                    tvMovestate.setTextColor(this.context.getResources().getColor(R.color.green_color));
                } else if (item.getMovestate() == 2) {
                    movestate = this.context.getString(R.string.idle_state);
                    ivMovestate.setImageResource(R.drawable.movestate_idle);
                    tvMovestate.setTextColor(this.context.getResources().getColor(R.color.yellow));
                } else {
                    movestate = this.context.getString(R.string.not_moving_state);
                    ivMovestate.setImageResource(R.drawable.movestate_not_moving);
                    tvMovestate.setTextColor(this.context.getResources().getColor(R.color.blue_color));
                }
            } else {
                ivMovestate.setImageResource(0);
            }
            tvMovestate.setText(movestate + "" );

            // Position time
            String timestamp = item.getTimestamp();
            if (timestamp != null) {
                timestamp = Utils.convertUtcToLocalFormattedDifferenceTime(timestamp);
            }

            // The time line is written only when conversion gives a usable value; otherwise it
            // keeps whatever text it already had.
            if (timestamp != null && !timestamp.equals("null")) {
                tvPosTime.setText(timestamp);
            }


            // Names
            tvLocatorName.setText(item.getName());

            final String type = item.getLocatorItem().getPlatform();
            final String itemName = item.getLocatorItem().getDisplayLabel();

            if (tvLocatorOwnerName != null) {
                String user = item.getLocatorItem().getUser();
                if (user == null || user.equals("null")) {
                    user = "";
                }

                // Without a plate, noUser stays true, so the user/label merge below always runs
                // for non-"P" platforms. With a plate, the merge runs only when user has one
                // character or none.
                boolean noUser = true;
                boolean noPlate = true;

                String plate = item.getLocatorItem().getPlateid();
                if (plate != null && plate.length() > 1 && !plate.equals("null")) {
                    noPlate = false;
                    noUser = (user.length() <= 1);
                }

                // Merge trace: user "Depot" and label "Van 3" give "Depot, Van 3". If the label
                // contains the user it is shown alone, and if the user contains the label the user
                // is shown alone. An empty user is contained in every label, so the label is shown
                // alone.
                if (!type.equals("P")) {
                    if (noUser) {
                        if (itemName != null && itemName.length() > 1 && !itemName.equals("null") && !itemName.equals(user)) {
                            String prefix = itemName.contains(user) ? "" : user;
                            String label = itemName;

                            if (user.contains(itemName)) {
                                prefix = "";
                                label = user;
                            }

                            user = (prefix.length() > 0 ? prefix + ", " : prefix) + label;
                        }
                    }
                }

                // A trailing ", " makes the owner text run straight on into the plate view next to
                // it.
                if (!noPlate) {
                    user = user + ", ";
                }
                tvLocatorOwnerName.setText(user);
            }

            // Plates
            if (tvLocatorPlate != null) {
                // The plate view is first reset to a blank, unpadded, transparent style, so a bind
                // without a plate shows nothing.
                tvLocatorPlate.setText("");
                tvLocatorPlate.setPadding(0, 0, 0, 0);
                tvLocatorPlate.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tvLocatorPlate.setBackgroundColor(0x00000000);
                tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.label_text));

                String plate = item.getLocatorItem().getPlateid();
                if (plate != null && plate.length() > 1 && !plate.equals("null")) {
                    tvLocatorPlate.setText(plate);

                    // A dealer plate (value 1) gets padding and a left margin from the same
                    // dimension, plus its own background and text colours.
                    if (item.getLocatorItem().getDealerPlate() == 1) {
                        // dealer plate
                        int padding = (int) App.getContext().getResources().getDimension(R.dimen.dealer_plate_padding);
                        tvLocatorPlate.setPadding(padding, 0, padding, 0);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(padding, 0, 0, 0);
                        tvLocatorPlate.setLayoutParams(params);

                        tvLocatorPlate.setBackgroundColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.dealer_plate_background2));
                        tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.dealer_plate_text));

                    } else {
                        // normal plate
                        tvLocatorPlate.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        tvLocatorPlate.setLayoutParams(params);

                        tvLocatorPlate.setBackgroundColor(0x00000000);
                        tvLocatorPlate.setTextColor(ContextCompat.getColor(tvLocatorPlate.getContext(), R.color.label_text));
                    }
                }
            }

            tvLocatorDemo.setVisibility(item.getLocatorItem().isDemo() ? View.VISIBLE : View.GONE);

            // Address
            tvAddress.setText(item.getAddressStreet());
            tvAddressCity.setText(item.getAddressCity());

            // progressbar
            if (tvAddress.getText().length() > 0) {
                pbAddress.setVisibility(View.GONE);
            } else {
                pbAddress.setVisibility(View.VISIBLE);
            }

            // Uses the position from bind time, as allowed by the lint suppression above; the
            // listener is called without a null check.
            llInfoRow.setOnClickListener(view -> listener.onItemClick(view, position));

            // Starts the delayed address lookup, which only goes ahead if this position is the
            // iterator's current one.
            getLocatorAddress(item, tvAddress, tvAddressCity, position, pbAddress);
        }
    }
}
