package com.jalderio.mus.notchAdapt;

import android.os.Build;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class ScreenAdaptation {

    /** Lets the game draw into the cutout on the short edges, from Android P on. */
    public static void SetAndroidPCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = UnityPlayer.currentActivity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            UnityPlayer.currentActivity.getWindow().setAttributes(lp);
        }
    }
}
