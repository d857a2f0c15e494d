/*
 * Stand-in for the maker's AR engine augmented-image database: holds the database file the app hands it.
 */
package com.huawei.hiar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pictures an AR session recognises, as read from a database file.
 */
public class ARAugmentedImageDatabase {
    private final byte[] data;

    private ARAugmentedImageDatabase(byte[] data) {
        this.data = data;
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
