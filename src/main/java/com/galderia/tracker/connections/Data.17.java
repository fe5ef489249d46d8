/*
 * Wraps the tracker's HTTP API calls for the logged-in session. Each static method reads the
 * session id from Config, builds a request on url_host and sends it through HttpRequests, then
 * turns "&amp;" back into "&", parses the JSON reply and maps result or stat codes to checked
 * exceptions. Uploads take two steps: iiaCreateFile returns an upload URL and a MIME type, and
 * MultipartUtility then sends the bytes there. Locator commands only check the reply when the key
 * is the locator stored in Config, and JSON errors are printed and swallowed, so callers see a
 * normal return or a default value.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import com.galderia.tracker.App;
import com.galderia.tracker.database.LocatorKeyTable;
import com.galderia.tracker.datatypes.VerifyLocatorResponse;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.ChangeInProgressException;
import com.galderia.tracker.exceptions.CouldNotChangeVirtualInputStateException;
import com.galderia.tracker.exceptions.CouldNotCreateFileException;
import com.galderia.tracker.exceptions.FileSizeLimitException;
import com.galderia.tracker.exceptions.FileTypeDoesNotMeetPolicyRulesException;
import com.galderia.tracker.exceptions.IncorrectPolicyException;
import com.galderia.tracker.exceptions.MaxSynapsesReachedException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.PrivateTripsServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.BitmapUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.MultipartUtility;
import com.galderia.tracker.utils.SendFileAsyncTask;
import com.galderia.tracker.utils.SupportTicketCameraUtils;
import com.galderia.tracker.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {

    /**
     * Base of every endpoint URL built here; endpoint names are appended directly, so the value
     * must end with a slash.
     */
    public static String url_host = "https://api.tracker.example/"; // API url host

    /**
     * Shared by all calls to updateLocatorKeysDb; it is opened on first use with the caller's
     * Context and is not closed in this class.
     */
    private static LocatorKeyTable locatorKeyTable = new LocatorKeyTable();

    /**
     * Callback that sendPhotoApiRequest forwards to MultipartUtility.uploadFile so the caller can
     * follow the upload; avatar uploads don't use it.
     */
    public interface OnUploadProgressListener {
        void onUploadProgress(int progress);
    }

    /**
     * Registers a JPEG with iiaCreateFile, uploads the compressed bytes to the returned upload URL
     * and returns the file's handle field. Returns an empty string when avatar is null or when a
     * JSON or I/O error occurs, so callers must treat "" as failure because no exception is raised
     * in those cases.
     */
    public static String sendAvatarApiRequest(Context context, Bitmap avatar) throws
            CouldNotCreateFileException, FileSizeLimitException, FileTypeDoesNotMeetPolicyRulesException,
            IncorrectPolicyException, NoAuthorizationException, RequestFailedException,
            UnknownException {

        Config config = new Config(context);

        if (avatar != null) {
            String sid = config.getSID();
            // The timestamp gives names of IMG_ followed by eight date digits, an underscore and
            // six time digits, so two calls in the same second produce the same name.
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            int size;

            File photo = new File(context.getCacheDir(), name);
            try {
                photo.createNewFile();
            } catch (Exception e) {
                if (App.isEnabledLogcat()) Log.i("sendFile", "exception: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                byte[] fileContent;
                // The loop exits only once BitmapUtils.compressBitmap returns an array no longer
                // than the avatar limit from Config.
                do {
                    fileContent = BitmapUtils.compressBitmap(avatar);
                } while (fileContent.length > config.getAvatarLimitFileSize());

                size = fileContent.length;

                String url = url_host + "iiaCreateFile?sid=" + sid + "&output=json";

                HashMap<String, String> param = new HashMap<>();
                param.put("filename", name);
                // The declared size is the byte count of the final compressed array, which is the
                // exact array uploaded later.
                param.put("size", "" + size);

                String text = HttpRequests.post(url, param);
                // Unescaping before parsing gives any URL in the reply, such as upload, plain "&"
                // separators.
                text = text.replaceAll("&amp;", "&");

                JSONObject locatorJSONObject = new JSONObject(text);

                if (App.isEnabledLogcat()) Log.i("createFile", "result: " + text);

                // Result 0 is the only success. The codes 3, 101, 102, 103 and 191 map to their
                // own exceptions, and any other nonzero value maps to UnknownException. All of
                // these are thrown before anything is uploaded.
                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result == 101)
                    throw new IncorrectPolicyException();
                else if (result == 102)
                    throw new FileSizeLimitException();
                else if (result == 103)
                    throw new FileTypeDoesNotMeetPolicyRulesException();
                else if (result == 191)
                    throw new CouldNotCreateFileException();
                else if (result != 0)
                    throw new UnknownException();

                String upload = locatorJSONObject.getString("upload");
                locatorJSONObject = locatorJSONObject.getJSONObject("file");
                String handle = locatorJSONObject.getString("handle");
                String mime = locatorJSONObject.getString("mime");

                // The bytes go to the upload URL from the reply, with the MIME type the server
                // returned rather than one chosen locally.
                MultipartUtility.uploadFile(upload, fileContent, mime);

                return handle;
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Runs the same two-step upload as sendAvatarApiRequest, but for a photo loaded from
     * photoPath, checked against the attachment limit, with progress reported through the listener
     * and task. Two things differ: an IOException from the request or upload reaches the caller,
     * and the return value is the whole "file" object as JSON rather than its handle. An empty
     * string means the bitmap could not be loaded or the reply failed to parse.
     */
    public static String sendPhotoApiRequest(Context context, String photoPath, OnUploadProgressListener onUploadProgressListener, SendFileAsyncTask task)
            throws CouldNotCreateFileException, FileSizeLimitException, FileTypeDoesNotMeetPolicyRulesException,
            IncorrectPolicyException, NoAuthorizationException, RequestFailedException, UnknownException,
            IOException {

        Config config = new Config(context);

        Bitmap photoBitmap = SupportTicketCameraUtils.getBitmapFromPhotoPath(context, photoPath);

        if (photoBitmap != null) {
            String sid = config.getSID();
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            int size;

            byte[] fileContent = BitmapUtils.compressBitmap(photoBitmap);
            long limitFileSize = config.getAttachmentLimitFileSize();

            // The first compression is kept if it already fits within the limit; otherwise
            // compressBitmap runs again until the output fits.
            while (fileContent.length > limitFileSize)
                fileContent = BitmapUtils.compressBitmap(photoBitmap);

            size = fileContent.length;

            try {
                String url = url_host + "iiaCreateFile?sid=" + sid + "&output=json";

                HashMap<String, String> param = new HashMap<>();
                param.put("filename", name);
                param.put("size", ""+size);

                String text = HttpRequests.post(url, param);
                text = text.replaceAll("&amp;", "&");

                JSONObject locatorJSONObject = new JSONObject(text);

                if (App.isEnabledLogcat()) Log.i("createFile", "result: " + text);

                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result == 101)
                    throw new IncorrectPolicyException();
                else if (result == 102)
                    throw new FileSizeLimitException();
                else if (result == 103)
                    throw new FileTypeDoesNotMeetPolicyRulesException();
                else if (result == 191)
                    throw new CouldNotCreateFileException();
                else if (result != 0)
                    throw new UnknownException();

                String upload = locatorJSONObject.getString("upload");
                locatorJSONObject = locatorJSONObject.getJSONObject("file");

                // Serializes the whole file object, so the caller can read handle, mime and any
                // other field itself.
                String handle = locatorJSONObject.toString();

                String mime = locatorJSONObject.getString("mime");

                // Passing the total length lets the upload report progress against the full
                // payload.
                MultipartUtility.uploadFile(upload, fileContent, mime, fileContent.length, onUploadProgressListener, task);

                return handle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sends the ignition control state for the locator with key imei. The reply is only inspected
     * when imei is the locator key stored in Config; for any other key the call returns without
     * checking result or stat.
     */
    public static void setLocatorIgnitionControl(Context context, String imei, int value)
            throws ChangeInProgressException, NoAuthorizationException, NoPermissionException,
            RequestFailedException, UnknownException {

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iaSetLocatorIgnitionControl?sid=" + sid + "&" +
                "key=" + imei + "&" +
                "state=" + value + "&" +
                "output=json";
        // the session id is masked in the log
        if (App.isEnabledLogcat()) Log.i("setLocatorIgnitionCtrl", "url: "+ url.replace("sid=" + sid, "sid=***"));
        try {
            String text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorIgnitionCtrl", "result: " + text);

            // The reply nests the locator's data under its own key, so the lookup below uses imei
            // itself as the JSON key.
            if (config.getLocatorApiKey().equals(imei)) {
                JSONObject locatorJSONObject = new JSONObject(text);

                int result = locatorJSONObject.getInt("result");
                // Only result 3 is checked here. Any other result goes on to the nested request
                // stat, where 106 and 102 map to their exceptions and any other nonzero value maps
                // to UnknownException.
                if (result == 3)
                    throw new NoAuthorizationException();

                locatorJSONObject = locatorJSONObject.getJSONObject("locator");

                locatorJSONObject = locatorJSONObject.getJSONObject(imei);
                locatorJSONObject = locatorJSONObject.getJSONObject("request");

                int stat = locatorJSONObject.getInt("stat");

                if (stat == 106)
                    throw new ChangeInProgressException();
                else if (stat == 102)
                    throw new NoPermissionException();
                else if (stat != 0)
                    throw new UnknownException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the contract identified by imei by POSTing to iiaModifyContract. The new label is
     * stored in Config only after result 0, so the local copy follows the server. JSON and I/O
     * errors are printed and leave Config unchanged.
     */
    public static void setLocatorLabel(Context context, String imei, String label) throws NoAuthorizationException, NoPermissionException, UnknownException {
        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaModifyContract?" +
                "sid=" + sid + "&" +
                "output=json";

        if (App.isEnabledLogcat())
            Log.i("setLocatorLabel", "url: "+ url.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("code", imei);
            param.put("label", label);

            String text = HttpRequests.post(url, param);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat())
                Log.i("setLocatorLabel", "result: " + text);

            JSONObject locatorJSONObject = new JSONObject(text);

            int result = locatorJSONObject.getInt("result");
            if (result == 3)
                throw new NoAuthorizationException();
            else if (result == 101)
                throw new NoPermissionException();
            else if (result != 0)
                throw new UnknownException();

            // Reached only on success, because every nonzero result throws above.
            config.setLocatorLabel(label);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of one synapse on the locator and, for the configured locator, refreshes the
     * stored list of synapse ids from the reply. Unlike the ignition call, any result other than 0
     * or 3 throws UnknownException before the locator object is read.
     */
    public static void setLocatorSynapseStatus(Context context, String imei, int synapseId, int status) throws ApiServiceIsNotEnabledException, MaxSynapsesReachedException, NoAuthorizationException, NoPermissionException, RequestFailedException, UnknownException, UserPermissionException {

        Config config = new Config(context);
        String sid = config.getSID();
        String text = "";

        String url = url_host + "iaSetLocatorSynapseStatus?" +
                "sid=" + sid + "&" +
                "key=" + imei + "&" +
                "synapse_id=" + synapseId + "&" +
                "synapse_status=" + status + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("setLocatorSynapseStatus", "url: "+ url.replace("sid=" + sid, "sid=***"));
        try {
            text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorSynapseStatus", "result: " + text);

            if (config.getLocatorApiKey().equals(imei)) {

                JSONObject mainObject = new JSONObject(text);

                int result = mainObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();
                else if (result != 0)
                    throw new UnknownException();

                JSONObject locatorObject = mainObject.getJSONObject("locator");
                locatorObject = locatorObject.getJSONObject(imei);

                // The synapse list is saved before stat is checked, so a rejected request can
                // still update the stored list. A missing synapses or id entry is only printed,
                // and the stat check still runs.
                try {
                    JSONObject object3 = locatorObject.getJSONObject("synapses");
                    JSONArray array = object3.getJSONArray("id");
                    config.setLocatorSynapses(array.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject object = locatorObject.getJSONObject("request");

                int stat = object.getInt("stat");

                // Only stats 104 to 109 raise exceptions here; 0 and any unlisted value return
                // normally.
                if (stat == 106)
                    throw new ApiServiceIsNotEnabledException();
                else if (stat == 104 || stat == 105)
                    throw new NoPermissionException();
                else if (stat == 107)
                    throw new UserPermissionException();
                else if (stat == 108)
                    throw new MaxSynapsesReachedException();
                else if (stat == 109)
                    throw new UnknownException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets virtual input 1 of the locator to state n. As with the other locator commands, the
     * reply is only checked when imei is the configured locator key.
     */
    public static void setLocatorVirtualInput(Context context, String imei, int n) throws ApiServiceIsNotEnabledException, CouldNotChangeVirtualInputStateException, NoAuthorizationException, NoPermissionException,
            PrivateTripsServiceIsNotEnabledException, RequestFailedException {

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iaSetLocatorVirtualInput?" +
                "sid=" + sid + "&" +
                "key=" + imei + "&" +
                "input=1&" +
                "state=" + n + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("setLocatorVirtualInput", "url: "+ url.replace("sid=" + sid, "sid=***"));

        try {
            String text = HttpRequests.get(url);
            text = text.replaceAll("&amp;", "&");

            if (App.isEnabledLogcat()) Log.i("setLocatorVirtualInput", "result: " + text);

            if (config.getLocatorApiKey().equals(imei)) {
                JSONObject locatorJSONObject = new JSONObject(text);

                // Only result 3 is checked. The nested stat then maps 102 to 105 to exceptions,
                // and any other value, including unlisted nonzero ones, returns normally.
                int result = locatorJSONObject.getInt("result");
                if (result == 3)
                    throw new NoAuthorizationException();

                locatorJSONObject = locatorJSONObject.getJSONObject("locator");
                locatorJSONObject = locatorJSONObject.getJSONObject(imei);
                locatorJSONObject = locatorJSONObject.getJSONObject("request");

                int status = locatorJSONObject.getInt("stat");

                if (status == 102)
                    throw new NoPermissionException();
                else if (status == 103)
                    throw new ApiServiceIsNotEnabledException();
                else if (status == 104)
                    throw new PrivateTripsServiceIsNotEnabledException();
                else if (status == 105)
                    throw new CouldNotChangeVirtualInputStateException();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored keys for username with keysArray. All rows for the user are deleted
     * first, then each key is added through addLocatorKeyToDb. An empty list leaves the user with
     * no keys, and a key listed twice is passed to addLocatorKeyToDb twice.
     */
    public static void updateLocatorKeysDb(final Context context, final String username, final ArrayList<String> keysArray) {
        if (!locatorKeyTable.isOpened())
            locatorKeyTable.open(context);

        locatorKeyTable.deleteForUser(username);
        for (String locatorsKey : keysArray)
            addLocatorKeyToDb(context, username, locatorsKey);
    }

    /**
     * Submits the activation and SMS codes for a locator and wraps the reply in a
     * VerifyLocatorResponse. Only result 3 throws; every other result, success or not, is returned
     * in the response for the caller to inspect.
     */
    public static VerifyLocatorResponse verifyLocatorVerificationCodeApiRequest(final Context context, final String imei, final String activationCode, final String smsCode) throws
            NoAuthorizationException{
        String hardware = "";
        String platform = "";
        // Stays -1 when no result was read, for example when the POST fails with IOException or
        // the reply is not valid JSON.
        int result = -1;

        Config config = new Config(context);
        String sid = config.getSID();

        String url = url_host + "iiaVerifyLocatorVerificationCode?" +
                "sid=" + sid + "&" +
                "output=json";

        if (App.isEnabledLogcat()) Log.i("verifyLocatorVerifyCode", "url: " + url.replace("sid=" + sid, "sid=***"));

        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("imei", imei);
            param.put("activation_code", activationCode);
            param.put("sms_code", smsCode);

            String text = HttpRequests.post(url, param);
            text = text.replaceAll("&amp;", "&");

            JSONObject mainObject = new JSONObject(text);

            if (App.isEnabledLogcat()) Log.i("verifyLocatorVerifyCode", "result: " + text);

            result = mainObject.getInt("result");
            if (result == 3)
                throw new NoAuthorizationException();

            // If locator is absent, getJSONObject throws JSONException and both fields are
            // skipped, but the result already read is kept, so the response still carries the
            // server's code.
            mainObject = mainObject.getJSONObject("locator");

            // optString gives an empty string for a missing key. The separate try blocks let
            // hardware and platform fail independently, each falling back to "".
            try {
                hardware = Utils.clearStringIfNull(mainObject.optString("hardware"));
            } catch (Exception ignore){ }

            try {
                platform = Utils.clearStringIfNull(mainObject.optString("platform"));
            } catch (Exception ignore){ }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return new VerifyLocatorResponse(imei, hardware, platform, result);
    }

}
