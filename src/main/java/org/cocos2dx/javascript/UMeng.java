/*
 * Wraps the analytics SDK in a single shared instance. init configures the SDK and starts it for
 * the activity, onResume and onPause forward the activity lifecycle, and onProfileSignIn records
 * the player id passed from the ad bridge's loginSuccess.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMeng {
    private final static String TAG = UMeng.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static UMeng instance = null;

    private Activity activity;

    private UMeng() {}

    public static UMeng getInstance() {
        if (instance == null) instance = new UMeng();
        return instance;
    }

    /**
     * Must run before onResume and onPause, because those pass the activity stored here to the
     * SDK.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // 关闭统计SDK测试日志的输出
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(false); // 不捕获异常
        UMConfigure.setEncryptEnabled(true);  // 加密
        UMConfigure.setProcessEvent(false);  // 关闭多进程统计
        // 初始化统计 SDK
        UMConfigure.init(this.activity, UMConfigure.DEVICE_TYPE_PHONE, null);

        Log.d(TAG, "umeng.init:");
    }

    public void onResume() {
        MobclickAgent.onResume(this.activity);
    }

    public void onPause() {
        MobclickAgent.onPause(this.activity);
    }

    /**
     * Reports the game's login as the player's sign-in.
     */
    public void onProfileSignIn(String uid) {
        MobclickAgent.onProfileSignIn(uid);
    }
}
