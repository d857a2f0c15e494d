/*
 * Decodes barcodes from one ImageSource using several alternative strategies. Most of them build a
 * binarized bitmap (global threshold, hybrid, or a native adaptive matrix), may downscale it, pass
 * it to ScanReader and map the result points back to full-image coordinates. Failures surface as
 * ScanException and are caught inside the public methods, which then return null or a partial
 * ScanResult. A partial result, meaning at least three located points but no text and not in photo
 * mode, is fed to ScaleCalculator; the ratio is stored in scaleX or scaleY and flagged through
 * adjusted for the getters. Region-based methods read frame, which setRegion fills from
 * ScanRegionUtil, and several retries, including perspective correction through Corrector, run
 * only when ScanConfig.nativeEnabled is set and liteMode is off.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.scankit.p.ResultPoint;
import com.huawei.hms.scankit.p.Corrector;
import com.huawei.hms.scankit.p.BinaryBitmap;
import com.huawei.hms.scankit.p.BitMatrix;
import com.huawei.hms.scankit.p.GlobalLuminance;
import com.huawei.hms.scankit.p.HybridLuminance;
import com.huawei.hms.scankit.p.ScanRegion;
import com.huawei.hms.scankit.p.ScanRegionUtil;
import com.huawei.hms.scankit.p.ScanConfig;
import com.huawei.hms.scankit.p.ImageScaler;
import com.huawei.hms.scankit.p.ScanResult;
import com.huawei.hms.scankit.p.ImageSource;
import com.huawei.hms.scankit.p.ScanReader;
import com.huawei.hms.scankit.p.BarcodeFormat;
import com.huawei.hms.scankit.p.DecodeHint;
import com.huawei.hms.scankit.p.ScanException;
import com.huawei.hms.scankit.p.PerspectiveUtil;
import com.huawei.hms.scankit.util.LoadOpencvJNIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDecoder {
    /**
     * Global-threshold view of source, built once in the constructor; used for size checks,
     * downscaling and region search.
     */
    private BinaryBitmap globalBitmap;

    /**
     * Hybrid-binarizer view of the same source, used as the fallback in decodeWithScaling and by
     * decodeCombined.
     */
    private BinaryBitmap hybridBitmap;

    /**
     * Bitmap of the currently selected region; null until setRegion succeeds with native support,
     * and read by the region paths and averageBrightness.
     */
    private BinaryBitmap frame;

    private ImageSource source;

    /**
     * Set to true once any decode path stores a scale that differs from 1 by more than 0.001;
     * nothing in this class sets it back to false.
     */
    private boolean adjusted = false;

    /**
     * Horizontal scale from ScaleCalculator.calculateScaleX for a located but undecoded code;
     * stays 1 until such a result appears.
     */
    private float scaleX = 1.0f;

    /**
     * Counterpart of scaleX, set only by decodeCombined through calculateScaleY.
     */
    private float scaleY = 1.0f;

    /**
     * Longest-to-shortest side limit beyond which decodeScaled derives its ratio from the shorter
     * side instead of the longer.
     */
    private static final float MAX_TO_MIN_RATIO = 1.778f;

    /**
     * Passed to ScanReader for its scaling decodes and used directly for the downscale steps here.
     */
    public ImageScaler scaler;

    /**
     * Both binarized views wrap the same source, so later decodes on either read the same pixels.
     */
    ScanDecoder(ImageSource source) {
        this.source = source;
        GlobalLuminance globalBinarizer = new GlobalLuminance(this.source);
        globalBitmap = new BinaryBitmap(globalBinarizer);

        HybridLuminance hybridBinarizer = new HybridLuminance(this.source);
        hybridBitmap = new BinaryBitmap(hybridBinarizer);

        scaler = new ImageScaler();
    }

    /**
     * Decodes the whole source once with a hybrid binarizer and no scaling. A result with text is
     * returned directly. Any partial result is returned too, but the scale is recorded only
     * outside photo mode and only when at least three points were located.
     */
    public ScanResult decodeFrame(List<BarcodeFormat> formats) {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);

        try {
            if (source == null) {
                // Throwing here lands in the outer catch, so a missing source yields null.
                throw ScanException.getInstance();
            }

            HybridLuminance hybridLuminance = new HybridLuminance(source);
            BinaryBitmap bitmap = new BinaryBitmap(hybridLuminance);
            try {
                result = reader.decode(bitmap, hints);
            } catch (ScanException se) {
                // Rethrown so that the outer catch returns the current result, which is still null
                // at this point.
                throw ScanException.getInstance();
            }
            if (result != null && result.getText() != null) {
                return applyOffset(result, 1.0f, 0, 0);
            }
            if (ScanConfig.photoMode || result == null || result.getResultPoints() == null || result.getResultPoints().length < 3) {
                throw ScanException.getInstance();
            }
            applyOffset(result, 1.0f, 0, 0);
            float ratio = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), result.getResultPoints());
            // Differences of 0.001 or less count as no change, so a ratio of, say, 1.0005 leaves
            // scaleX and adjusted untouched.
            if (Math.abs(1.0f - ratio) > 0.001) {
                scaleX = ratio;
                adjusted = true;
            }
        } catch (ScanException se) {
            return result;
        }
        return result;
    }

    /**
     * Chooses between the region path, which reads frame and so needs setRegion to have run first,
     * and the scaled full-image path. A ScanException thrown by either one becomes a null result.
     */
    public ScanResult decodeRegion(List<BarcodeFormat> formats, ScanRegion region) {
        ScanResult result = null;
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);

        try {
            if (region != null) {
                result = decodeWithHints(hints);
            } else {
                result = decodeScaled(hints);
            }
        } catch (ScanException se) {
        }
        return result;
    }

    /**
     * Decodes the selected region bitmap frame. It downscales frame when it is large and retries
     * with other binarizations when the reader located a code but could not read it. A
     * ScanException from a retry decode propagates to the caller.
     */
    public ScanResult decodeWithHints(Map<DecodeHint, Object> hints) throws ScanException {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        ImageSource imageSource = frame.getBinarizer().getLuminanceSource();
        if (imageSource == null) {
            throw ScanException.getInstance();
        }
        // Marks in the shared config that a region decode ran; the flag is not cleared here.
        ScanConfig.usedRegionDecode = true;
        int max = (imageSource.getWidth() > imageSource.getHeight()) ? imageSource.getWidth() : imageSource.getHeight();

        BinaryBitmap bitmap;
        float ratio = 1;

        // Example: a 1000 x 600 region gives ratio 2, so the reader sees a bitmap about 500 x 300,
        // and the result points are later passed to scalePoints with ratio 2. The max > 500 test
        // already keeps the ratio above 1.
        if (ScanConfig.nativeEnabled && max > 500) {
            ratio = max / 500.0f;
            ratio = ratio < 1 ? 1 : ratio;
            bitmap = scaler.downscaleRegion(new BinaryBitmap(new GlobalLuminance(imageSource)), ratio);
        } else {
            bitmap = new BinaryBitmap(new HybridLuminance(imageSource));
        }

        try {
            result = reader.decode(bitmap, hints);
            if (result != null && result.getText() != null) {
                ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                return result;
            }

            if (ScanConfig.photoMode || result == null || result.getResultPoints() == null || result.getResultPoints().length < 3) {
                throw ScanException.getInstance();
            }
            // Points are scaled before calculateScaleX, so it receives them on the same basis as
            // the points of a successful decode.
            ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
            float scale = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), result.getResultPoints());
            if (Math.abs(1.0f - scale) > 0.001) {
                scaleX = scale;
                adjusted = true;
            }

            // Deliberate throw, so the partial result continues into the catch block for the
            // native rescan.
            throw ScanException.getInstance();
        } catch (ScanException se) {
            // Tracks whether result came from a fresh decode; without it, points already scaled
            // before the throw would be scaled a second time.
            boolean rescanned = false;
            // Rescans only a partial result: the downscaled bitmap's bytes are rebinarized with
            // the native adaptive threshold and installed as its black matrix before decoding
            // again.
            if (ScanConfig.nativeEnabled && !ScanConfig.liteMode && result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                byte[] binarizeBitMatrixData = bitmap.getImageBytes();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                com.huawei.hms.scankit.p.BitMatrix firstMatrix = binarizeBytes(binarizeBitMatrixData, w, h);
                bitmap.setBlackMatrix(firstMatrix);
                result = reader.decode(bitmap, hints);
                rescanned = true;
            }

            // Outside photo mode, the latest partial result refreshes scaleX.
            if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                if (rescanned) {
                    ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                }
                float rr = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), result.getResultPoints());
                if (Math.abs(1.0f - rr) > 0.001) {
                    scaleX = rr;
                    adjusted = true;
                }
            }

            // Last resort when nothing was located and retryAlternateMatrix is on: the reader
            // decodes again with the alternate matrix derived from the current black matrix.
            if (result == null && !ScanConfig.photoMode && ScanConfig.retryAlternateMatrix) {
                com.huawei.hms.scankit.p.BitMatrix newMatrix = bitmap.getBlackMatrix().createAlternate();
                bitmap.setBlackMatrix(newMatrix);
                result = reader.decode(bitmap, hints);
            }
        }
        return result;
    }

    /**
     * Decodes the full source, shrunk toward 800 pixels when native support is on. It tries an
     * adaptive-threshold matrix first, then a plain global threshold, then perspective correction
     * of a located QR candidate.
     */
    public ScanResult decodeScaled(Map<DecodeHint, Object> hints) throws ScanException {
        ScanReader reader = new ScanReader();
        ImageSource imageSource;
        float ratio = 1;
        ScanResult result = null;
        // points of a located but undecoded QR code, used for the perspective correction
        ScanResult candidate = null;

        // Example: 1600 x 1200 gives a ratio of 1600 / 800 = 2. For 4000 x 1000 the sides differ
        // by more than MAX_TO_MIN_RATIO, so the ratio becomes 1000 / 860, about 1.16. This keeps
        // the short side near 860 instead of shrinking it to 200.
        if (ScanConfig.nativeEnabled && (globalBitmap.getWidth() > 800 || globalBitmap.getHeight() > 800)) {
            ratio = globalBitmap.getWidth() > globalBitmap.getHeight() ? globalBitmap.getWidth() : globalBitmap.getHeight();
            ratio = ratio / 800.0f;
            if (globalBitmap.getWidth() > MAX_TO_MIN_RATIO * globalBitmap.getHeight() || globalBitmap.getHeight() > MAX_TO_MIN_RATIO * globalBitmap.getWidth()) {
                ratio = globalBitmap.getWidth() < globalBitmap.getHeight() ? globalBitmap.getWidth() : globalBitmap.getHeight();
                ratio = ratio / 860.0f;
            }

            // The downscaled luminance replaces the source; points decoded from it are multiplied
            // by ratio in applyOffset, when there are four, to return to source coordinates.
            imageSource = scaler.downscaleLarge(globalBitmap, ratio).getBinarizer().getLuminanceSource();
        } else {
            imageSource = source;
        }
        if (imageSource == null) {
            throw ScanException.getInstance();
        }

        GlobalLuminance binarizer;
        BinaryBitmap bitmap;
        // The adaptive matrix is installed as the black matrix, so the reader uses it instead of
        // the global threshold.
        if (ScanConfig.nativeEnabled && !ScanConfig.liteMode) {
            com.huawei.hms.scankit.p.BitMatrix firstMatrix = binarizeBytes(imageSource.getMatrix(), imageSource.getWidth(), imageSource.getHeight());
            binarizer = new GlobalLuminance(imageSource);
            bitmap = new BinaryBitmap(binarizer);
            bitmap.setBlackMatrix(firstMatrix);
        } else {
            binarizer = new GlobalLuminance(imageSource);
            bitmap = new BinaryBitmap(binarizer);
        }

        try {
            result = reader.decode(bitmap, hints);
            if (result != null && result.getText() != null) {
                return applyOffset(result, ratio, 0, 0);
            }

            // The located points are kept as a QR candidate for perspective correction in the
            // catch block.
            if (result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                candidate = new ScanResult(null, null, result.getResultPoints(), BarcodeFormat.QR_CODE);
            } else {
                candidate = null;
            }

            if (ScanConfig.photoMode || result == null || result.getResultPoints() == null || result.getResultPoints().length < 3) {
                throw ScanException.getInstance();
            }

            // Points are moved to source coordinates before calculateScaleX, which is given the
            // source width and height.
            applyOffset(result, ratio, 0, 0);
            float scale = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), result.getResultPoints());
            if (Math.abs(1.0f - scale) > 0.001) {
                scaleX = scale;
                adjusted = true;
            }
            // Always thrown, so every outcome short of decoded text goes through the retry block.
            throw ScanException.getInstance();
        } catch (ScanException se) {
            // Retries without the adaptive matrix, using a fresh global binarizer on the same
            // luminance.
            if (ScanConfig.nativeEnabled && !ScanConfig.liteMode) {
                try {
                    binarizer = new GlobalLuminance(imageSource);
                    bitmap = new BinaryBitmap(binarizer);
                    ScanResult retry = reader.decode(bitmap, hints);
                    if (retry != null && retry.getText() != null) {
                        return applyOffset(retry, ratio, 0, 0);
                    }

                    // A newly located result replaces the candidate; if the retry finds fewer than
                    // three points, the earlier candidate stays.
                    if (retry != null && retry.getResultPoints() != null && retry.getResultPoints().length >= 3) {
                        candidate = new ScanResult(null, null, retry.getResultPoints(), BarcodeFormat.QR_CODE);
                    }

                    if (!ScanConfig.photoMode && retry != null && retry.getResultPoints() != null && retry.getResultPoints().length >= 3) {
                        applyOffset(retry, ratio, 0, 0);
                        float scale = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), retry.getResultPoints());
                        if (Math.abs(1.0f - scale) > 0.001) {
                            scaleX = scale;
                            adjusted = true;
                        }
                    }
                    // The retry result replaces the first one even when it is null; if the retry
                    // threw, the first result stays.
                    result = retry;
                } catch (ScanException exception) {
                }
                if (candidate != null && candidate.getResultPoints() != null && candidate.getResultPoints().length >= 3) {
                    // The mode array is passed unchanged to Corrector, for both the image
                    // correction and the point mapping. The corrected result is then mapped by
                    // ratio like the others.
                    result = decodeWithCorrection(bitmap, hints, candidate, new double[]{0, 0, 0, 0, 0, 1});
                    applyOffset(result, ratio, 0, 0);
                    if (!ScanConfig.photoMode && result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3 && result.getText() == null) {
                        float scale = ScaleCalculator.calculateScaleX(source.getWidth(), source.getHeight(), result.getResultPoints());
                        if (Math.abs(1.0f - scale) > 0.001) {
                            scaleX = scale;
                            adjusted = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Makes one global-threshold attempt on the source, shrunk so its longer side is about 500
     * pixels; for example, 2000 x 1000 gives ratio 4. Only a result with text has its points
     * multiplied by ratio. A partial result is returned as the reader produced it, and a failure
     * gives null.
     */
    public ScanResult decodeDownscaled(List<BarcodeFormat> formats) {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);
        try {
            float ratio = 1;
            ImageSource imageSource;
            if (ScanConfig.nativeEnabled && (globalBitmap.getWidth() > 500 || globalBitmap.getHeight() > 500)) {
                ratio = globalBitmap.getWidth() > globalBitmap.getHeight() ? globalBitmap.getWidth() : globalBitmap.getHeight();
                ratio /= 500.0f;
                imageSource = scaler.downscaleSmall(globalBitmap, ratio).getBinarizer().getLuminanceSource();
            } else {
                imageSource = source;
            }
            if (imageSource == null) {
                throw ScanException.getInstance();
            }

            GlobalLuminance binarizer = new GlobalLuminance(imageSource);
            BinaryBitmap bitmap = new BinaryBitmap(binarizer);
            result = reader.decode(bitmap, hints);
            if (result != null && result.getText() != null) {
                return applyOffset(result, ratio, 0, 0);
            }
        } catch (ScanException se) {
        }
        return result;
    }

    /**
     * Broad fallback for the region, or for the whole source when no region is given. It resizes
     * the image natively, then tries the adaptive matrix, a plain global threshold, perspective
     * correction and finally a hybrid binarizer, stopping at the first attempt that yields text.
     */
    public ScanResult decodeRegionFallback(List<BarcodeFormat> formats, ScanRegion region) {
        ScanResult result = null;
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);

        try {
            float ratio = 1;
            int w;
            int h;
            ImageSource imageSource;
            // The region path reads frame, so setRegion must have run; w and h are the dimensions
            // of the bytes about to be resized.
            if (region != null) {
                w = frame.getWidth();
                h = frame.getHeight();
                imageSource = frame.getBinarizer().getLuminanceSource();
            } else {
                w = source.getWidth();
                h = source.getHeight();
                imageSource = source;
            }
            // The ratio comes from globalBitmap even when a region is decoded. Example: a 1600 x
            // 900 image gives ratio 2, so a 400 x 300 region is resized to 200 x 150.
            if (ScanConfig.nativeEnabled && (globalBitmap.getWidth() > 800 || globalBitmap.getHeight() > 800)) {
                ratio = globalBitmap.getWidth() > globalBitmap.getHeight() ? globalBitmap.getWidth() : globalBitmap.getHeight();
                ratio /= 800.0f;
                int rw = (int) (imageSource.getWidth() / ratio);
                int rh = (int) (imageSource.getHeight() / ratio);
                byte[] rV;
                if (ScanConfig.liteMode) {
                    // Both native resizers receive the sizes as rows then columns: h, w for the
                    // input, then rh, rw for the output.
                    rV = LoadOpencvJNIUtil.imageResizeLiteSo(imageSource.getMatrix(), h, w, rh, rw);
                } else {
                    rV = LoadOpencvJNIUtil.opencvImageResize(imageSource.getMatrix(), h, w, rh, rw);
                }
                if (rV != null) {
                    // The resized bytes are wrapped as a new ImageSource of rw x rh; a null from
                    // the resizer ends the method with null through the throw below.
                    imageSource = new com.huawei.hms.scankit.p.PerspectiveUtil(rV, rw, rh, 0, 0, rw, rh, false);
                } else {
                    imageSource = null;
                }
            }
            if (imageSource == null) {
                throw ScanException.getInstance();
            }

            GlobalLuminance binarizer;
            BinaryBitmap bitmap;
            if (ScanConfig.nativeEnabled && !ScanConfig.liteMode) {
                com.huawei.hms.scankit.p.BitMatrix firstMatrix = binarizeBytes(imageSource.getMatrix(), imageSource.getWidth(), imageSource.getHeight());
                binarizer = new GlobalLuminance(imageSource);
                bitmap = new BinaryBitmap(binarizer);
                bitmap.setBlackMatrix(firstMatrix);
            } else {
                binarizer = new GlobalLuminance(imageSource);
                bitmap = new BinaryBitmap(binarizer);
            }

            ScanReader reader = new ScanReader();
            try {
                // A partial result stays in result, so the later correction steps can use its
                // points.
                result = reader.decode(bitmap, hints);
                if (result == null || result.getText() == null) {
                    throw ScanException.getInstance();
                }
                ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                return result;
            } catch (ScanException se) {
            }

            if (ScanConfig.nativeEnabled && !ScanConfig.liteMode) {
                try {
                    binarizer = new GlobalLuminance(imageSource);
                    bitmap = new BinaryBitmap(binarizer);
                    result = reader.decode(bitmap, hints);
                    if (result == null || result.getText() == null) {
                        throw ScanException.getInstance();
                    }
                    ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                    return result;
                } catch (ScanException se) {
                }

                // Perspective correction runs only if one of the attempts above located at least
                // three points.
                if (result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                    try {
                        result = decodeWithCorrection(bitmap, hints, result, new double[]{0, 0, 0, 0, 0, 1});

                        if (result != null && result.getText() != null) {
                            ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                            return result;
                        }
                    } catch (ScanException se) {
                    }
                }
            }

            // Final attempt with the hybrid binarizer, which also runs without native support.
            bitmap = new BinaryBitmap(new HybridLuminance(imageSource));
            try {
                result = reader.decode(bitmap, hints);
                if (result == null || result.getText() == null) {
                    throw ScanException.getInstance();
                }
                ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
            } catch (ScanException se) {
                // In native non-lite mode a partial hybrid result gets one more corrected decode;
                // its points are scaled even if that decode did not yield text.
                if (ScanConfig.nativeEnabled && !ScanConfig.liteMode && result != null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                    result = decodeWithCorrection(bitmap, hints, result, new double[]{0, 0, 0, 0, 0, 1});
                    ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                }
            }
        } catch (ScanException se) {
        }
        return result;
    }

    /**
     * Passes the global bitmap, plus frame for a region, to ScanReader.decodeWithScaler together
     * with the shared scaler. Photo mode is forwarded as a hint only when it is set.
     */
    public ScanResult decodeDual(List<BarcodeFormat> formats, ScanRegion region) {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);

        if (ScanConfig.photoMode) {
            hints.put(DecodeHint.PHOTO_MODE, ScanConfig.photoMode);
        }
        try {
            if (region != null) {
                result = reader.decodeWithScaler(globalBitmap, frame, hints, scaler);
            } else {
                result = reader.decodeWithScaler(globalBitmap, null, hints, scaler);
            }
        } catch (ScanException se) {
        }
        return result;
    }

    /**
     * Decodes at reduced size without native binarization, on either the full image or the region.
     */
    public ScanResult decodeWithScaling(List<BarcodeFormat> formats, ScanRegion region) {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        Map<DecodeHint, Object> hints = new HashMap<>();
        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);
        float ratio = 1;
        int max;

        try {
            if (region == null) {
                // The shorter side drives the scaling here. Example: 1440 x 2560 gives 1440 /
                // 1080, about 1.33, so it is scaled; 1200 x 1920 gives about 1.11, which is below
                // 1.25, so it is decoded at full size.
                max = Math.min(globalBitmap.getWidth(), globalBitmap.getHeight());
                if (max > 1080) {
                    ratio = ((float) max / 1080.0f);
                    if (ratio < 1.25f) {
                        ratio = 1;
                    }
                }
                try {
                    result = reader.decode(scaler.scaleGlobal(globalBitmap, ratio), hints);
                } catch (ScanException globalException) {
                    // Reached when the global threshold fails; the same ratio is then tried on the
                    // hybrid bitmap, and a failure there leaves result null.
                    result = reader.decode(scaler.scaleHybrid(hybridBitmap, ratio), hints);
                }
            } else if (frame == null) {
                // With a region requested but no frame prepared, the whole global bitmap is
                // decoded at its own size.
                result = reader.decode(globalBitmap, hints);
                ScanRegionUtil.scalePoints(result.getResultPoints(), 1.0f);
            } else {
                // Same rule as above, with an 800-pixel threshold. Example: a 1000 x 1200 region
                // gives 1.25, the lowest ratio that still scales.
                max = Math.min(frame.getWidth(), frame.getHeight());
                if (max > 800) {
                    ratio = (float) max / 800.0f;
                    if (ratio < 1.25f) {
                        ratio = 1;
                    }
                }
                result = reader.decode(scaler.scaleRegion(frame, ratio), hints);
                ScanRegionUtil.scalePoints(result.getResultPoints(), ratio);
                // the points are already scaled back, so no further offset is applied
                ratio = 1;
            }
        } catch (ScanException se) {
        }
        // Maps full-image points by ratio when four are present; a null result passes through as
        // null.
        return applyOffset(result, ratio, 0, 0);
    }

    /**
     * ScanReader combines both binarized views, plus frame for a region. A located but undecoded
     * result updates scaleY rather than scaleX.
     */
    public ScanResult decodeCombined(List<BarcodeFormat> formats, ScanRegion region) {
        ScanResult result = null;
        ScanReader reader = new ScanReader();
        Map<DecodeHint, Object> hints = new HashMap<>();

        hints.put(DecodeHint.POSSIBLE_FORMATS, formats);
        try {
            if (region != null) {
                result = reader.decodeWithBinarizers(globalBitmap, hybridBitmap, frame, hints, scaler);
            } else {
                result = reader.decodeWithBinarizers(globalBitmap, hybridBitmap, null, hints, scaler);
            }
            if (!ScanConfig.photoMode && result != null && result.getText() == null && result.getResultPoints() != null && result.getResultPoints().length >= 3) {
                float scale = ScaleCalculator.calculateScaleY(source.getWidth(), source.getHeight(), result.getResultPoints());
                if (Math.abs(1.0f - scale) > 0.001) {
                    scaleY = scale;
                    adjusted = true;
                }
            }
        } catch (ScanException se) {
        }
        return result;
    }

    /**
     * Region search runs only with native support; otherwise, or on a ScanException, the empty
     * list is returned. margin and lowResImage are passed through to ScanRegionUtil.findRegions.
     */
    public List<ScanRegion> listCandidates(int margin, boolean lowResImage) {
        List<ScanRegion> regions = new ArrayList<>();
        try {
            if (ScanConfig.nativeEnabled) {
                regions = ScanRegionUtil.findRegions(ScanConfig.liteMode, globalBitmap, margin, lowResImage);
            }
        } catch (ScanException se) {
        }
        return regions;
    }

    /**
     * Prepares the region in ScanRegionUtil and then reads its bitmap back into frame, so the two
     * calls must stay in this order. Without native support or on failure, frame keeps its
     * previous value.
     */
    public void setRegion(ScanRegion region) {
        try {
            if (ScanConfig.nativeEnabled) {
                ScanRegionUtil.prepareRegion(ScanConfig.liteMode, globalBitmap, region);
                frame = ScanRegionUtil.getRegionBitmap();
            }
        } catch (ScanException se) {
        }
    }

    /**
     * Builds a perspective-corrected image from the located points, then tries global, hybrid and
     * native adaptive binarization on it in turn. On success the points are mapped back to the
     * input bitmap's size by Corrector.correctPoints and stored as corrected points. If all three
     * fail, it returns the last value held by result, which can be the passed-in candidate itself;
     * it returns null only for a null bitmap.
     */
    private ScanResult decodeWithCorrection(BinaryBitmap bitmap, Map<DecodeHint, Object> hints, ScanResult result, double[] mode) throws ScanException {
        if (bitmap == null) {
            return null;
        }
        ScanReader reader = new ScanReader();
        // Filled by correctImage with the corrected image's width and height.
        int[] size = new int[]{0, 0};

        byte[] data = Corrector.correctImage(bitmap, hints, result, size, mode);
        PerspectiveUtil imageSource = new PerspectiveUtil(data, size[0], size[1], 0, 0, size[0], size[1], false);
        GlobalLuminance binarizer = new GlobalLuminance(imageSource);
        BinaryBitmap binBitmap = new BinaryBitmap(binarizer);

        try {
            result = reader.decode(binBitmap, hints);
            if (result == null || result.getText() == null) {
                throw ScanException.getInstance();
            }
            //Correct point.
            ResultPoint[] correctedPoints = Corrector.correctPoints(result.getResultPoints(), bitmap.getWidth(), bitmap.getHeight(), mode);
            result.clearResultPoints();
            result.setCorrectedPoints(correctedPoints);
        } catch (ScanException se) {
            // Second attempt on the same corrected image, using the hybrid binarizer.
            HybridLuminance hybridBinarizer = new HybridLuminance(imageSource);
            binBitmap = new BinaryBitmap(hybridBinarizer);
            try {
                result = reader.decode(binBitmap, hints);
                if (result == null || result.getText() == null) {
                    throw ScanException.getInstance();
                }
                ResultPoint[] correctedPoints = Corrector.correctPoints(result.getResultPoints(), bitmap.getWidth(), bitmap.getHeight(), mode);
                result.clearResultPoints();
                result.setCorrectedPoints(correctedPoints);
            } catch (ScanException sei) {
                byte[] binarizeBitMatrixData = imageSource.getMatrix();
                int w = imageSource.getWidth();
                int h = imageSource.getHeight();
                com.huawei.hms.scankit.p.BitMatrix firstMatrix = binarizeBytes(binarizeBitMatrixData, w, h);
                // The adaptive matrix is set on the hybrid bitmap, replacing its own threshold for
                // the third attempt.
                binBitmap.setBlackMatrix(firstMatrix);
                try {
                    result = reader.decode(binBitmap, hints);
                    if (result == null || result.getText() == null) {
                        throw ScanException.getInstance();
                    }
                    ResultPoint[] correctedPoints = Corrector.correctPoints(result.getResultPoints(), bitmap.getWidth(), bitmap.getHeight(), mode);
                    result.clearResultPoints();
                    result.setCorrectedPoints(correctedPoints);
                } catch (ScanException sej) {
                }
            }
        }
        return result;
    }

    /**
     * Maps points as x * ratio + oX and y * ratio + oY; for example, ratio 2 turns (100, 50) into
     * (200, 100). Only results with exactly four points are changed, and identity parameters skip
     * the copy. It returns the same result object.
     */
    private ScanResult applyOffset(ScanResult result, float ratio, int oX, int oY) {
        if (result != null && result.getResultPoints().length == 4 && (ratio != 1 || oX != 0 || oY != 0)) {
            ResultPoint[] pts = new ResultPoint[4];
            for (int i = 0; i < 4; i++) {
                pts[i] = new ResultPoint(result.getResultPoints()[i].getX() * ratio + oX, result.getResultPoints()[i].getY() * ratio + oY);
            }
            result.clearResultPoints();
            result.setResultPoints(pts);
        }
        return result;
    }

    /**
     * This method uses OpenCv method to binarize image byte data.
     *
     * @param oneDimBytes source image bytes.
     * @param width       image width.
     * @param height      image height.
     * @return bitmatrix which contains binary code data.
     */
    public static BitMatrix binarizeBytes(byte[] oneDimBytes, int width, int height) {

        // The native call takes height before width, and its output is read row by row at index y
        // * width + x.
        byte[] outBytes = LoadOpencvJNIUtil.adaptivebinary(oneDimBytes, height, width);

        BitMatrix outMatrix = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A zero output byte marks a black module, which becomes a set bit.
                if (outBytes[y * width + x] == (byte) 0) {
                    outMatrix.set(x, y);
                }
            }
        }
        return outMatrix;
    }

    /**
     * Computes the mean luminance of the central window, which spans the middle half of frame in
     * each dimension. The sum is divided by the full byte count and multiplied by 4, because the
     * window holds about a quarter of the pixels. For example, a 100 x 100 frame has a 50 x 50
     * window of 2500 pixels, so sum / 10000 * 4 equals sum / 2500. Integer division truncates
     * before the multiplication, so the value is a multiple of 4.
     */
    public float averageBrightness() throws ScanException {

        byte[] rawBytes = frame != null && frame.getBinarizer() != null && frame.getBinarizer().getLuminanceSource() != null
                ? frame.getBinarizer().getLuminanceSource().getMatrix() : null;
        if (rawBytes == null) {
            // Returns 1 when there is no frame or it has no bytes.
            return 1;
        }
        long sum = 0;
        int width = frame.getWidth();
        int height = frame.getHeight();

        for (int y = height / 4; y < height * 3 / 4; y++) {
            for (int x = width / 4; x < width * 3 / 4; x++) {

                sum += rawBytes[y * width + x] & 0xff;
            }
        }
        int divider = rawBytes.length;
        sum /= divider;
        return sum * 4;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * True once any path has stored a scale that differs from 1.
     */
    public boolean isAdjusted() {
        return adjusted;
    }
}
