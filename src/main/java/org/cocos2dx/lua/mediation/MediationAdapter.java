/*
 * Shows a re-engagement notification when the silent-push switch is on and the player has neither
 * entered the game nor been pushed within the configured number of days.
 */
package org.cocos2dx.lua.mediation;

import android.content.Context;

import java.util.Map;

import org.cocos2dx.lua.MathUtility;
import org.cocos2dx.lua.MetaParams;
import org.cocos2dx.lua.UserAnalysis;

public class MediationAdapter {

	//处理事件
	public static void receiveEvent(Context context){
		silencePushCheck(context);
	}
	//沉默推送
	private static void silencePushCheck(Context context){
		if(UserAnalysis.getSlenPushSwitch(context)){
			Map<String, String> params = MetaParams.getPushParams(context);
			int exe = MathUtility.parseInt(params.get("exe"));
			// The 3600L forces long math, so "3" days gives 3*3600*24*1000 = 259,200,000 ms.
			long silence = MathUtility.parseInt(params.get("silence")) *3600L*24 *1000; //沉默时间
			String titleStr = params.get("title");
			String messageStr = params.get("message");
			if(exe<1||silence<1){
				return;
			}
			long lastEntry = UserAnalysis.getLastEntryTime(context); //上一次进入游戏时间
			long lastPush = UserAnalysis.getLastPushTime(context); //上一次Push时间
			long nowTime = System.currentTimeMillis();
			// An entry time of -1 blocks the push, so a notification needs a recorded entry time.
			if(lastEntry!=-1&&nowTime-lastEntry>=silence&&nowTime-lastPush>=silence){
				new PushMF(context, titleStr, messageStr);
			}
		}
	}
}
