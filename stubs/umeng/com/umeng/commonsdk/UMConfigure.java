// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng statistics SDK, native code): nothing is sent
// anywhere; the calls are only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        Log.d(TAG, "preInit channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init channel=" + channel + " deviceType=" + deviceType);
    }
}
