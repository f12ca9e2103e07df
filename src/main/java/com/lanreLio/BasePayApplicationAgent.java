/*
 * Application-level counterpart of a pay agent: subclasses handle the attach and create hooks, and
 * onInitFinish only logs the pay type.
 */
package com.lanreLio;

import android.app.Application;
import android.content.Context;

import com.libVigame.VigameLog;

public abstract class BasePayApplicationAgent {
    public abstract int getPayType();

    public abstract void attachBaseContext(Application app, Context base);

    public abstract void onCreate(Application app);

    public void onInitFinish() {
        VigameLog.i("BasePayApplicationAgent", "onInitFinish payType=" + getPayType());
    }
}
