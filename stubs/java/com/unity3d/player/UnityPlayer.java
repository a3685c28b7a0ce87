package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge: there is no Unity scene here, so each message is
 * written to the log to show what reached Unity.
 */
public class UnityPlayer {
    /**
     * Nothing reaches a GameObject here; in Unity the named object's method would be called with
     * the message.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + " " + method + " " + message);
    }
}
