/*
 * Stands in for com.google.mlkit.vision.common.InputImage of ML Kit barcode scanning (com.google.mlkit:barcode-scanning and the ML Kit
 * libraries under it), replaced whole because its detector is native code that cannot run on the
 * JVM. This stand-in decodes QR codes, the one format the app asks for, with ZXing.
 */
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

/**
 * A camera frame to scan.
 */
public final class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final byte[] data;
    private final int width, height;

    private InputImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /**
     * The rotation is not kept: QR codes read the same at any rotation. Of the frame formats, NV21
     * is the one taken: its first width x height bytes are the luminance.
     */
    public static InputImage fromByteArray(byte[] data, int width, int height, int rotationDegrees, int format) {
        return new InputImage(data, width, height);
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(data);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
