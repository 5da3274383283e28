/*
 * Starts the game. onCreate sets up UnityInterfaceImp.instance and an ActivityHandler, then asks
 * for phone-state and storage permissions. Each lifecycle, result, new-intent and permission
 * callback runs Unity's own handling first and then the same-named method on the handler.
 */
package com.jalderio.mus.unityactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.jalderio.mus.newplugin.UnityInterfaceImp;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: Unity's activity, with every callback that ActivityHandler has forwarded
 * to it.
 */
public class UnityActivity extends UnityPlayerActivity {
    /**
     * Made in onCreate, so it is null until then; UnityInterfaceImp reaches sdkMsgHandler through
     * this field.
     */
    public ActivityHandler activityHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new activity gets a new UnityInterfaceImp, replacing any earlier one along with its
        // jjNeedRestart flag and install receiver.
        UnityInterfaceImp.instance = new UnityInterfaceImp();
        activityHandler = new ActivityHandler();
        // The handler is given this activity before its own onCreate runs.
        activityHandler.SetUnityActivity(this);
        activityHandler.onCreate(savedInstanceState);
        // The answer, request code 0, starts the push service in ActivityHandler.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityHandler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        activityHandler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityHandler.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activityHandler.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every answer, whatever its request code, reaches the handler after Unity's activity;
        // DeviceJobsTest sends the record-audio answer, code 2, this way.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
