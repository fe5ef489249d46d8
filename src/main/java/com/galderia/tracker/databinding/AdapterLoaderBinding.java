/*
 * Wraps the adapter_loader layout, whose root LinearLayout is the only view it exposes: inflate
 * builds the view and hands it to bind, and bind returns a binding around it.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galderia.tracker.R;

/*
定义布局视图类
 */
public final class AdapterLoaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    /**
     * Same object as rootView, because bind passes the root for both fields and does no child
     * lookup.
     */
    @NonNull
    public final LinearLayout llCustomerBalanceProgressBar;

    private AdapterLoaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout llCustomerBalanceProgressBar
    ) {
        this.rootView = rootView;
        this.llCustomerBalanceProgressBar = llCustomerBalanceProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /* bind() 方法用于将这个 view 与 ViewBinding 实例绑定 */
    @NonNull
    public static AdapterLoaderBinding bind(@NonNull View rootView) {
        // Explicit check that gives an exception whose message names rootView when null is passed
        // despite the annotation.
        if(rootView == null)
            throw new NullPointerException("rootView");

        // Both casts require the root to be a LinearLayout, otherwise ClassCastException is
        // thrown.
        return new AdapterLoaderBinding(
                (LinearLayout) rootView,
                (LinearLayout) rootView);
    }

    /* inflate() 方法用于将这个 layout 通过 inflater 实例化成一个 view，
    然后通过调用 bind() 方法将上面生成的 view 与ViewBinding实例绑定。*/
    @NonNull
    public static AdapterLoaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the item root, not parent, reaches bind. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.adapter_loader, parent, false);
        if (attachToParent) parent.addView(root);

        return bind(root);
    }

}
