/*
 * Declares one reporting call for a presenter bound to LogReportedView, taking a report type,
 * user, role and server details, and an Android Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.LogReportedView;

public interface LogReportedPresenter extends BasePresenter<LogReportedView> {
    void logReport(String type, String user_id, String user_name, String role_id, String role_lev, String role_name,
                   String server_id, String server_name, Context context);
}
