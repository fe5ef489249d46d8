/*
 * Bottom-sheet dialog in which the user builds a locator icon by choosing a color and a base
 * shape. A background task fetches the available colors, bases and icon combinations, fills two
 * six-column pickers preselected with the values given to newInstance and switches the content
 * view to the pickers. Save looks up the icon whose color and base match the selection. Every
 * dismissal reports the result code and the matched item to the listener, which is taken from the
 * parent fragment or activity in onViewCreated or set through the setter. If loading fails the
 * dialog closes, deferring the dismiss to onStart when it is not yet started.
 */
package com.galderia.tracker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.ColorAdapter;
import com.galderia.tracker.adapters.IconAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.DialogLocatorIconCreatorBinding;
import com.galderia.tracker.datatypes.IconCreatorItem;
import com.galderia.tracker.datatypes.IconCreatorResponse;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;

public class LocatorIconCreatorDialog extends BottomSheetDialogFragment {

    private static final String ARG_COLOR = "arg_color";
    private static final String ARG_BASE = "arg_base";

    private DialogLocatorIconCreatorBinding binding;

    /**
     * Used only as the initial selection passed to the two adapters.
     */
    private String originalColor;
    private String originalBase;

    /**
     * Null until the user picks a value; Save compares them with each item's color and base.
     */
    private String selectedColor;
    private String selectedIcon;

    private ColorAdapter colorAdapter;
    private IconAdapter iconAdapter;

    /**
     * Set only after icons load successfully; it is the list that Save searches.
     */
    private ArrayList<IconCreatorItem> icons;
    /**
     * Stays null unless Save finds an item matching both selections, so a RESULT_OK dismissal can
     * still carry null.
     */
    private IconCreatorItem iconCreatorItem = null;
    /**
     * Only Save changes this to RESULT_OK; Close and other dismissals report RESULT_CANCELED.
     */
    private int dialogResult = Activity.RESULT_CANCELED;

    private LocatorIconCreatorDialogCallbackListener listener;

    /**
     * Set when loading fails before the dialog is started; onStart then dismisses it.
     */
    private boolean dismissWhenPossible = false;

    /**
     * Creates a new dialog with the given initial color and base icon.
     */
    public static LocatorIconCreatorDialog newInstance(String color, String base) {
        // Stored as arguments so the values survive the fragment being recreated.
        LocatorIconCreatorDialog frag = new LocatorIconCreatorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_COLOR, color);
        args.putString(ARG_BASE, base);
        frag.setArguments(args);
        return frag;
    }

    public LocatorIconCreatorDialog() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DialogLocatorIconCreatorBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from Save, Close or a failed load, so the listener
        // always receives the final result.
        if (listener != null)
            listener.onLocatorIconCreatorDialogDismiss(dialogResult, iconCreatorItem);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (dismissWhenPossible)
            dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Expand dialog to full space available minus offset
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // For example, a 1920 px screen with a 200 px offset gives 1720 px, used
                        // as both the peek height and the sheet height; 5000 is used as the peek
                        // height when the result is not positive.
                        int height = (Utils.getScreenHeight(getContext()) -
                                getResources().getDimensionPixelSize(R.dimen.dialog_offset));

                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

                        if(dialog != null) {
                            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

                            if (bottomSheet != null) {
                                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                                behavior.setPeekHeight((height > 0) ? height : 5000, false);
                                // Dragging is disabled so the sheet cannot be pulled away from its
                                // fixed height.
                                behavior.setDraggable(false);

                                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                                layoutParams.height = height;
                                bottomSheet.setLayoutParams(layoutParams);
                            }
                        }

                        // Clean up:
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // The parent fragment takes priority over the activity, and either one replaces a listener
        // set earlier through the setter.
        if (getParentFragment() instanceof LocatorIconCreatorDialogCallbackListener)
            listener = (LocatorIconCreatorDialogCallbackListener) getParentFragment();
        else if (getActivity() instanceof LocatorIconCreatorDialogCallbackListener)
            listener = (LocatorIconCreatorDialogCallbackListener) getActivity();

        Bundle args = getArguments();
        if (args != null) {
            originalColor = args.getString(ARG_COLOR);
            originalBase = args.getString(ARG_BASE);
        }

        colorAdapter = new ColorAdapter();
        colorAdapter.setOnColorSelectedListener(selectedColor -> {
            this.selectedColor = selectedColor;

            // Below Lollipop the icon is drawn as the view background and tinted through the
            // background tint; later it is the image and uses the image tint, so these branches
            // must match those in the icon listener. Color.parseColor throws on a malformed value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setBackgroundTintList(binding.ivCreatedIcon,
                        ColorStateList.valueOf(Color.parseColor("#" + selectedColor)));
            } else {
                ImageViewCompat.setImageTintList(binding.ivCreatedIcon,
                        ColorStateList.valueOf(Color.parseColor("#" + selectedColor)));
            }

            // Enabled after a single pick, so Save can run with only one of the two selections
            // made.
            binding.btnSaveChanges.setEnabled(true);
        });
        binding.rvColorPicker.setLayoutManager(new GridLayoutManager(view.getContext(),
                6));
        binding.rvColorPicker.setAdapter(colorAdapter);
        ViewCompat.setNestedScrollingEnabled(binding.rvColorPicker, false);

        iconAdapter = new IconAdapter();
        iconAdapter.setOnIconSelectedListener(selectedIcon -> {
            this.selectedIcon = selectedIcon;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                binding.ivCreatedIcon.setBackgroundResource(
                        Utils.getLocatorIconDrawable(selectedIcon));
            } else {
                binding.ivCreatedIcon.setImageResource(
                        Utils.getLocatorIconDrawable(selectedIcon));
            }

            binding.btnSaveChanges.setEnabled(true);
        });
        binding.rvIconPicker.setLayoutManager(new GridLayoutManager(view.getContext(),
                6));
        binding.rvIconPicker.setAdapter(iconAdapter);
        ViewCompat.setNestedScrollingEnabled(binding.rvIconPicker, false);

        binding.btnClose.setOnClickListener(v -> dismiss());

        binding.btnSaveChanges.setOnClickListener(v -> {
            dialogResult = Activity.RESULT_OK;

            // Determine the given icon
            for (IconCreatorItem item : icons) {
                if (item.getColor().equals(selectedColor) && item.getBase().equals(selectedIcon)) {
                    iconCreatorItem = item;
                    break;
                }
            }

            dismiss();
        });

        // A new fetch starts each time the view is created.
        new GetIconsAsyncTask(getContext()).execute();
    }

    public void setLocatorIconCreatorCallbackListener(LocatorIconCreatorDialogCallbackListener location) {
        this.listener = location;
    }

    class GetIconsAsyncTask extends AsyncTask<Void, Void, Exception> {
        private final Context context;

        private IconCreatorResponse response;

        public GetIconsAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                // Only RequestFailedException is turned into a result here.
                response = Data.getIcons();
            } catch (RequestFailedException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);

                    // Dismisses now if the dialog is started; otherwise onStart does it later.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                        dismiss();
                    else
                        dismissWhenPossible = true;
                }
            } else if (response != null) {
                // A null binding means the view was destroyed before the result arrived, and the
                // data is then dropped.
                if (binding != null) {
                    colorAdapter.submitList(response.getColors(), originalColor);
                    iconAdapter.submitList(response.getBases(), originalBase);

                    icons = new ArrayList<>(response.getIcons());

                    // Change viewflipper view to icon creator
                    binding.vfLocatorIconCreatorContent.setDisplayedChild(1);
                }
            } else {
                // A null response without an exception is treated as a failure and closes the
                // dialog the same way.
                IkolAlerter.showToast(context, context.getString(R.string.unknown_error_occured),
                        IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);

                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    dismiss();
                else
                    dismissWhenPossible = true;
            }
        }
    }

    public interface LocatorIconCreatorDialogCallbackListener {
        /**
         * Receives RESULT_OK or RESULT_CANCELED and the matched item, or null when nothing
         * matched.
         */
        void onLocatorIconCreatorDialogDismiss(int dialogResult, IconCreatorItem iconCreatorItem);
    }
}
