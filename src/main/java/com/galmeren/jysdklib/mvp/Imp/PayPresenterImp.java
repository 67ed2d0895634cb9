/*
 * Builds signed form requests for the SDK's payment endpoints and sends each outcome to a toast,
 * the progress bar, a channel-picker dialog or the game's listener. Each request starts from
 * ParamHelper.mapParam(), merges in the caller's fields, signs the sorted map with createSign and
 * only then adds "sign". For an official payment, payOfficeOrder posts the order details; on state
 * 1 it stores the returned order id in the JYPayParam and calls payOfficePay, which shows the
 * channel dialog; a tap there builds a signed pay URL through SdkPay and opens JYSdkPayActivity. A
 * partner payment takes two calls: payPartnerOrder gets an order id and hands the raw reply to
 * Delegate's listener, then payPartneridPay posts that id. The Context passed in is cast to
 * Activity throughout, so it must be one.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.adapter.JYSdkPayChannelAdapter;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.presenter.PayPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.PayView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.ProgressBarUtil;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.ui.JYSdkPayActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class PayPresenterImp implements PayPresenter {

    private PayView payView;

    @Override
    public void guestPayBindMsg(SortedMap<String,String> sdkParam , String userId, Context context) {
        guestPayBindMsgMethod(context, HttpUrlConstants.URL_SDK_GUESTPAYBINDMSG,sdkParam,userId);
    }
    @Override
    public void payOfficeOrder(JYPayParam payParam, Context context) {
        payOfficeOrderMethod(context, HttpUrlConstants.URL_SDK_PAYORDER, payParam);
    }
    @Override
    public void payOfficePay(JYPayParam param,JYSdkPayOrderBean payOrderBean, Context context) {
        payDialog(context, param, payOrderBean);
    }
    @Override
    public void payPartnerOrder(SortedMap<String,String> sdkParam,JYPayParam payParam, Context context) {
        payPartnerOrderMethod(context, HttpUrlConstants.URL_SDK_PARTNER_ORDERID, sdkParam,payParam);
    }
    @Override
    public void payPartneridPay(SortedMap<String,String> sdkParam ,String orderId, Context context) {
        payPartneridPayMethod(context, HttpUrlConstants.URL_SDK_PARTNER_PAY, sdkParam,orderId);
    }

    @Override
    public void attachView(PayView payView) {
        this.payView=payView;
    }
    @Override
    public void detachView() {
        this.payView=null;
    }

    private void guestPayBindMsgMethod(final Context context, String url , SortedMap<String,String> sdkParam , String userId) {

        SortedMap<String,String> Param = ParamHelper.mapParam();
        if(sdkParam != null){
            Param.putAll(sdkParam);
        }
        // Put after putAll, so the given userId replaces any user_id that sdkParam carried.
        Param.put("user_id", userId);
        // The signature is computed before "sign" is added, so it covers every other field but not
        // itself; the same order is kept in every request below.
        final String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The reply is read as a login bean only for its state and message: state 1 shows
                // a fixed toast, and any other state shows the server's message.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if(loginBean.getState()==1){
                    ToastUtil.showLongHideSoftInput(context,"成功");
                }else{
                    ToastUtil.showLongHideSoftInput(context,loginBean.getMessage());
                }
            }
            @Override
            public void requestFailure(String request,IOException e) {
                ToastUtil.showLongHideSoftInput(context,request);
            }
            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(context,msg);
            }
        });
    }

    private void  payOfficeOrderMethod(final Context context,String url, final JYPayParam payParam){
        // Shown before validation, so the null check, the uid check and all three callbacks each
        // hide it again.
        ProgressBarUtil.showProgressBar((Activity)context);
        SortedMap<String,String> Param = ParamHelper.mapParam();
        if(payParam == null){
            ToastUtil.showLongHideSoftInput(context,"缺少支付参数");
            ProgressBarUtil.hideProgressBar((Activity)context);
        }else{
            // The uid is read from the static UserAccountManager.sUid; TextUtils.isEmpty treats
            // null and "" alike, so either stops the order before any request is made.
            final String uid = UserAccountManager.sUid;
            if(TextUtils.isEmpty(uid)){
                ToastUtil.showLongHideSoftInput(context,"登录异常！请重新登录支付！");
                ProgressBarUtil.hideProgressBar((Activity)context);
                return;
            }
            Param.put("user_id",uid);
            Param.put("product_id", payParam.getProductId());
            Param.put("product_name", payParam.getProductName());
            Param.put("product_desc", payParam.getProductDesc());
            // The price is turned into text by string concatenation, so its format follows
            // String.valueOf for whatever type getPrice returns.
            Param.put("money", ""+payParam.getPrice());
            Param.put("role_id", payParam.getRoleId());
            Param.put("role_name", payParam.getRoleName());
            Param.put("cp_bill", payParam.getCpBill());
            Param.put("extension", payParam.getExtension());
            Param.put("server_id", payParam.getServerId());
            Param.put("server_name", payParam.getServerName());
            final String sign = ParamHelper.createSign("UTF-8", Param);
            Param.put("sign", sign);
            HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    JYSdkPayOrderBean payOrderBean=GsonUtils.GsonToBean(result,JYSdkPayOrderBean.class);
                    if(payOrderBean.getState()==1){
                        // The order id is written back into the caller's JYPayParam because SdkPay
                        // later reads it from there, so this must happen before payOfficePay.
                        payParam.setOrderID(payOrderBean.getData().getOrderId());
                        payOfficePay(payParam,payOrderBean,context);
                    }else{
                        ToastUtil.showLongHideSoftInput(context,payOrderBean.getMessage());
                    }
                    // payOfficePay only builds and shows the dialog and returns at once, so the
                    // bar is hidden while the channel list is on screen.
                    ProgressBarUtil.hideProgressBar((Activity)context);
                }
                @Override
                public void requestFailure(String request,IOException e) {
                    ProgressBarUtil.hideProgressBar((Activity)context);
                    ToastUtil.showLongHideSoftInput(context,request);
                }
                @Override
                public void requestNoConnect(String msg, String data) {
                    ProgressBarUtil.hideProgressBar((Activity)context);
                    ToastUtil.showLongHideSoftInput(context,msg);
                }
            });
        }
    }

    /**
     * Shows a list dialog from the server's pay-channel maps. Each map's "name" is what the user
     * sees, and its "pay" value is the channel code sent on.
     */
    private void payDialog(final Context context, final JYPayParam payParam, final JYSdkPayOrderBean payOrderBean){
        final List<Map<String, String>> list = payOrderBean.getData().getPayChannelImp();
        if(list != null && list.size() > 0){
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("请选择支付方式");
            String payWay = "";
            String PayName = "";
            // Joins all codes and names into comma strings and then splits them, so index which in
            // itemsName and items points to the same channel. For example,
            // {pay:a,name:A},{pay:b,name:B} give "a,b" and "A,B", so tapping row 1 picks b.
            for (int i = 0; i < list.size(); i++) {
                if(payWay.equals("")){
                    payWay = list.get(i).get("pay");
                }else{
                    payWay = payWay + "," + list.get(i).get("pay");
                }
                if(PayName.equals("")){
                    PayName = list.get(i).get("name");
                }else{
                    PayName = PayName + "," + list.get(i).get("name");
                }
            }
            try {
                final String itemsName[]=PayName.split(",");
                final String items[]=payWay.split(",");
                BaseAdapter adapter = new JYSdkPayChannelAdapter(context, itemsName);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Payment-start statistics are recorded on each channel tap, before the
                        // pay page opens, with the currency fixed to CNY. The game-side event is
                        // sent only when JYSDKConfig.onEnterRoleInfo is set.
                        StaPublic.getInstance().setPaymentStart(payOrderBean.getData().getOrderId(),""+payOrderBean.getData().getPayType(), "CNY", payParam.getPrice());
                        if(JYSDKConfig.onEnterRoleInfo!=null){
                            StaPublic.getInstance().setGamePaymentStart(JYSDKConfig.onEnterRoleInfo,payParam,payOrderBean.getData().getOrderId(),""+payOrderBean.getData().getPayType(), "CNY", payParam.getPrice(),0f,payParam.getProductName(),1);
                        }
                        String paytype=items[which];
                        SortedMap<String,String> Param = ParamHelper.mapParam();
                        // is_native=1 is the only caller-side field SdkPay merges in besides
                        // order_id and pay_channel.
                        Param.put("is_native","1");
                        String url = SdkPay(Param,payParam,paytype);
                        // The signed URL and the chosen channel code go to JYSdkPayActivity, which
                        // is started from the Context cast to Activity.
                        JYSdkPayActivity.startActivity((Activity)context,url,paytype);
                    }
                };
                builder.setAdapter(adapter, listener);
                builder.create();
                // The listener is empty; AlertDialog dismisses the dialog on its own when a button
                // is pressed.
                builder.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // A null or empty channel list ends the flow here with a toast.
            ToastUtil.showLongHideSoftInput(context,"缺少payChannel");
        }
    }

    /**
     * Returns a URL instead of posting. The encoded fields are appended with "&", which requires
     * URL_SDK_PAY to already contain a query part, and the sign goes last, e.g.
     * base?x=1&order_id=…&pay_channel=…&sign=….
     */
    private String SdkPay(SortedMap<String,String> sdkParam,JYPayParam payParam,String pay_channel){
        SortedMap<String,String> Param = ParamHelper.mapParam();
        if(sdkParam != null){
            Param.putAll(sdkParam);
        }
        Param.put("order_id", payParam.getOrderID());
        Param.put("pay_channel", pay_channel);
        // The sign is not put into Param, so createUrl leaves it out and it is appended once by
        // hand.
        String sign = ParamHelper.createSign("UTF-8", Param);
        return HttpUrlConstants.URL_SDK_PAY+"&"+ParamHelper.createUrl("UTF-8",Param) + "&sign=" + sign;
    }

    /**
     * 合作商下单
     * @param context
     * @param payParam
     */
    private void payPartnerOrderMethod(final Context context, String url, SortedMap<String,String> sdkParam, final JYPayParam payParam){
        if(payParam == null){
            ToastUtil.showLongHideSoftInput(context,"缺少支付参数");
        }else{
            // This is the same sUid check as the official order: an empty or null uid stops the
            // request.
            final String uid = UserAccountManager.sUid;
            if(TextUtils.isEmpty(uid)){
                ToastUtil.showLongHideSoftInput(context,"登录异常！请重新登录支付！");
                ProgressBarUtil.hideProgressBar((Activity)context);
                return;
            }
            // Here sdkParam is merged first and the fixed order fields are put after it, so the
            // fixed fields win when keys clash.
            SortedMap<String,String> Param = ParamHelper.mapParam();
            if(sdkParam != null){
                Param.putAll(sdkParam);
            }
            Param.put("user_id",uid);
            Param.put("product_id", payParam.getProductId());
            Param.put("product_name", payParam.getProductName());
            Param.put("product_desc", payParam.getProductDesc());
            Param.put("money", ""+payParam.getPrice());
            Param.put("role_id", payParam.getRoleId());
            Param.put("role_name", payParam.getRoleName());
            Param.put("cp_bill", payParam.getCpBill());
            Param.put("extension", payParam.getExtension());
            Param.put("server_id", payParam.getServerId());
            Param.put("server_name", payParam.getServerName());
            final String sign = ParamHelper.createSign("UTF-8", Param);
            Param.put("sign", sign);
            HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    JYSdkPayOrderBean payOrderBean=GsonUtils.GsonToBean(result,JYSdkPayOrderBean.class);
                    if(payOrderBean.getState()==1){
                        payParam.setOrderID(payOrderBean.getData().getOrderId());
                        // The whole raw JSON reply, not just the id, goes to the listener
                        // registered with Delegate, with code 200. The id also stays in payParam
                        // for the partner pay step.
                        Delegate.getListener().callback(200,result);
                    }else{
                        ToastUtil.showLongHideSoftInput(context,payOrderBean.getMessage());
                    }
                    ProgressBarUtil.hideProgressBar((Activity)context);
                }
                @Override
                public void requestFailure(String request,IOException e) {
                    ToastUtil.showLongHideSoftInput(context,request);
                    ProgressBarUtil.hideProgressBar((Activity)context);
                }
                @Override
                public void requestNoConnect(String msg, String data) {
                    ToastUtil.showLongHideSoftInput(context,msg);
                    ProgressBarUtil.hideProgressBar((Activity)context);
                }
            });
        }
    }
    /**
     * 合作商发起支付
     */
    private void payPartneridPayMethod(final Context mContext, String url, SortedMap<String,String> sdkParam,String OrderId){
        SortedMap<String,String> Param = ParamHelper.mapParam();
        if(sdkParam != null){
            Param.putAll(sdkParam);
        }
        Param.put("order_id",OrderId);
        final String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        // The partner path is url + partner id + "/" + game package + "/", e.g. ".../pay/" with
        // "p1" and "com.x" gives ".../pay/p1/com.x/". These path parts are not covered by the
        // sign.
        String PartnerPayURL = url + LoadConfig.JY_PARTNERID +"/"+LoadConfig.JY_GAME_PKG+"/";
        HttpRequestUtil.okPostFormRequest(PartnerPayURL, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The body is not parsed: reaching requestSuccess at all shows the success toast
                // and hides the bar.
                ToastUtil.showLongHideSoftInput(mContext,"支付成功");
                ProgressBarUtil.hideProgressBar((Activity)mContext);
            }
            @Override
            public void requestFailure(String request,IOException e) {
                ToastUtil.showLongHideSoftInput(mContext,request);
                ProgressBarUtil.hideProgressBar((Activity)mContext);
            }
            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(mContext,msg);
                ProgressBarUtil.hideProgressBar((Activity)mContext);
            }
        });
    }

    /** 查询订单结果 **/
    public void SdkPayOrderCheck(final Context context, String url,String oderlist){
        SortedMap<String,String> Param = ParamHelper.mapParam();
        Param.put("order_id",oderlist);
        final String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Posts a signed order_id form and reads the reply as a login bean; no outcome is
                // passed back to the caller or shown to the user.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if(loginBean.getState()==1){
                }
            }
            @Override
            public void requestFailure(String request,IOException e) {
            }
            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }
}
