/*
 * Mutable holder for the product name attached to the pay events handed to CPS plugins.
 */
package com.norteria.sdkpubliclib.cps;

public class PayParameter {
    private String product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
