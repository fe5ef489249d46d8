/*
 * Binds the dialog_locator_icon_creator layout and exposes its children as final fields. The
 * LinearLayout root holds close and save buttons, an image preview, two RecyclerViews, a
 * NestedScrollView and a ViewFlipper. The inflate methods inflate the layout and pass its root to
 * bind. bind looks up the seven child ids in a fixed order and either builds the binding or
 * throws, naming the first id not found.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class DialogLocatorIconCreatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnSaveChanges;

  @NonNull
  public final ImageView ivCreatedIcon;

  @NonNull
  public final RecyclerView rvColorPicker;

  @NonNull
  public final RecyclerView rvIconPicker;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * The ViewFlipper shows one child at a time; which child is displayed is left to code using the
   * binding.
   */
  @NonNull
  public final ViewFlipper vfLocatorIconCreatorContent;

  private DialogLocatorIconCreatorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnSaveChanges,
      @NonNull ImageView ivCreatedIcon, @NonNull RecyclerView rvColorPicker,
      @NonNull RecyclerView rvIconPicker, @NonNull NestedScrollView scrollContainer,
      @NonNull ViewFlipper vfLocatorIconCreatorContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSaveChanges = btnSaveChanges;
    this.ivCreatedIcon = ivCreatedIcon;
    this.rvColorPicker = rvColorPicker;
    this.rvIconPicker = rvIconPicker;
    this.scrollContainer = scrollContainer;
    this.vfLocatorIconCreatorContent = vfLocatorIconCreatorContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocatorIconCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocatorIconCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToParent false, so the root gets layout parameters from it yet
    // bind still receives the layout's own root. Attaching is done below only on request and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_locator_icon_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocatorIconCreatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run from btn_close to vf_locator_icon_creator_content; the first null stops the
      // rest, so the message names only the earliest missing view.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save_changes;
      Button btnSaveChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveChanges == null) {
        break missingId;
      }

      id = R.id.iv_created_icon;
      ImageView ivCreatedIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatedIcon == null) {
        break missingId;
      }

      id = R.id.rv_color_picker;
      RecyclerView rvColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvColorPicker == null) {
        break missingId;
      }

      id = R.id.rv_icon_picker;
      RecyclerView rvIconPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvIconPicker == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.vf_locator_icon_creator_content;
      ViewFlipper vfLocatorIconCreatorContent = ViewBindings.findChildViewById(rootView, id);
      if (vfLocatorIconCreatorContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after all seven
      // lookups have succeeded.
      return new DialogLocatorIconCreatorBinding((LinearLayout) rootView, btnClose, btnSaveChanges,
          ivCreatedIcon, rvColorPicker, rvIconPicker, scrollContainer,
          vfLocatorIconCreatorContent);
    }
    // id still holds the id of the failed lookup, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
