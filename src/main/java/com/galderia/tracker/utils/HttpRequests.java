/*
 * Sends HTTP requests and returns their reply bodies as strings. get and the single-argument post
 * open an HttpURLConnection with 10 s timeouts, read the body through readBody, and accept only
 * status 200 or 201, wrapping any other code or exception in RequestFailedException. The map-based
 * post builds a multipart form with MultipartUtility and returns the result of its finish call.
 * dashcamLocalRequest sends a form-encoded POST with a clientId header through one shared
 * OkHttpClient and logs how long the call took.
 */
package com.galderia.tracker.utils;

import android.util.Log;

import com.galderia.tracker.App;
import com.galderia.tracker.connections.HttpsTrustManager;
import com.galderia.tracker.exceptions.RequestFailedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The class providing HTTP GET methods and POST methods calls.
 */
public class HttpRequests {
    private static final String TAG = "HttpRequests";
    /**
     * Connect and read timeout in milliseconds for the HttpURLConnection calls; the OkHttp client
     * uses its own, much longer limits.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Built on the first call to getOkHttpClient and then shared by every dashcamLocalRequest
     * call.
     */
    private static OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Allows 120 s to connect and to write and 300 s to read, so one slow reply can hold a
            // call for several minutes.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Method implements GET request.
     *
     * @param urlString encoded url containing all GET parameters in docoded syntax
     * @return response from service if returned status code is OK (200, 201)
     * @throws RequestFailedException throws the exception if exception occurred or if status code is not OK
     */
    public static String get(String urlString) throws RequestFailedException {
        int responseCode;
        StringBuffer response;
        try {
            // On Android the default charset is UTF-8, so the bytes decode back to the same text
            // before the URL is parsed.
            URL url = new URL(new String(urlString.getBytes(), "UTF-8"));
            if (App.isEnabledLogcat()) Log.i(TAG, "Urlstring:  " + urlString);

            HttpsTrustManager.allowSSL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Language", "pl-PL,en;q=0.5");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            connection.setRequestProperty("Accept", "*/*");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);

            // Sends the request and blocks until the status line arrives or the 10 s timeout is
            // reached.
            responseCode = connection.getResponseCode();

            if (App.isEnabledLogcat()) {
                Log.i("Http code", responseCode + "");
            }

            // getInputStream throws for status 400 and above, so a 404 ends in the catch below and
            // carries the exception's message, not the status code.
            response = readBody(connection);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestFailedException(e.getMessage());
        }

        // A status that was read successfully but is neither 200 nor 201, such as 202, is rejected
        // here with the text 'Wrong response code: 202'.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            return response.toString();
        } else {
            throw new RequestFailedException("Wrong response code: " + responseCode);
        }
    }

    /** Reads the whole reply body, its lines joined without newlines, then closes the connection. */
    private static StringBuffer readBody(HttpURLConnection connection) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            StringBuffer body = new StringBuffer();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                body.append(inputLine);
            }
            return body;
        } finally {
            // Runs after the reader has closed, whether reading finished or threw.
            connection.disconnect();
        }
    }

    /**
     * Method to handle multipart POST requests.
     *
     * @param urlString   url string of web service
     * @param requestData containing all keys and values for request parameters
     * @return response as string
     */
    public static String post(String urlString, Map<String, String> requestData) throws IOException {
        // Unlike the other methods, an IOException from building or sending the form passes
        // straight to the caller without being wrapped; each map entry becomes one form field, in
        // the map's iteration order.
        MultipartUtility multipartUtility = new MultipartUtility(urlString, "UTF-8");
        for (Map.Entry<String, String> entry : requestData.entrySet()) {
            if (App.isEnabledLogcat())
                Log.i(TAG, "POST param: " + entry.getKey() + ": " + entry.getValue());
            multipartUtility.addFormField(entry.getKey(), entry.getValue());
        }
        return multipartUtility.finish();
    }

    /**
     * Method implements POST request.
     *
     * @param urlString encoded url containing all GET parameters in docoded syntax
     * @return response from service if returned status code is OK (200, 201)
     * @throws RequestFailedException throws the exception if exception occurred or if status code is not OK
     */
    public static String post(String urlString) throws RequestFailedException {
        int responseCode;
        StringBuffer buffer;
        try {
            URL url = new URL(new String(urlString.getBytes(), "UTF-8"));
            if (App.isEnabledLogcat()) Log.i(TAG, "Urlstring:  " + urlString);

            HttpsTrustManager.allowSSL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Language", "pl-PL,en;q=0.5");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // No body is written, so any parameters the call carries must already be in urlString.
            responseCode = connection.getResponseCode();
            if (App.isEnabledLogcat()) {
                Log.i("Http code", responseCode + "");
            }

            buffer = readBody(connection);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestFailedException(e.getMessage());
        }

        // Unlike get, the body of an accepted reply is also logged when logcat output is enabled.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
            if (App.isEnabledLogcat()) {
                Log.i("Response: ", "" + buffer.toString());
            }

            return buffer.toString();
        } else {
            throw new RequestFailedException("Wrong HTTP Code : " + responseCode);
        }
    }

    /**
     * Posts requestData as an application/x-www-form-urlencoded form through the shared client; a
     * null map sends an empty form, and every failure, including a status outside 2xx, reaches the
     * caller as RequestFailedException.
     */
    public static String dashcamLocalRequest(String urlString, HashMap<String, String> requestData) throws RequestFailedException {
        long startTime = System.currentTimeMillis();

        try {
            FormBody.Builder form = new FormBody.Builder();

            if (requestData != null) {
                for (Map.Entry<String, String> entry : requestData.entrySet()) {
                    if (App.isEnabledLogcat())
                        Log.i(TAG, "POST param: " + entry.getKey() + ": " + entry.getValue());
                    form.add(entry.getKey(), entry.getValue());
                }
            }

            // Read before the request is built and sent as the clientId header.
            String clientId = DashcamUtils.getClientId();

            URL url = new URL(urlString);

            if (App.isEnabledLogcat()) Log.i(TAG, "Urlstring:  " + urlString);

            Request request = new Request.Builder()
                    .url(url)
                    .header("clientId", clientId)
                    .post(form.build())
                    .build();

            Response okResponse = getOkHttpClient().newCall(request).execute();

            // Logged even when logcat output is disabled; the time is measured from method entry,
            // so building the form is included.
            Log.i(TAG, "request time: " + (System.currentTimeMillis() - startTime));

            // isSuccessful accepts any 2xx code, a wider range than the 200/201 check in get and
            // post.
            if (okResponse.isSuccessful()) {
                String response = okResponse.body().string();
                okResponse.body().close();
                return response;
            } else {
                okResponse.close();
                throw new RequestFailedException("Wrong response code: " + okResponse.code());
            }

        } catch (Exception e) {
            // Both the RequestFailedException thrown above and network errors land here and are
            // wrapped again, keeping only the message, for example 'Wrong response code: 500'.
            throw new RequestFailedException(e.getMessage());
        }
    }
}
