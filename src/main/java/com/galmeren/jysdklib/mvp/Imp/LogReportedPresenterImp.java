/*
 * Reports a game role event, made of a type plus user, role and server fields, to the SDK log
 * endpoint. It only does so while UserAccountManager.sUserName holds a non-empty name. The fields
 * are signed and posted as a form, the same way as the bind requests. Every callback body is
 * empty, so the caller gets no result back.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.presenter.LogReportedPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.LogReportedView;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

public class LogReportedPresenterImp implements LogReportedPresenter {
    /**
     * logReport sends type without checking it, so it may be one of these strings or any other.
     */
    public static final String CREATE="create";
    public static final String LEVELUP="levelup";
    public static final String ENTER="enter";
    private LogReportedView logReportedView;
    @Override
    public void logReport(String type, String user_id, String user_name, String role_id, String role_lev, String role_name, String server_id, String server_name, Context context) {
        // The check reads shared static state. If the name is null or empty, for example before
        // sUserName is set, the event is dropped with no request and no callback.
        if (UserAccountManager.sUserName!=null&& !UserAccountManager.sUserName.equals(""))
        {
            logReportMethood(context,HttpUrlConstants.URL_SDK_LOG,type,user_id,user_name,role_id,role_lev,role_name,server_id,server_name);

        }
    }

    @Override
    public void attachView(LogReportedView logReportedView) {
        this.logReportedView=logReportedView;
    }

    @Override
    public void detachView() {
        this.logReportedView=null;
    }

    private void logReportMethood(Context context,String url, String type, String user_id, String user_name, String role_id, String role_lev, String role_name, String server_id, String server_name) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("type", type);
        Param.put("user_id", user_id);
        Param.put("user_name", user_name);
        Param.put("role_id", role_id);
        Param.put("role_lev", role_lev);
        Param.put("role_name", role_name);
        Param.put("server_id", server_id);
        Param.put("server_name", server_name);
        // The sign covers the eight fields and any entries mapParam started with, but not the sign
        // key itself.
        String sign = ParamHelper.createSign("UTF-8", Param);
        Param.put("sign", sign);
        // All three callbacks are empty, so a failed or rejected log event is neither retried nor
        // reported.
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(String request, IOException e) {

            }

            @Override
            public void requestNoConnect(String msg, String data) {

            }
        });
    }
}
