/*
 * Decodes an H.264 stream chunk by chunk straight onto a display surface. The constructor
 * configures an AVC decoder for a fixed 1280x720 format and starts it. Each onDecoder call feeds
 * one encoded chunk and renders whatever output frames are ready. release stops and frees the
 * codec. A null codec, after a failed construction or after release, makes onDecoder do nothing.
 */
package com.galderia.tracker.utils.dashcam;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecPlay {

    /**
     * These static values are read only in the constructor, so changing them affects decoders
     * created afterwards.
     */
    public static int WIDTH = 1280;
    public static int HEIGHT = 720;
    public static int BITRATE = 3000000;
    public static int FRAMERATE = 20;
    public static int SEEKTO_MS = 1000;
    /**
     * In microseconds, as MediaCodec dequeue timeouts are, so each wait lasts up to 10 ms.
     */
    public static final int TIMEOUT = 10000;
    private MediaCodec mCodec;

    public MediaCodecPlay(Surface sur) {

        release();

        try {
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMERATE);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            mCodec.configure(mediaFormat, sur, null, 0);
            mCodec.start();
        } catch (IOException e) {
            // If the decoder cannot be created the field stays null, which makes onDecoder skip
            // every chunk.
            release();
        }
    }

    public MediaCodec getCodec() {
        return mCodec;
    }

    public void onDecoder(byte[] buffer) {
        if(mCodec != null)
        {
            // READY THE INPUT BUFFERS
            try {

                ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
                // If no input buffer frees up within TIMEOUT, the chunk is dropped rather than
                // queued later.
                int index = mCodec.dequeueInputBuffer(TIMEOUT);
                if (index >= 0) {
                    ByteBuffer r = inputBuffers[index];
                    r.clear();

                    // The chunk must fit in one input buffer; a larger one throws and is only
                    // logged below.
                    r.put(buffer, 0, buffer.length);

                    long presentationTimeUs = System.currentTimeMillis();
                    mCodec.queueInputBuffer(index, 0, buffer.length, presentationTimeUs, 0);

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outIndex = mCodec.dequeueOutputBuffer(info, TIMEOUT);
                    // render every decoded frame straight to the surface
                    while (outIndex >= 0) {
                        mCodec.releaseOutputBuffer(outIndex, true);
                        // The loop stops on any negative index, which includes format or buffer
                        // change notices as well as try-again-later, so frames still pending are
                        // drained on the next call.
                        outIndex = mCodec.dequeueOutputBuffer(info, TIMEOUT);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public void release() {
        // Nulling the field makes repeated calls do nothing and stops onDecoder from touching a
        // released codec.
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
    }
}
