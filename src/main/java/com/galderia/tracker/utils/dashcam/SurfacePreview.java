package com.galderia.tracker.utils.dashcam;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class SurfacePreview extends SurfaceView {

    /**
     * Set when the surface is created and nulled when it is destroyed; the socket checks it before
     * decoding.
     */
    MediaCodecPlay decoder;
    PreviewClientSocket socket;

    /**
     * Expected to end in a colon, as PreviewClient builds it, because the port is appended
     * directly.
     */
    public String serverHost;
    public int curPort;

    /**
     * The inflation constructors leave serverHost and curPort unset, so both must be assigned
     * before the surface is created.
     */
    public SurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfacePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SurfacePreview(Context context, String serverHost, int port) {
        super(context);
        this.serverHost = serverHost;
        this.curPort = port;
        String ip =  serverHost.replace("", "");
        // Cutting the last character turns the host with a trailing colon back into the registry
        // key, so a PreviewClient exists for this host; the returned instance is not kept.
        PreviewClient.getInstance(ip.substring(0,ip.length() - 1));

        init();

    }

    public void init() {
        // register callback
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Log.i(PreviewClient.TAG, "startPreview surfaceCreated");

                decoder = new MediaCodecPlay(surfaceHolder.getSurface());
                // A new socket is made for each created surface, so a recreated surface reconnects
                // from scratch.
                socket = new PreviewClientSocket(URI.create("ws://" + serverHost + curPort));
                socket.connect();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
                if (socket != null) {
                    Log.i(PreviewClient.TAG, "startPreview surfaceDestroyed previewClientSocket.close ");
                    socket.close();
                }
            }
        });
    }


    public class PreviewClientSocket extends WebSocketClient {

        public PreviewClientSocket(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            Log.i(PreviewClient.TAG, "PreviewClientSocket onOpen " + serverHost + curPort);
            send("OK_onOpen");
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            // A reply is sent for each binary message before the chunk is decoded.
            send("");

            // The remaining bytes are copied into an array because the decoder takes one, and each
            // message is fed as one encoded chunk.
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);

            dealFrame(data);

        }

        @Override
        public void onMessage(String s) {
            Log.i(PreviewClient.TAG, "PreviewClientSocket onMessage " + s);
        }

        @Override
        public void onClose(int i, String s, boolean b) {
            Log.i(PreviewClient.TAG, "PreviewClientSocket onClose reason " + s + ";remote " + b);
        }

        @Override
        public void onError(Exception e) {
            Log.i(PreviewClient.TAG, "PreviewClientSocket onError " + e.getMessage());
        }

        /**
         * Called from the socket's callbacks; the null checks skip chunks that arrive before the
         * surface exists, after it is destroyed, or when the codec failed to start.
         */
        private void dealFrame(byte[] body) {
            if (decoder != null) {
                if (decoder.getCodec() != null) {
                    decoder.onDecoder(body);
                }
            }
        }

    }
}
