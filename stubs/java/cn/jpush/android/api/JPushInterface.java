// Stand-in for the JPush push SDK: only the lifecycle calls the app makes; they do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
