/*
 * Serializable holder for the ways to open content: a deep link, a web URL and a quick app. Any of
 * them may be null, since nothing here requires one to be set.
 */
package com.huawei.baselibrary.model;

import java.io.Serializable;

public class Interaction implements Serializable {
    private static final long serialVersionUID = -4211449776975163975L;
    private DeepLink deepLink;
    private String webURL;
    private QuickApp quickApp;

    public void setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setQuickApp(QuickApp quickApp) {
        this.quickApp = quickApp;
    }

    public QuickApp getQuickApp() {
        return quickApp;
    }

}
