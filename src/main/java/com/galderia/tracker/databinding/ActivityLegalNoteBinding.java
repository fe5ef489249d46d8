/*
 * Holds typed references to the toolbar and web view of the activity_legal_note layout. Both
 * inflate overloads end in bind, which looks up the two children and throws a NullPointerException
 * naming the first absent id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galderia.tracker.R;

public final class ActivityLegalNoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialToolbar toolbarLegalNote;

  @NonNull
  public final WebView webview;

  /**
   * The constructor is private, and bind calls it only after both lookups succeed, so neither
   * field is ever null.
   */
  private ActivityLegalNoteBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialToolbar toolbarLegalNote, @NonNull WebView webview) {
    this.rootView = rootView;
    this.toolbarLegalNote = toolbarLegalNote;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegalNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLegalNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_legal_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLegalNoteBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose id is reported below.
    int id;
    missingId: {
      id = R.id.toolbar_legal_note;
      MaterialToolbar toolbarLegalNote = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLegalNote == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Otherwise this cast throws ClassCastException, and it
      // does so only after both lookups have passed.
      return new ActivityLegalNoteBinding((RelativeLayout) rootView, toolbarLegalNote, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
