/*
 * Mutable record of one pay request and its outcome, carried from the game through PayManager to
 * the agent and back to the listener. The game sets the id and price, PayManager.pay sets the
 * context and agent, and PayManager.onPayFinish reads the result and the attempt count. The
 * second-pay callback receives this same object.
 */
package com.lanreLio;

import android.content.Context;

public class PayParams {
    private Context context;
    private int payId;
    /**
     * So a value of 600 is 6.00 yuan.
     */
    private int payPrice;// 单位：分
    private String payDesc;
    private String payCode;
    /**
     * Starts at 1 for a first attempt and is compared with PayManager's second-pay limit.
     */
    private int payTimes = 1;// 第几次支付
    private BasePayAgent payAgent;
    /**
     * Only the value 1 is acted on by PayManager; in the tests, 0 goes with a paid pay.
     */
    private int payResult;
    private String reason;
    private String userdata;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }

    public void setPayAgent(BasePayAgent payAgent) {
        this.payAgent = payAgent;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserdata() {
        return userdata;
    }
}
