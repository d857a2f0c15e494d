// Stand-in for the ML SDK's recognised document.
package com.huawei.hms.mlsdk.document;

import android.graphics.Rect;

import java.util.List;

/**
 * Text of a picture: blocks of sections (paragraphs) of lines, each line with its box.
 */
public class MLDocument {
    private final String stringValue;
    private final List<Block> blocks;

    public MLDocument(String stringValue, List<Block> blocks) {
        this.stringValue = stringValue;
        this.blocks = blocks;
    }

    public String getStringValue() {
        return stringValue;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<Section> sections;

        public Block(List<Section> sections) {
            this.sections = sections;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    public static class Section {
        private final List<Line> lineList;

        public Section(List<Line> lineList) {
            this.lineList = lineList;
        }

        public List<Line> getLineList() {
            return lineList;
        }
    }

    public static class Line {
        private final String stringValue;
        private final Rect border;

        public Line(String stringValue, Rect border) {
            this.stringValue = stringValue;
            this.border = border;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Rect getBorder() {
            return border;
        }
    }
}
