/*
 * Gives typed, non-null references to the eight child views of the activity_locator_config layout
 * and its ConstraintLayout root. inflate inflates the layout and forwards the new root to bind,
 * while bind alone works on an existing tree; both end in the private constructor only after every
 * lookup has succeeded.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galderia.tracker.R;

/**
 * Holds only final view references, one set per bound tree.
 */
public final class ActivityLocatorConfigBinding implements ViewBinding {
    /**
     * Exposed through getRoot with its ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Fields come from snake_case IDs of the same name, for example btnSave from R.id.btn_save and
     * the three SwitchMaterial fields from the s_ IDs.
     */
    @NonNull
    public final Button btnSave;

    @NonNull
    public final LinearLayout llLangOfSoundMessages;

    @NonNull
    public final SwitchMaterial sEnableDashcamSoundMessages;

    @NonNull
    public final SwitchMaterial sEnableInteriorCamera;

    @NonNull
    public final SwitchMaterial sRecordAudio;

    @NonNull
    public final NestedScrollView scroller;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvLangOfSoundMessages;

    /**
     * Reached only from bind, after all eight lookups returned non-null.
     */
    private ActivityLocatorConfigBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSave, @NonNull LinearLayout llLangOfSoundMessages,
            @NonNull SwitchMaterial sEnableDashcamSoundMessages,
            @NonNull SwitchMaterial sEnableInteriorCamera, @NonNull SwitchMaterial sRecordAudio,
            @NonNull NestedScrollView scroller, @NonNull MaterialToolbar toolbar,
            @NonNull TextView tvLangOfSoundMessages) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.llLangOfSoundMessages = llLangOfSoundMessages;
        this.sEnableDashcamSoundMessages = sEnableDashcamSoundMessages;
        this.sEnableInteriorCamera = sEnableInteriorCamera;
        this.sRecordAudio = sRecordAudio;
        this.scroller = scroller;
        this.toolbar = toolbar;
        this.tvLangOfSoundMessages = tvLangOfSoundMessages;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocatorConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocatorConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes the root's layout params here; attachment is done by
        // hand below so root stays the inflated view and not the parent.
        View root = inflater.inflate(R.layout.activity_locator_config, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocatorConfigBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // A break leaves this block with id still holding the ID that failed; falling out through
        // the return happens only when all lookups succeed.
        missingId: {
            // Checks run in alphabetical field order, so with both btn_save and toolbar absent the
            // message names btn_save.
            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.ll_lang_of_sound_messages;
            LinearLayout llLangOfSoundMessages = ViewBindings.findChildViewById(rootView, id);
            if (llLangOfSoundMessages == null) {
                break missingId;
            }

            id = R.id.s_enable_dashcam_sound_messages;
            SwitchMaterial sEnableDashcamSoundMessages = ViewBindings.findChildViewById(rootView, id);
            if (sEnableDashcamSoundMessages == null) {
                break missingId;
            }

            id = R.id.s_enable_interior_camera;
            SwitchMaterial sEnableInteriorCamera = ViewBindings.findChildViewById(rootView, id);
            if (sEnableInteriorCamera == null) {
                break missingId;
            }

            id = R.id.s_record_audio;
            SwitchMaterial sRecordAudio = ViewBindings.findChildViewById(rootView, id);
            if (sRecordAudio == null) {
                break missingId;
            }

            id = R.id.scroller;
            NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
            if (scroller == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_lang_of_sound_messages;
            TextView tvLangOfSoundMessages = ViewBindings.findChildViewById(rootView, id);
            if (tvLangOfSoundMessages == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails with ClassCastException here, after the
            // child checks.
            return new ActivityLocatorConfigBinding((ConstraintLayout) rootView, btnSave,
                    llLangOfSoundMessages, sEnableDashcamSoundMessages, sEnableInteriorCamera,
                    sRecordAudio, scroller, toolbar, tvLangOfSoundMessages);
        }
        // Builds the message from the full resource name of the first ID that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
