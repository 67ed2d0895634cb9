/*
 * Sends one signed form POST to the init address and turns the server's answer into the callback's
 * two states. Both public calls share initMethod, and its boolean picks what a success hands back.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkInitBean;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

/**
 * The signed init request: init reports the server's JSON, getGameUrl only its data.h5_url.
 */
public class InitPresenterImp {

    public void init(Context context, SdkCallbackListener<String> callback) {
        initMethod(callback, false);
    }

    public void getGameUrl(Context context, SdkCallbackListener<String> callback) {
        initMethod(callback, true);
    }

    private void initMethod(final SdkCallbackListener<String> callback, final boolean gameUrlOnly) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        // The sign is computed over the map before "sign" itself is put into it.
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_INIT, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkInitBean initBean = GsonUtils.GsonToBean(result, JYSdkInitBean.class);
                // Server state 1 becomes callback state 0 and sets JYSDKConfig.isInit. Any other
                // state becomes 1 with the server's message.
                if (initBean.getState() == 1) {
                    JYSDKConfig.isInit = true;
                    // For the same successful answer, init receives the full response text while
                    // getGameUrl receives only the h5_url string inside data.
                    callback.callback(0, gameUrlOnly ? initBean.getData().getH5_url() : result);
                } else {
                    callback.callback(1, initBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A transport failure reaches the caller as state 1 with the helper's message; the
                // exception itself is not passed on.
                callback.callback(1, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                callback.callback(1, msg);
            }
        });
    }
}
