/*
 * Runs one payment at a time: pay looks up the fee item, stores the request in mPayParams and
 * starts GetPrepayIdTask, which fetches a server order number and signature and passes them to
 * VivoUnionSDK.pay. The result comes back through vivoPayCallback, or through onActivityResult for
 * request code 10086, and both report it with onPayFinish. init must run first: it registers the
 * exit-dialog and second-pay callbacks with PayManager and loads fee info. mPayStates is true
 * while the SDK pay screen is open, so onResume can report a timeout-style result when no callback
 * arrived.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.libSocial.BaseSocialAgent;
import com.libSocial.SocialManager;
import com.libSocial.Vivo.VivoUserInfo;
import com.libVigame.VigameLog;
import com.libVigame.base.HttpUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAgent extends BasePayAgent {
    /**
     * Request code handed to requestPermissions (0x64 is 100), so the permission answer reaches
     * the activity under 100.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 0x64;
    /**
     * Same value as PAYTYPE in VivoApplicationAgent, which keeps both agents under one pay type.
     */
    public static final int PAYTYPE = 107;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_vivo.xml";
    public static final String TAG = "VivoAgent";

    /**
     * Set just before VivoUnionSDK.pay and cleared by onPayFinish; onResume reads it to tell
     * whether a result is still pending.
     */
    public Boolean mPayStates = false;
    /**
     * The request in flight; pay overwrites it, GetPrepayIdTask reads it when constructed, and
     * every result path writes into it.
     */
    public PayParams mPayParams = null;
    /**
     * Reused on each permission check; it is cleared first so permissions granted since the last
     * call drop out.
     */
    public List<String> mNeedRequestPMSList = new ArrayList<>();

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    /**
     * Stops a second exit dialog from opening while one is showing; either exit choice and
     * onResume reset it.
     */
    public boolean isShowCloseDialog;
    @Override
    public boolean init(final Activity activity) {
        // A repeated call returns true without registering the callbacks again.
        if (isInited())
            return true;

        // Callbacks are set up only for the first non-null activity; otherwise only the log below
        // runs, and fee info is still loaded.
        if (mActivity == null && activity != null) {
            mActivity = activity;
            VigameLog.i(TAG, "init");

            // PayManager runs this on exit; the SDK dialog's cancel path goes back to
            // openCmExitGame and its confirm path to onConfirmExitGame.
            PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
                @Override
                public void run() {
                    VigameLog.i(TAG, "setOpenExitGameCallback");
                    if (!isShowCloseDialog) {
                        isShowCloseDialog = true;
                        VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                isShowCloseDialog = false;
                                VigameLog.i(TAG, "onExitCancel");
                                PayManager.getInstance().openCmExitGame();
                            }

                            @Override
                            public void onExitConfirm() {
                                isShowCloseDialog = false;
                                PayManager.getInstance().onConfirmExitGame();
                            }
                        });
                    }
                }
            });

            // Passes 2 to setSecondPay and registers a callback that sends the payment again
            // through this agent.
            PayManager.getInstance().setSecondPay(2);
            PayManager.getInstance().setPaySecondCallback(new PayManager.PaySecondCallback() {
                @Override
                public void onPay(PayParams payParams) {
                    // Builds a new request with the original context, id, price and description,
                    // marks it as attempt 2 and pays on the activity captured at init.
                    PayParams params = new PayParams();
                    params.setContext(payParams.getContext());
                    params.setPayId(payParams.getPayId());
                    params.setPayPrice(payParams.getPayPrice());
                    params.setPayDesc(payParams.getPayDesc());
                    params.setPayTimes(2);
                    params.setPayAgent(VivoAgent.this);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        VivoAgent.this.pay(activity, params);
                    }
                }
            });
        } else {
            VigameLog.e(TAG, "渠道sdk初始化失败，appkey为空");

        }
        // A failed fee load returns false without calling onInitFinish, even after the callbacks
        // were registered.
        if (!initFeeInfo(activity)) {
            return false;
        }
        onInitFinish();
        return true;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // After a resume no exit dialog counts as showing, so the next exit request can open one.
        isShowCloseDialog = false;

        // The one-second delay gives the SDK callback time to arrive first; the inner check skips
        // the report if onPayFinish already cleared the flag, otherwise result -2 is reported.
        if (mPayStates) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPayStates) {
                        if (mPayParams != null) {
                            mPayParams.setPayResult(-2);
                            onPayFinish(mPayParams);
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Uses the same mapping as vivoPayCallback: pay_result true gives 0, result_code "6001"
        // gives 2 (cancel), and anything else gives 1.
        if (requestCode == 10086) {
            Bundle bundle = data.getBundleExtra("pay_info");
            bundle.getString("transNo");
            boolean result = bundle.getBoolean("pay_result");
            String result_code = bundle.getString("result_code");
            bundle.getString("pay_msg");

            if (result) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                onPayFinish(mPayParams);
            } else {
                if ("6001".equals(result_code)) {
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                    onPayFinish(mPayParams);
                } else {
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                    onPayFinish(mPayParams);
                }
            }
        }
    }

    @Override
    public void pay(Activity activity, PayParams params) {
        // Permissions are requested before the init check; the request is asynchronous, so the
        // payment goes on without waiting for the user.
        checkAndRequestPermissions();
        if (!isInited()) {
            params.setPayResult(-2);
            onPayFinish(params);
            return;
        }
        // The fee item is matched by id and price; its code and description replace the caller's,
        // and no match reports -3.
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice());
        if (feeItem != null) {
            params.setPayCode(feeItem.getCode());
            params.setPayDesc(feeItem.getDesc());
            // Must be set before the task is built, because the task's field initializers and
            // genOrderNum read mPayParams.
            mPayParams = params;

            // On API 11 and later the task runs on the thread pool instead of the default
            // executor; older versions use execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetPrepayIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                new GetPrepayIdTask().execute();
            }

        } else {
            params.setPayResult(-3);
            onPayFinish(params);
        }
    }

    @Override
    public void onPayFinish(PayParams params) {
        // Cleared before the base class reports, so the delayed check in onResume does not report
        // the same payment a second time.
        mPayStates = false;
        super.onPayFinish(params);
    }

    @Override
    public void reportUserGameInfo(String userid, String usernike, int level, String serverID, String serverName,
            String vip, int balance, int fighting, String partyName) {
        // Sends only the user id, the level as a string and the nickname; the last two role fields
        // are empty and the other parameters are ignored.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(userid, "" + level, usernike, "", ""));
    }

    /**
     * Builds the local order number from the current time, random digits, project id, IMEI and
     * optional user data; it reads mPayParams, so it runs only after pay has set it.
     */
    private String genOrderNum() {
        // yyyy:年，MM:月，dd:日，HH:24小时，mm:分钟，ss:秒钟
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // 当前 毫秒时间戳
        long millis = System.currentTimeMillis();
        String time_millis = String.valueOf(millis);// 获取13位时间戳

        // 毫秒时间转成 年月日的格式
        Date date = new Date(millis);
        // 最终返回格式：年月日时分秒 + 毫秒后三位 + 四位随机数 + ‘_’ + 项目号 + ‘_’ + IMEI（+ ‘_’ + 用户数据）
        String str = "";
        str += dateFormat.format(date);// 时间转换到：年月日时分秒
        // For a millisecond value ending in 123, this appends "123".
        str += time_millis.substring(time_millis.length() - 3, time_millis.length());// 取得毫秒值的后三位 0-999
        // The random int is masked to a non-negative long (0 to 4294967295), zero-padded to at
        // least four digits and cut to the first four, so 7 gives "0007" and 4294967295 gives
        // "4294".
        str += String.format("%04d", (new Random().nextInt()) & 0xffffffffL).substring(0, 4);
        str += "_";
        str += Utils.get_prjid();
        str += "_";
        str += Utils.get_imei();
        // User data is appended only when it is neither null nor empty.
        if (mPayParams.getUserdata() != null && !"".equals(mPayParams.getUserdata())) {
            str += "_";

            str += mPayParams.getUserdata();
        }
        return str;
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * 商品获取预支付任务
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Void> {

        /**
         * Every field below is set when the task is constructed on the calling thread, so the task
         * keeps a snapshot of the current request and the manifest metadata.
         */
        public ProgressDialog dialog;
        public Context context = mPayParams.getContext();
        public String appid = Utils.getMateDate(context, "wb_vivo_app_id");
        public String cpid = Utils.getMateDate(context, "wb_vivo_cp_id");
        public String cpkey = Utils.getMateDate(context, "wb_vivo_cp_key");
        public String storeOrder = genOrderNum();
        /**
         * getPrice turns the integer price into a decimal, e.g. 199 becomes 1.99.
         */
        public double price = Double.parseDouble(getPrice(mPayParams.getPayPrice()));
        public String orderAmount = "" + mPayParams.getPayPrice();// 不带小数点的价格
        public String orderTitle = mPayParams.getPayDesc();
        public String orderDesc = mPayParams.getPayDesc();

        /**
         * Set by doInBackground from the server reply; onPostExecute calls the SDK only when both
         * are non-null.
         */
        public String vivoOrder = null;
        public String vivoSignature = null;

        /**
         * Each value is URL-encoded as UTF-8. On an encoding error it returns null, which makes
         * doInBackground stop before any request.
         */
        private String genProductArgs() {
            try {
                String code = "storeId=" + URLEncoder.encode(cpid, "UTF-8");
                code += "&cpkey=" + URLEncoder.encode(cpkey, "UTF-8");
                code += "&appId=" + URLEncoder.encode(appid, "UTF-8");
                code += "&storeOrder=" + URLEncoder.encode(storeOrder, "UTF-8");
                code += "&orderAmount=" + URLEncoder.encode(orderAmount, "UTF-8");
                code += "&orderTitle=" + URLEncoder.encode(orderTitle, "UTF-8");
                code += "&orderDesc=" + URLEncoder.encode(orderDesc, "UTF-8");
                Log.d(TAG, "genProductArgs:storeOrder=" + storeOrder);
                return code;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request; onPostExecute dismisses it on both
            // branches.
            dialog = ProgressDialog.show(context, "提示", "正在获取预支付订单...");
        }

        @Override
        public Void doInBackground(Void... params) {
            String url = "https://pay.example:8998/vresinfoNew?";
            String code = genProductArgs();
            // With no query string the fields stay null, so onPostExecute takes the failure path.
            if (TextUtils.isEmpty(code))
                return null;
            url += code;
            // GET 请求
            String result = HttpUtil.get(url);
            Log.e(TAG, "HttpUtil.get(url)");
            // A missing respCode, orderNumber or accessKey throws JSONException, which is logged
            // and leaves at least one field null.
            if (!(TextUtils.isEmpty(result))) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("respCode") != null) {
                        vivoOrder = json.getString("orderNumber");
                        vivoSignature = json.getString("accessKey");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "JSONException:" + e.getMessage());
                }
            }
            Log.e(TAG, "result:" + result);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (vivoOrder != null && vivoSignature != null) {
                // The account id is used as uid only when the social agent registered under 7 has
                // user info with retCode 1; otherwise the uid is empty.
                BaseSocialAgent pAgent = SocialManager.getInstance().getAgent(7);
                String openID = "";
                if (pAgent != null) {
                    VivoUserInfo userInfo = (VivoUserInfo) pAgent.getUserInfo();
                    if (userInfo != null && userInfo.getRetCode() == 1) {
                        openID = userInfo.getAccountId();
                    }
                }
                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                // The SDK gets the integer price as given, not the decimal from getPrice.
                builder.setProductName(mPayParams.getPayDesc()).setProductDes(mPayParams.getPayDesc())
                        .setProductPrice("" + mPayParams.getPayPrice()).setVivoSignature(vivoSignature).setAppId(appid)
                        .setTransNo(vivoOrder).setUid(openID).setExtInfo("weibian");
                VivoPayInfo productInfo = builder.build();
                Log.e(TAG, productInfo.toMapParams().toString());
                // http返回成功
                mPayStates = true;
                VivoUnionSDK.pay(mActivity, productInfo, vivoPayCallback);
            } else {
                // An empty or failed server reply is reported as result 1.
                mPayParams.setReason("支付失败，获取订单信息失败，请稍后再试");
                mPayParams.setPayResult(1);
                onPayFinish(mPayParams);
            }

            if (dialog != null)
                dialog.dismiss();
        }

        /**
         * Converts an integer amount in hundredths into a decimal string: 5 gives "0.05", 42 gives
         * "0.42" and 1005 gives "10.05" (yuan 10, jiao 0, fen 5); zero or negative gives "0".
         */
        private String getPrice(int price) {
            String prices = "0";
            if (price > 0 && price < 10) {
                prices = "0.0" + price;
            } else if (price >= 10 && price < 100) {
                prices = "0." + price;
            } else if (price >= 100) {
                int yuan = price / 100;
                int jiao = (price % 100) / 10;
                int fen = (price % 10);
                prices = yuan + "." + jiao + fen;
            }
            return prices;
        }
    }

    /**
     * The same result mapping as onActivityResult; each branch reports through onPayFinish, which
     * also clears mPayStates.
     */
    public VivoPayCallback vivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(String transNo, boolean result, String result_code) {
            Log.i(TAG, " pay_result --- " + result + "  result_code " + result_code);

            if (result) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                onPayFinish(mPayParams);
            } else {
                if ("6001".equals(result_code)) {
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                    onPayFinish(mPayParams);
                } else {
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                    onPayFinish(mPayParams);
                }
            }
        }
    };

    private void checkAndRequestPermissions() {
        // Runtime permission checks apply only from API 23; older versions grant at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNeedRequestPMSList.clear();
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {// 先判断有没有权限
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 先判断有没有权限
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // requestPermissions is called only when at least one permission is missing.
            if (mNeedRequestPMSList.size() > 0) {
                String[] pms = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(pms);
                ActivityCompat.requestPermissions(mActivity, pms, REQUEST_PERMISSIONS_CODE);
            }
        }
    }
}
