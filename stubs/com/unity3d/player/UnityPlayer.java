package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (the engine is not part of this project): it holds the current
 * activity, and prints each message sent to a Unity object and keeps it for its reader.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "object.method message", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + " " + message;
        System.out.println(line);
        messages.add(line);
    }
}
