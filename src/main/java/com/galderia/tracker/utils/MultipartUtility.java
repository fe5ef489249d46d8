package com.galderia.tracker.utils;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.exceptions.RequestFailedException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a multipart/form-data POST over HttpURLConnection, and uploads raw files to presigned
 * upload URLs.
 */
public class MultipartUtility {
    private static final int TIMEOUT = 10000;
    private static final String LINE_END = "\r\n";

    private final String boundary = "----TrackerBoundary" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final Writer writer;

    /**
     * Opens the POST connection; the form fields are then written one by one.
     *
     * @param requestURL url of the web service
     * @param charset    charset of the text parts
     * @throws IOException if the connection cannot be opened
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Language", "pl-PL,en;q=0.5");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        writer = new OutputStreamWriter(connection.getOutputStream(), charset);
    }

    /**
     * Adds a text part.
     *
     * @param name  field name
     * @param value field value
     * @throws IOException if writing fails
     */
    public void addFormField(String name, String value) throws IOException {
        writer.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE_END)
                .append(LINE_END)
                .append(value).append(LINE_END);
    }

    /**
     * Closes the body and reads the reply.
     *
     * @return response body, its lines joined without newlines
     * @throws IOException            if sending or reading fails
     * @throws RequestFailedException if the status code is not OK (200, 201)
     */
    public String finish() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE_END);
        writer.close();

        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
                throw new RequestFailedException("Wrong response code: " + responseCode);
            }

            StringBuilder response = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }
            }
            return response.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Uploads the whole content to a presigned upload URL, without progress.
     *
     * @param uploadUrl   upload URL given by the server
     * @param content     file bytes
     * @param contentType MIME type given by the server
     * @throws IOException if the upload fails
     */
    public static void uploadFile(String uploadUrl, byte[] content, String contentType) throws IOException {
        uploadFile(uploadUrl, content, contentType, content.length, null, null);
    }

    /** Same as the InputStream variant, for bytes held in memory. */
    public static void uploadFile(String uploadUrl, byte[] content, String contentType, int length,
                                  Data.OnUploadProgressListener listener, SendFileAsyncTask task) throws IOException {
        uploadFile(uploadUrl, new ByteArrayInputStream(content), contentType, length, listener, task);
    }

    /**
     * Sends length bytes of the stream as the body of a PUT to a presigned upload URL, reporting
     * the percentage sent after each chunk. A cancelled task stops the upload.
     *
     * @param uploadUrl   upload URL given by the server
     * @param content     file content
     * @param contentType MIME type given by the server
     * @param length      number of bytes to send
     * @param listener    progress listener, may be null
     * @param task        task whose cancellation stops the upload, may be null
     * @throws IOException            if the upload fails
     * @throws RequestFailedException if the status code is not 2xx
     */
    public static void uploadFile(String uploadUrl, InputStream content, String contentType, int length,
                                  Data.OnUploadProgressListener listener, SendFileAsyncTask task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        connection.setRequestMethod("PUT");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setFixedLengthStreamingMode(length);

        try {
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            long sent = 0;
            while ((read = content.read(buffer)) != -1) {
                if (task != null && task.isCancelled()) {
                    connection.disconnect();
                    return;
                }
                out.write(buffer, 0, read);
                sent += read;
                if (listener != null) listener.onUploadProgress((int) (sent * 100 / length));
            }
            out.close();

            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode / 100 != 2) {
                throw new RequestFailedException("Wrong response code: " + responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }
}
