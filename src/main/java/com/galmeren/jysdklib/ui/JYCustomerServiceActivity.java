/*
 * A customer-service screen with two image buttons. One reopens the SDK login activity in
 * account-login mode, and the other opens a QQ chat through the mqqwpa URL scheme. initViews
 * resolves the layout ids by name and keeps them in fields, so processClick can match the clicked
 * view's id against them. If starting the chat throws, the activity scans the installed packages
 * for QQ and asks the user to install it when it is missing.
 */
package com.galmeren.jysdklib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

import java.util.List;

public class JYCustomerServiceActivity extends SdkBaseActivity {
    private ImageView goback;
    private ImageView service_qq;
    /**
     * Both ids stay 0 until initViews resolves them; processClick depends on initViews having run
     * first.
     */
    int goback_id = 0;
    int service_qq_id = 0;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_customer_service");
    }

    @Override
    public void initViews() {

        goback_id = ResourcesUtil.getIdId(this, "goback");
        goback = $(goback_id);

        service_qq_id = ResourcesUtil.getIdId(this, "service_qq");
        service_qq = $(service_qq_id);
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(service_qq);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == goback_id) {
            // goback_id and service_qq_id are checked by two separate ifs, so a view whose id
            // matched both would trigger both actions.
            goBackSdkLogin();
        }
        if (id == service_qq_id) {
            jumpToqq("123456789");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goBackSdkLogin() {
        Intent intent = new Intent(JYCustomerServiceActivity.this, SdkLoginActivity.class);
        intent.putExtra("Login_type", "switch_account_login");
        startActivity(intent);
        // Finishing means the back button will not return to this screen from the login activity.
        finish();
    }

    /**
     * 拉起QQ
     */
    private void jumpToqq(String qqNum) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
            // startActivity throws when no installed app handles the mqqwpa scheme, and that throw
            // is what sends control to the catch block.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            // The install prompt is shown only when QQ is absent; if QQ is installed but the
            // launch still failed, the user sees nothing.
            if (!isQQInstall(JYCustomerServiceActivity.this)) {
                ToastUtil.showLongHideSoftInput(JYCustomerServiceActivity.this, "请安装QQ客户端");
            }
        }
    }

    /**
     * 是否安装QQ
     *
     * @param context
     * @return 返回是否安装
     */
    private boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic package info only; the loop then compares each package name
        // exactly against QQ's.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
