package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.LogReportedView;

public interface LogReportedPresenter extends BasePresenter<LogReportedView> {
    void logReport(String role_id, String role_name, String serverId, String serverName, String Level, String logType,
                   String sdk_token, String session_id, Context context);
}
