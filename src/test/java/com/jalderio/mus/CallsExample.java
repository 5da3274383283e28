package com.jalderio.mus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalderio.mus.newplugin.UnityInterface;
import com.jalderio.mus.unityactivity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start, not part of the test run: UnityActivity under Robolectric, then Unity's part,
 * each call of the file named by -Dcalls (a method name and an optional argument a line) made by
 * name on UnityInterface as AndroidJavaClass.CallStatic does. UnityPlayer prints what reaches Game.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsExample {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(UnityActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.trim().split("\\s+", 2);
            Method method = find(call[0], call.length - 1);
            Object[] args = call.length == 1 ? new Object[0]
                    : new Object[]{method.getParameterTypes()[0] == int.class ? Integer.valueOf(call[1]) : call[1]};
            Object result = method.invoke(null, args);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println(call[0] + " returned " + result);
            }
        }
    }

    private static Method find(String name, int argumentCount) throws NoSuchMethodException {
        for (Method method : UnityInterface.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
