/*
 * Stand-in for the Google in-app billing helper's purchase (the store is not rebuilt here).
 */
package org.cocos2dx.lua.iap;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
