/*
 * Response for a product query: a list of Productinfos entries plus a return code and message.
 * Each entry carries an id, price, name, type, consume type and a nested Properties object holding
 * amount type, material, picture URL, and validity with its unit. Accessor names differ from the
 * field names, so trace fields by their accessors.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class PurchaseProductInfo {
    /**
     * The field is named productInfos, but its accessors are setProductinfos and getProductinfos.
     */
    private List<Productinfos> productInfos;
    /**
     * Exposed as getReturnCode and setReturnCode; retmsg is exposed likewise as the return
     * message.
     */
    private String retcode;
    private String retmsg;

    public void setProductinfos(List<Productinfos> productInfos){
        this.productInfos = productInfos;
    }

    public List<Productinfos> getProductinfos(){
        return this.productInfos;
    }

    public void setReturnCode(String retcode){
        this.retcode = retcode;
    }

    public String getReturnCode(){
        return this.retcode;
    }

    public void setReturnMsg(String retmsg){
        this.retmsg = retmsg;
    }

    public String getReturnMsg(){
        return this.retmsg;
    }

    /**
     * One product entry. It is a nested static class, so it needs no outer instance.
     */
    public static class Productinfos {

        private String productId;
        private ProductPrice price;
        private String productName;
        /**
         * Read and written through getModeltype and setModeltype. Like consumeType, it defaults to
         * 0 if unset.
         */
        private int productType;
        private Properties properties;
        private int consumeType;
        public void setModelProductid(String productId){
            this.productId = productId;
        }

        public String getModelProductid(){
            return this.productId;
        }

        public void setPrice(ProductPrice price){
            this.price = price;
        }

        public ProductPrice getPrice(){
            return this.price;
        }

        public void setModelProperties(Properties properties){
            this.properties = properties;
        }

        public Properties getModelProperties(){
            return this.properties;
        }

        public void setModelProductname(String productName) {
            this.productName = productName;
        }

        /**
         * The getter is spelled getModeProductlname, while the setter is setModelProductname.
         * Search for both names when tracing how the name is used.
         */
        public String getModeProductlname(){
            return this.productName;
        }

        public void setModeltype(int modeltype){
            this.productType = modeltype;
        }

        public int getModeltype(){
            return this.productType;
        }

        public void setModelConsumetype(int modelConsumetype){
            this.consumeType = modelConsumetype;
        }

        public int getModelConsumetype(){
            return this.consumeType;
        }

    }

    /**
     * Display and validity attributes of a product, all stored as strings. productValidity pairs
     * with validityUnit, so read the two together.
     */
    public static class Properties {

        private String amountType;
        private String materialProperties;
        private String pictureUrl;
        private String productValidity;
        private String validityUnit;
        public void setModelAmounttype(String modelAmounttype){
            this.amountType = modelAmounttype;
        }

        public String getModelAmounttype(){
            return this.amountType;
        }

        public void setModelMaterialproperties(String modelMaterialproperties){
            this.materialProperties = modelMaterialproperties;
        }

        public String getModelMaterialproperties(){
            return this.materialProperties;
        }

        public void setModelPictureurl(String modelPictureurl){
            this.pictureUrl = modelPictureurl;
        }

        public String getModelPictureurl(){
            return this.pictureUrl;
        }

        public void setModelProductvalidity(String modelProductvalidity){
            this.productValidity = modelProductvalidity;
        }

        public String getModelProductvalidity(){
            return this.productValidity;
        }

        public void setModelValidityunit(String modelValidityunit){
            this.validityUnit = modelValidityunit;
        }

        public String getModelValidityunit(){
            return this.validityUnit;
        }

    }

}
