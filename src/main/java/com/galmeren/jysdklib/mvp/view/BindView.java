/*
 * Receives a bind result as a message and the raw answer data, with one method for success and one
 * for failure.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface BindView extends BaseView {
    void bindSuccess(String msg, String data);

    void bindFailed(String msg, String data);
}
