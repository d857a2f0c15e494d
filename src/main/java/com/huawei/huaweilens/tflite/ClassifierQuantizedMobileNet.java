/*
 * Quantized MobileNet variant of Classifier: it feeds 224×224 RGB pixels as raw bytes and reads
 * one byte score per label, which getNormalizedProbability maps to [0, 1].
 */
package com.huawei.huaweilens.tflite;

import android.app.Activity;

import java.io.IOException;

/** This TensorFlowLite classifier works with the quantized MobileNet model. */
public class ClassifierQuantizedMobileNet extends Classifier {

    /**
     * An array to hold inference results, to be fed into Tensorflow Lite as outputs.
     */
    private byte[][] labelProbArray = null;

    /**
     * Initializes a {@code ClassifierQuantizedMobileNet}.
     */
    public ClassifierQuantizedMobileNet(Activity activity) throws IOException {
        super(activity);
        labelProbArray = new byte[1][getNumLabels()];
    }

    @Override
    public int getImageSizeX() {
        return 224;
    }

    @Override
    public int getImageSizeY() {
        return 224;
    }

    @Override
    protected String getModelPath() {
        return "models_edge_ICN_tflite_model.tflite";
    }

    @Override
    protected String getLabelPath() {
        return "models_edge_ICN_tflite_dict.txt";
    }

    @Override
    protected int getNumBytesPerChannel() {
        return 1; // Quantized
    }

    @Override
    protected void addPixelValue(int pixelValue) {
        // Channels go in unscaled, one byte each; 0xC0 (192) is stored with the bit pattern of
        // byte -64.
        imgData.put((byte) ((pixelValue >> 16) & 0xFF));
        imgData.put((byte) ((pixelValue >> 8) & 0xFF));
        imgData.put((byte) (pixelValue & 0xFF));
    }

    @Override
    protected float getProbability(int labelIndex) {
        // Returns the signed byte, so scores above 127 come out negative; 200 reads as -56.
        return labelProbArray[0][labelIndex];
    }

    @Override
    protected void setProbability(int labelIndex, Number value) {
        // byteValue keeps only the low eight bits of the number.
        labelProbArray[0][labelIndex] = value.byteValue();
    }

    @Override
    protected float getNormalizedProbability(int labelIndex) {
        // Masking with 0xff restores the unsigned score before dividing: stored -56 becomes 200,
        // and 200/255≈0.784.
        return (labelProbArray[0][labelIndex] & 0xff) / 255.0f;
    }

    @Override
    protected void runInference() {
        tflite.run(imgData, labelProbArray);

    }
}
