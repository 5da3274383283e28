/*
 * Checks how push events reach the game through Unity messages to Game. Answering the startup
 * permission request is expected to start push, and its client id goes to Game and is returned by
 * both cid getters. Transmissions arrive as bytes and reach Game as text. With no current
 * activity, the cid and transmission relays send nothing, while the network-change relay still
 * sends.
 */
package com.jalderio.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.igexin.sdk.PushManager;
import com.jalderio.mus.newplugin.PluginCallback;
import com.jalderio.mus.newplugin.UnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PushTest extends GameTest {

    @Test
    public void thePermissionAnswerStartsPushAndItsIdReachesGame() {
        // Request code 0 with grant result 0 (PackageManager.PERMISSION_GRANTED) answers the
        // request that StartTest sees the activity make at startup.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        String cid = game("OnReceiveGeTuiCid");
        // Thirty-two lowercase hex digits, because PushManager builds the id from a random UUID
        // with its dashes removed.
        assertTrue(cid.matches("[0-9a-f]{32}"));
        assertEquals(cid, UnityInterface.SDKGetUICid());
        assertEquals(cid, UnityInterface.SDKGetUICurCid());

        PushManager.getInstance().deliverTransmission("news".getBytes(StandardCharsets.UTF_8));
        assertEquals("news", game("OnReceiveTransmis"));
    }

    @Test
    public void cidAndTransmissionAreSkippedWithoutAnActivityOtherRelaysSend() {
        UnityPlayer.currentActivity = null;
        PluginCallback.Sendunity3dCid("c");
        PluginCallback.Sendunity3dTransmis("t");
        UnityPlayer.currentActivity = activity;
        PluginCallback.Sendunity3dNetChange("wifi");
        assertEquals("wifi", game("OnReceiveNetChange"));
        // game() idles the main looper first, so these nulls also rule out a relay that was only
        // posted and ran later.
        assertNull(game("OnReceiveGeTuiCid"));
        assertNull(game("OnReceiveTransmis"));
    }
}
