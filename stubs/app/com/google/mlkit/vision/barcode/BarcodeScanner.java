/*
 * Stands in for com.google.mlkit.vision.barcode.BarcodeScanner of ML Kit barcode scanning (com.google.mlkit:barcode-scanning and the ML Kit
 * libraries under it), replaced whole because its detector is native code that cannot run on the
 * JVM. This stand-in decodes QR codes, the one format the app asks for, with ZXing.
 */
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans NV21 frames: their first width x height bytes are the luminance ZXing reads.
 */
public class BarcodeScanner {
    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /**
     * The codes found, none when the frame holds none; the listeners run on the main thread.
     */
    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> barcodes = new ArrayList<>();
        if ((options.formats & Barcode.FORMAT_QR_CODE) != 0) {
            try {
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                        image.getByteBuffer().array(), image.getWidth(), image.getHeight(), 0, 0,
                        image.getWidth(), image.getHeight(), false))));
                ParsedResult parsed = ResultParser.parseResult(result);
                barcodes.add(new Barcode(parsed instanceof URIParsedResult
                        ? new Barcode.UrlBookmark(((URIParsedResult) parsed).getURI()) : null));
            } catch (ReaderException e) {
                // no readable code in this frame
            }
        }
        return Tasks.forResult(barcodes);
    }

    /** Holds nothing to free. */
    public void close() {
    }
}
