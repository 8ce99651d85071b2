package com.zenratra.sdk.dataacqu.manager;

import android.content.Context;

import com.zenratra.utils.CacheUtils;

import java.util.List;

/**
 * The SDK's shared state, set by YFDataAgent.init.
 */
public class EventDataManager {
    public static Context mContext;
    public static CacheUtils cacheUtils;
    public static String versionCode;
    /** the batch size: events are sent once this many are stored */
    public static int mountNum = 1;
    public static String eventUrl;
    public static String userUrl;
    public static List<String> eventUrls;
    public static List<String> userUrls;
}
