/*
 * Stand-in for the maker's AR engine augmented-image database: holds the database file the app hands it.
 */
package com.huawei.hiar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures an AR session recognises, as read from a database file.
 */
public class ARAugmentedImageDatabase {
    /** Largest colour distance at which a camera picture still shows a database picture. */
    private static final double MATCH_DISTANCE = 60;

    private final byte[] data;

    /** Index and mean colour (r, g, b) of each picture. */
    private final List<int[]> pictures = new ArrayList<>();

    /**
     * Reads the pictures from the database text: one picture a line, "index TAB name TAB r,g,b" (the
     * picture's mean colour, which is what this stand-in recognises).
     */
    private ARAugmentedImageDatabase(byte[] data) throws IOException {
        this.data = data;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] fields = line.trim().split("\t");
            String[] rgb = fields[fields.length - 1].split(",");
            try {
                pictures.add(new int[] {Integer.parseInt(fields[0]), Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())});
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw new IOException("bad augmented image database line: " + line, e);
            }
        }
    }

    /**
     * The index of the picture whose colour is nearest to the given one, or -1 when none is near.
     */
    int find(double red, double green, double blue) {
        int best = -1;
        double bestDistance = MATCH_DISTANCE;
        for (int[] picture : pictures) {
            double distance = Math.sqrt(Math.pow(picture[1] - red, 2) + Math.pow(picture[2] - green, 2)
                + Math.pow(picture[3] - blue, 2));
            if (distance <= bestDistance) {
                best = picture[0];
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Reads a database from the stream.
     *
     * @throws IOException when the stream cannot be read or holds no data
     */
    public static ARAugmentedImageDatabase deserialize(ARSession session, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        if (out.size() == 0) {
            throw new IOException("empty augmented image database");
        }
        return new ARAugmentedImageDatabase(out.toByteArray());
    }
}
