/*
 * Name-based wrappers over AndroidRes. getStringFromXml also resolves the string's text and gives
 * "" when the lookup or getString fails, such as for an unknown name, whose id 0 makes getString
 * throw.
 */
package org.cocos2dx.lua;

import android.content.Context;

public class GameParams {
	
	public static String getStringFromXml(Context context,String keyName){
		String ret = "";
		try{
			ret = context.getString(AndroidRes.getString(context, keyName));
		}
		catch(Exception e){
			
		}
		return ret;
	}
	
	public static int getStringValueFromXml(Context context,String keyName){
		return MathUtility.parseInt(getStringFromXml(context, keyName));
	}
	
	public static int getStringIdFromGame(Context context,String keyName){
		return AndroidRes.getString(context, keyName);
	}
	
	public static int getLayoutIdFromGame(Context context,String keyName){
		return AndroidRes.getLayout(context, keyName);
	}
	
	public static int getViewID(Context context,String keyName){
		return AndroidRes.getId(context, keyName);
	}
	
}
