/*
 * Holds a text recognition result as one whole string plus a list of blocks. Each block holds text
 * lines, and each line holds words. All three levels extend Base, which stores the border,
 * vertexes, languages and possibility. The constructors copy the given blocks into this object's
 * own list, and getBlocks hands out a read-only view of it.
 */
package com.huawei.hms.mlsdk.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text recognition result made of blocks.
 */
public class MLText {

    /**
     * The no-argument constructor sets this to "", and the SparseArray constructor turns a null
     * argument into "".
     */
    private final String text;

    /**
     * Owned by this object; the constructors add elements to it rather than keeping the caller's
     * collection.
     */
    private final List<Block> blocks = new ArrayList<Block>();

    /**
     * Creates the Text object no parameter constructor;
     * for common text detection after the creation of the object is empty;
     */
    public MLText() {
        this.text = "";
    }

    /**
     * Creates the text object from the blocks of a sparse array; null blocks are skipped.
     * @param text text.
     * @param content content.
     */
    public MLText(String text, SparseArray<Block> content) {
        this.text = (text == null) ? "" : text;
        // Walks by position and maps each position to its key with keyAt, so blocks are added in
        // the array's ascending key order.
        for (int index = 0; index < content.size(); index++) {
            Block block = content.get(content.keyAt(index));
            if (block != null)  {
                this.blocks.add(block);
            }
        }
    }

    /**
     * Creates the text object from the given text and blocks.
     * @param text text.
     * @param blocks blocks.
     */
    public MLText(String text, List<Block> blocks) {
        this.text = text;
        this.blocks.addAll(blocks);
    }

    /**
     * Obtain the block cumulative identified
     * @return block
     */
    public List<Block> getBlocks() {
        // A read-only view, not a copy: later changes to the internal list show through, and any
        // attempt by the caller to modify it throws UnsupportedOperationException.
        return Collections.unmodifiableList(this.blocks);
    }

    /**
     * If the image does not contain the text, this function returns the empty string;
     * otherwise, it is a complex character string.
     * @return  Value
     */
    public String getStringValue() {
        return this.text;
    }

    /**
     * Common accessors of recognized text elements.
     */
    public interface Text {
        Rect getBorder();
        Point[] getVertexes();
        String getLanguage();
        String getStringValue();
        Float getPossibility();
        /**
         * Child elements of this element; Base and Word return null here.
         */
        List<? extends Text> getContents();
        List<TextLanguage> getLanguageList();
    }

    /**
     * Shared storage and accessors for blocks, lines and words; the constructor is private, so
     * only the nested subclasses can build one.
     */
    public static class Base implements Text {

        private String text;

        private Rect rect;

        private List<TextLanguage> languageList;

        private Point[] vertexes;

        private float possibility;

        private Base(String text, Rect border, List<TextLanguage> languages,
                     Point[] vertexes, float possibility) {
            this.possibility = possibility;
            this.vertexes = vertexes;
            this.text = text;
            this.rect = border;
            this.languageList = languages;
        }
        @Override
        public Rect getBorder() {
            return rect;
        }

        @Override
        public Point[] getVertexes() {
            // Returns a copy so callers cannot change the stored array; a null array comes back as
            // an empty one, so this never returns null.
            return this.vertexes == null ? new Point[0] : Arrays.copyOf(vertexes, vertexes.length);
        }

        @Override
        public String getStringValue() {
            return text == null ? "" : text;
        }

        @Override
        public Float getPossibility() {
            // A stored score of exactly 0 is reported as null (no score), and any other value is
            // boxed as is.
            return 0 != possibility ? possibility : null;
        }

        @Override
        public List<? extends Base> getContents() {
            return null;
        }

        @Override
        public List<TextLanguage> getLanguageList() {
            return languageList;
        }

        /**
         * Returns the most frequent language, or "und" if none is known.
         */
        @Override
        public String getLanguage() {
            String languageName;
            if (languageList == null || languageList.isEmpty()) {
               return "und";
            } else {
                Map<String,Integer> langMaps = new HashMap<>();
                int max = 0;
                // Counts each language string, for example ["en", "zh", "en"] gives en=2 and zh=1.
                for (TextLanguage item : languageList) {
                    String language = item.getLanguage();
                    int counts = 0;
                    if (langMaps.containsKey(language)) {
                        counts = langMaps.get(language);
                    }
                    counts += 1;
                    langMaps.put(language,counts);
                }
                languageName = "";
                // Keeps the entry with the highest count; the comparison is strict, so on a tie
                // the entry met first in HashMap iteration wins, and that order is not defined.
                for (Map.Entry<String,Integer> entry : langMaps.entrySet() ) {
                   if (max < entry.getValue()) {
                       max = entry.getValue();
                       languageName = entry.getKey();
                   }
                }

            }
            // Gives "und" when the winning key is a null language or an empty string.
            return languageName == null || languageName.isEmpty() ? "und" : languageName;
        }
    }

    /**
     * Leaf element with no children.
     */
    public static class Word extends Base {

        public Word(String text, Rect border, List<TextLanguage> languages,
                    Point[] vertexes, float possibility) {
            super(text, border, languages, vertexes, possibility);
        }

        @Override
        public List<? extends Base> getContents() {
            return null;
        }
    }

    public static class TextLine extends Base {

        private final List<Word> words;
        public TextLine(String text, Rect border, List<TextLanguage> languages,
                        List<Word> contents, Point[] vertexes, float possibility) {
            super(text, border, languages, vertexes, possibility);
            this.words = contents;
        }
        @Override
        public synchronized List<Word> getContents() {
            return this.words;
        }

        /**
         * Angle of the edge from vertex 0 to vertex 1, in degrees; for example, (0,0) to (10,10)
         * gives atan2(10,10) = 45. getVertexes never returns null, so fewer than two points is the
         * case that yields 0.
         */
        public float getRotatingDegree() {
            Point[] vertexes = getVertexes();
            return null == vertexes || vertexes.length < 2
                        ? 0 : (float) (Math.atan2(vertexes[1].y - vertexes[0].y,
                        vertexes[1].x - vertexes[0].x) * 180 / Math.PI);
        }

        public boolean isVertical() {
            return false;
        }
    }

    /**
     * Top-level element whose children are text lines.
     */
    public static class Block extends Base {
        private final List<TextLine> textLines;
        public Block(String text, Rect border, List<TextLanguage> languages,
                     List<TextLine> contents, Point[] vertexes, float possibility) {
            super(text, border, languages, vertexes, possibility);
            this.textLines = contents;
        }

        @Override
        public List<TextLine> getContents() {
            return this.textLines;
        }
    }
}
