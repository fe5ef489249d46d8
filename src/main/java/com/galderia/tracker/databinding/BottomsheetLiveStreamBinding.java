/*
 * Binds the bottomsheet_live_stream layout, whose root is a ViewFlipper, to sixteen public final
 * view fields. These cover front and back camera buttons, a camera toggle group, locator and
 * camera icons and titles, owner and plate texts, status and notice texts, a start button, a close
 * button and a divider. Both inflate overloads end in bind. bind looks up the sixteen IDs in a
 * fixed order and either returns a complete binding or throws an exception naming the first one
 * missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

@SuppressWarnings("CanBeFinal")
public final class BottomsheetLiveStreamBinding implements ViewBinding {
  /**
   * The root is typed as a ViewFlipper so that callers can use flipper methods such as showNext on
   * getRoot() without a cast.
   */
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button front;

  @NonNull
  public final TextView importantLabel;

  @NonNull
  public final TextView importantMessage;

  @NonNull
  public final TextView liveStreamStatus;

  @NonNull
  public final ShapeableImageView locatorIcon;

  @NonNull
  public final TextView locatorTitle;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final TextView plateId;

  @NonNull
  public final MaterialButtonToggleGroup selectedCamera;

  @NonNull
  public final ShapeableImageView selectedCameraIcon;

  @NonNull
  public final TextView selectedCameraTitle;

  @NonNull
  public final TextView settingsLabel;

  @NonNull
  public final Button startLiveStream;

  @NonNull
  public final MaterialDivider titleDivider;

  /**
   * The constructor is private; bind calls it only after every one of the sixteen lookups has
   * returned a non-null view.
   */
  private BottomsheetLiveStreamBinding(@NonNull ViewFlipper rootView, @NonNull Button back,
      @NonNull ImageButton close, @NonNull Button front, @NonNull TextView importantLabel,
      @NonNull TextView importantMessage, @NonNull TextView liveStreamStatus,
      @NonNull ShapeableImageView locatorIcon, @NonNull TextView locatorTitle,
      @NonNull TextView ownerName, @NonNull TextView plateId,
      @NonNull MaterialButtonToggleGroup selectedCamera,
      @NonNull ShapeableImageView selectedCameraIcon, @NonNull TextView selectedCameraTitle,
      @NonNull TextView settingsLabel, @NonNull Button startLiveStream,
      @NonNull MaterialDivider titleDivider) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.front = front;
    this.importantLabel = importantLabel;
    this.importantMessage = importantMessage;
    this.liveStreamStatus = liveStreamStatus;
    this.locatorIcon = locatorIcon;
    this.locatorTitle = locatorTitle;
    this.ownerName = ownerName;
    this.plateId = plateId;
    this.selectedCamera = selectedCamera;
    this.selectedCameraIcon = selectedCameraIcon;
    this.selectedCameraTitle = selectedCameraTitle;
    this.settingsLabel = settingsLabel;
    this.startLiveStream = startLiveStream;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetLiveStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetLiveStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the ViewFlipper as the view handed to bind; it is attached with
    // addView only when asked. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.bottomsheet_live_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetLiveStreamBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the exception.
    int id;
    // The lookups search every descendant of the root, so views that sit under a flipper child
    // that is not currently shown are still found. id is set before each lookup. Example: a layout
    // missing both owner_name and title_divider reports owner_name, because owner_name is checked
    // first.
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.front;
      Button front = ViewBindings.findChildViewById(rootView, id);
      if (front == null) {
        break missingId;
      }

      id = R.id.important_label;
      TextView importantLabel = ViewBindings.findChildViewById(rootView, id);
      if (importantLabel == null) {
        break missingId;
      }

      id = R.id.important_message;
      TextView importantMessage = ViewBindings.findChildViewById(rootView, id);
      if (importantMessage == null) {
        break missingId;
      }

      id = R.id.live_stream_status;
      TextView liveStreamStatus = ViewBindings.findChildViewById(rootView, id);
      if (liveStreamStatus == null) {
        break missingId;
      }

      id = R.id.locator_icon;
      ShapeableImageView locatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (locatorIcon == null) {
        break missingId;
      }

      id = R.id.locator_title;
      TextView locatorTitle = ViewBindings.findChildViewById(rootView, id);
      if (locatorTitle == null) {
        break missingId;
      }

      id = R.id.owner_name;
      TextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.plate_id;
      TextView plateId = ViewBindings.findChildViewById(rootView, id);
      if (plateId == null) {
        break missingId;
      }

      id = R.id.selected_camera;
      MaterialButtonToggleGroup selectedCamera = ViewBindings.findChildViewById(rootView, id);
      if (selectedCamera == null) {
        break missingId;
      }

      id = R.id.selected_camera_icon;
      ShapeableImageView selectedCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedCameraIcon == null) {
        break missingId;
      }

      id = R.id.selected_camera_title;
      TextView selectedCameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedCameraTitle == null) {
        break missingId;
      }

      id = R.id.settings_label;
      TextView settingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel == null) {
        break missingId;
      }

      id = R.id.start_live_stream;
      Button startLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (startLiveStream == null) {
        break missingId;
      }

      id = R.id.title_divider;
      MaterialDivider titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // This cast needs the layout's top element to be a ViewFlipper; a LinearLayout root here
      // would throw ClassCastException.
      return new BottomsheetLiveStreamBinding((ViewFlipper) rootView, back, close, front,
          importantLabel, importantMessage, liveStreamStatus, locatorIcon, locatorTitle, ownerName,
          plateId, selectedCamera, selectedCameraIcon, selectedCameraTitle, settingsLabel,
          startLiveStream, titleDivider);
    }
    // Reached only through a break. Example: if start_live_stream is absent, id equals
    // R.id.start_live_stream and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
