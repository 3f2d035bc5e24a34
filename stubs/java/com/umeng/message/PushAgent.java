/*
 * Stand-in for Umeng's push service (com.umeng.message.PushAgent; its SDK, com.umeng.sdk:push, needs
 * native libraries and Umeng's push servers, which this host lacks): no messages arrive, so no sound or light plays;
 * it keeps the switches the settings screen sets (on/off, sound, vibrate, lights) so that they read back.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled = true;
    private int notificationPlaySound;
    private int notificationPlayVibrate;
    private int notificationPlayLights;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** counts the app's start for the push statistics: nothing to do here */
    public void onAppStart() {
    }

    public void enable(Object callback) {
        enabled = true;
    }

    public void disable(Object callback) {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setNotificationPlaySound(int i) {
        notificationPlaySound = i;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setNotificationPlayVibrate(int i) {
        notificationPlayVibrate = i;
    }

    public int getNotificationPlayVibrate() {
        return notificationPlayVibrate;
    }

    public void setNotificationPlayLights(int i) {
        notificationPlayLights = i;
    }

    public int getNotificationPlayLights() {
        return notificationPlayLights;
    }
}
