package com.jalderio.mus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalderio.mus.unityactivity.UnityActivity;
import com.sqwan.msdk.SQwanCore;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does, with the SDK stand-in answering, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final SQwanCore sdk = SQwanCore.getInstance();
    protected ActivityController<UnityActivity> controller;
    protected UnityActivity activity;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        sdk.calls.clear();
        sdk.fail = false;
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the main looper run, then gives the last payload that reached Game's method, or null. */
    protected static String game(String method) {
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "Game." + method + " ";
        String payload = null;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) {
                payload = message.substring(prefix.length());
            }
        }
        return payload;
    }
}
