/*
 * Stands in for com.google.mlkit.vision.barcode.common.Barcode of ML Kit barcode scanning (com.google.mlkit:barcode-scanning and the ML Kit
 * libraries under it), replaced whole because its detector is native code that cannot run on the
 * JVM. This stand-in decodes QR codes, the one format the app asks for, with ZXing.
 */
package com.google.mlkit.vision.barcode.common;

/**
 * A code found in an image: a URL (TYPE_URL, with its bookmark) or plain text (TYPE_TEXT).
 */
public class Barcode {
    public static final int FORMAT_QR_CODE = 256;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;

    private final UrlBookmark url;

    /** Made by the stand-in scanner; url is null for plain text. */
    public Barcode(UrlBookmark url) {
        this.url = url;
    }

    public int getValueType() {
        return url != null ? TYPE_URL : TYPE_TEXT;
    }

    public UrlBookmark getUrl() {
        return url;
    }

    public static class UrlBookmark {
        private final String url;

        public UrlBookmark(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
