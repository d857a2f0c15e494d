// Stand-in for the scan kit's decoder: decodes with ZXing (com.google.zxing:core).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds and decodes the codes of a picture.
 */
public final class ScanUtil {
    private static final Map<BarcodeFormat, Integer> TYPES = new EnumMap<>(BarcodeFormat.class);

    static {
        TYPES.put(BarcodeFormat.QR_CODE, HmsScan.QRCODE_SCAN_TYPE);
        TYPES.put(BarcodeFormat.AZTEC, HmsScan.AZTEC_SCAN_TYPE);
        TYPES.put(BarcodeFormat.DATA_MATRIX, HmsScan.DATAMATRIX_SCAN_TYPE);
        TYPES.put(BarcodeFormat.PDF_417, HmsScan.PDF417_SCAN_TYPE);
        TYPES.put(BarcodeFormat.CODE_39, HmsScan.CODE39_SCAN_TYPE);
        TYPES.put(BarcodeFormat.CODE_93, HmsScan.CODE93_SCAN_TYPE);
        TYPES.put(BarcodeFormat.CODE_128, HmsScan.CODE128_SCAN_TYPE);
        TYPES.put(BarcodeFormat.EAN_13, HmsScan.EAN13_SCAN_TYPE);
        TYPES.put(BarcodeFormat.EAN_8, HmsScan.EAN8_SCAN_TYPE);
        TYPES.put(BarcodeFormat.ITF, HmsScan.ITF14_SCAN_TYPE);
        TYPES.put(BarcodeFormat.UPC_A, HmsScan.UPCCODE_A_SCAN_TYPE);
        TYPES.put(BarcodeFormat.UPC_E, HmsScan.UPCCODE_E_SCAN_TYPE);
        TYPES.put(BarcodeFormat.CODABAR, HmsScan.CODABAR_SCAN_TYPE);
    }

    private ScanUtil() {
    }

    /**
     * The codes of the picture (an empty array when there is none).
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        // The context argument is ignored in this stub, which decodes locally with ZXing, while
        // the scan kit's own method uses the context to load its decoding engine.
        return decode(bitmap, options);
    }

    /**
     * Decodes the picture's pixels with the formats the options ask for.
     */
    public static HmsScan[] decode(Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> type : TYPES.entrySet()) {
            if (options.scanTypes == HmsScan.ALL_SCAN_TYPE || (options.scanTypes & type.getValue()) != 0) {
                formats.add(type.getKey());
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            ResultPoint[] resultPoints = results[i].getResultPoints();
            Point[] corners = new Point[resultPoints == null ? 0 : resultPoints.length];
            for (int j = 0; j < corners.length; j++) {
                corners[j] = new Point(Math.round(resultPoints[j].getX()), Math.round(resultPoints[j].getY()));
            }
            scans[i] = new HmsScan(results[i].getText(), TYPES.get(results[i].getBarcodeFormat()), corners);
        }
        return scans;
    }
}
