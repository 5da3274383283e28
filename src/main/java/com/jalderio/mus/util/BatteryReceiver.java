/*
 * Keeps the battery percent in a static field for UnityInterfaceImp.getCurBattery. DeviceJobsTest
 * shows that it reads only while the activity is resumed.
 */
package com.jalderio.mus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

/** Keeps the battery level, in percent, while registered on the current activity. */
public class BatteryReceiver extends BroadcastReceiver {
    public static int curBattery;
    private static BatteryReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Level times 100 over scale, in integer arithmetic: 37 of 100 gives 37, 150 of 200 gives
        // 75, and a missing level gives 0.
        curBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    public static void RegistBattery() {
        receiver = new BatteryReceiver();
        UnityPlayer.currentActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void UnRegistBattery() {
        UnityPlayer.currentActivity.unregisterReceiver(receiver);
    }
}
