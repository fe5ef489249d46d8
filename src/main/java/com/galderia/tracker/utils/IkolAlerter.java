package com.galderia.tracker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.CustomToastBinding;
import com.galderia.tracker.databinding.DialogNoInternetBinding;

/**
 * The class handling showing alert dialogs, toasts, and no internet dialog.
 */

public class IkolAlerter {
    public static final int NORMAL = 0;
    public static final int WARNING = 1;
    public static final int ALERT_DANGER = 2;

    public static final long LENGTH_SHORT = 2000L;
    public static final long LENGTH_LONG = 3000L;
    public static final long LENGTH_VERY_LONG = 5000L;

    private static Toast toast;
    private static Dialog dialog;

    /**
     * Removes no internet dialog.
     */
    public static void removeNoInternetDialog() {
        try {
            if (dialog != null) dialog.dismiss();
            dialog = null;
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows dialog with message and an OK button.
     *
     * @param context  context
     * @param message  message that will be shown on dialog window
     * @param okButton ok button listener
     * @return AlertDialog
     */
    public static AlertDialog showDialog(Context context, String message, DialogInterface.OnClickListener okButton) {
        return showDialog(context, message, okButton, null);
    }

    /**
     * Shows dialog with message and Yes/No buttons, or only an OK button when cancelButton is null.
     *
     * @param context      context
     * @param message      message that will be shown on dialog window
     * @param okButton     ok button listener
     * @param cancelButton cancel button listener
     * @return AlertDialog
     */
    public static AlertDialog showDialog(Context context, String message, DialogInterface.OnClickListener okButton, DialogInterface.OnClickListener cancelButton) {
        return showDialog(context, message, okButton, cancelButton, null);
    }

    /**
     * Shows dialog with message, Yes/No buttons (or only OK when cancelButton is null)
     * and a neutral Cancel button when noteButton is given.
     *
     * @param context      context
     * @param message      message that will be shown on dialog window
     * @param okButton     ok button listener
     * @param cancelButton cancel button listener
     * @param noteButton   neutral button listener
     * @return AlertDialog
     */
    public static AlertDialog showDialog(Context context, String message, DialogInterface.OnClickListener okButton, DialogInterface.OnClickListener cancelButton, DialogInterface.OnClickListener noteButton) {
        //create dialog
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setCancelable(false);
        if (cancelButton != null) {
            dialogBuilder.setPositiveButton(R.string.yes, okButton)
                    .setNegativeButton(R.string.no, cancelButton);
        } else {
            dialogBuilder.setPositiveButton(R.string.ok, okButton);
        }
        if (noteButton != null) {
            dialogBuilder.setNeutralButton(R.string.cancel, noteButton);
        }
        dialogBuilder.setMessage(message);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show(); //show dialog
        return dialog;
    }

    /**
     * Shows no internet dialog.
     *
     * @param context        context
     * @param retryOnclickL1 retry button listener
     */
    @SuppressWarnings("deprecation")
    public static void showNoInternetDialog(Context context, View.OnClickListener retryOnclickL1) {
        try {
            DialogNoInternetBinding dialogBinding = DialogNoInternetBinding.inflate(LayoutInflater.from(context));
            //create dialog
            if (dialog == null || dialog.getOwnerActivity() != context) {
                removeNoInternetDialog();
                dialog = new Dialog(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        android.R.style.Theme_Material_NoActionBar : android.R.style.Theme_Holo_NoActionBar);
                if (context instanceof Activity) dialog.setOwnerActivity((Activity) context);
            }
            dialog.setContentView(dialogBinding.getRoot());
            dialog.setCancelable(false);
            //show dialog
            dialog.show();
            dialogBinding.btTryAgain.setOnClickListener(retryOnclickL1);
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows toast with one of three styles:
     *
     * <li>{@link #NORMAL}</li>
     * <li>{@link #WARNING}</li>
     * <li>{@link #ALERT_DANGER}</li>
     *
     * @param context  context
     * @param message  toast message
     * @param duration toast duration in millis
     * @param style    toast style
     * @return created toast object for some operations like cancel
     */
    public static Toast showToast(Context context, String message, long duration, int style) {
        CustomToastBinding binding = CustomToastBinding.inflate(LayoutInflater.from(context));
        binding.tvCustomToast.setText(message);

        switch (style) {
            case NORMAL:
                binding.ivCustomToast.setImageResource(R.drawable.ic_check_24);
                ImageViewCompat.setImageTintList(binding.toastBackground, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.alerter_normal_bg)));
                binding.tvCustomToast.setTextColor(ContextCompat.getColor(context, R.color.alerter_normal_text));
                break;
            case WARNING:
                binding.ivCustomToast.setImageResource(R.drawable.ic_warning_24);
                ImageViewCompat.setImageTintList(binding.toastBackground, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.alerter_warning_bg)));
                binding.tvCustomToast.setTextColor(ContextCompat.getColor(context, R.color.alerter_warning_text));
                break;
            case ALERT_DANGER:
                binding.ivCustomToast.setImageResource(R.drawable.ic_error_24);
                ImageViewCompat.setImageTintList(binding.toastBackground, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.alerter_danger_bg)));
                binding.tvCustomToast.setTextColor(ContextCompat.getColor(context, R.color.alerter_danger_text));
                break;
        }

        if (toast != null) toast.cancel();
        toast = new Toast(context);
        toast.setDuration(duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setView(binding.getRoot());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.alerter_vertical_offset));
        toast.show();
        return toast;
    }
}
