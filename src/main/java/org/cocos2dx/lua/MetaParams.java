/*
 * Reads named values from the ServerParams sections meta_params, rate_ctrl and push_ctrl. Every
 * getter except getPushParams uses pluginHelper's activity as its context; getPushParams takes its
 * context from the caller.
 */
package org.cocos2dx.lua;

import android.content.Context;

import java.util.Map;

public class MetaParams {
	
	/**
	 * 分享连接
	 */
	public static String getShareLink(){
		return ServerParams.getParamFromServer(pluginHelper.getActivity(), "meta_params", "share_link");
	}
	
	/**
	 * 分享图片
	 */
	public static String getSharePic(){
		return ServerParams.getParamFromServer(pluginHelper.getActivity(), "meta_params", "share_pic");
	}
	
	/**
	 * 更多图片连接
	 */
	public static String getMoreTopicLink(){
		return ServerParams.getParamFromServer(pluginHelper.getActivity(), "meta_params", "more_topic_link");
	}
	
	/**
	 * 是否启动评分
	 */
	public static boolean getRateExe(){
		// Any value above 0 turns rating on; 0 or a negative value leaves it off.
		return ServerParams.getParamValueFromServer(pluginHelper.getActivity(), "rate_ctrl", "exe")>0;
	}
	
	/**
	 * 评分时星星总分
	 */
	public static int getRateStar(){
		return ServerParams.getParamValueFromServer(pluginHelper.getActivity(), "rate_ctrl", "star");
	}
	
	/**
	 * 评分定时
	 */
	public static String getRateTime(){
		return ServerParams.getParamFromServer(pluginHelper.getActivity(), "rate_ctrl", "time");
	}
	
	/**
	 * 推送参数
	 */
	public static Map<String,String> getPushParams(Context context) {
		return ServerParams.getParamsFromServer(context,
				"push_ctrl");
	}
	
}
