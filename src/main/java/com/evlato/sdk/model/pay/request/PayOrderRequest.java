/*
 * Gson model of a create-order request. The constructor fills the fields the game supplies. The
 * product type, server order id, client time and signature are filled through setters, and the
 * object is serialised under the snake_case names in its annotations.
 */
package com.evlato.sdk.model.pay.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-order request. Its JSON (with the server's order_id set) is also what the
 * create-order result carries.
 */
public class PayOrderRequest {
    @SerializedName("iap_id")
    private String goodsId;
    /**
     * An Integer rather than an int, so while it is null Gson leaves product_type out of the JSON
     * by default instead of writing 0.
     */
    @SerializedName("product_type")
    private Integer productType;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("cp_order_id")
    private String cpOrderId;
    /**
     * The int fields serialise as 0 when never set; only the reference fields can be absent from
     * the JSON.
     */
    @SerializedName("server_id")
    private int serverId;
    @SerializedName("goods_name")
    private String goodsName;
    /**
     * amount and currency are written as real_currency_amount and real_currency_type, separately
     * from price.
     */
    @SerializedName("real_currency_amount")
    private int amount;
    @SerializedName("real_currency_type")
    private String currency;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("open_id")
    private String openId;
    @SerializedName("price")
    private int price;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("agent_id")
    private int agentId;
    @SerializedName("product_desc")
    private String productDesc;
    @SerializedName("extra_info")
    private String extraInfo;
    /**
     * Stays 0, and signature stays null, until setEventTime and setSignature are called.
     */
    @SerializedName("event_time_client")
    private long eventTime;
    @SerializedName("signature")
    private String signature;

    /**
     * orderId is the game's order id (cp_order_id); the server's order id is set later.
     */
    public PayOrderRequest(String accessToken, String openId, String orderId, int price, String productId,
                           int serverId, String productName, String currency, String roleId, int amount,
                           int agentId, String productDesc, String extraInfo) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.cpOrderId = orderId;
        this.price = price;
        // productId goes to iap_id and productName to goods_name, so the constructor's parameter
        // names differ from the JSON keys.
        this.goodsId = productId;
        this.serverId = serverId;
        this.goodsName = productName;
        this.currency = currency;
        this.roleId = roleId;
        this.amount = amount;
        this.agentId = agentId;
        this.productDesc = productDesc;
        this.extraInfo = extraInfo;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
