/*
 * Passes the push SDK's client id and message payloads to Unity through PluginCallback, and turns
 * camera and record-audio permission answers into "1" or "0" for it. Initial registers this object
 * with PushManager, so its callbacks fire only after that call.
 */
package com.jalderio.mus.getuihelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.jalderio.mus.newplugin.PluginCallback;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;

/** The push service's receiver, and the relay of the camera and record permission answers. */
public class GetUIHelper implements PushManager.Receiver {
    /**
     * The one receiver that UnityInterfaceImp reads cid from and hands permission answers to.
     */
    public static GetUIHelper instance = new GetUIHelper();

    /** The client id that the push service last gave. */
    public String cid = "";

    public void Initial() {
        PushManager.getInstance().initialize(UnityPlayer.currentActivity.getApplicationContext(), this);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        cid = clientid;
        PluginCallback.Sendunity3dCid(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, byte[] payload) {
        PluginCallback.Sendunity3dTransmis(new String(payload, StandardCharsets.UTF_8));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Answers are matched by permission name, not request code. Any other permission in
            // the arrays is skipped, and empty arrays send nothing.
            String granted = grantResults[i] == PackageManager.PERMISSION_GRANTED ? "1" : "0";
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                PluginCallback.GetCameraPermissionResult(granted);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                PluginCallback.GetAudioPermissionResult(granted);
            }
        }
    }
}
