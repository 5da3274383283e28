/*
 * Checks that launching UnityActivity hands setup and each lifecycle callback to SQwanCore. It
 * also checks that the window uses short-edges cutout mode and that permission request 0 is made
 * at startup. Intents, activity results and permission answers are expected to pass through
 * unchanged.
 */
package com.jalderio.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class StartTest extends GameTest {

    @Test
    public void startHandsTheLifecycleToTheSdk() {
        // setup() has already run create, start and resume, so these calls come from the launch
        // alone.
        assertEquals(Collections.singletonList(false), sdk.calls.get("setDebug"));
        assertEquals(Collections.singletonList("1.0.0"), sdk.calls.get("sendLog"));
        assertTrue(sdk.calls.containsKey("init"));
        assertTrue(sdk.calls.keySet().containsAll(Arrays.asList("onStart", "onResume")));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        Intent intent = new Intent("next");
        controller.newIntent(intent);
        assertEquals(Collections.singletonList(intent), sdk.calls.get("onNewIntent"));
        shadowOf(activity).callOnActivityResult(3, 5, null);
        assertEquals(Arrays.asList(3, 5, null), sdk.calls.get("onActivityResult"));
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        // Permissions are compared as a list because SQwanCore records the array with
        // Arrays.asList.
        assertEquals(Arrays.asList(7, Collections.singletonList("p")), sdk.calls.get("onRequestPermissionsResult"));
        // Each step is expected to reach the SDK; since calls keeps only names, order is not
        // checked.
        controller.pause().stop().restart().destroy();
        assertTrue(sdk.calls.keySet().containsAll(Arrays.asList("onPause", "onStop", "onRestart", "onDestroy")));
    }
}
