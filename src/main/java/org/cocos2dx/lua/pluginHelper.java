/*
 * Static bridge between the game script layer and the Android SDKs, covering ads, analytics,
 * sharing, mail, store links, purchases and server parameters. initPluginHelper must run first: it
 * stores the activity that nearly every method uses, builds the privacy dialog and installs the ad
 * listener. Most entry points take a JSON object string, read fixed keys from it and log any
 * JSONException without acting. Most queries return "true" or "false" as strings. Rewarded video
 * passes a script callback handle from showVideo to the ad listener through mSuccessCB, and the
 * ads-removed flag in UserAnalysis is checked before each banner or interstitial call.
 */
package org.cocos2dx.lua;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.best.wordsearch.free.R;
import com.kkzap.lib.AdListener;
import com.kkzap.lib.ExitListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;
import com.draretro.metafacebook.MetaFacebook;
import com.umeng.analytics.game.UMGameAgent;

import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.iap.CustomIapHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class pluginHelper {
	
	/**
	 * Set only by initPluginHelper. Calls made before it find null.
	 */
	static Activity mActivity = null;
	/**
	 * Bound to the looper of the thread that loads this class. PrivacyPolicy posts the dialog's
	 * show call through it.
	 */
	private static Handler mH = new Handler();
	/**
	 * Only one clipboard manager is filled in by initPluginHelper, chosen by API level.
	 * getClipboardText reads currentCM when it is non-null.
	 */
	private static ClipboardManager currentCM = null;
	private static android.text.ClipboardManager legacyCM = null;
	/**
	 * Built once in initPluginHelper and only shown later by PrivacyPolicy.
	 */
	private static Dialog mDialog = null;
    
    /**
     * Status values for umengLevelAnalysis, compared ignoring case.
     */
    public static final String UMStartLevel = "MSStartLevel";
    public static final String UMFailLevel = "MSFailLevel";
    public static final String UMFinishLevel = "MSFinishLevel";
    
    public static final String URL_FBHOME = "http://fbhome.example/page";
    public static final String URL_TWHOME = "http://twhome.example/page";
    
    /**
     * Script function handle awaiting a video reward, where 0 means none is pending. showVideo
     * sets it, and onRewarded clears it before calling back.
     */
    public static int mSuccessCB = 0;
    
    /**
     * Lets showInterstitialBegin show at most once while the process lives.
     */
    private static boolean hasShowFirst = false;
	
	public static void initPluginHelper(Bundle savedInstanceState, Activity activity){

		// Stored first because the dialog, the reward callback and the clipboard lookup all use
		// this activity.
		mActivity = activity;
		// The page starts loading here, well before PrivacyPolicy shows the dialog.
		mDialog = createWebDialog(mActivity, "file:///android_asset/private.html");
		SDKAgent.setUnityZoneId("rewardedVideoZone");
		// The load and error callbacks are left empty. Only a reward triggers any action.
		SDKAgent.setAdListener(new AdListener() {
			@Override
			public void onAdLoadSucceeded(AdBase adBase) {
				
			}
			
			@Override
			public void onAdNoFound(AdBase adBase) {
				
			}
			
			@Override
			public void onAdError(AdBase adBase, String s, Exception e) {
				
			}		
			@Override
			public void onRewarded(AdBase adBase) {
				// Only video rewards with a stored handle reach Lua. The call is queued on the GL
				// thread because Lua must be called there, and the handle is forgotten at once and
				// released after that single call.
				if (adBase.type.equalsIgnoreCase("video") && mSuccessCB != 0)
				{
					final int successCB = mSuccessCB;
					mSuccessCB = 0;
					((Cocos2dxActivity)mActivity).getGLSurfaceView().queueEvent(
						    new Runnable() {
						        public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(successCB, "success");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(successCB);
								}
						    }
					);					
				}
			}
				
		});
		// API 11 and above use the content ClipboardManager. Older levels fall back to the text
		// one.
		if (Build.VERSION.SDK_INT >= 11 && currentCM == null) {
            currentCM = (ClipboardManager)mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        } else {
            if( legacyCM == null )
                legacyCM = (android.text.ClipboardManager)mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        }
		// Reapplies a purchase of ad removal stored in an earlier session, as setRemoveAds does
		// when the purchase happens.
		if (UserAnalysis.getIsRemoveAds(mActivity))
		{
			SDKAgent.setHomeShowInterstitial(false);
		}
	}

	/**
	 * A full-screen dialog, not yet shown, whose WebView loads url: the privacy policy here, and
	 * the Unity side's in-app pages.
	 */
	public static Dialog createWebDialog(Activity activity, String url) {
		Dialog dialog = new Dialog(activity, R.style.custom_dialog);		
		Window window = dialog.getWindow();
		// Zero decor padding and MATCH_PARENT width and height make the window fill the screen
		// edge to edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.private_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        WebView wv = (WebView)dialog.findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        // An alpha of 255 keeps the WebView background fully opaque.
        wv.getBackground().setAlpha(255); 
        wv.loadUrl(url);
		return dialog;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * With ads removed, the banner is hidden instead of shown.
	 */
	public static void showBanner(){
		if (UserAnalysis.getIsRemoveAds(mActivity))
		{
			SDKAgent.hideBanner(mActivity);
		}
		else
		{
			SDKAgent.showBanner(mActivity, Gravity.BOTTOM);
		}
	}

	public static void showBannerTop(){
		if (UserAnalysis.getIsRemoveAds(mActivity))
		{
			SDKAgent.hideBanner(mActivity);
		}
		else
		{
			SDKAgent.showBanner(mActivity, Gravity.TOP);
		}
	}
	
	public static void hideBanner() {
		SDKAgent.hideBanner(mActivity);
	}
	
    public static void showInterstitialHome() {
    	if(!UserAnalysis.getIsRemoveAds(mActivity)){
    		SDKAgent.showInterstitial("home");
    	}
    }

	public static void showInterstitialBegin() {
		// The first call shows an interstitial and sets the flag. Every later call does nothing.
		if(!UserAnalysis.getIsRemoveAds(mActivity) && !hasShowFirst){
			hasShowFirst = true;
			SDKAgent.showInterstitial(false, 1, "begin");
		}
	}

    /**
     * Expects JSON such as {"pageType":"pause","showType":1,"isUnderTimeControl":true}. A missing
     * or mistyped key throws JSONException, which is logged, and no ad is shown.
     */
    public static void showInterstitial(String param) {
    	if(!UserAnalysis.getIsRemoveAds(mActivity)){
    		try {
				JSONObject jobj = new JSONObject(param);
				String pageType = jobj.getString("pageType");
				int showType = jobj.getInt("showType");
				boolean isUnderTimeControl = jobj.getBoolean("isUnderTimeControl");
    			SDKAgent.showInterstitial(isUnderTimeControl, showType, pageType);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }

    public static void exit() {
        // SDKAgent.exit runs only when the user confirms in the SDK's exit dialog. Choosing no
        // leaves the app running.
        SDKAgent.showExit(mActivity, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(mActivity);
            }

            @Override
            public void onNo() {
            }
        });
    }


	//UMeng event	
	public static void umengEvent(String event){
		UMGameAgent.onEvent(mActivity, event);
	}


	//count
	public static void umengEventCount(String param){

		try {
			JSONObject jobj = new JSONObject(param);
			// Expects {"event":...,"number":...}. The number is reported as the event's value,
			// with no attribute map.
			String event = jobj.getString("event");
			int num = jobj.getInt("number");

			UMGameAgent.onEventValue(mActivity, event, null, num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //level start/pass/fail
	public static void umengLevelAnalysis(String param){

		try {
			JSONObject jobj = new JSONObject(param);
			String level = jobj.getString("level");
			String status = jobj.getString("status");

			// A status matching none of the three constants is ignored without error.
			if(status.equalsIgnoreCase(UMStartLevel)){
				UMGameAgent.startLevel(level);
			} else if(status.equalsIgnoreCase(UMFailLevel)){
				UMGameAgent.failLevel(level);
			} else if(status.equalsIgnoreCase(UMFinishLevel)){
				UMGameAgent.finishLevel(level);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}	

	//adjust events
	public static void SendAdjustEvent(String eventId){
		// eventId is the event token passed to the AdjustEvent constructor.
		AdjustEvent event = new AdjustEvent(eventId);
		Adjust.trackEvent(event);
	}	
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static String getClipboardText()
    {
    	String content = "";
        if( currentCM != null ) {
            try {
				// Falls back to "" when the clip or its text is null.
				content = currentCM.getPrimaryClip().getItemAt(0).getText().toString();
			} catch (NullPointerException e) {
				content = "";
			}
        } else {
            try {
				content = legacyCM.getText().toString();
			} catch (NullPointerException e) {
				content = "";
			}
        }
    	return content;    	
    }
    public static String getMailSubject(){
    	return BasePlatform.getMailSubject(mActivity);
    }
    
    public static void mailUs(String param) {
    	try {
			JSONObject jobj = new JSONObject(param);
			String email = jobj.getString("email");
			String copyto = jobj.getString("copyto");
			String subject = jobj.getString("subject");
			String text = jobj.getString("text"); 
						
			// ACTION_SENDTO with a mailto: URI limits the handlers to mail apps. The address comes
			// from the "email" key.
			Intent data=new Intent(Intent.ACTION_SENDTO); 
	    	data.setData(Uri.parse("mailto:"+email)); 	    	
	    	// An empty "copyto" leaves out the CC field. getString has already thrown if the key
	    	// is absent.
	    	if(copyto != null && !copyto.isEmpty()){
	    		data.putExtra(Intent.EXTRA_CC, copyto);
	    	}
	    	data.putExtra(Intent.EXTRA_SUBJECT,subject); 
	    	data.putExtra(Intent.EXTRA_TEXT,text); 
	    	mActivity.startActivity(data);		
    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    // Basic Share
    public static void showShare(String param){
    	try {
			JSONObject jobj = new JSONObject(param);
			String text = jobj.getString("text");
			// "imgPath" is required: without it JSONException is logged and nothing is shared.
			String imgPath = jobj.getString("imgPath"); 
			
	    	BasePlatform.share(mActivity, text, imgPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    // twitter Share
    public static void twitterShare(String param){
    	try {
			JSONObject jobj = new JSONObject(param);
			String text = jobj.getString("text");
			String imgPath = jobj.getString("imgPath"); 
			
	    	BasePlatform.twShare(mActivity, text, imgPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    // facebook Share
    public static void fbShare(String param){
		// The raw param is passed on unparsed, together with the share link and picture from
		// MetaParams.
		String shareLink = MetaParams.getShareLink();
    	String sharePic = MetaParams.getSharePic();
    	
    	MetaFacebook.fbShare(param, shareLink, sharePic);
    }
    
    public static void setFbShareCallback(int cb){
    	MetaFacebook.setFbShareCallback(cb);
    }

    public static void fbLike(){
    	BasePlatform.fbLike(mActivity,URL_FBHOME);
    }

    public static void twFollow(){
		BasePlatform.twFollow(mActivity,URL_TWHOME);	
    }
    
    public static void setSlenPushSwitch(String exe){
    	// The same parsed value goes to the SDK and to stored prefs. Any value other than "true"
    	// in any case disables push.
    	SDKAgent.setPushEnable(exe.equalsIgnoreCase("true"));
    	UserAnalysis.setSlenPushSwitch(mActivity, exe.equalsIgnoreCase("true"));
    }

    public static void setRemoveAds(){
    	// The flag is saved and home interstitials stop at once. Banners and other interstitials
    	// notice it on their next call, since those methods check it each time.
    	UserAnalysis.setRemoveAds(mActivity);
    	SDKAgent.setHomeShowInterstitial(false);
    }
    
    public static String getIsRemoveAds(){
    	return UserAnalysis.getIsRemoveAds(mActivity) ? "true" : "false";
    }
    
    public static String getItemKey(String key){
    	return GameParams.getStringFromXml(mActivity, key);
    }
    
    public static String hasVideo() {
    	return SDKAgent.hasVideo(null) ? "true" : "false";
    }
    
    public static void showVideo(int callback) {    	
    	// Stored before the video starts so that onRewarded can find the handle when the reward
    	// arrives.
    	mSuccessCB = callback;    	
    	SDKAgent.showVideo(null);
    }
    
    public static String getOriginParamFromServer(String param){
    	return ServerParams.getOriginParamFromServer(mActivity, param);
    }
    
    public static String getParamFromServer(String param){
    	String result = "";
    	try {
			// Expects {"partName":...,"name":...}. Bad JSON yields "".
			JSONObject jobj = new JSONObject(param);
			String partName = jobj.getString("partName");
			String name = jobj.getString("name"); 
			
			result = ServerParams.getParamFromServer(mActivity, partName, name);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    	return result;
    }
    
	public static void buy(String product, int callback){
		CustomIapHelper.buy(mActivity,product,callback);
	}
	
	public static void getSkuDetail(String products, int callback){
		// A comma-separated list such as "a,b" becomes {"a","b"}. Spaces are not trimmed.
		CustomIapHelper.getSkuDetail(products.split(","), callback);
	}
	
	public static String checkPackageInstall(String pkgName) {
		PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves packageInfo null, which gives "false".
        return packageInfo == null ? "false" : "true";
    }
	
	/**
	 * Behaves like UserAnalysis.isGooglePlayEnable, but takes its context as an argument.
	 */
	private static boolean isGooglePlayEnable(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
	
	public static void jumpToGpPage(){
        try {
        	String link = MetaParams.getMoreTopicLink();
        	// With no server link, a fixed store URL is used. The tracking string is URL-encoded
        	// so its & and = stay inside the referrer value.
        	if(link == null || link.equals("")){
	        	String track = "utm_source=wordsearchmain&utm_medium=getmoretopic&utm_campaign=campaign1";
		        String pre = "https://play.google.com/store/apps/developer?id=ExampleDeveloper&referrer=";
		        link = pre + URLEncoder.encode(track, "UTF-8");
        	}
	        Uri uri = Uri.parse(link);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        // When the store app is installed, its component is set on the intent so the link
	        // opens there instead of in another handler.
	        if (isGooglePlayEnable(mActivity)) {
	            intent.setComponent(mActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
	        }
	        // Any failure here, including URL encoding, is logged and nothing opens.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
			
          } catch (Exception e) {
              e.printStackTrace();
          }		
	}

	public static void jumpToProPage(){
        try {
	    	// The raw server value comes back "" when unset, and the referrer is appended with &
	    	// as though the value already holds a query.
	    	String link = ServerParams.getOriginParamFromServer(mActivity ,"pro_img_jump_to_page");
        	String track = "utm_source=wordsearchpro&utm_medium=proimg&utm_campaign=campaign1";
	        link = link + "&referrer=" + URLEncoder.encode(track, "UTF-8");
	        Uri uri = Uri.parse(link);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        if (isGooglePlayEnable(mActivity)) {
	            intent.setComponent(mActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
	        }
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
			
          } catch (Exception e) {
              e.printStackTrace();
          }		
	}

    public static String getIsDevAdOpen() {
    	return DevAd.isAdOn() ? "true" : "false";
    }
    
    public static void devAdClick() {
    	DevAd.adClicked(mActivity);
    }
    
    public static String getIsGpPageOpen() {
    	// "true" only when a link is configured, the same condition that makes jumpToGpPage use
    	// that link.
    	return TextUtils.isEmpty(MetaParams.getMoreTopicLink()) ? "false" : "true";
    }
    
    public static void showRate(){
    	BasePlatform.rate(mActivity);
    }
    
    /**
     * With rating enabled and a rate time of "3,5,10", gameTimeStr "5" gives "true" and "4" gives
     * "false". Entries must match exactly, ignoring case.
     */
    public static String getIsShowRate(String gameTimeStr) {
    	if (MetaParams.getRateExe()) {
    		String[] gameTimeArr = MetaParams.getRateTime().split(",");
    		for (String time : gameTimeArr) {
				if (time.equalsIgnoreCase(gameTimeStr)) {
					return "true";
				}
			}
		}
    	return "false";
    }

	public static void rateUs(String rateStar) {
		// A star count at or above the configured threshold opens the rating page. Lower counts
		// open a feedback email with an empty body.
		if (MathUtility.parseInt(rateStar, 0) >= MetaParams.getRateStar()) {
			BasePlatform.rate(mActivity);
		} else {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:feedback@studio.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, getMailSubject());
			data.putExtra(Intent.EXTRA_TEXT, "");
			getActivity().startActivity(data);
		}
	}

	public static void debugPrint(String str) {
		System.out.println("+++++++WSJ Debug++++++" + str);
	}

	public static void PrivacyPolicy() {
		// Posted through mH so that show() runs on that handler's thread. The dialog must already
		// exist from initPluginHelper.
		mH.post(new Runnable() { 
			public void run() {
				mDialog.show();  // 显示
			}        
		});
	}
}
