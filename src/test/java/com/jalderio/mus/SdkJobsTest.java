/*
 * Drives each UnityInterface entry point against the recording SQwanCore and checks what reaches
 * the SDK or Game. The checks cover init and login status, the ordered pay fields, role maps, the
 * exit dialog, the web dialog, the delayed screenshot, gid and restart. Setting sdk.fail turns
 * init and login answers into failures. Work that is posted to the main looper is checked only
 * after the looper is idled.
 */
package com.jalderio.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.jalderio.mus.newplugin.UnityInterface;
import com.jalderio.mus.unityactivity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class SdkJobsTest extends GameTest {

    @Test
    public void initReportsItsStatus() {
        // Init already ran during start(), so its status is on hand before any call; "1" and 1
        // mean success.
        assertEquals("1", game("OnReceiveSdkInitStatus"));
        assertEquals(1, UnityInterface.Get37SDKInitStatus());

        // With fail set, SQwanCore answers init through onFailture, and a second init is expected
        // to report 0 both ways.
        sdk.fail = true;
        UnityInterface.init37SDK();
        assertEquals("0", game("OnReceiveSdkInitStatus"));
        assertEquals(0, UnityInterface.Get37SDKInitStatus());
    }

    @Test
    public void loginSendsTokenGidPidOrEmptyOnFailure() {
        UnityInterface.SDKLogin();
        // The payload is token_gid_pid: the token is 32 hex digits from a UUID, and the gid and
        // pid come from the manifest meta-data, here 1000001 and 1.
        assertTrue(game("OnReceiveLoginData").matches("[0-9a-f]{32}_1000001_1"));

        sdk.fail = true;
        UnityInterface.SDKLogin();
        // A failed login still sends a message, with an empty payload, so game() gives "" rather
        // than null.
        assertEquals("", game("OnReceiveLoginData"));
    }

    @Test
    public void accountChanges() {
        UnityInterface.SDKChangeAccount();
        assertTrue(game("OnReceiveLoginData").endsWith("_1000001_1"));
        // switchAccount and backToGameLogin fire listeners that the app must already have
        // registered during startup.
        sdk.switchAccount();
        assertTrue(game("OnReceiveChangeAccount").endsWith("_1000001_1"));
        sdk.backToGameLogin();
        assertEquals("", game("OnReceiveCancelLogin"));
    }

    @Test
    public void payHandsTheFieldsInOrderAndStaysUnpaid() {
        // Eleven "__"-separated fields map to pay's arguments in order, with remark always "" and
        // the last three parsed as 10, 6.0f and 10.
        UnityInterface.SDKPay("o1__gem__desc__s1__srv__ext__r1__name__10__6.0__10");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("o1", "gem", "desc", "s1", "srv", "ext", "r1", "name", "", 10, 6.0f, 10),
                sdk.calls.get("pay"));
    }

    @Test
    public void badOrderInfoThrowsBeforeAnythingIsPosted() {
        // The first string ends in an empty ratio field and the second has x as the level; the
        // catch takes either exception for each string.
        String[] bad = {"o1__gem__desc__s1__srv__ext__r1__name__10__6.0__", "o1__gem__desc__s1__srv__ext__r1__name__x__6.0__10"};
        for (String orderInfo : bad) {
            try {
                UnityInterface.SDKPay(orderInfo);
                fail(orderInfo);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException expected) {
                shadowOf(Looper.getMainLooper()).idle();
                // Idling before this check shows that no pay call was queued ahead of the throw.
                assertNull(sdk.calls.get("pay"));
            }
        }
        try {
            // SDKSubmitRoleInfo needs ten fields, and these nine, which lack roleLevelMTime,
            // throw.
            UnityInterface.SDKSubmitRoleInfo("s1__srv__r1__name__5__100__guild__3__ct");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void roleReportsLandInTheirKeys() {
        // Create takes nine fields and stores "-1" as roleLevelMTime, while submit and upgrade
        // take a tenth field for it.
        UnityInterface.SDKCreateRole("s1__srv__r1__name__5__100__guild__3__ct");
        UnityInterface.SDKSubmitRoleInfo("s2__srv__r1__name__6__100__guild__3__ct__lt");
        UnityInterface.SDKUpgradeRoleInfo("s3__srv__r1__name__7__100__guild__3__ct__lt2");
        shadowOf(Looper.getMainLooper()).idle();
        String[] keys = {"serverId", "serverName", "roleId", "roleName", "roleLevel", "balance", "partyName", "vipLevel", "roleCTime", "roleLevelMTime"};
        String[] values = {"s1", "srv", "r1", "name", "5", "100", "guild", "3", "ct", "-1"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], role("creatRoleInfo").get(keys[i]));
        }
        assertEquals("lt", role("submitRoleInfo").get("roleLevelMTime"));
        assertEquals("6", role("submitRoleInfo").get("roleLevel"));
        assertEquals("lt2", role("upgradeRoleInfo").get("roleLevelMTime"));

        // The nine-field SDKSubmitRole is expected to report through creatRoleInfo, just as
        // SDKCreateRole does.
        UnityInterface.SDKSubmitRole("s4__srv__r1__name__8__100__guild__3__ct");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s4", role("creatRoleInfo").get("serverId"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> role(String call) {
        // calls keeps only the latest values for each name, and each role call records the map as
        // its single value.
        return (Map<String, String>) sdk.calls.get(call).get(0);
    }

    @Test
    public void logoutAndExitShowTheExitDialogAndCancelPlaysOn() {
        UnityInterface.SDKLogout();
        shadowOf(Looper.getMainLooper()).idle();
        cancelExitDialog();
        // Clearing here makes the showExitDailog check below belong to ExitGame alone.
        sdk.calls.clear();
        UnityInterface.ExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.calls.containsKey("showExitDailog"));
        cancelExitDialog();
    }

    private void cancelExitDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancel answers the listener with onFailture(0, "cancel"), and the activity must stay
        // open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webDialogGoesThroughTheActivityHandler() {
        UnityInterface.showSQWebDialog("code7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showTransparentWebDialog", "code7"), sdk.calls.get("performFeature"));
    }

    @Test
    public void screenshotIsTakenOnTheMainLooperASecondLater() throws Exception {
        // screenshot blocks until the game hands over a bitmap, so it runs on another thread while
        // this thread drives the looper.
        CompletableFuture<Bitmap> shot = CompletableFuture.supplyAsync(sdk::screenshot);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A zero next-task time means the game has not yet queued its work on the main looper.
        while (main.getNextScheduledTaskTime().isZero()) {
            Thread.sleep(5);
        }
        // Pending after 999 ms and done after one more shows a delay of exactly one second.
        main.idleFor(Duration.ofMillis(999));
        assertFalse(shot.isDone());
        main.idleFor(Duration.ofMillis(1));
        Bitmap bitmap = shot.get(5, TimeUnit.SECONDS);
        assertEquals(activity.getWindow().getDecorView().getWidth(), bitmap.getWidth());
    }

    @Test
    public void gidIsTheAppConfigs() {
        // The gid and pid from the meta-data, 1000001 and 1, joined by "__".
        assertEquals("1000001__1", UnityInterface.getGid());
    }

    @Test
    public void restartRelaunchesAndEndsTheProcess() {
        UnityInterface.RestartApplication();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void jjRestartWaitsForInit() {
        // SQwanCore builds its app config inside init, so the meta-data must change before
        // init37SDK runs to take effect.
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("gid", "1006471");
        meta.putString("pid", "318");
        sdk.fail = true;
        UnityInterface.init37SDK();
        shadowOf(Looper.getMainLooper()).idle();

        UnityInterface.RestartApplication();
        // With this gid and pid and a failed init, a restart is expected to be held back rather
        // than kill the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        UnityPlayer.messages.clear();
        sdk.fail = false;
        UnityInterface.init37SDK();
        // A successful init is expected to skip the status message and carry out the held restart,
        // relaunching and killing.
        assertNull(game("OnReceiveSdkInitStatus"));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
