/*
 * Initializes VivoUnionSDK when the application is created, using the app id from manifest
 * metadata, then marks the application agent as initialized.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayApplicationAgent;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoApplicationAgent extends BasePayApplicationAgent{
    private static final int PAYTYPE = 107;

    @Override
    public int getPayType() {return PAYTYPE;}

    @Override
    public void attachBaseContext(Application app, Context base) {}
    @Override
    public void onCreate(Application app)
    {
        String appID = Utils.getMateDate(app, "wb_vivo_app_id");
        if (appID != null && appID.length() > 0) {
            // Removes the "wb_" prefix, e.g. "wb_123" becomes "123"; a missing or empty id skips
            // SDK init, but onInitFinish still runs.
            String key = appID.replace("wb_", "");
            VivoUnionSDK.initSdk(app.getApplicationContext(), key, false);
        }
        onInitFinish();
    }
}
