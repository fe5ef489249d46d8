/*
 * Binds the bottomsheet_legal layout, a LinearLayout root with a close button, a title TextView
 * and a content TextView, to public final fields. Either inflate overload hands the new root to
 * bind. bind checks all three IDs in order and either builds the binding or throws an exception
 * naming the first view it could not find.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetLegalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView tvLegalContent;

  @NonNull
  public final TextView tvLegalTitle;

  /**
   * Private, so instances come only from bind, after all three views have been checked as not
   * null.
   */
  private BottomsheetLegalBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull TextView tvLegalContent, @NonNull TextView tvLegalTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvLegalContent = tvLegalContent;
    this.tvLegalTitle = tvLegalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false; the root is attached through addView only when asked.
    // If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.bottomsheet_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetLegalBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // The lookup is limited to this rootView's hierarchy, so other layouts that use the same
      // btn_close ID do not affect it.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_legal_content;
      TextView tvLegalContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalContent == null) {
        break missingId;
      }

      id = R.id.tv_legal_title;
      TextView tvLegalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalTitle == null) {
        break missingId;
      }

      // The layout's top element must be a LinearLayout, or this cast throws ClassCastException.
      return new BottomsheetLegalBinding((LinearLayout) rootView, btnClose, tvLegalContent,
          tvLegalTitle);
    }
    // id still holds the ID whose lookup came back null. Example: if only tv_legal_title is
    // missing, the message names that ID, such as package:id/tv_legal_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
