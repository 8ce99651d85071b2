/*
 * Wraps the SDKAgent ad SDK behind a lazily created shared instance and adds one-shot completion
 * callbacks and Adjust revenue tracking. onCreate registers a single AdListener. Each show method
 * stores the caller's OnAdListener in a field, and the AdListener fires it once and clears it when
 * an ad of the matching type is shown, rewarded or closed. Each ad kind holds only one pending
 * listener, so a second show call before the first completes replaces the first. Activity
 * lifecycle calls are forwarded to SDKAgent, and getUTCTime turns the SDK's server-time callback
 * into UTC and local strings.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.BaseApplication;
import com.yifants.sdk.ExitListener;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.YFTimeCallBack;

public class FineAdsMgr {
    static private FineAdsMgr instance;
    public interface OnAdListener {
        void OnComplete(Boolean success);
    }
    public interface OnTimeListener {
        void OnTime(String utcString,String localString);
    }

    /**
     * Pending one-shot callbacks for splash, interstitial and video ads; null means no caller is
     * waiting.
     */
    private OnAdListener splashListener = null;
    private OnAdListener ngsListener = null;
    private OnAdListener videoListener = null;
    public FineAdsMgr() {
    }

    public static FineAdsMgr getInstance() {
        if (instance == null) {
            instance = new FineAdsMgr();
        }
        return instance;
    }

    public void ApplicationInit(Application app) {
        BaseApplication.init(app);
    }
    /**
     * Every shown ad posts event 273 and calls trackLTV. Interstitial and splash listeners
     * complete with true as soon as the ad shows, while video listeners wait for a reward or a
     * close. Ad types are matched case-insensitively on ad.type.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdShow(AdBase ad) {
            // 广告展示回调
            EventSystem.getInstance().onReceiveEvent(273, "");
            trackLTV(ad);
            if (ad.type.equalsIgnoreCase("interstitial") && ngsListener != null) {
                ngsListener.OnComplete(true);
                ngsListener = null;
            }

            if (ad.type.equalsIgnoreCase("splash") && splashListener != null) {
                splashListener.OnComplete(true);
                splashListener = null;
            }
        }
        @Override
        public void onAdError(AdBase ad, String errorMsg, Exception e) {
            // 广告报错回调
        }

        @Override
        public void onRewarded(AdBase ad) {
            // 广告激励回调
            EventSystem.getInstance().onReceiveEvent(274, "");
            // A rewarded video completes its listener with true and clears it. The close that
            // follows then finds null and does not also report false.
            if (ad.type.equalsIgnoreCase("video") && videoListener != null) {
                videoListener.OnComplete(true);
                videoListener = null;
            }
        }

        @Override
        public void onAdClosed(AdBase ad) {
            // 广告关闭回调
            EventSystem.getInstance().onReceiveEvent(274, "");

            // A listener is still set here only if the video closed without onRewarded firing, so
            // the caller receives false.
            if (ad.type.equalsIgnoreCase("video") && videoListener != null) {
                videoListener.OnComplete(false);
                videoListener = null;
            }
        }
        @Override
        public void onAdNoFound(AdBase ad) {
        }

        @Override
        public void onAdLoadSucceeded(AdBase ad){
        }
    };

    /**
     * The listener is registered before SDKAgent.onCreate so that callbacks raised during setup
     * reach it. Background ad loading is delayed by 15 seconds, the banner is hidden, and then
     * loading starts. This must run before any show method, because until then no AdListener is in
     * place to complete the stored callbacks.
     */
    public void onCreate(Activity activity) {
        // 设置adListener
        SDKAgent.setAdListener(adListener);

        // 隔多少秒后才后台开始拉取广告
        SDKAgent.setDelayLoadAdsTime(15);

        SDKAgent.setTransparentNavBar(true);

        // SDK 初始化
        SDKAgent.onCreate(activity);
        SDKAgent.hideBanner(activity);
        SDKAgent.onLoadAds(activity);
    }

    public void onPause(Activity activity) {
        SDKAgent.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        SDKAgent.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        SDKAgent.onResume(activity);
    }

    public String getOnlineParam(String key) {
        return SDKAgent.getOnlineParam(key);
    }

    public boolean hasVideo(String placement) {
        return SDKAgent.hasVideo(placement);
    }

    public boolean hasInterstitial(String placement) {
        return SDKAgent.hasInterstitial(placement);
    }

    public boolean getCheckCtrl() {
        return SDKAgent.getCheckCtrl();
    }

    public void hideBanner(Activity activity) {
        SDKAgent.hideBanner(activity);
    }

    /**
     * Any value other than "top", in any letter case, places the banner at the bottom.
     */
    public void showBanner(Activity activity, String gravity) {
        if (gravity.equalsIgnoreCase("top")) {
            SDKAgent.showBanner(activity, Gravity.TOP);
        } else {
            SDKAgent.showBanner(activity, Gravity.BOTTOM);
        }
    }

    /**
     * Replaces any earlier pending video listener. The listener is completed only through the
     * AdListener callbacks.
     */
    public void showVideo(String placement, OnAdListener videoListener) {
        this.videoListener = videoListener;
        SDKAgent.showVideo(placement);
    }

    public void showInterstitial(String placement, OnAdListener ngsListener) {
        this.ngsListener = ngsListener;
        SDKAgent.showInterstitial(placement);
    }

    public void showSplash(String placement,OnAdListener splashListener) {
        this.splashListener = splashListener;
        SDKAgent.showSplash(placement);
    }


    /**
     * Confirming exit calls SDKAgent.exit on the same activity; declining does nothing and leaves
     * the app running.
     */
    public void showExit(Activity activity) {
        SDKAgent.showExit(activity, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(activity);
            }

            @Override
            public void onNo() {

            }
        });
    }

    /**
     * Reads the can-show-ads flag once, at call time. Later changes in UserData reach the SDK only
     * when this method is called again.
     */
    public void setHomeShowInterstitial() {
        SDKAgent.setHomeShowInterstitial(UserData.getInstance().getCanShowAds());
    }

    /**
     * Sends an Adjust event only when the PRODUCT_AJ_LTV info string is not blank. Null page, name
     * and adId values are replaced with empty strings on the AdBase object itself, so the change
     * persists on that object. ad_date is the current time in Unix seconds truncated to int; for
     * example, 12345678 ms gives "12345". Any exception is swallowed, and then no event is sent.
     */
    private void trackLTV(AdBase ad){
        String eventName = Utility.getInfoString("PRODUCT_AJ_LTV");
        if(!ParseUtils.isBlankString(eventName)){
            try {
                if(ad.page == null){
                    ad.page = "";
                }
                if(ad.name == null){
                    ad.name = "";
                }
                if(ad.adId == null){
                    ad.adId = "";
                }

                AdjustEvent adjustEvent = new AdjustEvent(eventName);
                adjustEvent.addCallbackParameter("ad_pid", ad.adId);
                adjustEvent.addCallbackParameter("ad_adtype", ad.type);
                adjustEvent.addCallbackParameter("ad_adnet", ad.name);
                adjustEvent.addCallbackParameter("ad_page", ad.page);
                adjustEvent.addCallbackParameter("ad_date", ""+(int)(System.currentTimeMillis() / 1000));
                adjustEvent.addCallbackParameter("ad_event", "1");
                Adjust.trackEvent(adjustEvent);
            }catch (Exception e){}
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {

    }

    /**
     * On success, TimeUtils converts the SDK's time string and the listener receives (utc, local).
     * On failure, both arguments are "#DEFAULT#", which lets callers detect the failure by that
     * marker.
     */
    public void getUTCTime(OnTimeListener onTimeListener) {
        SDKAgent.getTime(new YFTimeCallBack() {
            @Override
            public void onSuccess(String time) {
                String localTime = TimeUtils.getInstance().getLocalTimestamp(time);
                String utcTime = TimeUtils.getInstance().getUTCTimestamp(time);
                onTimeListener.OnTime(utcTime,localTime);
            }

            @Override
            public void onFail(int i, String s) {
                onTimeListener.OnTime("#DEFAULT#","#DEFAULT#");
            }
        });

    }

    public String getCustomerServiceState() {
        return "false";
    }

    public String getRemoveAdPrice() {
        return "";
    }

    public String getSwitchState(String key) {
        return "false";
    }

    public void gotoMarket() {

    }

    public void leisureGameSubject() {

    }

    public void pay(Activity activity, String orderId,String productId, String productName, int ubaId) {

    }

    /**
     * Opens the PRODUCT_PRIVACY address in a viewer started with FLAG_ACTIVITY_NEW_TASK. A null or
     * empty address does nothing. Failures, such as no app being able to handle the link, are
     * swallowed.
     */
    public void showPrivacyPolicy(Activity activity) {
        String address = Utility.getInfoString("PRODUCT_PRIVACY");
        if (!TextUtils.isEmpty(address)) {
            try {
                Uri uri = Uri.parse(address);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Returns whatever region string SDKAgent reports; nothing is cached here.
     */
    public String getGeo() {
        return SDKAgent.getGeo();
    }
}
