package com.huawei.baselibrary.model;

import java.util.List;

/**
 * One page of a city's waste-sorting policy. startIndex is where the next page starts; 0 or
 * less when this page is the last.
 */
public class ClassResult {
    private List<ClassData> policyList;
    private int startIndex;

    public List<ClassData> getPolicyList() {
        return policyList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * One item: its tag (English name and description) and its waste type in both languages.
     */
    public static class ClassData {
        private String tagName;
        private String tagDesc;
        private String type;
        private String typeEn;
        private String iconLocation;

        public String getTagName() {
            return tagName;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public String getType() {
            return type;
        }

        public String getTypeEn() {
            return typeEn;
        }

        public String getIconLocation() {
            return iconLocation;
        }
    }
}
