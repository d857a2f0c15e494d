package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Server answer of the AI tools call: the tools shown on the recommend page.
 */
public class ToolsResult {
    private List<ApplicationListBean> applicationList;

    public List<ApplicationListBean> getApplicationList() {
        return applicationList;
    }

    /**
     * One tool: its code (the function it opens), name, description and icon.
     */
    public static class ApplicationListBean {
        private String applicationCode;
        private String applicationName;
        private String description;
        private String iconUrl;

        public String getApplicationCode() {
            return applicationCode;
        }

        public String getApplicationName() {
            return applicationName;
        }

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
