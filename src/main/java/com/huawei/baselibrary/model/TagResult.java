package com.huawei.baselibrary.model;

import java.util.List;

/**
 * One page of the similar-tag list. startIndex is where the next page starts; 0 or less when
 * this page is the last.
 */
public class TagResult {
    private List<TagData> tagList;
    private int startIndex;

    public List<TagData> getTagList() {
        return tagList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * A tag and the tags that look like it; count is the number of similar tags.
     */
    public static class TagData {
        private String tagName;
        private int count;
        private List<SimilarTag> similarTag;

        public String getTagName() {
            return tagName;
        }

        public int getCount() {
            return count;
        }

        public List<SimilarTag> getSimilarTag() {
            return similarTag;
        }
    }

    /**
     * A tag that looks like another one.
     */
    public static class SimilarTag {
        private String tagName;

        public String getTagName() {
            return tagName;
        }
    }
}
