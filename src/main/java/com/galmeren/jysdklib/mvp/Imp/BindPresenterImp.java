/*
 * Sends four kinds of account-binding request to the SDK server and reports each outcome to a
 * BindView. Each public method picks its endpoint from HttpUrlConstants and passes it to a private
 * method. That method fills a sorted parameter map, adds a sign computed over it, and posts it as
 * a form. The reply comes back in a callback that parses it into a JYSdkLoginBean and calls
 * bindSuccess or bindFailed. The callbacks read the bindView field when they run, so a view must
 * be attached by then to be told anything.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.BindPresenter;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.tools.DeviceUtil;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.MD5Util;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

public class BindPresenterImp implements BindPresenter {
    /**
     * Set by attachView and cleared by detachView. Callbacks read it at the moment a reply
     * arrives, so a view attached between request and reply receives that reply.
     */
    private BindView bindView;
    @Override
    public void bindPhone(String phonenum, String code, String user_id, String sdk_token, Context context) {
        bindPhoneMethod(context,HttpUrlConstants.URL_SDK_BINDPHONE,phonenum,code,user_id,sdk_token);
    }

    @Override
    public void guestBindUsername(String user_id, String username, String password, Context context) {
        guestBindUsernameMethod(context,HttpUrlConstants.URL_SDK_GUESTBINDUSERNAME,user_id,username,password);
    }

    @Override
    public void guestBindPhoneV4(String phonenum, String password, String code, Context context) {
        guestBindPhoneV4Method(context,HttpUrlConstants.URL_SDK_GUESTBINDPHONEV4,phonenum,password,code);

    }

    @Override
    public void bindOpenId(String auth, String app_id, String open_type, String user_id, String sdk_token, Context context) {
        bindOpenIdMethod(context,HttpUrlConstants.URL_SDK_BINDOPENID,auth,app_id,open_type,user_id,sdk_token);
    }

    @Override
    public void attachView(BindView bindView) {
        this.bindView=bindView;
    }

    // An answer that arrives after detachView reaches no view.
    @Override
    public void detachView() {
        this.bindView=null;
    }

//绑定手机
    private void bindPhoneMethod(Context context,String url, String phonenum,String code,String user_id,String sdk_token) {
        // A SortedMap keeps its keys in natural order, so code, phone, sdk_token and user_id come
        // out alphabetically whatever order they were put in.
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("phone", phonenum);
        Param.put("code", code);
        Param.put("user_id", user_id);
        Param.put("sdk_token", sdk_token);
        // The sign is computed before it is added, so it covers every other entry but not itself.
        // A field put in after this line would not be covered by the sign.
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param,new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
               // Drops the reply if detachView ran while the request was pending.
               if (bindView == null) return;
               JYSdkLoginBean loginBean= GsonUtils.GsonToBean(result,JYSdkLoginBean.class);
               // Only state 1 counts as success, and the raw result string goes to bindSuccess.
               // Any other state, for example 0, passes the server's own message to bindFailed.
               if (loginBean.getState()==1)
               {
                   bindView.bindSuccess("绑定手机成功",result);
               }else
               {
                   bindView.bindFailed("绑定手机失败",loginBean.getMessage());
               }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (bindView == null) return;
                // On a transport failure, the request string is the first argument and a fixed
                // user-facing message is the second.
                bindView.bindFailed(request,"啊哦~服务器去月球了");
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (bindView == null) return;
                // With no connection, the view gets msg plus a fixed message asking the user to
                // check the network.
                bindView.bindFailed(msg,"请检查网络链接");
            }
        });
    }

//游客绑定账号
    private void guestBindUsernameMethod(Context context,String url, String user_id,String username,String password) {

        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("user_id", user_id);
        // Only the lowercased output of MD5Util.encode goes into the form. Lowercasing keeps the
        // value identical whatever letter case encode returns.
        String passwordMd5= MD5Util.encode(password).toLowerCase();
        Param.put("username",username);
        Param.put("password",passwordMd5);
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param,new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (bindView == null) return;
                JYSdkLoginBean loginBean= GsonUtils.GsonToBean(result,JYSdkLoginBean.class);
                if (loginBean.getState()==1)
                {
                    bindView.bindSuccess("绑定手机成功",result);
                }else
                {
                    bindView.bindFailed("绑定手机失败",loginBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (bindView == null) return;
                bindView.bindFailed(request,"啊哦~服务器去月球了");

            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (bindView == null) return;
                bindView.bindFailed(msg,"请检查网络链接");
            }
        });
    }

//游客绑定手机
    private void guestBindPhoneV4Method(Context context,String url, String phonenum,String password,String code) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        // This request carries the device id where the other binds carry user_id.
        Param.put("device", DeviceUtil.getAppDeviceId());
        Param.put("phone", phonenum);
        // Hashed and lowercased the same way as in guestBindUsernameMethod.
        String passwordMd5= MD5Util.encode(password).toLowerCase();
        Param.put("password",passwordMd5);
        Param.put("code",code);
        // Signed after all four fields are in place, as in the other binds.
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param,new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (bindView == null) return;
                JYSdkLoginBean loginBean= GsonUtils.GsonToBean(result,JYSdkLoginBean.class);
                if (loginBean.getState()==1)
                {
                    bindView.bindSuccess("绑定手机成功",result);
                }else
                {
                    bindView.bindFailed("绑定手机失败",loginBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (bindView == null) return;
                bindView.bindFailed(request,"啊哦~服务器去月球了");

            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (bindView == null) return;
                bindView.bindFailed(msg,"请检查网络链接");
            }
        });
    }

//绑定授权
    private void bindOpenIdMethod(Context context,String url, String auth,String app_id,String open_type,String user_id,String sdk_token){
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("auth", auth);
        Param.put("app_id", app_id);
        Param.put("open_type", open_type);
        Param.put("user_id", user_id);
        Param.put("sdk_token", sdk_token);
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(url, Param,new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The reply is handled as in the other binds: state 1 goes to bindSuccess with the
                // raw reply, and anything else goes to bindFailed.
                if (bindView == null) return;
                JYSdkLoginBean loginBean= GsonUtils.GsonToBean(result,JYSdkLoginBean.class);
                if (loginBean.getState()==1)
                {
                    bindView.bindSuccess("绑定手机成功",result);
                }else
                {
                    bindView.bindFailed("绑定手机失败",loginBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (bindView == null) return;
                bindView.bindFailed(request,"啊哦~服务器去月球了");

            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (bindView == null) return;
                // A missing connection is reported through bindFailed, not bindSuccess, so the
                // view has one failure path for every non-success case.
                bindView.bindFailed(msg,"请检查网络链接");
            }
        });
    }
}
