/*
 * A read-only entry of the collection list, holding the work's id, its name and one picture path,
 * under the field name producImages.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * A collected work; producImages is the path of its first picture.
 */
public class CollectModel {

    private int productId;
    private String productName;
    private String producImages;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProducImages() {
        return producImages;
    }
}
