/*
 * Main Cocos2d-x activity: on creation it initializes pluginHelper, UserAnalysis, SDKAgent,
 * MetaFacebook and CustomIapHelper. Lifecycle callbacks, saved state and activity results are then
 * forwarded to those helpers. An interstitial is requested at startup unless UserAnalysis reports
 * that ads were removed.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import com.kkzap.lib.SDKAgent;
import com.draretro.metafacebook.MetaFacebook;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.iap.CustomIapHelper;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        
        pluginHelper.initPluginHelper(savedInstanceState,this);
        UserAnalysis.init(this);

        SDKAgent.onCreate(this);
		
        MetaFacebook.initMeta(savedInstanceState,this);

		CustomIapHelper.InitIap(this);
		
		// Lets the hardware volume keys change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//显示广告
		if(!UserAnalysis.getIsRemoveAds(this)){
			SDKAgent.showInterstitial("home");
		}

        System.out.println("====================onCreate:thread name:" + Thread.currentThread().getName());
    }
    
    public void toast(final String msg)
    {
        // A Toast must be created on the UI thread, and callers may be on another thread such as
        // the game's GL thread, so the call is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

	/**
	 * With no call to super, the Back key does nothing here and the activity is not finished.
	 */
	@Override
	public void onBackPressed() {

	}
   
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	MetaFacebook.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every result goes to both MetaFacebook and CustomIapHelper, whatever the request code.
    	MetaFacebook.onActivityResult(requestCode, resultCode, data);
		CustomIapHelper.onActivityResult(requestCode, resultCode, data);
    }
    
   @Override
   protected void onResume() {
    	super.onResume();
		SDKAgent.onResume(this);
		MetaFacebook.onResume(this);
    }
   
   @Override
   protected void onPause() {
	   super.onPause();  
	   SDKAgent.onPause(this);
	   MetaFacebook.onPause(this);
   }
   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   SDKAgent.onDestroy(this);
	   MetaFacebook.onDestroy();
	   CustomIapHelper.onDestroy();
   }
}
