/*
 * Stand-in for the Google in-app billing helper (Google Play's store is not rebuilt here). Setup
 * succeeds; the inventory holds no purchases; product details come from the settings file as
 * billing.sku.<id>=<json>; a purchase answers unpaid. Listeners are called on the main thread, as
 * the store's answers arrive there.
 */
package org.cocos2dx.lua.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Every answer is posted to the main looper's Handler, so no listener runs inside the call that
 * started it; the constructor's key and context are ignored.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        StandIn.print("billing: set up");
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                String json = StandIn.get("billing.sku." + sku, null);
                if (json != null) {
                    inventory.skuMap.put(sku, new SkuDetails(json));
                }
            }
        }
        handler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        StandIn.print("billing: purchase " + sku + " not paid");
        handler.post(() -> listener.onIabPurchaseFinished(
                new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        StandIn.print("billing: consume " + purchase.getSku());
        handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed.")));
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            StandIn.print("billing: consume " + purchase.getSku());
            results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
        }
        handler.post(() -> listener.onConsumeMultiFinished(purchases, results));
    }

    /**
     * Always false, as launchPurchaseFlow posts its own unpaid answer; the real helper returns
     * true for its request code and delivers the purchase here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
