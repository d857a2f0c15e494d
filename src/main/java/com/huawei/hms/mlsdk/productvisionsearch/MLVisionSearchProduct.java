package com.huawei.hms.mlsdk.productvisionsearch;

import com.huawei.hms.mlsdk.internal.client.CollectionUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Includes one or more {@link MLVisionSearchProductImage} objects,
 * and the product ID serving as a unique identifier.
 * The value of {@link #getPossibility()} is the maximum value of {@link MLVisionSearchProductImage#getPossibility()}.
 *
 */
public class MLVisionSearchProduct {
    private String productId;

    private List<MLVisionSearchProductImage> imageList;

    public MLVisionSearchProduct() {
    }

    public MLVisionSearchProduct(String productId, List<MLVisionSearchProductImage> imageList) {
        this.productId = productId;
        this.imageList = imageList;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the highest image possibility, or 0 when the list is null or empty. Images at 0.4
     * and 0.9 give 0.9.
     */
    public float getPossibility() {
        if (CollectionUtils.isEmpty(imageList)) {
        	return 0f;
        }

        FunnyComparator comparator = new FunnyComparator();
		MLVisionSearchProductImage max = Collections.max(imageList, comparator);
        return max.getPossibility();
    }

    public List<MLVisionSearchProductImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<MLVisionSearchProductImage> imageList) {
        this.imageList = imageList;
    }

    /*
     * The comparison class is used to find the maximum value of the set.
     */
    private static final class FunnyComparator implements Serializable, Comparator<MLVisionSearchProductImage> {
		private static final long serialVersionUID = -5844994168914902261L;

		@Override
		public int compare(MLVisionSearchProductImage o1, MLVisionSearchProductImage o2) {
			// Float.compare ranks NaN above every other value, so an image with a NaN possibility
			// would be returned as the maximum.
			return Float.compare(o1.getPossibility(), o2.getPossibility());
		}
    	
    }
}
