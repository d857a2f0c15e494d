/*
 * Holds the reply to an order creation call: a return code and message plus a nested ProductInfo.
 * ProductInfo carries the product's identifiers, description, type and consume-type numbers,
 * recurring flag, version and target group. It also holds a single ProductPrice, a list of them,
 * and a Properties block. Properties links three nested classes that declare no fields, so they
 * carry no data of their own. Every class is a plain holder with no checks.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class CreateOrderInfo {

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * These fields are declared after their accessors. All three are null until set.
     */
    private String retCode;
    private String retMsg;
    private ProductInfo productInfo;

    public static class ProductInfo{
        private String productId;
        private String productName;
        private String productNo;
        /**
         * productType, consumeType and productRecurringFlag are ints, so they read 0 when never
         * set.
         */
        private int productType;
        private String productDesc;
        private int consumeType;
        private int productRecurringFlag;
        private String productVersion;
        private String targetGroup;
        /**
         * productPrices and productPrice are separate fields with nothing linking them. Setting
         * one leaves the other unchanged.
         */
        private List<ProductPrice> productPrices;

        private ProductPrice productPrice;
        private Properties properties;
        public void setProductPrices(List<ProductPrice> productPrices) {
            this.productPrices = productPrices;
        }

        public List<ProductPrice> getProductPrices() {
            return productPrices;
        }

        /**
         * These accessors read and write the productId field. Code that goes by accessor names
         * sees modelId, while code that goes by field names sees productId.
         */
        public void setModelId(String productId) {
            this.productId = productId;
        }

        public String getModelId() {
            return productId;
        }

        /**
         * The accessor name ends in A while the field is productName. The same split holds for
         * productType and consumeType below.
         */
        public void setProductNameA(String productName) {
            this.productName = productName;
        }

        public String getProductNameA() {
            return productName;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public String getProductNo() {
            return productNo;
        }

        public void setProductTypeA(int productType) {
            this.productType = productType;
        }

        public int getProductTypeA() {
            return productType;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setConsumeTypeA(int consumeType) {
            this.consumeType = consumeType;
        }

        public int getConsumeTypeA() {
            return consumeType;
        }

        public void setProductRecurringFlag(int productRecurringFlag) {
            this.productRecurringFlag = productRecurringFlag;
        }

        public int getProductRecurringFlag() {
            return productRecurringFlag;
        }

        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }

        public String getProductVersion() {
            return productVersion;
        }

        public void setTargetGroup(String targetGroup) {
            this.targetGroup = targetGroup;
        }

        public String getTargetGroup() {
            return targetGroup;
        }

        public void setProductPrice(ProductPrice productPrice) {
            this.productPrice = productPrice;
        }

        public ProductPrice getProductPrice() {
            return productPrice;
        }

        public void setProperties(Properties properties) {
            this.properties = properties;
        }

        public Properties getProperties() {
            return properties;
        }

    }

    /**
     * Groups three nested objects whose classes declare no fields. Any of the three is null until
     * its setter is called.
     */
    public static class Properties{
        private AdditionalProp1 additionalProp1;
        private AdditionalProp2 additionalProp2;
        private AdditionalProp3 additionalProp3;

        public void setAdditionalProp1(AdditionalProp1 additionalProp1) {
            this.additionalProp1 = additionalProp1;
        }

        public AdditionalProp1 getAdditionalProp1() {
            return additionalProp1;
        }

        public void setAdditionalProp2(AdditionalProp2 additionalProp2) {
            this.additionalProp2 = additionalProp2;
        }

        public AdditionalProp2 getAdditionalProp2() {
            return additionalProp2;
        }

        public void setAdditionalProp3(AdditionalProp3 additionalProp3) {
            this.additionalProp3 = additionalProp3;
        }

        public AdditionalProp3 getAdditionalProp3() {
            return additionalProp3;
        }

    }

    /**
     * Declares no fields or methods, so an instance holds no data. The same holds for the two
     * classes that follow.
     */
    public static class AdditionalProp1{

    }

    public static class AdditionalProp2{

    }

    public static class AdditionalProp3{

    }


}
