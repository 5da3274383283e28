/*
 * Carries out each call from Unity's side on UnityPlayer.currentActivity, read anew on every call
 * through activity(), so results follow whichever activity is current. Account, role and payment
 * calls go straight to SqwanHelper.instance. Permission requests end in GetUIHelper, which reports
 * to Unity. Brightness saved without the write-settings right parks its value in tempBrightness
 * until ActivityHandler's activity result applies it. InstallApk keeps one status receiver across
 * calls, and jjNeedRestart links restartApplicationForJJ to the SDK's later init.
 */
package com.jalderio.mus.newplugin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.jalderio.mus.getuihelper.GetUIHelper;
import com.jalderio.mus.sqwanhelper.SqwanHelper;
import com.jalderio.mus.unityactivity.UnityActivity;
import com.jalderio.mus.util.BatteryReceiver;
import com.jalderio.mus.util.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What UnityInterface forwards to: the 37 SDK through SqwanHelper, the push client and the
 * device's state, all on UnityPlayer.currentActivity. UnityActivity sets instance at start.
 * Memory and disk figures are in bytes.
 */
public class UnityInterfaceImp {
    /**
     * Set by UnityActivity.onCreate to a new object each time that activity is created, so it is
     * null before then.
     */
    public static UnityInterfaceImp instance;
    /** The brightness that saveBrightness keeps until the write-settings right is granted. */
    public static int tempBrightness;

    /**
     * True only after restartApplicationForJJ found the 37 SDK's init not yet done; false again
     * once a later call finds it done.
     */
    private boolean jjNeedRestart;
    /** Shows the installer's consent screen for every InstallApk session. */
    private BroadcastReceiver installStatus;

    /**
     * Read on every call, never cached, so each method acts on the activity that is current at
     * that moment.
     */
    private static Activity activity() {
        return UnityPlayer.currentActivity;
    }

    private static ContentResolver resolver() {
        return activity().getContentResolver();
    }

    public void init37SDK() {
        SqwanHelper.instance.init();
    }

    public void SDKLogin() {
        SqwanHelper.instance.Login();
    }

    public void SDKChangeAccount() {
        SqwanHelper.instance.ChangeAccount();
    }

    public void SDKPay(String orderId, String proName, String proCT, String sid, String sn, String params, String role, String rn, int rl, float price, int ratio) {
        // The game sends no remark.
        SqwanHelper.instance.Pay(orderId, proName, proCT, sid, sn, params, role, rn, "", rl, price, ratio);
    }

    public void SDKCreateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String roleCTime) {
        SqwanHelper.instance.CreateRole(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, roleCTime);
    }

    public void SDKSubmitRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String roleCTime, String levelTime) {
        SqwanHelper.instance.SubmitRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, roleCTime, levelTime);
    }

    public void SDKUpgradeRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String roleCTime, String levelTime) {
        SqwanHelper.instance.UpgradeRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, roleCTime, levelTime);
    }

    public void SDKLogout() {
        SqwanHelper.instance.SDKLogout();
    }

    public static void showSQWebDialog(String content) {
        // Needs the current activity to be a UnityActivity. The message, code 20030 with content
        // as its object, is handled by sdkMsgHandler on its own looper rather than here.
        Handler handler = ((UnityActivity) activity()).activityHandler.sdkMsgHandler;
        handler.sendMessage(handler.obtainMessage(20030, content));
    }

    /** Starts the app anew and ends this process. */
    public void restartApplication() {
        Intent intent = activity().getPackageManager().getLaunchIntentForPackage(activity().getPackageName());
        // NEW_TASK with CLEAR_TASK starts the app in a fresh task, dropping the activities left
        // over from this run.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity().startActivity(intent);
        // The process is killed only after startActivity has handed the launch to the system, so
        // the new start does not depend on this process.
        Process.killProcess(Process.myPid());
    }

    /** Restarts once the 37 SDK's init has succeeded; until then its init success calls back here. */
    public void restartApplicationForJJ() {
        // Example: with init done, jjNeedRestart is false and the restart happens now; with init
        // pending, it is true and nothing restarts yet.
        jjNeedRestart = !SqwanHelper.instance.isInitOk();
        if (!jjNeedRestart) {
            restartApplication();
        }
    }

    public boolean isJJPlatformNeedRestart() {
        return jjNeedRestart;
    }

    /**
     * Asks the push SDK now, unlike SDKGetCurCid, which returns the id last delivered to
     * GetUIHelper and stays "" until one arrives.
     */
    public String SDKGetCid() {
        return PushManager.getInstance().getClientid();
    }

    public String SDKGetCurCid() {
        return GetUIHelper.instance.cid;
    }

    /**
     * 0 until BatteryReceiver has received its first battery broadcast.
     */
    public int getCurBattery() {
        return BatteryReceiver.curBattery;
    }

    public void CopyTextToClipboard(String str) {
        activity().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", str));
    }

    public String GetTextFromClipboard() {
        ClipData clip = activity().getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so a non-text clip still yields
        // a string; only the first item is read.
        return clip.getItemAt(0).coerceToText(activity()).toString();
    }

    public int GetCameraNum() {
        return Camera.getNumberOfCameras();
    }

    public boolean IsCameraCanUse() {
        try {
            // Camera 0 is opened and released at once. A busy, missing or refused camera throws
            // RuntimeException, which is reported as false.
            Camera.open(0).release();
            return true;
        } catch (RuntimeException e) {
            Logger.d("camera can not be opened: " + e);
            return false;
        }
    }

    public void RequestCameraPermission() {
        // Request codes 1 and 2 only tell the two requests apart for Android; GetUIHelper picks
        // the Unity callback by permission name.
        requestPermission(Manifest.permission.CAMERA, 1);
    }

    public void RequestRecordPermission() {
        requestPermission(Manifest.permission.RECORD_AUDIO, 2);
    }

    /** A permission already held is answered at once; GetUIHelper relays either answer to Unity. */
    private void requestPermission(String permission, int requestCode) {
        String[] permissions = {permission};
        if (IsHasSomePermission(permission)) {
            // A made-up granted answer takes the same path as Android's, so Unity gets "1" without
            // a dialog.
            GetUIHelper.instance.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // The answer arrives later in UnityActivity.onRequestPermissionsResult, which passes
            // it on to ActivityHandler.
            activity().requestPermissions(permissions, requestCode);
        }
    }

    public boolean IsHasSomePermission(String permissionName) {
        return activity().checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean IsHasWriteSettingsPermission() {
        return Settings.System.canWrite(activity());
    }

    public String GetPhoneMsg() {
        return Build.BRAND + "__" + Build.MODEL + "__" + Build.VERSION.RELEASE;
    }

    /** Writes the apk into an installer session; the installer's request for the user's consent is shown. */
    public void InstallApk(String str) {
        final Activity activity = activity();
        String action = activity.getPackageName() + ".INSTALL_STATUS";
        // The receiver is made and registered once per instance and serves every later session, so
        // repeated installs do not stack receivers.
        if (installStatus == null) {
            installStatus = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the pending-user-action status is acted on. A missing status defaults
                    // to 0, which equals STATUS_SUCCESS and is ignored like the others.
                    if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        activity.startActivity(confirm);
                    }
                }
            };
            // Not exported, so only broadcasts from within the app reach it, including the
            // installer's PendingIntent sent on the app's behalf.
            activity.registerReceiver(installStatus, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        }
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        try (PackageInstaller.Session session = installer.openSession(installer.createSession(params))) {
            // openWrite with offset 0 and length -1 takes the whole file without a declared size.
            try (InputStream in = new FileInputStream(str); OutputStream out = session.openWrite("apk", 0, -1)) {
                byte[] buffer = new byte[65536];
                // read returns -1 at the end, which stops the loop; each pass copies up to 64 KiB.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // fsync flushes the written bytes into the session before commit, which needs the
                // data complete.
                session.fsync(out);
            }
            Intent status = new Intent(action).setPackage(activity.getPackageName());
            // FLAG_MUTABLE lets the installer add EXTRA_STATUS and EXTRA_INTENT to the broadcast;
            // the explicit package keeps it inside the app.
            session.commit(PendingIntent.getBroadcast(activity, 0, status, PendingIntent.FLAG_MUTABLE).getIntentSender());
        } catch (IOException e) {
            // An I/O failure is only logged, and the session is closed uncommitted by
            // try-with-resources.
            Logger.d("InstallApk failed: " + e);
        }
    }

    public String GetVersion() {
        try {
            // The lookup is for the app's own package, so it is expected to succeed; a failure is
            // rethrown unchecked.
            return activity().getPackageManager().getPackageInfo(activity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String GetCurrentNetType() {
        NetworkInfo info = activity().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The signal level, 0 to 4, of the wifi when on it, else of the mobile network. */
    public int GetSignalStr() {
        if ("wifi".equals(GetCurrentNetType())) {
            // The application context is used for WifiManager so that the service is not tied to
            // the activity.
            WifiManager wifi = activity().getApplicationContext().getSystemService(WifiManager.class);
            // With 5 levels the result runs from 0 to 4, and the strongest RSSI gives 4.
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
        SignalStrength strength = activity().getSystemService(TelephonyManager.class).getSignalStrength();
        // A null reading counts as level 0.
        return strength == null ? 0 : strength.getLevel();
    }

    /** Empty where Android refuses the device id to this app. */
    public String GetIMEI() {
        try {
            return activity().getSystemService(TelephonyManager.class).getDeviceId();
        } catch (SecurityException e) {
            Logger.d("GetIMEI refused: " + e);
            return "";
        }
    }

    /** The free memory below which the system counts itself low on memory. */
    public long GetSubMemoryLine() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activity().getSystemService(ActivityManager.class).getMemoryInfo(info);
        return info.threshold;
    }

    public long GetCurUseMemorySize() {
        // getPss reports kilobytes, and times 1024 gives bytes: for example, 150000 KB becomes
        // 153600000.
        return Debug.getPss() * 1024;
    }

    /** Free space on the SD card when one is mounted, else on the phone. */
    public static long GetFreeDiskSpace() {
        boolean sd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // getAvailableBytes counts the bytes open to apps: for example, 10 available blocks of
        // 4096 bytes give 40960.
        return new StatFs((sd ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getPath()).getAvailableBytes();
    }

    public String GetAndroidID() {
        return Settings.Secure.getString(resolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isAutoBrightness() {
        // An unset mode reads as 0, which is manual, so the answer is false.
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public int getScreenBrightness() {
        // An unset brightness reads as 0.
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /** This window's brightness, 0 to 255. */
    public void setBrightness(final int value) {
        // The window is fetched on the calling thread, and its attributes are changed on the UI
        // thread, which owns the view hierarchy.
        final Window window = activity().getWindow();
        activity().runOnUiThread(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Maps 0..255 onto the 0..1 scale of screenBrightness: 51 gives 0.2, and 255 gives
                // 1.0.
                lp.screenBrightness = value / 255f;
                window.setAttributes(lp);
            }
        });
    }

    public void stopAutoBrightness() {
        Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void startAutoBrightness() {
        Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * The system brightness. Without the write-settings right the value waits in tempBrightness
     * while that settings screen is open; ActivityHandler applies it on the result, request code 0.
     */
    public void saveBrightness(int value) {
        if (IsHasWriteSettingsPermission()) {
            Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, value);
            resolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        } else {
            tempBrightness = value;
            // The package URI opens the write-settings screen for this app only.
            Uri uri = Uri.parse("package:" + activity().getPackageName());
            // Request code 0 marks this result for ActivityHandler. It is an activity result,
            // apart from the permission answer with the same code 0 asked for in
            // UnityActivity.onCreate.
            activity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri), 0);
        }
    }

    public void SavePictureFile(String filePath) {
        // A null MIME type lets the scanner infer it from the file. Once scanned, the picture is
        // in the media store, where gallery apps list it.
        MediaScannerConnection.scanFile(activity(), new String[]{filePath}, null, null);
    }

    /** The height of the top cutout, 0 where there is none. */
    public static int GetScreenAdapationHeight() {
        // The cutout API exists only from Android P on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, and then the result is 0.
        WindowInsets insets = activity().getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
