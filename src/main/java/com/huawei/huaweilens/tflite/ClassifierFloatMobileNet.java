/*
 * Float MobileNet variant of Classifier: it feeds 224×224 RGB pixels as floats in [0, 1] and reads
 * one float score per label back from the model.
 */
package com.huawei.huaweilens.tflite;

import android.app.Activity;

import java.io.IOException;

/** This TensorFlowLite classifier works with the float MobileNet model. */
public class ClassifierFloatMobileNet extends Classifier {

    /**
     * An array to hold inference results, to be fed into Tensorflow Lite as outputs.
     */
    private float[][] labelProbArray = null;

    /**
     * Initializes a {@code ClassifierFloatMobileNet}.
     */
    public ClassifierFloatMobileNet(Activity activity) throws IOException {
        super(activity);
        // One row, for a batch of one image, with a score slot for each label.
        labelProbArray = new float[1][getNumLabels()];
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
        return "models_edge_ICN2354104516976017715_2019-05-27_09-26-10-247_tflite_model.tflite";
    }

    @Override
    protected String getLabelPath() {
        return "models_edge_ICN2354104516976017715_2019-05-27_09-26-10-247_tflite_dict.txt";
    }

    @Override
    protected int getNumBytesPerChannel() {
        // Four bytes per channel because each channel is written with putFloat.
        return 4;
    }

    @Override
    protected void addPixelValue(int pixelValue) {
        // RGB channels scaled to [0, 1]
        imgData.putFloat(((pixelValue >> 16) & 0xFF) / 255.0f);
        // Example: pixel 0xFF8040C0 gives 128/255≈0.502 red, 64/255≈0.251 green and 192/255≈0.753
        // blue; the alpha byte is dropped.
        imgData.putFloat(((pixelValue >> 8) & 0xFF) / 255.0f);
        imgData.putFloat((pixelValue & 0xFF) / 255.0f);
    }

    @Override
    protected float getProbability(int labelIndex) {
        return labelProbArray[0][labelIndex];
    }

    @Override
    protected void setProbability(int labelIndex, Number value) {
        labelProbArray[0][labelIndex] = value.floatValue();
    }

    @Override
    protected float getNormalizedProbability(int labelIndex) {
        // No rescaling: returns the same stored float as getProbability.
        return labelProbArray[0][labelIndex];
    }

    @Override
    protected void runInference() {
        // tflite writes the scores into labelProbArray, replacing the previous run's values.
        tflite.run(imgData, labelProbArray);
    }
}
