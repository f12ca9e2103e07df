/*
 * Stand-in for Vivo's union SDK (a billing and sign-in service that no registry serves): only the members
 * the agents call. It pays nothing: pay answers unpaid unless a test's own call set the next answer.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final String CODE_FAILED = "-1";
    private static boolean sNextPaid = false;
    private static String sNextCode = CODE_FAILED;

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId=" + appId);
    }

    /** For tests only: the next pay's answer (paid, or a failure code such as "6001" for cancelled; null: none). */
    public static void setNextPayResult(boolean paid, String resultCode) {
        sNextPaid = paid;
        sNextCode = resultCode;
    }

    public static void pay(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        Log.i(TAG, "pay " + info.toMapParams());
        final boolean paid = sNextPaid;
        final String code = sNextCode;
        setNextPayResult(false, CODE_FAILED);
        if (code != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onVivoPayResult(info.getTransNo(), paid, code);
                }
            });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    callback.onExitConfirm();
                else
                    callback.onExitCancel();
            }
        };
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？").setPositiveButton("退出", listener)
                .setNegativeButton("取消", listener).show();
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        Log.i(TAG, "reportRoleInfo " + info);
    }
}
