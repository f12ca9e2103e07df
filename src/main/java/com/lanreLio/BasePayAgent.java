/*
 * Base for one payment channel's agent. Subclasses name a fee file and implement init and pay,
 * then report outcomes through onPayFinish, which hands them to the PayManager singleton.
 * initFeeInfo fills the shared mFeeInfo, and mInited stays false until onInitFinish is called. The
 * lifecycle and role-report hooks do nothing unless overridden.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Intent;

public abstract class BasePayAgent {
    protected Activity mActivity;
    protected FeeInfo mFeeInfo;
    private boolean mInited = false;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public boolean isInited() {
        return mInited;
    }

    public void onInitFinish() {
        mInited = true;
    }

    /**
     * Returns false when the fee file cannot be read or parsed, and mFeeInfo is then null.
     */
    public boolean initFeeInfo(Activity activity) {
        mFeeInfo = FeeInfo.load(activity, getFeeInfoFileName());
        return mFeeInfo != null;
    }

    public void onPayFinish(PayParams params) {
        PayManager.getInstance().onPayFinish(params);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void reportUserGameInfo(String userid, String usernike, int level, String serverID, String serverName,
            String vip, int balance, int fighting, String partyName) {
    }
}
