/*
 * Immutable holder that JZGameManager.createOrderId builds from the sdk_order_id, cp_order_id and
 * extension fields of the /order reply. A field the reply lacks becomes an empty string rather
 * than null, because optString defaults to empty.
 */
package com.ixnofen.sdk.order;

/**
 * An order created by the SDK server: its own order id, the game's order id, and the Base64 JSON
 * extension that the channel's billing needs.
 */
public class JZOrder {

    private String sdk_orderid;
    private String cp_orderid;
    private String extension;

    public JZOrder(String sdk_orderid, String cp_orderid, String extension) {
        this.sdk_orderid = sdk_orderid;
        this.cp_orderid = cp_orderid;
        this.extension = extension;
    }

    public String getSdk_orderid() {
        return sdk_orderid;
    }

    public String getCp_orderid() {
        return cp_orderid;
    }

    public String getExtension() {
        return extension;
    }
}
