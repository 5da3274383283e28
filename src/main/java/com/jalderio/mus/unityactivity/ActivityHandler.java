/*
 * Receives the Unity activity's lifecycle, intent, activity-result and permission callbacks and
 * relays most of them to SQwanCore. onCreate sets screen cutout adaptation, reports the app's
 * versionName and starts SqwanHelper init. onResume and onPause pair battery receiver
 * registration. Results with request code 0 apply UnityInterfaceImp.tempBrightness to the system
 * brightness once write-settings access exists, and tell Unity through PluginCallback.
 * SdkMessageHandler lets other code post messages to the main thread that open an SDK web dialog.
 */
package com.jalderio.mus.unityactivity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.jalderio.mus.getuihelper.GetUIHelper;
import com.jalderio.mus.newplugin.PluginCallback;
import com.jalderio.mus.newplugin.UnityInterfaceImp;
import com.jalderio.mus.notchAdapt.ScreenAdaptation;
import com.jalderio.mus.sqwanhelper.SqwanHelper;
import com.jalderio.mus.util.BatteryReceiver;
import com.jalderio.mus.util.Logger;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the Unity activity's lifecycle and result callbacks to SQwanCore. SetUnityActivity must
 * run before onCreate, because onCreate and the SdkMessageHandler constructor dereference
 * unityActivity.
 */
public class ActivityHandler {
    private UnityActivity unityActivity;

    /**
     * Public so other code can post messages to it. It stays null until onCreate runs.
     */
    public SdkMessageHandler sdkMsgHandler;
    private SQAppConfig config;

    public ActivityHandler() {
    }

    public void SetUnityActivity(UnityActivity unityActivity) {
        this.unityActivity = unityActivity;
    }


    public void onCreate(Bundle savedInstanceState) {
        // Built first; its constructor reads unityActivity's main Looper.
        sdkMsgHandler = new SdkMessageHandler();

        /*
        设置屏幕刘海适配
         */
        ScreenAdaptation.SetAndroidPCutoutMode();

        SQwanCore.getInstance().setDebug(false);
        //加入versionName上报
        try {
            PackageManager manager = unityActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(unityActivity.getPackageName(), 0);
            String version = info.versionName;
            // Any failure, such as the package not being found, is only printed, and init still
            // runs afterwards.
            SQwanCore.sendLog(version);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // SDK init comes last, after debug mode is off and the version has been sent.
        SqwanHelper.instance.init();
    }

    public void onStart() {
        SQwanCore.getInstance().onStart();
    }

    public void onRestart() {
        SQwanCore.getInstance().onRestart();
    }

    public void onResume() {
        // Registered here and unregistered in onPause, so the battery receiver is active only
        // while the activity is resumed.
        BatteryReceiver.RegistBattery();
        SQwanCore.getInstance().onResume();
    }

    public void onPause() {
        BatteryReceiver.UnRegistBattery();
        SQwanCore.getInstance().onPause();
    }

    public void onStop() {
        SQwanCore.getInstance().onStop();
    }

    public void onDestroy() {

        SQwanCore.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 on API 23 or above. If write access is still missing,
        // nothing is reported to Unity from this path.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean setBright = Settings.System.canWrite(UnityPlayer.currentActivity);
            if (setBright) {
                Logger.d("writeSetting权限设置成功");
                ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
                Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                // Writes the pending brightness, then calls notifyChange so observers of that
                // setting's URI see the new value.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, UnityInterfaceImp.tempBrightness);
                resolver.notifyChange(uri, null);
                PluginCallback.GetBrightnessPermissionResult("1");
            }

        }

    }

    public void onNewIntent(Intent intent) {
        SQwanCore.getInstance().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // GetUIHelper sees the result before SQwanCore does.
        GetUIHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SQwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setBright = Settings.System.canWrite(UnityPlayer.currentActivity);
                if (setBright) {
                    // Requires exactly one result and that result granted. Anything else reports
                    // "0".
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
                        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, UnityInterfaceImp.tempBrightness);
                        resolver.notifyChange(uri, null);
                        PluginCallback.GetBrightnessPermissionResult("1");
                        Logger.d("写入设置权限获取成功");
                    } else {
                        PluginCallback.GetBrightnessPermissionResult("0");
                        Logger.d("写入设置权限获取失败");
                    }

                }

            }
            // Runs for every request code 0 result, on any API level and whether or not access was
            // granted.
            GetUIHelper.instance.Initial();
        }

    }

    @SuppressLint("HandlerLeak")
    public class SdkMessageHandler extends Handler {
        public SdkMessageHandler() {
            // Bound to the activity's main Looper, so handleMessage runs on the UI thread
            // whichever thread sends the message.
            super(unityActivity.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20030) {
                // For what 20030, obj must be a String or the cast throws ClassCastException. The
                // string is passed as the dialog content to performFeature.
                String content = (String) msg.obj;
                SQwanCore.getInstance().performFeature(UnityPlayer.currentActivity, "showTransparentWebDialog", content, null);
            }
        }
    }

}
