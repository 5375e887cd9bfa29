/*
 * Gson maps the snake_case JSON keys onto these fields through SerializedName, and the getters
 * expose the fields read-only.
 */
package com.braletor.lib_billing.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The created order, read from the create-order message (event 1106).
 */
public class Order {
    /**
     * Three of these keys match what CommonPurchase.getPayMessage writes. product_type is the only
     * key unique to this class.
     */
    @SerializedName("iap_id")
    private String iapId;

    /**
     * Stays 0 when the JSON has no product_type, because Gson only fills fields whose keys are
     * present.
     */
    @SerializedName("product_type")
    private int productType;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("cp_order_id")
    private String cpOrderId;

    public String getIapId() {
        return iapId;
    }

    /**
     * 2 is a subscription.
     */
    public int getProductType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
