package com.alvelix.plugin.customize.iap;

import android.app.Activity;
import android.text.TextUtils;

import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.Utility;

import org.cocos2dx.lua.BasePlatform;
import org.cocos2dx.lua.iap.IabHelper;
import org.cocos2dx.lua.iap.IabResult;
import org.cocos2dx.lua.iap.Inventory;
import org.cocos2dx.lua.iap.Purchase;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Google Play purchases for the Unity side, as CustomIapHelper does for the Cocos build: event
 * 1537 answers a purchase ("success" or "fail"), event 1538 a restore (the owned ids,
 * comma-separated).
 */
public class IAPUtils {
    public static final String PRODUCT_IAP_UNCOMSUME = "PRODUCT_IAP_UNCOMSUME";

    static private IAPUtils instance;
    private IabHelper mHelper = null;
    /** product id → price, from the game's IAP config */
    private JSONObject prices = new JSONObject();
    /** products that are never consumed, sorted for binarySearch */
    private String[] unconsumeList = new String[0];

    public static IAPUtils getInstance() {
        if (instance == null) {
            instance = new IAPUtils();
        }
        return instance;
    }

    /**
     * iap maps product ids to prices, e.g. {"coins_100":0.99}. Billing is set up with the
     * manifest's public key; without one, every purchase fails.
     */
    public void init(Activity activity, String iap) {
        try {
            prices = new JSONObject(iap);
        } catch (Exception e) {
            prices = new JSONObject();
        }
        unconsumeList = Utility.getInfoString(PRODUCT_IAP_UNCOMSUME).split(",");
        Arrays.sort(unconsumeList);
        String base64EncodedPublicKey = null;
        try {
            base64EncodedPublicKey = BasePlatform.readAppMetaValue(activity, "com.google.app.base64EncodedPublicKey");
        } catch (Exception e) {
            LogUtils.getInstance().Log_IAP("miss goog_public_key");
        }
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            return;
        }
        final IabHelper helper = new IabHelper(activity, base64EncodedPublicKey);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtils.getInstance().Log_IAP("setup " + result);
                if (result.isSuccess()) {
                    mHelper = helper;
                    // purchases left unconsumed by an interrupted buy are consumed now
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if (result.isSuccess()) {
                                consumeAll(inv.getAllPurchases());
                            }
                        }
                    });
                }
            }
        });
    }

    public void buyItem(Activity activity, final String id) {
        if (mHelper == null) {
            LogUtils.getInstance().Log_IAP("billing not set up, " + id + " not bought");
            EventSystem.getInstance().onReceiveEvent(1537, "fail");
            return;
        }
        mHelper.launchPurchaseFlow(activity, id, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                LogUtils.getInstance().Log_IAP("purchase " + id + " " + result);
                if (result.isFailure() || info == null) {
                    EventSystem.getInstance().onReceiveEvent(1537, "fail");
                    return;
                }
                UserData.getInstance().addUserConditionValue("iapAmount", prices.optDouble(info.getSku(), 0));
                List<Purchase> bought = new ArrayList<>();
                bought.add(info);
                consumeAll(bought);
                EventSystem.getInstance().onReceiveEvent(1537, "success");
            }
        }, "");
    }

    /**
     * Sends the ids of the products the player owns as event 1538, then consumes the consumable
     * ones so each is handed out once.
     */
    public void restore() {
        if (mHelper == null) {
            EventSystem.getInstance().onReceiveEvent(1538, "");
            return;
        }
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                List<String> ids = new ArrayList<>();
                if (result.isSuccess()) {
                    for (Purchase p : inv.getAllPurchases()) {
                        ids.add(p.getSku());
                    }
                }
                EventSystem.getInstance().onReceiveEvent(1538, TextUtils.join(",", ids));
                if (result.isSuccess()) {
                    consumeAll(inv.getAllPurchases());
                }
            }
        });
    }

    /**
     * Consumes, in one call (billing runs one operation at a time), those of purchases that are
     * not listed in PRODUCT_IAP_UNCOMSUME.
     */
    private void consumeAll(List<Purchase> purchases) {
        List<Purchase> consumable = new ArrayList<>();
        for (Purchase p : purchases) {
            if (Arrays.binarySearch(unconsumeList, p.getSku()) < 0) {
                consumable.add(p);
            }
        }
        if (mHelper != null && !consumable.isEmpty()) {
            mHelper.consumeAsync(consumable, new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    LogUtils.getInstance().Log_IAP("consumed " + results);
                }
            });
        }
    }
}
