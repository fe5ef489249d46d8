/*
 * Static helpers for picking attachments. An activity first calls registerAttachmentIntents to
 * create the two permission launchers. It then calls prepareAttachmentIntent or
 * prepareImageAttachmentIntent, which on Android 6 and later request storage permission through
 * those launchers before opening a file or image picker with ATTACHMENT_REQUEST. onActivityResult
 * passes a chosen path on by local broadcast, and prepareAttachmentsJson joins attachment result
 * JSON into one array string. The launchers are static, so each registration replaces those of the
 * previous activity.
 */
package com.galderia.tracker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galderia.tracker.datatypes.AttachmentLocalItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportTicketAttachmentUtils {
    public final static int ATTACHMENT_REQUEST = 8101;
    public final static int ATTACHMENT_PERMISSION_CODE = 8001;
    public final static int ATTACHMENT_BROADCAST_PERMISSION_CODE = 8002;
    /**
     * Null until registerAttachmentIntents runs; the prepare methods launch these without a check,
     * so registration has to come first.
     */
    private static ActivityResultLauncher<String> requestAttachmentPermissions;
    private static ActivityResultLauncher<String> requestImagePermissions;

    /**
     * The path goes under "filePath" in a Bundle stored as the "DATA" extra, and
     * LocalBroadcastManager delivers it only to receivers registered in this process.
     */
    public static void onActivityResult(Activity act, String filePath) {
        Config config = new Config(act);

        Log.i("NotesAttachmentUtils", "onActivityResult");
        Intent intent = new Intent("com.galderia.communicator.text.COMPLETED");
        Bundle b = new Bundle();

        b.putSerializable("filePath", filePath);
        intent.putExtra("DATA", b);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    public static void openAttachmentIntent(AppCompatActivity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // EXTRA_ALLOW_MULTIPLE exists from API 18, so older devices get a single-pick
                // intent.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
            sIntent.putExtra("CONTENT_TYPE", "*/*");
            sIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Intent chooserIntent;
            // When the vendor picker action resolves, it becomes the chooser's main target and the
            // generic GET_CONTENT intent is offered as an extra choice; otherwise only the generic
            // intent is shown.
            if (activity.getPackageManager().resolveActivity(sIntent, 0) != null){
                // it is device with samsung file manager
                chooserIntent = Intent.createChooser(sIntent, "Open file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent});
            }
            else {
                chooserIntent = Intent.createChooser(intent, "Open file");
            }

            // A missing picker or any other exception while building the intents is swallowed, so
            // nothing appears and the caller is not told.
            try {
                activity.startActivityForResult(chooserIntent, ATTACHMENT_REQUEST);
            } catch (ActivityNotFoundException ex) {
            }
        }
        catch (Exception ex) {
        }
    }

    public static void openImageAttachmentIntent(Activity activity) {
        try {

            // ACTION_PICK with an image type limits the choice to images.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent chooserIntent = Intent.createChooser(intent, "Open file");

            try {
                activity.startActivityForResult(chooserIntent, ATTACHMENT_REQUEST);
            } catch (ActivityNotFoundException ex) {
            }
        }
        catch (Exception ex) {
        }
    }

    public static void prepareAttachmentIntent(AppCompatActivity activity) {
        // Runtime permission checks exist from API 23; below that the picker opens at once. When
        // permission is missing, the picker opens later, and only from the launcher callback if
        // the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestAttachmentPermissions.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                openAttachmentIntent(activity);
            }
        } else {
            openAttachmentIntent(activity);
        }

    }

    /**
     * Each item's result JSON is parsed and appended. Null items, items without JSON and items
     * whose JSON fails to parse are skipped, and a null or empty list gives "[]".
     */
    public static String prepareAttachmentsJson(List<AttachmentLocalItem> ticketAttachments) {

        JSONArray jsonArray = new JSONArray();
        if (ticketAttachments != null){
            JSONObject json;
            for ( AttachmentLocalItem inAtt : ticketAttachments) {
                if (inAtt != null && inAtt.getResultJson() != null) {
                    try {
                        json = new JSONObject(inAtt.getResultJson());
                        jsonArray.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }

        return jsonArray.toString();
    }

    public static void prepareImageAttachmentIntent(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestImagePermissions.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                openImageAttachmentIntent(activity);
            }
        } else {
            openImageAttachmentIntent(activity);
        }

    }

    public static void registerAttachmentIntents(AppCompatActivity activity) {
        // AndroidX requires launchers to be registered before the activity is started, so this
        // must run early, such as in onCreate.
        requestAttachmentPermissions = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                openAttachmentIntent(activity);
            }
        });
        requestImagePermissions = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                openImageAttachmentIntent(activity);
            }
        });
    }

    public static String removeUnwantedString(String fullPath) {
        try {
            fullPath = URLDecoder.decode(fullPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] splitList = fullPath.split("content://");
        String newFullPath = fullPath;
        for (String part: splitList) {
            if (part.contains("media/")) {
                String[] splitPhotoList = part.split("/ORIGINAL/");
                for (String photo: splitPhotoList) {
                    if (photo.contains("media/")) {
                        newFullPath = "content://" + photo;
                        break;
                    }
                }
                break;
            }
        }
        return newFullPath;
    }
}
