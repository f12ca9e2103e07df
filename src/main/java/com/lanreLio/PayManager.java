/*
 * Singleton between the game and one pay agent. init stores the activity and the agent, and pay
 * stamps each PayParams with both before passing it on. Agents report back through onPayFinish,
 * which either sends a failed pay to the second-pay callback or gives the result to the game's
 * listener. The resume, activity-result, role-report and exit calls all use the stored agent or
 * activity, so init must come first.
 */
package com.lanreLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class PayManager {
    public interface PaySecondCallback {
        void onPay(PayParams payParams);
    }

    public interface PayResultListener {
        void onPayFinish(PayParams params);
    }

    private static final PayManager sInstance = new PayManager();

    private Activity mActivity;
    private BasePayAgent mAgent;
    private PayResultListener mPayResultListener;
    private Runnable mOpenExitGameCallback;
    /**
     * A failed pay is re-offered while its attempt count is below this number; at 0 it never is.
     */
    private int mSecondPay = 0;
    private PaySecondCallback mPaySecondCallback;

    public static PayManager getInstance() {
        return sInstance;
    }

    public boolean init(Activity activity, BasePayAgent agent) {
        mActivity = activity;
        mAgent = agent;
        return agent.init(activity);
    }

    public void setPayResultListener(PayResultListener listener) {
        mPayResultListener = listener;
    }

    public void pay(PayParams params) {
        params.setContext(mActivity);
        params.setPayAgent(mAgent);
        mAgent.pay(mActivity, params);
    }

    /** 支付失败且未到二次支付次数时交给二次支付，否则通知游戏 */
    public void onPayFinish(PayParams params) {
        // Result 1 counts as failure here. With mSecondPay 2, a failure on payTimes 1 goes to the
        // second-pay callback, and a failure on payTimes 2 goes to the listener. When neither
        // branch applies, nobody is notified.
        if (params.getPayResult() == 1 && params.getPayTimes() < mSecondPay && mPaySecondCallback != null) {
            mPaySecondCallback.onPay(params);
        } else if (mPayResultListener != null) {
            mPayResultListener.onPayFinish(params);
        }
    }

    public void setSecondPay(int times) {
        mSecondPay = times;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        mPaySecondCallback = callback;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        mOpenExitGameCallback = callback;
    }

    /**
     * A game-supplied callback replaces the built-in confirmation dialog.
     */
    public void openExitGame() {
        if (mOpenExitGameCallback != null) {
            mOpenExitGameCallback.run();
        } else {
            openCmExitGame();
        }
    }

    public void openCmExitGame() {
        // Only the positive button acts; the negative button just closes the dialog.
        new AlertDialog.Builder(mActivity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmExitGame();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void onConfirmExitGame() {
        mActivity.finish();
    }

    public void onResume() {
        mAgent.onResume(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void reportUserGameInfo(String userid, String usernike, int level, String serverID, String serverName,
            String vip, int balance, int fighting, String partyName) {
        mAgent.reportUserGameInfo(userid, usernike, level, serverID, serverName, vip, balance, fighting, partyName);
    }
}
