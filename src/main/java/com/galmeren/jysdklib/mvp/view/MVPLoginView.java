/*
 * Receives a login result as a message plus the raw answer, with one method for success and one
 * for failure.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface MVPLoginView extends BaseView {
    void loginSuccess(String msg, String data);

    void loginFailed(String msg, String data);
}
