/*
 * Stand-in for the Google in-app billing helper's inventory (the store is not rebuilt here).
 */
package org.cocos2dx.lua.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final List<Purchase> purchases = new ArrayList<>();

    /** null for a product the store does not know. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
