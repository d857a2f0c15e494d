package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Server answer of the config call: the cities whose waste-sorting rules are known.
 */
public class ConfigResult {
    private List<ConfigList> configList;

    public List<ConfigList> getConfigList() {
        return configList;
    }

    /**
     * One city: item is its key (pinyin, e.g. shanghai), itemDesc the shown name and extraParam
     * a JSON text holding the url of the city's policy page.
     */
    public static class ConfigList {
        private String item;
        private String itemDesc;
        private String extraParam;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public String getExtraParam() {
            return extraParam;
        }
    }
}
