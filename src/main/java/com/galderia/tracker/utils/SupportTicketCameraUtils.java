/*
 * Static helpers for taking a photo and loading it. registerCameraIntent creates the permission
 * launcher, and prepareCameraIntent asks for camera and storage permission when needed.
 * openCameraIntent creates an image file, records its path in the static currentPhotoPath and
 * starts the camera with CAMERA_REQUEST, telling it to write to that file. onActivityResult
 * broadcasts the stored path. getBitmapFromPhotoPath loads a file or content path as a sampled
 * bitmap, shrinks it to the app's maximum resolution and rotates it upright from its EXIF tag.
 */
package com.galderia.tracker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galderia.tracker.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SupportTicketCameraUtils {
    public final static int CAMERA_REQUEST = 8888;
    /**
     * Null until registerCameraIntent runs; prepareCameraIntent launches it without a check, so
     * registration comes first.
     */
    private static ActivityResultLauncher<String[]> requestPermissionsLauncher;
    /**
     * Written by createImageFile and read by onActivityResult; being static, it always holds the
     * path of the most recently created file.
     */
    static String currentPhotoPath;
    public final static int CAMERA_PERMISSION_CODE = 8000;
    private static File createImageFile(Context activity) throws IOException {

        // Create an image file name
        String strTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp is local time to the second, giving a prefix shaped like
        // IMG_yyyyMMdd_HHmmss_.
        String imageFileName = "IMG_" + strTimeStamp + "_";
        File image;
        // From Android 6 the file is created empty in the app's external Pictures folder under a
        // unique temp name. Older versions always use one fixed temp.jpg under DCIM/Camera, which
        // each capture overwrites.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        }
        else {
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            image = new File(storageDir, "temp.jpg");
        }

        currentPhotoPath = image.getAbsolutePath();
        Log.i("currentPhotoPath", currentPhotoPath);
        return image;
    }

    private static Bitmap fixOrientation(Context activity, Bitmap photoBitmap, String path){
        try {
            ExifInterface ei = null;
            // A path containing "content:" is read as a stream through the content resolver, which
            // try-with-resources closes after the EXIF read; any other path is opened as a file.
            if (path.contains("content:")) {
                try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path))) {
                    ei = new ExifInterface(in);
                }
            }
            else {
                ei = new ExifInterface(path);
            }

            // Only the 90, 180 and 270 rotation tags change the bitmap. Mirrored or undefined
            // orientations leave it as is, and any error while reading EXIF returns it unchanged.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoBitmap = Utils.rotateImage(photoBitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoBitmap = Utils.rotateImage(photoBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    photoBitmap =Utils.rotateImage(photoBitmap, 270);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photoBitmap;
    }

    public static Bitmap getBitmapFromPhotoPath(Context activity, String photoFilePath) {
        try {
            Uri uriFile;
            File file;
            if (photoFilePath.contains("content:")) {
                uriFile = Uri.parse(photoFilePath);
            }
            else {
                // On older versions a plain path is replaced by the fixed DCIM/Camera/temp.jpg
                // that createImageFile uses, and the path is updated too so fixOrientation reads
                // EXIF from that same file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    file = new File(photoFilePath);
                }
                else {
                    File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    file = new File(storageDir,  "temp.jpg");
                    photoFilePath = file.getAbsolutePath();
                }
                uriFile = Uri.fromFile(file);
            }
            Bitmap photoBitmap = BitmapUtils.loadSampledBitmap(activity.getContentResolver(), uriFile);

            // Resizing runs before rotation, so the limit is checked against the unrotated width
            // and height.
            if (photoBitmap.getWidth() > App.PHOTO_MAX_RESOLUTION || photoBitmap.getHeight() > App.PHOTO_MAX_RESOLUTION) {
                photoBitmap = Utils.getResizedImage(photoBitmap, App.PHOTO_MAX_RESOLUTION);
            }
            photoBitmap = fixOrientation(activity, photoBitmap, photoFilePath);
            Log.i("sendFile", "size: " + photoBitmap.getWidth() + " " + photoBitmap.getHeight());
            return photoBitmap;

        } catch (Exception e) {
            // Any failure, including a null bitmap from loading that then fails at getWidth, is
            // logged and yields null, so callers must handle a null result.
            Log.i("sendFile", "exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }


    public static void onActivityResult(Activity act) {
        Config config = new Config(act);

        Log.i("NotesCameraUtils", "onActivityResult");
        Intent intent = new Intent("com.galderia.communicator.photo.COMPLETED");
        Bundle b = new Bundle();
        // The method takes no result code, so the stored path is broadcast as is under "photoPath"
        // in the "DATA" Bundle.
        b.putSerializable("photoPath", currentPhotoPath);
        intent.putExtra("DATA", b);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }


    public static void openCameraIntent(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, the exception is printed and no camera is started.
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoURI = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".provider",
                            photoFile);
                }else{
                    photoURI = Uri.fromFile(photoFile);
                }
                // EXTRA_OUTPUT makes the camera write the full image into the prepared file, which
                // is why onActivityResult needs only the stored path.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    public static void prepareCameraIntent(AppCompatActivity activity) {
        // The camera opens directly only when both permissions are already granted. If either is
        // missing, both are requested together and the callback opens the camera only if all were
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                 ) {
                requestPermissionsLauncher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                openCameraIntent(activity);
            }
        } else {
            openCameraIntent(activity);
        }
    }

    /**
     * Must run before the activity is started, as AndroidX requires; each call replaces the static
     * launcher.
     */
    public static void registerCameraIntent(AppCompatActivity activity) {
        requestPermissionsLauncher =
                activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                        permissions -> {
                            boolean isGranted = !permissions.isEmpty();
                            // An empty result map leaves isGranted false and does not open the camera.
                            for (Boolean isPermGranted : permissions.values()) {
                                // One denial ends the loop; e.g. camera granted but storage denied
                                // leaves isGranted false and no camera opens.
                                if (!isPermGranted) {
                                    isGranted = false;
                                    break;
                                }
                            }
                            if (isGranted)
                                openCameraIntent(activity);
                        });
    }
}
