/*
 * Holds typed references to the views of the fragment_dashcam_video_play layout so that callers
 * can reach them without doing their own lookups. Both inflate overloads inflate that layout and
 * hand its root to bind. bind finds each of the forty-three child views by ID and calls the
 * private constructor, which stores them, only when all of them are present. If any view is
 * missing, construction stops with a NullPointerException that names the resource, so every public
 * field of a built instance refers to a real view. The root itself must be a
 * DraggablePlayerMotionLayout, because bind casts it to that type.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.DraggablePlayerMotionLayout;
import com.galderia.tracker.viewable.IkolMapView;

public final class FragmentDashcamVideoPlayBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its declared type is the layout's root class rather
   * than plain View, which the cast in bind makes good.
   */
  @NonNull
  private final DraggablePlayerMotionLayout rootView;

  /**
   * Barriers are treated like every other field: bind fails when either barrier ID is absent from
   * the inflated tree.
   */
  @NonNull
  public final Barrier barrierEnd;

  @NonNull
  public final Barrier barrierStart;

  @NonNull
  public final FloatingActionButton btFullMapType;

  @NonNull
  public final ImageButton changeCamera;

  @NonNull
  public final MaterialButton deleteBtn;

  @NonNull
  public final MaterialButton downloadBtn;

  @NonNull
  public final TextView eventDate;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView eventPlace;

  @NonNull
  public final TextView eventPlaceAddressCity;

  @NonNull
  public final TextView eventPlaceAddressStreet;

  @NonNull
  public final IkolMapView eventPlaceMap;

  @NonNull
  public final ImageView eventPlaceMapSnapshot;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final ImageButton exit;

  @NonNull
  public final FloatingActionButton exitMap;

  @NonNull
  public final ImageButton fullscreen;

  @NonNull
  public final HorizontalScrollView horizontalMenu;

  @NonNull
  public final LinearLayout llFullMapActualPosition;

  @NonNull
  public final ConstraintLayout mapArea;

  @NonNull
  public final TextView message;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ImageButton next;

  @NonNull
  public final FloatingActionButton openLargeMapFab;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final ImageButton play;

  /**
   * player, playerCard and playerContainer are three separate IDs, each found on its own; how they
   * nest is fixed by the layout, and this class does not check it.
   */
  @NonNull
  public final PlayerView player;

  @NonNull
  public final MaterialCardView playerCard;

  @NonNull
  public final AspectRatioFrameLayout playerContainer;

  @NonNull
  public final ConstraintLayout playerControls;

  @NonNull
  public final ImageButton previous;

  @NonNull
  public final ImageButton resize;

  @NonNull
  public final ConstraintLayout scrollingContent;

  @NonNull
  public final MaterialButton shareBtn;

  @NonNull
  public final ConstraintLayout smallControls;

  @NonNull
  public final MaterialButton switchCameraBtn;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView tvFullMapAddressCity;

  @NonNull
  public final TextView tvFullMapAddressStreet;

  @NonNull
  public final TextView tvFullMapLatLng;

  @NonNull
  public final Slider videoProgress;

  @NonNull
  public final TextView videoProgressText;

  @NonNull
  public final ConstraintLayout videoUnavailableMessage;

  /**
   * Private, so only bind can create an instance, and only after every argument has passed its
   * null check; it stores references and does no lookups. The parameter order must match the
   * argument order in the call inside bind. Many parameters share a type (TextView, ImageButton,
   * ConstraintLayout), so a swapped pair would still compile but bind the wrong view to a field.
   */
  private FragmentDashcamVideoPlayBinding(@NonNull DraggablePlayerMotionLayout rootView,
      @NonNull Barrier barrierEnd, @NonNull Barrier barrierStart,
      @NonNull FloatingActionButton btFullMapType, @NonNull ImageButton changeCamera,
      @NonNull MaterialButton deleteBtn, @NonNull MaterialButton downloadBtn,
      @NonNull TextView eventDate, @NonNull TextView eventName, @NonNull TextView eventPlace,
      @NonNull TextView eventPlaceAddressCity, @NonNull TextView eventPlaceAddressStreet,
      @NonNull IkolMapView eventPlaceMap, @NonNull ImageView eventPlaceMapSnapshot,
      @NonNull TextView eventTime, @NonNull ImageButton exit,
      @NonNull FloatingActionButton exitMap, @NonNull ImageButton fullscreen,
      @NonNull HorizontalScrollView horizontalMenu, @NonNull LinearLayout llFullMapActualPosition,
      @NonNull ConstraintLayout mapArea, @NonNull TextView message,
      @NonNull NestedScrollView nestedScrollView, @NonNull ImageButton next,
      @NonNull FloatingActionButton openLargeMapFab, @NonNull ImageButton pause,
      @NonNull ImageButton play, @NonNull PlayerView player, @NonNull MaterialCardView playerCard,
      @NonNull AspectRatioFrameLayout playerContainer, @NonNull ConstraintLayout playerControls,
      @NonNull ImageButton previous, @NonNull ImageButton resize,
      @NonNull ConstraintLayout scrollingContent, @NonNull MaterialButton shareBtn,
      @NonNull ConstraintLayout smallControls, @NonNull MaterialButton switchCameraBtn,
      @NonNull ImageView thumbnail, @NonNull TextView tvFullMapAddressCity,
      @NonNull TextView tvFullMapAddressStreet, @NonNull TextView tvFullMapLatLng,
      @NonNull Slider videoProgress, @NonNull TextView videoProgressText,
      @NonNull ConstraintLayout videoUnavailableMessage) {
    this.rootView = rootView;
    this.barrierEnd = barrierEnd;
    this.barrierStart = barrierStart;
    this.btFullMapType = btFullMapType;
    this.changeCamera = changeCamera;
    this.deleteBtn = deleteBtn;
    this.downloadBtn = downloadBtn;
    this.eventDate = eventDate;
    this.eventName = eventName;
    this.eventPlace = eventPlace;
    this.eventPlaceAddressCity = eventPlaceAddressCity;
    this.eventPlaceAddressStreet = eventPlaceAddressStreet;
    this.eventPlaceMap = eventPlaceMap;
    this.eventPlaceMapSnapshot = eventPlaceMapSnapshot;
    this.eventTime = eventTime;
    this.exit = exit;
    this.exitMap = exitMap;
    this.fullscreen = fullscreen;
    this.horizontalMenu = horizontalMenu;
    this.llFullMapActualPosition = llFullMapActualPosition;
    this.mapArea = mapArea;
    this.message = message;
    this.nestedScrollView = nestedScrollView;
    this.next = next;
    this.openLargeMapFab = openLargeMapFab;
    this.pause = pause;
    this.play = play;
    this.player = player;
    this.playerCard = playerCard;
    this.playerContainer = playerContainer;
    this.playerControls = playerControls;
    this.previous = previous;
    this.resize = resize;
    this.scrollingContent = scrollingContent;
    this.shareBtn = shareBtn;
    this.smallControls = smallControls;
    this.switchCameraBtn = switchCameraBtn;
    this.thumbnail = thumbnail;
    this.tvFullMapAddressCity = tvFullMapAddressCity;
    this.tvFullMapAddressStreet = tvFullMapAddressStreet;
    this.tvFullMapLatLng = tvFullMapLatLng;
    this.videoProgress = videoProgress;
    this.videoProgressText = videoProgressText;
    this.videoUnavailableMessage = videoUnavailableMessage;
  }

  /**
   * Narrows the View return type declared by ViewBinding, so callers get the
   * DraggablePlayerMotionLayout without casting.
   */
  @Override
  @NonNull
  public DraggablePlayerMotionLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent type from which to build LayoutParams, so layout_*
   * attributes on the layout's root are not applied to it.
   */
  @NonNull
  public static FragmentDashcamVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashcamVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build LayoutParams for the
    // root from the parent, and leaves attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_dashcam_video_play, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a child view is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, not only one produced by inflate. The
   * lookups do not depend on one another, so their order matters only in deciding which ID is
   * reported when several are missing.
   */
  @NonNull
  public static FragmentDashcamVideoPlayBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed check leave with break and fall through to the single
    // error path after the block. id always holds the ID tried last, which is the one whose lookup
    // returned null.
    missingId: {
      // Example: if barrier_end is found but barrier_start is not, id equals R.id.barrier_start
      // when the break runs, and the error message names that resource.
      id = R.id.barrier_end;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID. The result is assigned to the declared type unchecked, so a view of another class
      // under this ID fails with ClassCastException rather than the missing-view error.
      Barrier barrierEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierEnd == null) {
        break missingId;
      }

      id = R.id.barrier_start;
      Barrier barrierStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierStart == null) {
        break missingId;
      }

      id = R.id.bt_full_map_type;
      FloatingActionButton btFullMapType = ViewBindings.findChildViewById(rootView, id);
      if (btFullMapType == null) {
        break missingId;
      }

      id = R.id.change_camera;
      ImageButton changeCamera = ViewBindings.findChildViewById(rootView, id);
      if (changeCamera == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      MaterialButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.download_btn;
      MaterialButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.event_date;
      TextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.event_name;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.event_place;
      TextView eventPlace = ViewBindings.findChildViewById(rootView, id);
      if (eventPlace == null) {
        break missingId;
      }

      id = R.id.event_place_address_city;
      TextView eventPlaceAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (eventPlaceAddressCity == null) {
        break missingId;
      }

      id = R.id.event_place_address_street;
      TextView eventPlaceAddressStreet = ViewBindings.findChildViewById(rootView, id);
      if (eventPlaceAddressStreet == null) {
        break missingId;
      }

      id = R.id.event_place_map;
      IkolMapView eventPlaceMap = ViewBindings.findChildViewById(rootView, id);
      if (eventPlaceMap == null) {
        break missingId;
      }

      id = R.id.event_place_map_snapshot;
      ImageView eventPlaceMapSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (eventPlaceMapSnapshot == null) {
        break missingId;
      }

      id = R.id.event_time;
      TextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageButton exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.exit_map;
      FloatingActionButton exitMap = ViewBindings.findChildViewById(rootView, id);
      if (exitMap == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageButton fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.horizontal_menu;
      HorizontalScrollView horizontalMenu = ViewBindings.findChildViewById(rootView, id);
      if (horizontalMenu == null) {
        break missingId;
      }

      id = R.id.ll_full_map_actualPosition;
      LinearLayout llFullMapActualPosition = ViewBindings.findChildViewById(rootView, id);
      if (llFullMapActualPosition == null) {
        break missingId;
      }

      id = R.id.map_area;
      ConstraintLayout mapArea = ViewBindings.findChildViewById(rootView, id);
      if (mapArea == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.open_large_map_fab;
      FloatingActionButton openLargeMapFab = ViewBindings.findChildViewById(rootView, id);
      if (openLargeMapFab == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      ImageButton play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      // The three player IDs are checked in the same flat sequence as the rest; a failure here
      // means every earlier ID in the block was already found.
      id = R.id.player;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.player_card;
      MaterialCardView playerCard = ViewBindings.findChildViewById(rootView, id);
      if (playerCard == null) {
        break missingId;
      }

      id = R.id.player_container;
      AspectRatioFrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_controls;
      ConstraintLayout playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageButton previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.resize;
      ImageButton resize = ViewBindings.findChildViewById(rootView, id);
      if (resize == null) {
        break missingId;
      }

      id = R.id.scrolling_content;
      ConstraintLayout scrollingContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollingContent == null) {
        break missingId;
      }

      id = R.id.share_btn;
      MaterialButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.small_controls;
      ConstraintLayout smallControls = ViewBindings.findChildViewById(rootView, id);
      if (smallControls == null) {
        break missingId;
      }

      id = R.id.switch_camera_btn;
      MaterialButton switchCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraBtn == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.tv_full_map_address_city;
      TextView tvFullMapAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (tvFullMapAddressCity == null) {
        break missingId;
      }

      id = R.id.tv_full_map_address_street;
      TextView tvFullMapAddressStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvFullMapAddressStreet == null) {
        break missingId;
      }

      id = R.id.tv_full_map_lat_lng;
      TextView tvFullMapLatLng = ViewBindings.findChildViewById(rootView, id);
      if (tvFullMapLatLng == null) {
        break missingId;
      }

      id = R.id.video_progress;
      Slider videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.video_progress_text;
      TextView videoProgressText = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressText == null) {
        break missingId;
      }

      // Last lookup; getting past it means all forty-three checks passed and the return below
      // runs.
      id = R.id.video_unavailable_message;
      ConstraintLayout videoUnavailableMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoUnavailableMessage == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong class throws
      // ClassCastException only when all IDs are present.
      return new FragmentDashcamVideoPlayBinding((DraggablePlayerMotionLayout) rootView,
          barrierEnd, barrierStart, btFullMapType, changeCamera, deleteBtn, downloadBtn, eventDate,
          eventName, eventPlace, eventPlaceAddressCity, eventPlaceAddressStreet, eventPlaceMap,
          eventPlaceMapSnapshot, eventTime, exit, exitMap, fullscreen, horizontalMenu,
          llFullMapActualPosition, mapArea, message, nestedScrollView, next, openLargeMapFab, pause,
          play, player, playerCard, playerContainer, playerControls, previous, resize,
          scrollingContent, shareBtn, smallControls, switchCameraBtn, thumbnail, tvFullMapAddressCity,
          tvFullMapAddressStreet, tvFullMapLatLng, videoProgress, videoProgressText,
          videoUnavailableMessage);
    }
    // Reached only through a break. getResourceName turns the numeric id into the
    // package:type/entry form, for example the app package followed by :id/barrier_start, so the
    // message is readable where a bare integer would not be.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return type of bind, and of both
    // inflate methods that return its result, true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
