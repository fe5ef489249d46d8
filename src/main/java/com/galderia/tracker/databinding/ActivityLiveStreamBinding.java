/*
 * Gives typed, non-null references to the views of the activity_live_stream layout, plus its
 * MotionLayout root. Callers either call inflate, which inflates the layout and hands the new root
 * to bind, or call bind directly on a tree that is already inflated. bind looks up each of the
 * twenty-seven child views by ID and runs the private constructor only when every one is found, so
 * a returned binding never holds a null view. The binding keeps no state beyond these final
 * references.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.IkolMapView;

/**
 * Every public field is final, so a binding describes exactly one inflated view tree for its whole
 * life; a new tree needs a new bind call.
 */
public final class ActivityLiveStreamBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which returns it typed as MotionLayout rather than
     * as a plain View.
     */
    @NonNull
    private final MotionLayout rootView;

    /**
     * Each public field is filled from the child whose ID is the snake_case form of its name, for
     * example btFullMapType from R.id.bt_full_map_type and tvFullMapLatLng from
     * R.id.tv_full_map_lat_lng.
     */
    @NonNull
    public final FloatingActionButton btFullMapType;

    @NonNull
    public final Button btnEndLiveStream;

    @NonNull
    public final TextView bufferingProgress;

    @NonNull
    public final ImageView errorImg;

    @NonNull
    public final TextView eventDate;

    @NonNull
    public final TextView eventName;

    @NonNull
    public final TextView eventPlaceAddressCity;

    @NonNull
    public final TextView eventPlaceAddressStreet;

    @NonNull
    public final TextView eventTime;

    @NonNull
    public final ImageButton exit;

    @NonNull
    public final FloatingActionButton exitMap;

    /**
     * fullMap and miniMap share the IkolMapView type but come from different IDs, full_map and
     * mini_map, so they are two distinct view objects.
     */
    @NonNull
    public final IkolMapView fullMap;

    @NonNull
    public final ImageButton fullscreen;

    @NonNull
    public final LinearLayout llFullMapActualPosition;

    @NonNull
    public final ConstraintLayout mapArea;

    @NonNull
    public final IkolMapView miniMap;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final FloatingActionButton openLargeMapFab;

    @NonNull
    public final PlayerView player;

    @NonNull
    public final MaterialCardView playerCard;

    @NonNull
    public final AspectRatioFrameLayout playerContainer;

    @NonNull
    public final ConstraintLayout playerControls;

    @NonNull
    public final ConstraintLayout scrollingContent;

    @NonNull
    public final TextView tvFullMapAddressCity;

    @NonNull
    public final TextView tvFullMapAddressStreet;

    @NonNull
    public final TextView tvFullMapLatLng;

    @NonNull
    public final TextView tvLocatorCurrentMoveState;

    private ActivityLiveStreamBinding(@NonNull MotionLayout rootView,
            @NonNull FloatingActionButton btFullMapType, @NonNull Button btnEndLiveStream,
            @NonNull TextView bufferingProgress, @NonNull ImageView errorImg,
            @NonNull TextView eventDate, @NonNull TextView eventName,
            @NonNull TextView eventPlaceAddressCity, @NonNull TextView eventPlaceAddressStreet,
            @NonNull TextView eventTime, @NonNull ImageButton exit,
            @NonNull FloatingActionButton exitMap, @NonNull IkolMapView fullMap,
            @NonNull ImageButton fullscreen, @NonNull LinearLayout llFullMapActualPosition,
            @NonNull ConstraintLayout mapArea, @NonNull IkolMapView miniMap,
            @NonNull NestedScrollView nestedScrollView,
            @NonNull FloatingActionButton openLargeMapFab, @NonNull PlayerView player,
            @NonNull MaterialCardView playerCard, @NonNull AspectRatioFrameLayout playerContainer,
            @NonNull ConstraintLayout playerControls, @NonNull ConstraintLayout scrollingContent,
            @NonNull TextView tvFullMapAddressCity, @NonNull TextView tvFullMapAddressStreet,
            @NonNull TextView tvFullMapLatLng, @NonNull TextView tvLocatorCurrentMoveState) {
        this.rootView = rootView;
        this.btFullMapType = btFullMapType;
        this.btnEndLiveStream = btnEndLiveStream;
        this.bufferingProgress = bufferingProgress;
        this.errorImg = errorImg;
        this.eventDate = eventDate;
        this.eventName = eventName;
        this.eventPlaceAddressCity = eventPlaceAddressCity;
        this.eventPlaceAddressStreet = eventPlaceAddressStreet;
        this.eventTime = eventTime;
        this.exit = exit;
        this.exitMap = exitMap;
        this.fullMap = fullMap;
        this.fullscreen = fullscreen;
        this.llFullMapActualPosition = llFullMapActualPosition;
        this.mapArea = mapArea;
        this.miniMap = miniMap;
        this.nestedScrollView = nestedScrollView;
        this.openLargeMapFab = openLargeMapFab;
        this.player = player;
        this.playerCard = playerCard;
        this.playerContainer = playerContainer;
        this.playerControls = playerControls;
        this.scrollingContent = scrollingContent;
        this.tvFullMapAddressCity = tvFullMapAddressCity;
        this.tvFullMapAddressStreet = tvFullMapAddressStreet;
        this.tvFullMapLatLng = tvFullMapLatLng;
        this.tvLocatorCurrentMoveState = tvLocatorCurrentMoveState;
    }

    /**
     * Returns the same MotionLayout on every call; the covariant return type lets callers use
     * MotionLayout methods without a cast.
     */
    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent the inflater has no container to
     * build layout params from, and nothing is attached.
     */
    @NonNull
    public static ActivityLiveStreamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent set to true requires a non-null parent; with a null parent, parent.addView
     * throws NullPointerException before bind runs.
     */
    @NonNull
    public static ActivityLiveStreamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create layout params that fit it;
        // attachment stays false here because LayoutInflater.inflate with attachment returns the
        // parent, not the new root that bind needs.
        View root = inflater.inflate(R.layout.activity_live_stream, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation keeps root pointing at the inflated layout, so the
            // binding is built on it whether or not it was attached.
            parent.addView(root);
        }
        // bind can still throw if the layout lacks a required ID or its root is not a
        // MotionLayout.
        return bind(root);
    }

    /**
     * Inflates nothing itself; it only looks up children of the given tree.
     */
    @NonNull
    public static ActivityLiveStreamBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // Each lookup stores its ID in id before searching, so when a break leaves this labeled
        // block, id still holds the ID that failed and the code after the block uses it; the
        // return inside is reached only when all twenty-seven lookups succeed.
        missingId: {
            // Lookups run in alphabetical order of field name, and only the first absent view is
            // reported: if both exit and player are absent, the message names exit because it is
            // checked earlier.
            id = R.id.bt_full_map_type;
            // findChildViewById returns null instead of throwing when the ID is absent; its
            // generic return takes the declared type, so a view found under this ID but of another
            // class fails here with ClassCastException rather than being reported as missing.
            FloatingActionButton btFullMapType = ViewBindings.findChildViewById(rootView, id);
            if (btFullMapType == null) {
                break missingId;
            }

            id = R.id.btn_end_live_stream;
            Button btnEndLiveStream = ViewBindings.findChildViewById(rootView, id);
            if (btnEndLiveStream == null) {
                break missingId;
            }

            id = R.id.buffering_progress;
            TextView bufferingProgress = ViewBindings.findChildViewById(rootView, id);
            if (bufferingProgress == null) {
                break missingId;
            }

            id = R.id.error_img;
            ImageView errorImg = ViewBindings.findChildViewById(rootView, id);
            if (errorImg == null) {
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

            id = R.id.full_map;
            IkolMapView fullMap = ViewBindings.findChildViewById(rootView, id);
            if (fullMap == null) {
                break missingId;
            }

            id = R.id.fullscreen;
            ImageButton fullscreen = ViewBindings.findChildViewById(rootView, id);
            if (fullscreen == null) {
                break missingId;
            }

            id = R.id.ll_full_map_actual_position;
            LinearLayout llFullMapActualPosition = ViewBindings.findChildViewById(rootView, id);
            if (llFullMapActualPosition == null) {
                break missingId;
            }

            id = R.id.map_area;
            ConstraintLayout mapArea = ViewBindings.findChildViewById(rootView, id);
            if (mapArea == null) {
                break missingId;
            }

            id = R.id.mini_map;
            IkolMapView miniMap = ViewBindings.findChildViewById(rootView, id);
            if (miniMap == null) {
                break missingId;
            }

            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.open_large_map_fab;
            FloatingActionButton openLargeMapFab = ViewBindings.findChildViewById(rootView, id);
            if (openLargeMapFab == null) {
                break missingId;
            }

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

            id = R.id.scrolling_content;
            ConstraintLayout scrollingContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollingContent == null) {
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

            id = R.id.tv_locator_current_move_state;
            TextView tvLocatorCurrentMoveState = ViewBindings.findChildViewById(rootView, id);
            if (tvLocatorCurrentMoveState == null) {
                break missingId;
            }

            // rootView is cast only after every child was found, so a layout with all IDs but a
            // different root class fails here with ClassCastException instead of the missing-view
            // error.
            return new ActivityLiveStreamBinding((MotionLayout) rootView, btFullMapType,
                    btnEndLiveStream, bufferingProgress, errorImg, eventDate, eventName,
                    eventPlaceAddressCity, eventPlaceAddressStreet, eventTime, exit, exitMap,
                    fullMap, fullscreen, llFullMapActualPosition, mapArea, miniMap, nestedScrollView,
                    openLargeMapFab, player, playerCard, playerContainer, playerControls,
                    scrollingContent, tvFullMapAddressCity, tvFullMapAddressStreet, tvFullMapLatLng,
                    tvLocatorCurrentMoveState);
        }
        // getResourceName turns the int ID into its full package:type/entry name so the message is
        // readable; it throws Resources.NotFoundException if the resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means callers never receive a partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
