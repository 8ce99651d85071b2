/*
 * Stand-in for the Google in-app billing helper's product details (the store is not rebuilt
 * here): the product's JSON as the store would give it.
 */
package org.cocos2dx.lua.iap;

public class SkuDetails {
    public String mJson;

    public SkuDetails(String json) {
        mJson = json;
    }
}
