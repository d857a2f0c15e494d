// Stand-in helper of the ML text-recognition stand-ins: hands a picture on to Debian's tesseract
// command (English) and reads the words, lines, paragraphs and blocks of its TSV output.
package com.huawei.hms.mlsdk.common.internal.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Printed text of a picture, as blocks of paragraphs of lines of words.
 */
public final class TesseractOcr {
    private TesseractOcr() {
    }

    /**
     * A recognised word with its box and confidence (0..1).
     */
    public static final class Word {
        public final String text;
        public final Rect box;
        public final float confidence;

        Word(String text, Rect box, float confidence) {
            this.text = text;
            this.box = box;
            this.confidence = confidence;
        }
    }

    /**
     * A line of words.
     */
    public static final class Line {
        public final List<Word> words = new ArrayList<>();

        public String text() {
            StringBuilder text = new StringBuilder();
            for (Word word : words) {
                text.append(text.length() == 0 ? "" : " ").append(word.text);
            }
            return text.toString();
        }

        public Rect box() {
            Rect box = new Rect(words.get(0).box);
            for (Word word : words) {
                box.union(word.box);
            }
            return box;
        }
    }

    /**
     * The blocks (lists of paragraphs, each a list of lines) of the picture; empty when it holds
     * no readable text.
     */
    public static List<List<List<Line>>> read(Context context, Bitmap bitmap) throws IOException,
            InterruptedException {
        File image = File.createTempFile("ocr", ".pgm", context.getCacheDir());
        try {
            writeGrey(bitmap, image);
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Map<String, Map<String, Map<String, Line>>> blocks = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    // level, page, block, paragraph, line, word, left, top, width, height, conf, text
                    String[] cells = row.split("\t", -1);
                    if (cells.length < 12 || !"5".equals(cells[0]) || cells[11].trim().isEmpty()) {
                        continue;
                    }
                    int left = Integer.parseInt(cells[6]);
                    int top = Integer.parseInt(cells[7]);
                    Rect box = new Rect(left, top, left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9]));
                    float confidence = Math.max(0f, Float.parseFloat(cells[10]) / 100f);
                    blocks.computeIfAbsent(cells[2], key -> new LinkedHashMap<>())
                            .computeIfAbsent(cells[3], key -> new LinkedHashMap<>())
                            .computeIfAbsent(cells[4], key -> new Line()).words
                            .add(new Word(cells[11].trim(), box, confidence));
                }
            }
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroy();
                throw new IOException("tesseract failed");
            }
            List<List<List<Line>>> result = new ArrayList<>();
            for (Map<String, Map<String, Line>> paragraphs : blocks.values()) {
                List<List<Line>> block = new ArrayList<>();
                for (Map<String, Line> lines : paragraphs.values()) {
                    block.add(new ArrayList<>(lines.values()));
                }
                result.add(block);
            }
            return result;
        } finally {
            if (!image.delete()) {
                image.deleteOnExit();
            }
        }
    }

    /**
     * Writes the picture's pixels as a grey PGM file.
     */
    private static void writeGrey(Bitmap bitmap, File file) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            grey[i] = (byte) ((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            out.write(grey);
        }
    }
}
