/*
 * Binds the weekday list item layout: a LinearLayout root with a RadioButton and a TextView.
 * inflate builds the tree from R.layout.weekday_list_item and hands it to bind. bind requires both
 * children and throws a NullPointerException naming the first one not found.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class WeekdayListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbWeekday;

  @NonNull
  public final TextView tvWeekday;

  private WeekdayListItemBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rbWeekday,
      @NonNull TextView tvWeekday) {
    this.rootView = rootView;
    this.rbWeekday = rbWeekday;
    this.tvWeekday = tvWeekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekdayListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekdayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weekday_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekdayListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // The radio button is looked up before the text view, so a tree missing both reports
    // rb_weekday.
    missingId: {
      id = R.id.rb_weekday;
      RadioButton rbWeekday = ViewBindings.findChildViewById(rootView, id);
      if (rbWeekday == null) {
        break missingId;
      }

      id = R.id.tv_weekday;
      TextView tvWeekday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekday == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new WeekdayListItemBinding((LinearLayout) rootView, rbWeekday, tvWeekday);
    }
    // getResourceName turns the saved int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
