/*
 * Keeps one preview controller per server host and shows a live camera preview from that host
 * inside a caller's container. getInstance creates or returns the shared instance under a class
 * lock. startPreview picks the front or back stream port, clears the container and posts a task to
 * the main looper that adds a SurfacePreview sized to a 1920:1080 box. stopPreview clears the
 * container and cancels a pending task. currentPort, read by each task, records which stream is
 * selected.
 */
package com.galderia.tracker.utils.dashcam;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PreviewClient {

    public static final String TAG = "PreviewClient";
    public static final int PORT_FRONT = 13455;
    public static final int PORT_BACK = 13456;
    public static final int PORT_AUDIO = 13457;

    public String serverHost;


    private Runnable lastPreviewTask;
    protected int currentPort;
    private final Handler handler;
    private static Map<String, PreviewClient> clients = new HashMap<String, PreviewClient>();
    /**
     * Clients are never removed from the map, so each host keeps one instance for the life of the
     * process.
     */
    public static PreviewClient getInstance(String serverHost) {
        synchronized (PreviewClient.class) {
            PreviewClient client = clients.get(serverHost);
            if (client == null) {
                clients.put(serverHost, new PreviewClient(serverHost));
                client = clients.get(serverHost);
            }
            return client;
        }
    }

    private PreviewClient(String serverHost) {
        // Stored with a trailing colon so a port number can be appended directly when the socket
        // address is built.
        this.serverHost = "" + serverHost + ":";
        handler = new Handler(Looper.getMainLooper());
        this.currentPort = PORT_FRONT;
    }

    public boolean isFront() {
        return currentPort == PORT_FRONT;
    }

    public void startPreview(Context context, ViewGroup previewContainer, boolean isFront) {
        // A restart is skipped only when the container already shows something and the requested
        // camera matches currentPort; an empty container always starts.
        if (previewContainer.getChildCount() > 0) {
            if (isFront && currentPort == PORT_FRONT) {
                return;
            } else if (!isFront && currentPort == PORT_BACK) {
                return;
            }
        }

        currentPort = isFront ? PORT_FRONT : PORT_BACK;
        previewContainer.removeAllViews();
        // Cancels a task posted earlier but not yet run, so quick switches add only the latest
        // preview.
        handler.removeCallbacks(lastPreviewTask);
        handler.post(lastPreviewTask = new PreviewTask(context, previewContainer));

    }

    public void stopPreview(ViewGroup previewContainer) {
        previewContainer.removeAllViews();
        handler.removeCallbacks(lastPreviewTask);
    }


    private class PreviewTask implements Runnable {
        private ViewGroup previewContainer;
        private Context context;

        public PreviewTask(Context context, ViewGroup previewContainer) {
            this.previewContainer = previewContainer;
            this.context = context;
        }

        @Override
        public void run() {
            // currentPort is read when the task runs, not when it was posted, so the latest
            // selection wins.
            SurfacePreview preview = new SurfacePreview(context, serverHost, currentPort);
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams lp = previewContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height keeps a 1920x1080 aspect at full screen width: a 1080 px wide screen gives
            // 1080 * 1080 / 1920 = 607 px.
            lp.height = outMetrics.widthPixels * 1080 / 1920;
            previewContainer.addView(preview, lp);
        }
    }
}
