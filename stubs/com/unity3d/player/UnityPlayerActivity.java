package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Unity's UnityPlayerActivity: it sets UnityPlayer.currentActivity as Unity's own does. */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
