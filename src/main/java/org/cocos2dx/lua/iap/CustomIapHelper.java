/*
 * Wraps the in-app billing helper for Lua code, keeping a single instance that every static entry
 * point checks first. InitIap reads the sorted list of never-consumed product IDs and the public
 * key from app metadata, then starts setup; on success it queries the inventory, and owned
 * purchases not on that list are consumed one at a time, each successful consume querying again.
 * buy and getSkuDetail store a single Lua callback each and answer it on the GL thread. The
 * activity must forward onActivityResult and onDestroy here.
 */
package org.cocos2dx.lua.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.BasePlatform;
import org.cocos2dx.lua.GameParams;
import org.cocos2dx.lua.pluginHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomIapHelper {

	public static final String TAG = "iapHelper";
	
	/**
	 * Key of a comma-separated string in the game's XML parameters naming products that are kept
	 * rather than consumed.
	 */
	public static final String PRODUCT_IAP_UNCOMSUME = "PRODUCT_IAP_UNCOMSUME";
	
	private static CustomIapHelper instance = null;

    /**
     * Sorted in InitIap so the listeners can use Arrays.binarySearch on it.
     */
    static String[] unconsumeList = null;
	/**
	 * Lua function handles, with 0 meaning none; each is released after one call or when a newer
	 * request replaces it.
	 */
	static int buyCallback = 0;
    static int getSkuDetailCallback = 0;

	/**
	 * SKU IDs of the latest getSkuDetail request, read by mQuerySKUListerner when the query
	 * returns.
	 */
	static List<String> Lids;
	/**
	 * Becomes true when any inventory query completes, even a failed one; getSkuDetail needs it
	 * true and clears it, so only one detail query runs at a time.
	 */
	private boolean alreadyFinishInventory = false;

	private CustomIapHelper() {

    }
	
	/**
	 * 初始化内购
	 */
	public static void InitIap(Activity a){
		// 未消耗商品ID列表
		unconsumeList = GameParams.getStringFromXml(pluginHelper.getActivity(), PRODUCT_IAP_UNCOMSUME).split(",");
		// 列表用于二分查找，需先排序
		Arrays.sort(unconsumeList);
		String base64EncodedPublicKey = null;
		try {
            base64EncodedPublicKey = BasePlatform.readAppMetaValue(a,"com.google.app.base64EncodedPublicKey");

            // With an empty key no instance is made, so every later static call returns early.
            if(!TextUtils.isEmpty(base64EncodedPublicKey)){
                instance = new CustomIapHelper();
                instance.mHelper = new IabHelper(a, base64EncodedPublicKey);

                instance.mHelper.enableDebugLogging(true);
                instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // A failed setup drops the instance, turning buy, restore and getSkuDetail
                        // into no-ops.
                        if (!result.isSuccess()) {
                            if (instance != null && instance.mHelper != null){
								instance.mHelper = null;
								instance = null;
                            }
                        } else {
                            if (instance != null && instance.mHelper != null) {
								// The first inventory query both consumes leftover purchases and
								// unlocks getSkuDetail.
								instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
                            }
                        }
                    }
                });
            }
		} catch (Exception e1) {
				// Covers a failure from reading the metadata or building the helper.
				if (instance != null) {
					instance.mHelper = null;
				}
				instance = null;
				Log.d(TAG, "miss goog_public_key");
		} 
	}	
	
	/**
	 * 虚拟机退出事件
	 */		
	public static void onDestroy() { 
		// Disposes the helper and clears the singleton, so later calls do nothing until InitIap
		// runs again.
		if (instance != null && instance.mHelper != null) {
			instance.mHelper.dispose();
			instance.mHelper = null;
			instance = null;
		}
	}
	
	/**
	 * 购买结果回调
	 */	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (instance != null && instance.mHelper != null){
			instance.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
	}
	
	/**
	 * iap的检票工具类
	 */
    IabHelper mHelper = null;
    /**
     * Consumes at most one purchase per query; the consume listener calls restore, which queries
     * again, so leftover purchases are consumed one by one until none remain outside the
     * unconsumed list.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			//标识已处理完成第一次查询
			if (instance != null)
				instance.alreadyFinishInventory = true;

            if ((instance == null) || (instance.mHelper == null) || (result.isFailure())) {
                return;
            }
			
            for (Purchase p : inv.getAllPurchases()) {
                // With the list {"a","c"}, SKU "c" is found at index 1 and kept, while "b" gives a
                // negative index and is consumed.
                if (unconsumeList != null && Arrays.binarySearch(unconsumeList, p.getSku()) >= 0) {
                    continue;
                }
                instance.mHelper.consumeAsync(p, instance.mConsumeFinishedListener);
                return;
            };
        }
    };
    
    IabHelper.QueryInventoryFinishedListener mQuerySKUListerner = new IabHelper.QueryInventoryFinishedListener(){

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			//标识已处理完成第一次查询
			if (instance != null)
				instance.alreadyFinishInventory = true;

			if ((instance == null) || (instance.mHelper == null) || (result.isFailure())) {
				return;
			}
            
            
            // Maps each requested SKU to its detail JSON; SKUs with no details are left out of the
            // map.
            final JSONObject inf = new JSONObject();
            for (String p:Lids) {
                try {
                    SkuDetails skuDetail = inv.getSkuDetails(p);
                    if (skuDetail != null)
                        inf.put(p,skuDetail.mJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (instance != null && getSkuDetailCallback != 0) {
                // The handle is copied and the field cleared before posting, so a newer request
                // cannot be released by this runnable.
                final int callback = getSkuDetailCallback;
                getSkuDetailCallback = 0;
                ((Cocos2dxActivity)pluginHelper.getActivity()).getGLSurfaceView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, inf.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                    }
                });
            }

        }

    };
    
    
	/**
	 * 处理购买的回调
	 */
    IabHelper.OnIabPurchaseFinishedListener  mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// Reports "false" when the purchase fails or the helper is gone; the runnable reads
			// buyCallback when it runs on the GL thread, then releases and clears it.
			if ((instance == null) || (instance.mHelper == null) || (result.isFailure())) {
                if (buyCallback != 0) {
                    ((Cocos2dxActivity)pluginHelper.getActivity()).getGLSurfaceView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(buyCallback, "false");

                            Cocos2dxLuaJavaBridge.releaseLuaFunction(buyCallback);
                            buyCallback = 0;
                        }
                    });
                }
                return;
            } else {
                // "true" is reported as soon as the purchase succeeds, before any consumption
                // finishes.
                if (instance != null && buyCallback != 0) {
                    ((Cocos2dxActivity)pluginHelper.getActivity()).getGLSurfaceView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(buyCallback, "true");

                            Cocos2dxLuaJavaBridge.releaseLuaFunction(buyCallback);
                            buyCallback = 0;
                        }
                    });
                }

                // Products on the unconsumed list stay owned; all others are consumed right away.
                if (unconsumeList != null && Arrays.binarySearch(unconsumeList, info.getSku()) >= 0) {
                }
                else {
                    instance.mHelper.consumeAsync(info, mConsumeFinishedListener);
                }
            }
        }
    };
    
    
    
    /**
     * 处理消耗的回调
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // the inventory is asked again, so the next unconsumed purchase is consumed in turn
            if (result.isSuccess())
                restore();
        }
    };
    
	/**
	 * 发起订单操作 
	 */	
	public static void buy(Activity a , String skuName ,int callback) {

		if ((instance == null) || (instance.mHelper == null)) {
			return;
		}
		
		String payload = "";

		// Only one purchase callback is kept; a pending one is released and never called.
		if (buyCallback != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(buyCallback);
			buyCallback = 0;
		}

		buyCallback = callback;
        // The flow uses request code 10001, and its result comes back only if the activity
        // forwards it through onActivityResult.
        instance.mHelper.launchPurchaseFlow(a , skuName ,10001, instance.mPurchaseFinishedListener , payload);
	}

	
	/**
	 * 重新查询库存并消耗未消耗的商品
	 */	
	public static void restore() {

		if ((instance == null) || (instance.mHelper == null))
			return;

        instance.mHelper.queryInventoryAsync(instance.mGotInventoryListener);
	}

    /**
     * 得到价格相关数据
     */
    public static boolean getSkuDetail(String[] ids ,int callback) {

        if ((instance == null) || (instance.mHelper == null))
            return false;

        // Returns false until the first inventory query completes, and while another detail query
        // is still running.
        if (!instance.alreadyFinishInventory)
			return false;

        Lids = new ArrayList<String>();
        for(String id:ids){
            Lids.add(id);
        }

        instance.alreadyFinishInventory = false;

        if ( getSkuDetailCallback != 0 )
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(getSkuDetailCallback);
            getSkuDetailCallback = 0;
        }

        getSkuDetailCallback = callback;

        // The true argument asks for SKU details for Lids along with the inventory.
        instance.mHelper.queryInventoryAsync(true,Lids,instance.mQuerySKUListerner);

        return true;

    }

}
