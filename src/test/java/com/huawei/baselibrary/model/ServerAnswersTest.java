/*
 * Plain JUnit tests, with no Android runtime, that parse fixed JSON answers with one Gson instance
 * and assert on the model getters. They cover the city list and policy pages, the classification
 * and tag pages, the model shop and purchase history, the upload address and the privacy pages. A
 * field renamed on either side surfaces here as a null or default value failing an assertion.
 */
package com.huawei.baselibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The models read the server's answers as the app's HTTP layer does (Gson): the names of the
 * JSON fields, nested types and paging values the screens use.
 */
public class ServerAnswersTest {
    /**
     * A single Gson instance serves every test, since it keeps no state between fromJson calls.
     */
    private final Gson gson = new Gson();

    @Test
    public void cityListAndWastePolicyPagesParse() {
        // extraParam arrives as a JSON string that itself holds JSON, hence the doubled escaping.
        ConfigResult config = gson.fromJson("{\"configList\":[{\"item\":\"shanghai\",\"itemDesc\":\"上海\","
                + "\"extraParam\":\"{\\\"url\\\":\\\"policy/shanghai.html\\\"}\"}]}", ConfigResult.class);
        ConfigResult.ConfigList city = config.getConfigList().get(0);
        assertEquals("shanghai", city.getItem());
        assertEquals("上海", city.getItemDesc());
        // That string is parsed a second time, into UrlInfo, to get the page path.
        assertEquals("policy/shanghai.html", gson.fromJson(city.getExtraParam(), UrlInfo.class).getUrl());

        ClassResult policy = gson.fromJson("{\"startIndex\":20,\"policyList\":[{\"tagName\":\"battery\","
                + "\"tagDesc\":\"电池\",\"type\":\"有害垃圾\",\"typeEn\":\"Hazardous\",\"iconLocation\":\"h.png\"}]}",
                ClassResult.class);
        // startIndex is read as a number, 20 here.
        assertEquals(20, policy.getStartIndex());
        assertEquals("Hazardous", policy.getPolicyList().get(0).getTypeEn());

        TagResult tags = gson.fromJson("{\"startIndex\":0,\"tagList\":[{\"tagName\":\"battery\",\"count\":2,"
                + "\"similarTag\":[{\"tagName\":\"cell\"},{\"tagName\":\"accumulator\"}]}]}", TagResult.class);
        assertEquals(0, tags.getStartIndex());
        // similarTag is a nested list; checking index 1 shows its order is kept.
        assertEquals("accumulator", tags.getTagList().get(0).getSimilarTag().get(1).getTagName());
    }

    @Test
    public void modelShopAndPurchaseHistoryParse() {
        // properties nests twice: the product's properties object holds an icon URL and its own
        // properties list of materials.
        ProductInfo products = gson.fromJson("{\"products\":[{\"productId\":\"p1\",\"modelName\":\"cat\","
                + "\"consumeType\":\"1\",\"properties\":{\"iconUrl\":\"cat.png\",\"properties\":[{\"materialName\":"
                + "\"cat.zip\",\"modelResourceInfo\":{\"resourceId\":\"r1\",\"updateTime\":\"1580000000000\"}}]}}]}",
                ProductInfo.class);
        ProductInfo.Product product = products.getProducts().get(0);
        assertEquals("1", product.getConsumeType());
        assertEquals("cat.png", product.getProperties().getIconUrl());
        // updateTime is a string in the JSON and stays a string in the model.
        assertEquals("1580000000000",
                product.getProperties().getProperties().get(0).getModelResourceInfo().getUpdateTime());

        RechargeProductInfo history = gson.fromJson("{\"continuationToken\":null,\"rechargeList\":[{\"orderId\":"
                + "\"o1\",\"productName\":\"cat\",\"price\":1999,\"createTime\":1580000000000}]}",
                RechargeProductInfo.class);
        // A JSON null for continuationToken maps to a null getter.
        assertNull(history.getContinuationToken());
        // price is read as an integer, 1999 here.
        assertEquals(1999, history.getRechargeList().get(0).getPrice());
        // createTime needs a long, since this value is beyond the int range.
        assertEquals(1580000000000L, history.getRechargeList().get(0).getCreateTime());
    }

    @Test
    public void uploadAddressAndPrivacyPagesParse() {
        // headers is a JSON object, read as a map keyed by header name.
        ImageInfo upload = gson.fromJson("{\"url\":\"http://127.0.0.1:8090/upload/a.jpg\",\"method\":\"PUT\","
                + "\"headers\":{\"Content-Type\":\"image/jpeg\",\"x-amz-date\":\"20200101T000000Z\"}}", ImageInfo.class);
        assertEquals("http://127.0.0.1:8090/upload/a.jpg", upload.getUrl());
        assertEquals("20200101T000000Z", upload.getHeaders().get("x-amz-date"));

        // Each toastList item carries its page address as contentUrl.
        UrlResult privacy = gson.fromJson("{\"toastList\":[{\"contentUrl\":\"http://127.0.0.1:8090/privacy/ch.html\"}]}",
                UrlResult.class);
        assertEquals("http://127.0.0.1:8090/privacy/ch.html", privacy.getToastList().get(0).getContentUrl());
    }
}
