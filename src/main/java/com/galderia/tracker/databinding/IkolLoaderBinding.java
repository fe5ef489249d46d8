/*
 * Binds the ikol_loader layout, whose root is a ConstraintLayout holding a single GifImageView, to
 * a typed binding object. inflate creates the views and passes the root to bind, which finds the
 * GIF view by id and throws if it is absent.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

import pl.droidsonroids.gif.GifImageView;

public final class IkolLoaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GifImageView givLoader;

  private IkolLoaderBinding(@NonNull ConstraintLayout rootView, @NonNull GifImageView givLoader) {
    this.rootView = rootView;
    this.givLoader = givLoader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IkolLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the root is added to it by hand after
   * inflating with attachToRoot false.
   */
  @NonNull
  public static IkolLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ikol_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IkolLoaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out skips the return and reaches the throw, where id names the view that was not
    // found.
    missingId: {
      id = R.id.giv_loader;
      GifImageView givLoader = ViewBindings.findChildViewById(rootView, id);
      if (givLoader == null) {
        break missingId;
      }

      return new IkolLoaderBinding((ConstraintLayout) rootView, givLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
