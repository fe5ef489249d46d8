/*
 * Stands in for com.google.mlkit.vision.barcode.BarcodeScannerOptions of ML Kit barcode scanning (com.google.mlkit:barcode-scanning and the ML Kit
 * libraries under it), replaced whole because its detector is native code that cannot run on the
 * JVM. This stand-in decodes QR codes, the one format the app asks for, with ZXing.
 */
package com.google.mlkit.vision.barcode;

/**
 * The barcode formats a scanner looks for.
 */
public class BarcodeScannerOptions {
    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
