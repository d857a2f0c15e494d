package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Server answer of the catalog call: the tabs of the AR model list.
 */
public class CatalogInfo {
    private List<Catalog> catalogs;

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    /**
     * One catalog (tab) of models.
     */
    public static class Catalog {
        private String catalogId;
        private String catalogName;
        private String description;

        public String getCatalogId() {
            return catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public String getDescription() {
            return description;
        }
    }
}
