/*
 * Sets up the process: one VivoApplicationAgent receives the application's attach and create
 * hooks, and Utils gets the application as its stored context.
 */
package com.dn.zy.zq;

import android.app.Application;
import android.content.Context;

import com.google.extra.platform.Utils;
import com.lanreLio.PayAgents.VivoApplicationAgent;

public class MainApplication extends Application {
    private final VivoApplicationAgent mPayApplicationAgent = new VivoApplicationAgent();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mPayApplicationAgent.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils is given its context before the agent's onCreate runs.
        Utils.init(this);
        mPayApplicationAgent.onCreate(this);
    }
}
