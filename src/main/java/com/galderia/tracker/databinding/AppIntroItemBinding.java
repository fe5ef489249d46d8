/*
 * Wraps the app_intro_item layout, a RelativeLayout holding one image and two text views for a
 * title and body text. inflate produces the layout root and passes it to bind. bind resolves
 * app_intro_img, app_intro_text and app_intro_title in that order and throws naming the first id
 * it cannot find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * 应用向导项视图绑定封装类
 */
public final class AppIntroItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appIntroImg;

  @NonNull
  public final TextView appIntroText;

  @NonNull
  public final TextView appIntroTitle;

  /**
   * Private, and called only by bind once all three views are found.
   */
  private AppIntroItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appIntroImg,
      @NonNull TextView appIntroText, @NonNull TextView appIntroTitle) {
    this.rootView = rootView;
    this.appIntroImg = appIntroImg;
    this.appIntroText = appIntroText;
    this.appIntroTitle = appIntroTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppIntroItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppIntroItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the RelativeLayout root, and parent, if non-null,
    // still provides its layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.app_intro_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppIntroItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_intro_img;
      ImageView appIntroImg = ViewBindings.findChildViewById(rootView, id);
      if (appIntroImg == null) {
        break missingId;
      }

      id = R.id.app_intro_text;
      TextView appIntroText = ViewBindings.findChildViewById(rootView, id);
      if (appIntroText == null) {
        break missingId;
      }

      id = R.id.app_intro_title;
      TextView appIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (appIntroTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another root type throws
      // ClassCastException.
      return new AppIntroItemBinding((RelativeLayout) rootView, appIntroImg, appIntroText,
          appIntroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
