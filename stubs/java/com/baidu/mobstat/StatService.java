// Stand-in for the Baidu Mobile Statistics SDK: only the calls the app makes; they record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setOn(Context context, int flags) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy,
            int interval, boolean onlyWifi) {
    }
}
