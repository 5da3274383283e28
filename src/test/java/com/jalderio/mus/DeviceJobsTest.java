/*
 * Drives UnityInterface's static calls under Robolectric against the activity that GameTest sets
 * up, then checks device state, shadow records or what reached the game through game(...). Several
 * tests first change shadows for connectivity, storage, app-ops or the camera, to reach branches
 * that the default emulated device never takes. They idle the main looper where a call posts work
 * to the UI thread.
 */
package com.jalderio.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalderio.mus.newplugin.UnityInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;

public class DeviceJobsTest extends GameTest {

    /**
     * Granted at the application shadow, so the activity's checkSelfPermission sees it.
     */
    private void grant(String permission) {
        shadowOf(activity.getApplication()).grantPermissions(permission);
    }

    @Test
    public void clipboardKeepsTheCopiedText() {
        // Nothing has been copied yet, so the empty-clip branch returns an empty string.
        assertEquals("", UnityInterface.GetTextFromClipboard());
        UnityInterface.CopyTextToClipboard("hello");
        assertEquals("hello", UnityInterface.GetTextFromClipboard());
    }

    @Test
    public void cameraIsCountedAndOpened() {
        // One registered camera gives a count of 1 and an open that succeeds.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertEquals(1, UnityInterface.GetCameraNum());
        assertTrue(UnityInterface.IsCameraCanUse());
    }

    /**
     * Replaces Camera.open so every open throws, as a camera held by another app does;
     * IsCameraCanUse has to catch it.
     */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aCameraThatCannotOpenIsNotUsable() {
        assertFalse(UnityInterface.IsCameraCanUse());
    }

    @Test
    public void permissionsAreAnsweredAtOnceWhenHeldElseByAndroid() {
        assertFalse(UnityInterface.IsHasSomePermission(Manifest.permission.CAMERA));
        grant(Manifest.permission.CAMERA);
        assertTrue(UnityInterface.IsHasSomePermission(Manifest.permission.CAMERA));
        UnityInterface.RequestCameraPermission();
        // The permission is already held, so "1" reaches the game at once with no system dialog.
        assertEquals("1", game("OnReceiveCameraPermission"));

        UnityInterface.RequestRecordPermission();
        // Not held: nothing is sent yet, and Android is asked instead.
        assertNull(game("OnReceiveAudioPermission"));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; code 2 matches RequestRecordPermission and turns into "0".
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals("0", game("OnReceiveAudioPermission"));
    }

    @Test
    public void brightness() {
        UnityInterface.setBrightness(51);
        // setBrightness posts to the UI thread, so the looper must run before the window is read;
        // 51/255 is 0.2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        UnityInterface.startAutoBrightness();
        assertTrue(UnityInterface.isAutoBrightness());
        UnityInterface.stopAutoBrightness();
        assertFalse(UnityInterface.isAutoBrightness());
        // Writing settings is allowed here by default, so saveBrightness writes 90 at once.
        assertTrue(UnityInterface.IsHasWriteSettingsPermission());
        UnityInterface.saveBrightness(90);
        assertEquals(90, UnityInterface.getScreenBrightness());
    }

    @Test
    public void brightnessSavedWithoutTheRightWaitsForIt() {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes canWrite false, which sends saveBrightness down its settings-screen
        // branch.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(UnityInterface.IsHasWriteSettingsPermission());
        UnityInterface.saveBrightness(200);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The value only waits in tempBrightness, and the setting itself is untouched.
        assertEquals(0, UnityInterface.getScreenBrightness());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Allowing the op and then returning the request-code-0 result lets ActivityHandler apply
        // the waiting 200 and tell the game "1".
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(200, UnityInterface.getScreenBrightness());
        assertEquals("1", game("OnReceiveBrightnessPermission"));
    }

    @Test
    public void deviceFigures() {
        assertEquals(Build.BRAND + "__" + Build.MODEL + "__" + Build.VERSION.RELEASE, UnityInterface.GetPhoneMsg());
        // The test app's versionName.
        assertEquals("1.0.0", UnityInterface.GetVersion());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        assertEquals("a1d", UnityInterface.GetAndroidID());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("860000000000001", UnityInterface.GetIMEI());
    }

    @Test
    public void network() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // No active network takes the null branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", UnityInterface.GetCurrentNetType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", UnityInterface.GetCurrentNetType());
        // Full signal maps to the top level, 4 on the 0 to 4 scale.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        assertEquals(4, UnityInterface.GetSignalStr());
    }

    @Test
    public void memoryAndDisk() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 << 20 is 1048576 bytes, passed through unchanged.
        memory.threshold = 1 << 20;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(1 << 20, UnityInterface.GetSubMemoryLine());
        // The real PSS figure varies, so only its sign is checked.
        assertTrue(UnityInterface.GetCurUseMemorySize() >= 0);
        // With no SD card mounted, free space comes from the data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Stats are 100 total, 20 free and 10 available blocks; only the 10 available blocks
        // count, times BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, UnityInterface.GetFreeDiskSpace());
    }

    @Test
    public void batteryIsReadWhileResumed() {
        // While paused the receiver is unregistered, so the sticky 37 is not seen.
        controller.pause();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Checked with a negation rather than an exact value, because the static field keeps
        // whatever an earlier reading left.
        assertFalse(UnityInterface.GetCurBattery() == 37);
        controller.resume();
        // Resuming registers the receiver again, and the sticky broadcast is delivered on
        // registration, giving 37.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, UnityInterface.GetCurBattery());
    }

    @Test
    public void installHandsTheApkToTheInstaller() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        UnityInterface.InstallApk(apk.getPath());
        UnityInterface.InstallApk(apk.getPath());
        // Each call opens its own session.
        assertEquals(2, activity.getPackageManager().getPackageInstaller().getMySessions().size());

        // Cleared so that the only started activity checked below is the one the receiver
        // launches.
        shadowOf(activity).clearNextStartedActivities();
        Intent confirm = new Intent("confirm");
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".INSTALL_STATUS").setPackage(activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm", shadowOf(activity).getNextStartedActivity().getAction());
        // One confirmation for one broadcast shows that the two installs share a single receiver.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pictureGoesToTheGallery() {
        UnityInterface.SavePictureFile("/sdcard/DCIM/shot.png");
        // The scanner shadow records each path handed to scanFile.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/DCIM/shot.png"));
    }

    @Test
    public void notificationIsPosted() {
        UnityInterface.GetNotification();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("11", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("22", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noCutoutHasNoHeight() {
        // The test window has no display cutout, so the height is 0.
        assertEquals(0, UnityInterface.GetScreenAdapationHeight());
    }
}
