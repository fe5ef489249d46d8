package com.galderia.tracker.viewable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.R;

public class LoaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor for LoaderViewHolder which just inflates the item_loader and
     * sets the text of the TextView
     * @param parent The parent ViewGroup of the View being inflated.
     * @param objectsListText The string res to set the name of progress bar.
     */
    public LoaderViewHolder(@NonNull ViewGroup parent, final int objectsListText) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loader, parent, false));
        ((TextView) itemView.findViewById(R.id.tv_loader)).setText(objectsListText);
    }

    /**
     * An empty string hides the label with GONE, so it takes no space. A null string throws on
     * isEmpty.
     */
    public LoaderViewHolder(@NonNull ViewGroup parent, final String loaderText) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loader, parent, false));
        if(loaderText.isEmpty())
            itemView.findViewById(R.id.tv_loader).setVisibility(View.GONE);
        else
            ((TextView) itemView.findViewById(R.id.tv_loader)).setText(loaderText);
    }
}
