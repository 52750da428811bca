package com.obvadex.union.api;

/**
 * An order as the game server made it: a JSON object with orderId, productId, currentMoney, ext
 * and productName.
 */
public class PayInfo {
    private String serverPayData;

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
