/*
 * Fills a list with one coloured, rounded row per synapse. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, recolours each row from the item's hex colour and rebinds its
 * click listener. That listener hands the current item's description to displayPopupWindow. The
 * adapter keeps the list passed to its constructor and reads it directly.
 */
package com.galderia.tracker.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

//adapter shows synapses and a popup with the synapse description on click
public class SynapseAdapter extends BaseAdapter {

    private ArrayList<SynapseItem> synapses;
    private Activity context;

    public SynapseAdapter(Activity context, ArrayList<SynapseItem> synapses) {
        this.context = context;
        this.synapses = synapses;
    }

    @Override
    public int getCount() {
        return synapses.size();
    }

    @Override
    public SynapseItem getItem(int position) {
        return synapses.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final SynapseItem item = getItem(position);
        int height = (int) context.getResources().getDimension(R.dimen.synapse_height);

        // Only a fresh inflation sets the row height, the bottom margin and the saved default
        // colours; a recycled row keeps them from its first inflation.
        if (view == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.synapse_item, parent, false);
            viewHolder.textView = (TextView) view.findViewById(R.id.tvSynapseItem);
            // These inflation defaults let the fallback below restore a recycled row that was
            // earlier painted with another synapse's colour.
            viewHolder.defaultBackground = viewHolder.textView.getBackground();
            viewHolder.defaultTextColors = viewHolder.textView.getTextColors();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.setMargins(0,0,0, (int) context.getResources().getDimension(R.dimen.synapse_item_margin));
            viewHolder.textView.setLayoutParams(layoutParams);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(item.getName());

        try {
            // The colour is stored as hex without '#', for example "FF8800" becomes "#FF8800". If
            // parsing or the background cast fails, the exception is logged and the row gets
            // back the background and text colour it had when inflated.
            int color = Color.parseColor("#" + item.getColor());
            // Setting rounded_corners first makes the background a GradientDrawable whose fill can
            // be changed; the text colour then comes from Utils.getTextColorBasedOnBgColor using
            // the same hex string.
            viewHolder.textView.setBackgroundResource(R.drawable.rounded_corners);
            GradientDrawable bgShape = (GradientDrawable)viewHolder.textView.getBackground();
            bgShape.setColor(color);

            viewHolder.textView.setTextColor(Utils.getTextColorBasedOnBgColor(item.getColor()));

        } catch (Exception e) {
            if(App.isEnabledLogcat()) {
                Log.w("SynapseAdapter", "could not apply synapse colour", e);
            }
            viewHolder.textView.setBackgroundDrawable(viewHolder.defaultBackground);
            viewHolder.textView.setTextColor(viewHolder.defaultTextColors);
        }

        // The listener is replaced on every bind, so a recycled row opens the description of the
        // item it now shows, not the one it was inflated for.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(App.isEnabledLogcat()) {
                    Log.i("SynapseAdapter", "clicked synapse");
                }
                displayPopupWindow(context, v, item.getDescription());
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView textView;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
    }

    private void displayPopupWindow(Activity activity, View anchorView, String text) {

        // A null activity shows no popup.
        if (activity != null) {

            float height = context.getResources().getDimension(R.dimen.synapse_height);

            final PopupWindow popupWindow = new PopupWindow();
            View layout = activity.getLayoutInflater().inflate(R.layout.popup, null);
            popupWindow.setContentView(layout);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            TextView tv = (TextView) layout.findViewById(R.id.tvPopupText);
            tv.setText(text);

            // showAsDropDown places the popup below the anchor, and the negative offset lifts it
            // by 1.65 anchor heights. For a 100 px row the offset is -165, so the popup's top
            // starts 65 px above the row's top.
            double offScale = -1.65;
            popupWindow.showAsDropDown(anchorView, 0, (int)(offScale * anchorView.getHeight()));
        }
    }
}
