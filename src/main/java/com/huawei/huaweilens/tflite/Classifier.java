package com.huawei.huaweilens.tflite;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Classifies a picture with a TensorFlow Lite model and its label list, both read from the app's
 * assets. Subclasses name the files and say how a pixel goes into the input and how a label's
 * score comes out of the output.
 */
public abstract class Classifier {
    /** One label per line of the label file, in the model's output order. */
    private final List<String> labelList = new ArrayList<>();

    /** The input picture, filled by {@link #addPixelValue}. */
    protected ByteBuffer imgData;

    protected Interpreter tflite;

    protected Classifier(Activity activity) throws IOException {
        tflite = new Interpreter(loadModelFile(activity));
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(activity.getAssets().open(getLabelPath()), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                labelList.add(line);
            }
        }
        imgData = ByteBuffer.allocateDirect(
                getImageSizeX() * getImageSizeY() * 3 * getNumBytesPerChannel());
        imgData.order(ByteOrder.nativeOrder());
    }

    private MappedByteBuffer loadModelFile(Activity activity) throws IOException {
        AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(getModelPath());
        try (FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            return inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY,
                    fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
        }
    }

    protected int getNumLabels() {
        return labelList.size();
    }

    public abstract int getImageSizeX();

    public abstract int getImageSizeY();

    protected abstract String getModelPath();

    protected abstract String getLabelPath();

    protected abstract int getNumBytesPerChannel();

    /** Puts one ARGB pixel's colour channels into {@link #imgData}. */
    protected abstract void addPixelValue(int pixelValue);

    protected abstract float getProbability(int labelIndex);

    protected abstract void setProbability(int labelIndex, Number value);

    /** The label's score from 0 to 1. */
    protected abstract float getNormalizedProbability(int labelIndex);

    protected abstract void runInference();

    /** One label the model gave a picture, with its confidence from 0 to 1. */
    public static class Recognition {
        private final String title;

        private final float confidence;

        public Recognition(String title, float confidence) {
            this.title = title;
            this.confidence = confidence;
        }

        public String getTitle() {
            return title;
        }

        public float getConfidence() {
            return confidence;
        }
    }
}
