/*
 * Stands in for com.google.mlkit.vision.barcode.BarcodeScanning of ML Kit barcode scanning (com.google.mlkit:barcode-scanning and the ML Kit
 * libraries under it), replaced whole because its detector is native code that cannot run on the
 * JVM. This stand-in decodes QR codes, the one format the app asks for, with ZXing.
 */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
