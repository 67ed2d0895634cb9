/*
 * Binds a phone number to the signed-in account using an SMS verification code. Two presenters are
 * attached in initData and detached in onDestroy. VerificationCodePresenterImp requests a code for
 * the typed phone with the purpose "bind". BindPresenterImp submits the phone and code along with
 * the uid and SDK token held in static fields of UserAccountManager. Bind results go to the
 * Delegate listener (0 then close on success, 1 on failure with the screen left open), and
 * code-request results are shown as toasts.
 */
package com.galmeren.jysdklib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.ResourcesUtil;

public class JYSdkBindActivity extends SdkBaseActivity implements BindView, VerificationCodeView {
    private TextView text_bind_title_jy, btn_bind_phone_jy, btn_get_code_jy;
    private EditText edt_phone_jy, edt_code_jy;
    private String mPhone;
    private String mCode;
    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";
    private BindPresenterImp bindPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    /**
     * Both flags are recomputed from the trimmed input on each bind tap; they hold only the last
     * check.
     */
    protected boolean phoneTag;
    protected boolean codeTag;

    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(JYSdkBindActivity.this, "jy_bind");
    }

    @Override
    public void initViews() {
        int text_bind_title_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "text_bind_title_jy");
        int btn_bind_phone_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "btn_bind_phone_jy");
        int edt_phone_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "edt_phone_jy");
        int edt_code_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "edt_code_jy");
        int btn_get_code_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "btn_get_code_jy");

        text_bind_title_jy = $(text_bind_title_jy_id);
        btn_bind_phone_jy = $(btn_bind_phone_jy_id);
        edt_phone_jy = $(edt_phone_jy_id);
        edt_code_jy = $(edt_code_jy_id);
        btn_get_code_jy = $(btn_get_code_jy_id);
    }

    @Override
    public void initListener() {
        setOnClick(btn_bind_phone_jy);
        setOnClick(btn_get_code_jy);
    }

    @Override
    public void initData() {
        bindPresenterImp = new BindPresenterImp();
        bindPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // Ids are resolved again on each click rather than taken from fields set in initViews.
        int btn_bind_phone_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "btn_bind_phone_jy");
        int btn_get_code_jy_id = ResourcesUtil.getIdId(JYSdkBindActivity.this, "btn_get_code_jy");
        if (id == btn_bind_phone_jy_id) {   //立即绑定
            bindPhoneMethod();
        } else if (id == btn_get_code_jy_id) {  //手机号绑定 获取验证码
            // The button view itself is handed to the presenter together with the typed phone.
            getCodeMethod(btn_get_code_jy);
        }
    }

    @Override
    public void bindSuccess(String msg, String data) {
        Delegate.getListener().callback(0, "bind success");
        finish();
    }

    @Override
    public void bindFailed(String msg, String data) {
        // Failure leaves the screen open for another try; the presenter's msg and data are not
        // passed on.
        Delegate.getListener().callback(1, "bind failure");
    }

    @Override
    public void getCodeSuccess(String msg, String data) {
        // Both code callbacks show the presenter's msg and ignore data.
        showToast(msg);
    }

    @Override
    public void getCodeFailed(String msg, String data) {
        showToast(msg);
    }


    //手机号绑定
    private void bindPhoneMethod() {
        mPhone = edt_phone_jy.getText().toString().trim();
        mCode = edt_code_jy.getText().toString().trim();
        // Only the length is checked, not the characters: any 11-character phone with a
        // 6-character code passes and is sent.
        phoneTag=mPhone.length()==11;
        codeTag=mCode.length()==6;
        // The empty-input message appears only when both fields are empty; for example a valid
        // 11-digit phone with an empty code fails codeTag and shows the format message.
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
        } else if (phoneTag && codeTag) {
            // uid and token are read from UserAccountManager's static fields at tap time, so they
            // must already be set by an earlier login.
            bindPresenterImp.bindPhone(mPhone, mCode, UserAccountManager.sUid, UserAccountManager.sSdkToken, JYSdkBindActivity.this);
        } else {
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }

    private void getCodeMethod(TextView btn_get_code_jy) {  //获取验证码
        // The phone is not validated before the code request, so an empty or short value goes
        // straight to the presenter.
        mPhone = edt_phone_jy.getText().toString().trim();
        verificationCodePresenterImp.getCode(btn_get_code_jy, mPhone, "bind", JYSdkBindActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are created only in initData, so detaching here assumes initData ran.
        bindPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
    }
}
