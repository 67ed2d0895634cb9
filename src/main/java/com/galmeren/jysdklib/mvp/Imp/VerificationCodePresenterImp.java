/*
 * Requests a verification code for a phone number and reports the outcome to the attached view.
 * getCode builds a signed form from the common fields plus phone and type, then posts it; the
 * callbacks arrive on the main thread and reach the view only while one is attached. An answer
 * with state 1 counts as sent and starts a one-minute countdown on the button that asked. Any
 * other state, an HTTP failure or no connection goes to getCodeFailed instead.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Asks the server to send a code to a phone. Once sent, the button counts down, disabled, until
 * a new code may be asked for.
 */
public class VerificationCodePresenterImp implements BasePresenter<VerificationCodeView> {
    /**
     * The lockout length in milliseconds; the countdown ticks once a second.
     */
    static final long WAIT_MILLIS = 60000;
    private VerificationCodeView codeView;

    @Override
    public void attachView(VerificationCodeView view) {
        this.codeView = view;
    }

    @Override
    public void detachView() {
        this.codeView = null;
    }

    public void getCode(final TextView button, String phone, String type, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("phone", phone);
        Param.put("type", type);
        // The sign is computed last so that it covers phone and type as well as game_id,
        // partner_id and time; a field put after this line would be sent unsigned.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_GETCODE, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The answer can arrive after detachView; returning here leaves both the view and
                // the button untouched.
                if (codeView == null) {
                    return;
                }
                // A parse error thrown here is caught and logged by HttpRequestUtil, so the view
                // gets no callback at all.
                JYSdkLoginBean bean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (bean.getState() == 1) {
                    codeView.getCodeSuccess(bean.getMessage(), result);
                    // The countdown starts only on success, after the view has been told.
                    countDown(button);
                } else {
                    codeView.getCodeFailed(bean.getMessage(), result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (codeView != null) {
                    // The message is HttpRequestUtil's fixed failure text; the exception is
                    // dropped and data is empty.
                    codeView.getCodeFailed(request, "");
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                if (codeView != null) {
                    codeView.getCodeFailed(msg, data);
                }
            }
        });
    }

    /**
     * Shows the remaining whole seconds and then puts back the label read before the first tick.
     * For example, 59,400 ms left shows "59s" because the division truncates. The timer holds the
     * button, not codeView, so it still runs and re-enables the button after detachView.
     */
    private void countDown(final TextView button) {
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
