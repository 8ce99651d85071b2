/*
 * Hosts the Unity game activity and bridges Unity script code to the native plugin managers.
 * onCreate stores the activity in a static field, starts the managers and registers an EventSystem
 * listener that turns each event into an "id,param" string for the Unity object TGameSDK. After
 * that, the lifecycle callbacks, activity results, new intents, permission results and touches are
 * passed on to the managers. Unity calls invoke with a numeric code and a parameter string,
 * usually JSON. Queries return their answer directly, while actions return "" at once and report
 * their outcome later as an event with the same code. Code 0 runs MessageSystem_Init, which sets
 * up further managers from a JSON config.
 */
package com.alvelix.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.alvelix.plugin.abTest.ABTest;
import com.alvelix.plugin.ailv.AILVMgr;
import com.alvelix.plugin.customize.account.AccountMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.antiaddiction.AntiaddictionMgr;
import com.alvelix.plugin.customize.deepLink.DeepLinkMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBLoginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.customize.iap.IAPUtils;
import com.alvelix.plugin.customize.push.GameAlarmManager;
import com.alvelix.plugin.customize.push.OneSignalMgr;
import com.alvelix.plugin.customize.takePhoto.TakePhotoMgr;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.operation.OPStrategyMgr;
import com.alvelix.plugin.server.AnalyticsMgr;
import com.alvelix.plugin.server.ServerConfigMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.DebugUtils;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.NotchUtil;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc：PluginMgr  在apk启动时调用，用于初始化各种插件，调动生命周期。
 */
public class PluginMgr extends UnityPlayerActivity {
    /**
     * View that removeSlashImg detaches from the Unity player and then clears.
     */
    private View slashView;
    /**
     * Kept so that onDestroy can remove the same listener object that onCreate added to
     * EventSystem; without this reference the anonymous listener could not be unregistered.
     */
    private EventSystem.EventListener unityForwarder;

    /**
     * Set to the running activity in onCreate and not cleared in onDestroy. It is package-visible,
     * so other classes in this package can read it directly as well as through getInstance.
     */
    static PluginMgr instance;

    // 单例
    public static PluginMgr getInstance() {
        // Not created on demand: this returns whatever onCreate last stored, and null before the
        // first onCreate has run.
        return instance;
    }

    /**
     * Exposes the mUnityPlayer view inherited from UnityPlayerActivity, so code holding
     * getInstance can reach the player view.
     */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * instance is set right after super.onCreate and before any manager starts, so code in those
     * managers that calls getInstance already gets this activity. UserData is initialised before
     * the ad, Facebook login and deep-link managers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        UserData.getInstance().init();

        FineAdsMgr.getInstance().onCreate(this);
        FBLoginMgr.getInstance().onCreate();
        DeepLinkMgr.getInstance().onCreate(this);

        // 将事件以 "id,参数" 的形式转发给Unity
        EventSystem.getInstance().addEventListener(unityForwarder = new EventSystem.EventListener() {
            @Override
            public void onReceiveEvent(int eventId, String param) {
                // Builds the message by plain concatenation: event 1282 with param "show" becomes
                // "1282,show", and a null param becomes the text "null".
                final String arg = eventId + "," + param;
                // Reads the static instance at delivery time rather than capturing the activity,
                // and drops the event silently while no activity has been recorded.
                if (instance == null) {
                    return;
                }
                // UnitySendMessage is always made from the UI thread, whatever thread raised the
                // event; unless already on the UI thread, the send is queued and happens after
                // onReceiveEvent returns.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Goes to the method PlatformCallBack on the Unity GameObject named
                        // TGameSDK. Because param may itself contain commas, the id is only the
                        // text before the first comma.
                        UnityPlayer.UnitySendMessage("TGameSDK", "PlatformCallBack", arg);
                    }
                });
            }
        });


        // These managers are started after the forwarder has been added to EventSystem.
        EASProMgr.getInstance().onCreate();
        FirebaseMgr.getInstance().onCreate(this);
        AntiaddictionMgr.getInstance().init(this);
        TimeUtils.getInstance().OnCreate();
        OneSignalMgr.getInstance().onCreate(this);
    }

    /**
     * getOfflineTime here pairs with setOfflineTime in onPause across a stop. Event 257 is then
     * reported with an empty parameter on every start, including the first launch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimeUtils.getInstance().getOfflineTime();
        EventSystem.getInstance().onReceiveEvent(257, "");
    }

    /**
     * Android calls this only when the activity returns after onStop, never on first launch. It
     * reports event 277, and onStart runs right after it and reports 257.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        FineAdsMgr.getInstance().onRestart();
        EventSystem.getInstance().onReceiveEvent(277, "");
    }

    /**
     * stopCdCount runs on every resume. It ends the countdown that invoke starts with startCdCount
     * for codes 512 to 517.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EASProMgr.getInstance().onResume();
        FineAdsMgr.getInstance().onResume(this);
        Utility.stopCdCount();
        AntiaddictionMgr.getInstance().onResume();
    }

    /**
     * Every pause records the offline time and reports event 256 with an empty parameter. This
     * includes a pause that is followed by destruction.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EASProMgr.getInstance().onPause();
        FineAdsMgr.getInstance().onPause(this);

        TimeUtils.getInstance().setOfflineTime();
        EventSystem.getInstance().onReceiveEvent(256, "");
        AntiaddictionMgr.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FineAdsMgr.getInstance().onStop();
    }

    /**
     * Unregisters the forwarder added in onCreate so that it is not left in EventSystem after this
     * activity is gone. The static instance field is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EASProMgr.getInstance().onDestroy();
        FineAdsMgr.getInstance().onDestroy(this);
        EventSystem.getInstance().removeEventListener(unityForwarder);

        AntiaddictionMgr.getInstance().onDestroy();
    }

    /**
     * Each result goes to the ad, Facebook login and photo managers in turn. Nothing here filters
     * by requestCode, so every manager sees every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FineAdsMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        FBLoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        TakePhotoMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the new intent to the ad and deep-link managers, in that order.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FineAdsMgr.getInstance().onNewIntent(intent);
        DeepLinkMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FineAdsMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FineAdsMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The ad manager sees every touch first. Its return value is ignored and the normal dispatch
     * result is returned, so that call does not consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        FineAdsMgr.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * super.onBackPressed is not called, so the back key does not finish the activity here. It
     * runs the ad manager's exit flow instead, the same call that code 1286 makes.
     */
    @Override
    public void onBackPressed() {
        FineAdsMgr.getInstance().showExit(instance);
    }

    /**
     * Unity调用原生功能的入口
     * @Param[in] system : 功能编号
     * @Param[in] paramStr : 参数，多为JSON格式
     * @Return 功能的返回值，无返回值时为空字符串
     */
    public String invoke(int system, String paramStr) {
        // Codes without a case fall through to the final return of "". Failures of asynchronous
        // actions are posted to EventSystem under the request's own code: for example, a Facebook
        // like that cannot start posts (512, "false"), which the forwarder sends to Unity as
        // "512,false".
        switch (system) {
            case 0:
                // Returns "" on success or "false" when setup throws; see MessageSystem_Init.
                return MessageSystem_Init(paramStr);
            case 512:  // facebook点赞
                // The 2000 countdown for this code starts only when fbLike returns true; a false
                // result is reported at once as event 512 with "false". Code 513 follows the same
                // pattern with twLike.
                if (Utility.fbLike(this)) {
                    Utility.startCdCount(system, 2000);
                } else {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 513: // twitter点赞
                if (Utility.twLike(this)) {
                    Utility.startCdCount(system, 2000);
                } else {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 514:  // facebook分享
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // Here text, img and url are all optional and are passed as null when absent.
                    // Only non-JSON input or an exception from shareInternal posts "514,false",
                    // and in that case no countdown is started.
                    Utility.shareInternal(this, json.has("text") ? json.getString("text") : null,
                            json.has("img") ? json.getString("img") : null,
                            json.has("url") ? json.getString("url") : null);
                    Utility.startCdCount(system, 3000);
                } catch (Exception e) {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 515: // twitter分享
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // A space and the PRODUCT_APPURL info string are appended to the text: text
                    // "Hi" with app URL U gives "Hi U". The img value is passed as getStrFromJson
                    // returns it.
                    Utility.twShare(this, ParseUtils.getStrFromJson(json, "text") + " " + Utility.getInfoString("PRODUCT_APPURL"),
                            ParseUtils.getStrFromJson(json, "img"));
                    Utility.startCdCount(system, 3000);
                } catch (Exception e) {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 516:  // 原生分享
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // Unlike case 514, "text" is required here. Without it, getString throws:
                    // neither the share nor the countdown happens, and Unity gets "516,false".
                    Utility.shareInternal(this, json.getString("text"),
                            json.has("img") ? json.getString("img") : null,
                            json.has("url") ? json.getString("url") : null);
                    Utility.startCdCount(system, 3000);
                } catch (Exception e) {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 517:  // 显示评分窗口
                // Rating always starts the 3000 countdown, and no failure event is ever posted for
                // code 517.
                Utility.rate(this);
                Utility.startCdCount(system, 3000);
                return "";
            case 518:
                // Unlike 517, in-game rating starts no countdown and returns at once.
                Utility.rateInGame(this);
                return "";
            case 519:   // 邮件系统
                try {
                    // TextUtils.isEmpty treats both null and "" as empty, and then sendEmail gets
                    // four empty strings. Any exception, including malformed JSON, is swallowed
                    // without an event or a log line.
                    if (TextUtils.isEmpty(paramStr)) {
                        Utility.sendEmail(this, "", "", "", "");
                    } else {
                        JSONObject json = new JSONObject(paramStr);
                        Utility.sendEmail(this, ParseUtils.getStrFromJson(json, "email"),
                                ParseUtils.getStrFromJson(json, "copyTo"),
                                ParseUtils.getStrFromJson(json, "title"),
                                ParseUtils.getStrFromJson(json, "text"));
                    }
                } catch (Exception e) {
                }
                return "";
            case 520:  // 打开网址
                // Code 520 passes paramStr as the second argument and 521 passes it as the third,
                // each leaving the other argument empty.
                Utility.openUrl(this, paramStr, "");
                return "";
            case 521:  // 应用内打开
                Utility.openUrl(this, "", paramStr);
                return "";
            case 528:
                FineAdsMgr.getInstance().showPrivacyPolicy(instance);
                return "";
            case 529:   // 打开条款
                // Uses the same argument position as 520, with the URL taken from the
                // PRODUCT_TERMS info string.
                Utility.openUrl(this, Utility.getInfoString("PRODUCT_TERMS"), "");
                return "";
            case 768:
                return FineAdsMgr.getInstance().getOnlineParam(paramStr);
            case 769:
                return ServerConfigMgr.getInstance().getData(paramStr);
            case 770:
                // Boolean answers in invoke are always the strings "true" or "false", never empty.
                return FineAdsMgr.getInstance().getCheckCtrl() ? "true" : "false";
            case 771:
                return Tool.getInstance().getUserLanguage();
            case 772:
                // Built locally by appending this app's package name after "id=", with no network
                // call.
                return "https://play.google.com/store/apps/details?id=" + getPackageName();
            case 773:   // 读取剪贴板文字
                return Utility.getClipboardText();
            case 774:
                return Utility.getInfoString(paramStr);
            case 775:  // 获取版本号
                return Utility.getVersionCode();
            case 777:
                // Always answers "false", whatever paramStr holds.
                return "false";
            case 784:
                Utility.vibrate(this, ParseUtils.parseInt(paramStr, 10));
                return "";
            case 785:
                // The Toast is created and shown on the UI thread, so this code works whichever
                // thread invoke is called on. The same text is also logged under the TW_DEVELOP
                // tag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugUtils.getInstance().Log("TW_DEVELOP", paramStr);
                        Toast.makeText(PluginMgr.this, paramStr, Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            case 786:   // 写入剪贴板文字
                Utility.setClipboardText(paramStr);
                return "";
            case 788:
                // 拍照
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // Both path and imageName are required. A missing key or bad JSON posts
                    // "788,false" instead of calling takePhoto.
                    String type = json.getString("path");
                    String imgName = json.getString("imageName");
                    TakePhotoMgr.getInstance().takePhoto(type, imgName);
                } catch (Exception e) {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 789:
                // 选择相册中的图片
                try {
                    // Follows the same rules as 788 for album selection; a failure posts event 789
                    // with "false".
                    JSONObject json = new JSONObject(paramStr);
                    String type = json.getString("path");
                    String imgName = json.getString("imageName");
                    TakePhotoMgr.getInstance().choicePicFromAlbum(type, imgName);
                } catch (Exception e) {
                    EventSystem.getInstance().onReceiveEvent(system, "false");
                }
                return "";
            case 790:
                return TimeUtils.getInstance().getNetworkTime();
            case 791:
                return TimeUtils.getInstance().getLoclTime();
            case 792:
                if (Utility.isDebug(instance)) {
                    return "true";
                }
                return "false";
            case 793:
                // Constant platform tag, independent of paramStr.
                return "android_finesdk";
            case 800:
                return NotchUtil.getNotchHeight(this);
            case 801:   // 检查应用是否安装
                return Utility.checkAppInstalled(this, paramStr) ? "true" : "false";
            case 1024:
                // Analytics codes 1024 to 1027 pass paramStr on unchanged and return "" without
                // waiting.
                EASProMgr.getInstance().postEvent(paramStr);
                return "";
            case 1025:
                EASProMgr.getInstance().postEventByUser(paramStr);
                return "";
            case 1026:
                AnalyticsMgr.getInstance().adjustPostEvent(paramStr);
                return "";
            case 1027:
                FirebaseMgr.getInstance().postEvent(paramStr, null);
                return "";
            case 1028:
                return AdjustMgr.getInstance().getAttribution(paramStr);
            case 1280:
                try {
                    final JSONObject json = new JSONObject(paramStr);
                    // Only an isShow value equal to "true", ignoring case, shows the banner at the
                    // given position; any other value hides it. Parse errors are swallowed and
                    // change nothing.
                    if (ParseUtils.getStrFromJson(json, "isShow").equalsIgnoreCase("true")) {
                        FineAdsMgr.getInstance().showBanner(this, ParseUtils.getStrFromJson(json, "position"));
                    } else {
                        FineAdsMgr.getInstance().hideBanner(this);
                    }
                } catch (Exception e) {
                }
                return "";
            case 1281:
                return FineAdsMgr.getInstance().hasInterstitial(paramStr) ? "true" : "false";
            case 1282:
                FineAdsMgr.getInstance().showInterstitial(paramStr, new FineAdsMgr.OnAdListener() {
                    @Override
                    public void OnComplete(Boolean isShow) {
                        LogUtils.getInstance().Log_NGS(" 插屏展示 回调 isComplete = " + isShow);
                        // A shown interstitial posts two events in order, "show" and then
                        // "success", both under 1282. A failed or skipped one posts only "cancel".
                        if (isShow) {
                            EventSystem.getInstance().onReceiveEvent(1282, "show");
                            EventSystem.getInstance().onReceiveEvent(1282, "success");
                        } else {
                            EventSystem.getInstance().onReceiveEvent(1282, "cancel");
                        }
                    }
                });
                return "";
            case 1283:
                return FineAdsMgr.getInstance().hasVideo(paramStr) ? "true" : "false";
            case 1284:
                FineAdsMgr.getInstance().showVideo(paramStr, new FineAdsMgr.OnAdListener() {
                    @Override
                    public void OnComplete(Boolean isShow) {

                        LogUtils.getInstance().Log_VIDEO(" 视频展示 回调 = " + isShow);
                        // Same two-event pattern as 1282, under code 1284 for rewarded video.
                        if (isShow) {
                            EventSystem.getInstance().onReceiveEvent(1284, "show");
                            EventSystem.getInstance().onReceiveEvent(1284, "success");
                        } else {
                            EventSystem.getInstance().onReceiveEvent(1284, "cancel");
                        }
                    }
                });
                return "";
            case 1285:
                FineAdsMgr.getInstance().showSplash(paramStr, new FineAdsMgr.OnAdListener() {
                    @Override
                    public void OnComplete(Boolean isShow) {
                        LogUtils.getInstance().Log_SPLASH(" 开屏展示 回调 isComplete = " + isShow);
                        // Splash posts only "success" or "cancel", without the separate "show"
                        // event that 1282 and 1284 send.
                        EventSystem.getInstance().onReceiveEvent(1285, isShow ? "success" : "cancel");
                    }
                });
                return "";
            case 1286:
                // Same exit flow as the back key in onBackPressed.
                FineAdsMgr.getInstance().showExit(this);
                return "";
            case 1537:
                // 原生Google支付
                IAPUtils.getInstance().buyItem(this, paramStr);
                return "";
            case 1538:
                OPStrategyMgr.getInstance().iapRestore();
                return "";
            case 1792:
                return OPStrategyMgr.getInstance().getNodeStrategy(paramStr);
            case 1793:
                OPStrategyMgr.getInstance().nodeStrategyShow(paramStr);
                return "";
            case 1794:
                OPStrategyMgr.getInstance().nodeStrategyClick(paramStr);
                return "";
            case 1795:
                // Returns the current promotion converted to text with toString.
                return UserData.getInstance().getCurrentPromotion().toString();
            case 1796:
                OPStrategyMgr.getInstance().setFocusNode(paramStr);
                return "";
            case 1797:
                UserData.getInstance().setOPSPrmotionExtraValue(paramStr);
                return "";
            case 1798:
                return UserData.getInstance().getOPSPrmotionExtraValue(paramStr);
            case 2048:
                // The notification state is posted as event 2048 rather than returned; the direct
                // return value is always "".
                boolean isEnable = GameAlarmManager.checkNotific(this);
                EventSystem.getInstance().onReceiveEvent(2048, isEnable ? "true" : "false");
                return "";
            case 2049:
            // Codes 2049 and 2052 are accepted but do nothing and return "".
            case 2052:
                return "";
            case 2050:
                GameAlarmManager.alarmNotify(this, paramStr);
                return "";
            case 2051:
                GameAlarmManager.cancelNotify(this, ParseUtils.parseInt(paramStr, 0));
                return "";
            case 2053:
                GameAlarmManager.gotoSetting(this);
                return "";
            case 2304:
                return AccountMgr.getInstance().getString(paramStr);
            case 2305:
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // KEY and VALUE are both required. Bad input is only printed to the error
                    // stream, and nothing is stored.
                    AccountMgr.getInstance().setString(json.getString("KEY"), json.getString("VALUE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            case 2306:
                return AccountMgr.getInstance().getConflictString(paramStr);
            case 2307:
                // Only the exact string "true" passes true; "TRUE", "1" or null all pass false.
                AccountMgr.getInstance().chooseData("true".equals(paramStr));
                return "";
            case 2309:
                return AccountMgr.getInstance().getUserId();
            case 4352:
                //登录FB
                FBLoginMgr.getInstance().fbLogin(this);
                return "";
            case 4353:
                //获取用户信息
                FBLoginMgr.getInstance().getFbUserInfo();
                return "";
            case 4354:
                //获取facebook好友信息
                FBLoginMgr.getInstance().getFBFriendsInfo();
                return "";
            case 5633: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // isNull is true both for an absent key and for a JSON null, so either case
                    // becomes "". Malformed JSON returns "false" and shareSession is not called.
                    String target = json.isNull("url") ? "" : json.getString("url");
                    String variable = json.isNull("variable") ? "" : json.getString("variable");
                    // 创建deep link session
                    return DeepLinkMgr.getInstance().shareSession(this, target, variable);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            case 5634: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // All four fields are optional here and default to "", as in 5633.
                    String target = json.isNull("url") ? "" : json.getString("url");
                    String taskId = json.isNull("task_id") ? "" : json.getString("task_id");
                    String text = json.isNull("text") ? "" : json.getString("text");
                    String variable = json.isNull("variable") ? "" : json.getString("variable");
                    return DeepLinkMgr.getInstance().share(this, target, taskId, text, variable);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            }
            case 5635: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // task_id is required here, unlike in 5634. Without it nothing is requested
                    // and "" is returned, with no event.
                    String task_id = json.getString("task_id");
                    DeepLinkMgr.getInstance().getTaskCPTUser(task_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
            case 5636: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String task_id = json.getString("task_id");
                    DeepLinkMgr.getInstance().getTaskInfo(task_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
            case 5637: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String task_id = json.getString("task_id");
                    // The JSON field sender_id is what is passed as the account id.
                    String accountId = json.getString("sender_id");
                    DeepLinkMgr.getInstance().updateTask(task_id, accountId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
            case 5638: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String cdKey = json.getString("cdKey");
                    // isConsume is read as a string and passed on unchanged, without being
                    // converted to a boolean.
                    String useStatus = json.getString("isConsume");
                    DeepLinkMgr.getInstance().updateCDKeyStatus(cdKey, useStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
            case 5888: {
                // paramStr must be a decimal integer such as "2". Otherwise Integer.valueOf throws
                // NumberFormatException, which nothing in this case catches. Code 5890 has the
                // same requirement.
                int ailv = Integer.valueOf(paramStr);
                return AILVMgr.getInstance().getIAILVEnable(ailv) ? "true" : "false";
            }
            case 5889: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    // getString also accepts a JSON number, turning 3 into "3" before
                    // Integer.valueOf. A non-numeric level throws NumberFormatException, which the
                    // JSONException catch does not cover.
                    int ailv = Integer.valueOf(json.getString("level"));
                    return String.valueOf(AILVMgr.getInstance().onActionDone(json.getString("actionName"), ailv));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            case 5890: {
                int ailv = Integer.valueOf(paramStr);
                return String.valueOf(AILVMgr.getInstance().getDifficulty(ailv));
            }
            case 5891: {
                AILVMgr.getInstance().postEvent(paramStr);
                return "";
            }
            case 6144:
                // Concatenating with the empty string turns whatever getUserConditionValue returns
                // into text.
                return "" + UserData.getInstance().getUserConditionValue("iapAmount");
            case 6400:
                // The request code itself is passed along with the key, and "" is returned at
                // once; no config value is returned directly. Code 6401 does the same with
                // LowPurchase.
                FirebaseMgr.getInstance().getRemoteConfig("HighPurchase", 6400);
                return "";
            case 6401:
                FirebaseMgr.getInstance().getRemoteConfig("LowPurchase", 6401);
                return "";
            case 8192: {
                return ABTest.getInstance().getABTest(paramStr);
            }
            case 8193: {
                ABTest.getInstance().removeABTest(paramStr);
                return "";
            }
            case 8448:
                // Codes 8448, 8450 and 8452 each read a fixed switch name from the ad manager and
                // return its state string as it is.
                return FineAdsMgr.getInstance().getSwitchState("mutualpush");
            case 8449:
                FineAdsMgr.getInstance().leisureGameSubject();
                return "";
            case 8450:
                return FineAdsMgr.getInstance().getSwitchState("showMarket");
            case 8451:
                FineAdsMgr.getInstance().gotoMarket();
                return "";
            case 8452:
                return FineAdsMgr.getInstance().getSwitchState("pay_estimate");
            case 8453:
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String productId = json.getString("productId");
                    String productName = json.getString("productName");
                    String productDesc = json.getString("productDesc");
                    // price must be an integer string such as "199"; "1.99" throws
                    // NumberFormatException, which escapes the JSONException catch below.
                    int price = Integer.valueOf(json.getString("price"));
                    FineAdsMgr.getInstance().pay(this, productId, productName, productDesc, price);
                } catch (JSONException e) {
                    // A missing product field logs a purchase failure and skips pay, and no event
                    // is posted.
                    LogUtils.getInstance().Log_IAP(" 购买失败 ==== 数据传错 ");
                    e.printStackTrace();
                }
                return "";
            case 8455:
                return FineAdsMgr.getInstance().getCustomerServiceState();
            case 8456:
                return FineAdsMgr.getInstance().getRemoveAdPrice();
            case 8704: {
                return AntiaddictionMgr.getInstance().isRegistered();
            }
            case 8705: {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String name = json.getString("username");
                    String idCard = json.getString("idCardNumber");
                    // username and idCardNumber are both required; if either is missing, register
                    // is skipped and "" is returned.
                    AntiaddictionMgr.getInstance().register(name, idCard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
            }
            case 8706: {
                return AntiaddictionMgr.getInstance().getUserType();
            }
            case 8707: {
                return AntiaddictionMgr.getInstance().getLeftTime();
            }
            case 8708: {
                return AntiaddictionMgr.getInstance().canPay(paramStr);
            }
            case 8709: {
                AntiaddictionMgr.getInstance().pay(paramStr);
                return "";
            }
            case 8710: {
                return AntiaddictionMgr.getInstance().maxAmount();
            }
            case 8711: {
                return AntiaddictionMgr.getInstance().leftAmount();
            }
            case 8712: {
                AntiaddictionMgr.getInstance().loginOut();
                return "";
            }
            case 12288:
                return UserData.getInstance().getUserData(paramStr);
            case 12289:
                // 读取Cocos2dx存档中的值
                try {
                    JSONObject json = new JSONObject(paramStr);
                    String type = json.getString("type");
                    String key = json.getString("key");
                    // When a key is absent, the defaults are false for boolean, -1 for int and ""
                    // for string. A type other than these three returns "".
                    SharedPreferences sharedPreferences = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
                    // getBoolean, getInt and getString throw ClassCastException when the stored
                    // value has a different type, and only JSONException is caught here.
                    if (type.equals("boolean")) {
                        return "" + sharedPreferences.getBoolean(key, false);
                    }
                    if (type.equals("int")) {
                        return "" + sharedPreferences.getInt(key, -1);
                    }
                    if (type.equals("string")) {
                        return sharedPreferences.getString(key, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "";
        }
        // Reached by any code that has no case in the switch.
        return "";
    }

    /**
     * Runs in this order: DebugUtils, server config, the optional AI difficulty system, then the
     * UI-thread step, the ad manager, the A/B test and the account manager. Any exception along
     * the way, such as non-JSON input, skips the remaining steps and returns "false"; a complete
     * run returns "".
     */
    private String MessageSystem_Init(String paramStr) {
        // Android平台初始化SDK
        try {
            JSONObject obj = new JSONObject(paramStr);
            DebugUtils.getInstance().init(this);
            // 初始化服务器配置
            ServerConfigMgr.getInstance().init(ParseUtils.getStrFromJson(obj, "SERVER_CONFIG_LIST"));
            // 初始化AI难度系统
            if (!obj.isNull("AILV")) {
                // Skipped when AILV is absent or JSON null, so the config may leave it out.
                AILVMgr.getInstance().init(obj.getJSONObject("AILV"));
            }

            // Utility.init and IAP setup run on the UI thread. When invoke is called from another
            // thread, they are queued and may run after the calls below and after this method has
            // returned. An IAP error there is only printed and does not change the return value.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.init(PluginMgr.this);
                    // IAP is set up only when Google Play is available and the config has a
                    // non-null IAP entry; that entry is passed as a string.
                    if (Utility.isGooglePlayEnable(PluginMgr.this)) {
                        try {
                            if (!obj.isNull("IAP")) {
                                IAPUtils.getInstance().init(PluginMgr.this, obj.getString("IAP"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            FineAdsMgr.getInstance().setHomeShowInterstitial();
            ABTest.getInstance().initAnalytics();
            // The account manager always gets the fixed key "CLOUD_KEYS", never a value from the
            // config.
            AccountMgr.getInstance().initMgr("CLOUD_KEYS");
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
        return "";
    }

    /**
     * Detaches slashView from the Unity player view and then clears the reference.
     */
    public void removeSlashImg() {
        mUnityPlayer.removeView(slashView);
        slashView = null;
    }

    public void addSlashImg() {
    }
}
