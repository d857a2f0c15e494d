// Stand-in for the ML SDK's cloud speech recognition: records from the microphone until the
// speaker stops and hands the recording on to Debian's pocketsphinx (English).
package com.huawei.hms.mlsdk.asr.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One recognition: listens (state 1), reports the energy of each 100 ms of sound, ends after
 * 0.8 s of silence following speech (or 10 s), then recognises (state 9) and reports the text
 * or an error; all callbacks on the main thread.
 */
public class AsrEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK_BYTES = SAMPLE_RATE / 10 * 2;
    private static final int MAX_CHUNKS = 100;
    private static final int SILENT_CHUNKS_TO_END = 8;
    /** Mean energy of a chunk above which it counts as speech. */
    private static final double SPEECH_ENERGY = 250000.0;

    private final AsrEngineConfig config;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;
    private volatile String asrResult = "";
    private Thread thread;

    /**
     * What the recognition reports.
     */
    public interface Callback {
        void onEnergy(double energy, byte[] data, android.os.Bundle bundle);

        void onState(int state);

        void onResult(AsrResult result);

        void onError(AsrError error, String filePath);
    }

    private AsrEngine(AsrEngineConfig config, Callback callback) {
        this.config = config;
        this.callback = callback;
    }

    /**
     * Starts listening at once.
     */
    public static AsrEngine create(AsrEngineConfig config, Callback callback) {
        AsrEngine engine = new AsrEngine(config, callback);
        engine.thread = new Thread(engine::run, "AsrEngine");
        engine.thread.start();
        return engine;
    }

    /**
     * The text recognised so far ("" before the result).
     */
    public String getAsrResult() {
        return asrResult;
    }

    public void destroy() {
        destroyed = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (!destroyed) {
                runnable.run();
            }
        });
    }

    private void run() {
        byte[] speech;
        try {
            speech = record();
        } catch (RuntimeException e) {
            post(() -> callback.onError(new AsrError(11204, "Recording failed: " + e.getMessage(), null), null));
            return;
        }
        if (destroyed) {
            return;
        }
        if (speech == null) {
            post(() -> callback.onState(2));
            post(() -> callback.onError(new AsrError(11204, "No speech heard.", null), null));
            return;
        }
        post(() -> callback.onState(9));
        File file = null;
        try {
            file = File.createTempFile("asr", ".wav", MLApplication.getInstance().getAppContext().getCacheDir());
            writeWav(speech, file);
            // In this stub any language whose code does not start with "en" ends with error 11203
            // and the path of the recording. The cloud service it imitates also recognises other
            // languages, such as Chinese.
            if (!config.getLanguage().toLowerCase(Locale.ENGLISH).startsWith("en")) {
                String path = file.getPath();
                post(() -> callback.onError(new AsrError(11203, "Only English speech is recognised.", null), path));
                return;
            }
            String text = recognize(file);
            if (text.isEmpty()) {
                String path = file.getPath();
                post(() -> callback.onError(new AsrError(11204, "Speech not understood.", null), path));
                return;
            }
            asrResult = text;
            // This stub only reports one final result, with code 0, and never reads
            // config.getFeature(). So feature 11 brings no partial results here, unlike the SDK's
            // recogniser, which sends interim text while the user is still speaking.
            post(() -> callback.onResult(new AsrResult(0, text)));
        } catch (IOException e) {
            post(() -> callback.onError(new AsrError(11204, "Recognition failed: " + e.getMessage(), null), null));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The recorded PCM from the first speech on, or null when nobody spoke.
     */
    private byte[] record() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 2);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        ByteArrayOutputStream speech = new ByteArrayOutputStream();
        boolean heard = false;
        int silentChunks = 0;
        try {
            recorder.startRecording();
            post(() -> callback.onState(1));
            byte[] chunk = new byte[CHUNK_BYTES];
            for (int i = 0; i < MAX_CHUNKS && !destroyed; i++) {
                int read = recorder.read(chunk, 0, chunk.length);
                if (read <= 0) {
                    break;
                }
                double energy = energy(chunk, read);
                byte[] data = java.util.Arrays.copyOf(chunk, read);
                post(() -> callback.onEnergy(energy, data, null));
                boolean loud = energy > SPEECH_ENERGY;
                heard |= loud;
                if (heard) {
                    speech.write(chunk, 0, read);
                    silentChunks = loud ? 0 : silentChunks + 1;
                    if (silentChunks >= SILENT_CHUNKS_TO_END) {
                        break;
                    }
                }
            }
        } finally {
            recorder.stop();
            recorder.release();
        }
        return heard ? speech.toByteArray() : null;
    }

    private static double energy(byte[] pcm, int length) {
        ByteBuffer buffer = ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            short sample = buffer.getShort();
            sum += (double) sample * sample;
        }
        return samples == 0 ? 0 : sum / samples;
    }

    private static void writeWav(byte[] pcm, File file) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    /**
     * The words pocketsphinx hears in the recording, joined by spaces.
     */
    private static String recognize(File wav) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn",
                "/dev/null").start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        }
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroy();
            throw new IOException("pocketsphinx timed out");
        }
        return output.toString("UTF-8").trim().replaceAll("\\s+", " ");
    }
}
