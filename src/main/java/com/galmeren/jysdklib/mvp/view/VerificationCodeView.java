/*
 * Receives the outcome of a code request: a message plus the raw answer, which is empty when the
 * request itself failed.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface VerificationCodeView extends BaseView {
    void getCodeSuccess(String msg, String data);

    void getCodeFailed(String msg, String data);
}
