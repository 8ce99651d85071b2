/*
 * Forwards analytics from the plugin to YFDataAgent through a lazily created shared instance.
 * onCreate(Application) starts the agent with its logging switched off, and the no-argument
 * onCreate, onResume, onPause and onDestroy pass lifecycle steps on to it. postEvent and
 * postEventByUser parse a JSON string into a flat map and hand it to trackEvents or trackUserSet.
 */
package com.alvelix.plugin.customize.easPro;

import android.app.Application;

import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.alvelix.plugin.utility.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EASProMgr {
    static private EASProMgr instance;

    public EASProMgr() {

    }

    public static EASProMgr getInstance() {
        if (instance == null) {
            instance = new EASProMgr();
        }
        return instance;
    }

    /**
     * Exceptions thrown while setting up the agent are swallowed without logging. The outcome of
     * initialization arrives later and is only logged through the callback.
     */
    public void onCreate(Application mApplication){
        try{
            YFDataAgent.setLogSwitch(false);
            YFDataAgent.init(mApplication, new AcquInitCallBack() {
                @Override
                public void onInitSuccess() {
                    LogUtils.getInstance().Log_EASPro(" 初始化成功 ");
                }

                @Override
                public void onInitFailed(String s) {
                    LogUtils.getInstance().Log_EASPro(" 初始化失败 s = " + s);
                }
            });

        }catch (Exception e){}
    }

    public void onCreate() {
        YFDataAgent.onCreate();
    }

    public void onResume() {
        YFDataAgent.onResume();
    }

    public void onPause() {
        YFDataAgent.onPause();
    }

    public void onDestroy() {
        YFDataAgent.onDestroy();
    }

    /**
     * This is the only track method that catches exceptions itself; the user-property methods
     * below let them propagate to their callers.
     */
    public void trackEvents(String eventName, Map<String,Object> params) {
        try{
            YFDataAgent.trackEvents(eventName, params);
        }catch (Exception e){e.printStackTrace();}
    }

    public void trackUserSet(Map<String,Object> map){
        YFDataAgent.trackUserSet(map);
    }
    public void trackUserAdd(Map<String,Object> map){
        YFDataAgent.trackUserAdd(map);
    }
    public void trackUserSetOnce(Map<String,Object> map){
        YFDataAgent.trackUserSetOnce(map);
    }

    public void setLoginAccount(String accId,String loginType){
        YFDataAgent.setLoginAccount(accId,loginType);
    }
    public void setExitTime(int time){
        YFDataAgent.setExitTime(time);
    }
    /**
     * Parses data as a JSON object and copies each top-level key into a map, so nested values stay
     * as the JSONObject or JSONArray instances that get returns. The event_id entry becomes the
     * event name and is removed before forwarding. For example, {"event_id":"win","lv":3} becomes
     * trackEvents("win", {lv=3}). Without event_id, only an error is logged. Malformed JSON throws
     * inside the try, and nothing is sent.
     */
    public void postEvent(String data){
        try {
            JSONObject json = new JSONObject(data);
            LogUtils.getInstance().Log_Event(" - event - " + json.toString());

            Map<String,Object> map = new HashMap<>();
            Iterator<String> keys =  json.keys();
            while (keys.hasNext()){
                String key = keys.next();
                if(key != null){
                    map.put(key,json.get(key));
                }
            }
            if(map.containsKey("event_id")){
                String eventName = (String) map.get("event_id");
                map.remove("event_id");
                trackEvents(eventName, map);
            }
            else {
                LogUtils.getInstance().Log_Event(" 错误！！！！不存在event_id " + json.toString());
            }

        }catch (Exception e){}
    }
    /**
     * Uses the same key copy as postEvent, but every key, including any event_id, goes to
     * trackUserSet as a user property. Parse errors are swallowed and nothing is sent.
     */
    public void postEventByUser(String data){
        try {
            JSONObject json = new JSONObject(data);
            LogUtils.getInstance().Log_Event(" - user - " + json.toString());

            Map<String,Object> map = new HashMap<>();
            Iterator<String> keys =  json.keys();
            while (keys.hasNext()){
                String key = keys.next();
                if(key != null){
                    map.put(key,json.get(key));
                }
            }
            trackUserSet(map);
        }catch (Exception e){}
    }

}
