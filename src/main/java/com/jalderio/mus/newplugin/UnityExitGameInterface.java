/*
 * ExitGame runs SqwanHelper's ShowExit on the current activity's UI thread, whatever thread calls
 * it.
 */
package com.jalderio.mus.newplugin;

import com.jalderio.mus.sqwanhelper.SqwanHelper;
import com.unity3d.player.UnityPlayer;

public class UnityExitGameInterface {

    public static void ExitGame() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                SqwanHelper.instance.ShowExit();
            }
        });
    }
}
