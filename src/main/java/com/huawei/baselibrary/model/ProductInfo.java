package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Server answer of the product-list call: the AR models of a catalog.
 */
public class ProductInfo {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    /**
     * One model. consumeType is "1" for a free model and "0" for a paid one.
     */
    public static class Product {
        private String productId;
        private String modelName;
        private String consumeType;
        private ProductProperties properties;

        public String getProductId() {
            return productId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getConsumeType() {
            return consumeType;
        }

        public ProductProperties getProperties() {
            return properties;
        }
    }

    /**
     * What a model shows and holds: its icon and its resources.
     */
    public static class ProductProperties {
        private String iconUrl;
        private List<ProductProperty> properties;

        public String getIconUrl() {
            return iconUrl;
        }

        public List<ProductProperty> getProperties() {
            return properties;
        }
    }

    /**
     * One resource of a model: the material name and the stored resource.
     */
    public static class ProductProperty {
        private String materialName;
        private ModelResourceInfo modelResourceInfo;

        public String getMaterialName() {
            return materialName;
        }

        public ModelResourceInfo getModelResourceInfo() {
            return modelResourceInfo;
        }
    }

    /**
     * A stored resource; updateTime is in epoch milliseconds, as text.
     */
    public static class ModelResourceInfo {
        private String resourceId;
        private String updateTime;

        public String getResourceId() {
            return resourceId;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
