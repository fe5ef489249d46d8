/*
 * Callback that receives the clicked item view and its position.
 */
package com.galderia.tracker.viewable;

import android.view.View;

public interface RouteItemClickListener
{
    void onItemClick(View v, int position);
}
