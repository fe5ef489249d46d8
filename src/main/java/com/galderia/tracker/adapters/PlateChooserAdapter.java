/*
 * Backs a list of dealer plates with one highlighted choice: getView shows each plate number and
 * draws the row at the selected position in bold. The selection is only stored by setSelection and
 * read by getSelection, with no refresh triggered, so the caller has to redraw the list. The list
 * given to the constructor is kept as is, so getCount and getItem read it directly.
 */
package com.galderia.tracker.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.DealerPlateItem;

import java.util.ArrayList;

public class PlateChooserAdapter extends BaseAdapter implements Filterable {

    private final ArrayList<DealerPlateItem> dealerPlates;
    private final LayoutInflater inflater;
    /**
     * -1 means no selection, so every row is drawn in the normal style.
     */
    private int selectedPosition = -1;

    public PlateChooserAdapter(Activity activity, ArrayList<DealerPlateItem> dealerPlates) {
        this.dealerPlates = dealerPlates;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return dealerPlates.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Turns a chosen result into its plate number for display in a text field.
                return ((DealerPlateItem) (resultValue)).getNumber();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
            }
        };
    }

    @Override
    public Object getItem(int i) {
        return dealerPlates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public int getSelection() {
        return this.selectedPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DealerPlateItem dealerPlate = dealerPlates.get(position);
        // A recycled view is reused, and a new row is inflated only when none is given.
        if (view == null) {
            view = inflater.inflate(R.layout.dealer_plate_row, viewGroup, false);
        }
        if (dealerPlate != null) {
            TextView tvDealerPlateRow = view.findViewById(R.id.tvDealerPlateRow);
            tvDealerPlateRow.setText(dealerPlate.getNumber());

            // Both styles are set explicitly because a recycled view may still carry the bold
            // style from another row.
            if (position == selectedPosition)
                tvDealerPlateRow.setTypeface(null, Typeface.BOLD);
            else
                tvDealerPlateRow.setTypeface(null, Typeface.NORMAL);
        }
        return view;
    }

    public void setSelection(int position) {
        selectedPosition = position;
    }
}
