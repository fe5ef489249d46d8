/*
 * Supplies an ArrayAdapter of integer hour values whose rows and chosen text are formatted through
 * Utils.formatHours, honouring a 12-hour flag. Both getView and the custom Filter's
 * convertResultToString go through getFormattedHour, so a list row and the text shown for a chosen
 * value read the same. With handleMidnight set, the value 24 is shown as the last minute of the
 * day.
 */
package com.galderia.tracker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galderia.tracker.R;
import com.galderia.tracker.databinding.DurationSpinnerDropdownItemBinding;
import com.galderia.tracker.utils.Utils;

import java.util.List;

public class TimeDefinitionAdapter extends ArrayAdapter<Integer> {

    /**
     * Passed to Utils.formatHours on every formatting call and fixed for the adapter's lifetime.
     */
    private final boolean use12hTimeFormat;
    private final boolean handleMidnight;

    public TimeDefinitionAdapter(@NonNull Context context, @NonNull List<Integer> objects, boolean use12hTimeFormat, boolean handleMidnight) {
        super(context, R.layout.duration_spinner_layout, objects);
        this.use12hTimeFormat = use12hTimeFormat;
        this.handleMidnight = handleMidnight;
    }

    /**
     * Treats the value as a whole hour with zero minutes, so 9 becomes hour 9, minute 0. Only with
     * handleMidnight set does 24 become hour 23, minute 59, so in that mode 24 never reaches the
     * formatter as an hour.
     */
    private String getFormattedHour(int value) {
        int hour = value;
        int minutes = 0;
        if (handleMidnight && value == 24) {
            hour = 23;
            minutes = 59;
        }
        return Utils.formatHours(hour, minutes, use12hTimeFormat);
    }

    private final Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Unboxes the chosen Integer; a result value of another type would fail this cast.
            return getFormattedHour((int) resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DurationSpinnerDropdownItemBinding binding;
        // A recycled row is bound rather than inflated again, and a new row is inflated unattached
        // so the parent can place it itself.
        if (convertView == null) {
            binding = DurationSpinnerDropdownItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        } else {
            binding = DurationSpinnerDropdownItemBinding.bind(convertView);
        }
        // getItem returns an Integer that is unboxed here, so a null entry in the list would
        // throw.
        binding.text1.setText(getFormattedHour(getItem(position)));
        return binding.getRoot();
    }
}
