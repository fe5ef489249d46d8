/*
 * Gives typed access to the app intro screen's views: the root RelativeLayout, the page indicator,
 * the ViewPager, and the done and next image buttons. Both inflate overloads inflate the layout
 * and then hand its top view to bind. Callers that already hold an inflated tree can call bind
 * directly. bind looks up each required child by ID and either builds a complete instance or
 * throws, so a returned binding never holds a null view. All fields are final and set once in the
 * private constructor.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galderia.tracker.R;
import com.galderia.tracker.utils.AppIntroPageIndicator;

public final class ActivityAppIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appIntroBackgrond;

  @NonNull
  public final AppIntroPageIndicator appIntroIndicator;

  @NonNull
  public final ViewPager appIntroPager;

  @NonNull
  public final ImageButton btAppIntroDone;

  @NonNull
  public final ImageButton btAppIntroNext;

  private ActivityAppIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appIntroBackgrond, @NonNull AppIntroPageIndicator appIntroIndicator,
      @NonNull ViewPager appIntroPager, @NonNull ImageButton btAppIntroDone,
      @NonNull ImageButton btAppIntroNext) {
    this.rootView = rootView;
    this.appIntroBackgrond = appIntroBackgrond;
    this.appIntroIndicator = appIntroIndicator;
    this.appIntroPager = appIntroPager;
    this.btAppIntroDone = btAppIntroDone;
    this.btAppIntroNext = btAppIntroNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps root as the layout's own
    // top view, not the parent, which is what bind expects. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_app_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppIntroBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view in check order. For example, if the indicator is found but the pager is absent,
    // the exception names appIntroPager and the buttons are never looked up.
    missingId: {
      RelativeLayout appIntroBackgrond = (RelativeLayout) rootView;
      id = R.id.appIntroIndicator;
      AppIntroPageIndicator appIntroIndicator = ViewBindings.findChildViewById(rootView, id);
      if (appIntroIndicator == null) {
        break missingId;
      }

      id = R.id.appIntroPager;
      ViewPager appIntroPager = ViewBindings.findChildViewById(rootView, id);
      if (appIntroPager == null) {
        break missingId;
      }

      id = R.id.btAppIntroDone;
      ImageButton btAppIntroDone = ViewBindings.findChildViewById(rootView, id);
      if (btAppIntroDone == null) {
        break missingId;
      }

      id = R.id.btAppIntroNext;
      ImageButton btAppIntroNext = ViewBindings.findChildViewById(rootView, id);
      if (btAppIntroNext == null) {
        break missingId;
      }

      return new ActivityAppIntroBinding((RelativeLayout) rootView, appIntroBackgrond,
          appIntroIndicator, appIntroPager, btAppIntroDone, btAppIntroNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
