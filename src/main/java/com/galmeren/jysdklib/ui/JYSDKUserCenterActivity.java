/*
 * User center screen. It picks a portrait or landscape layout from LoadConfig.orientation, then
 * asks UserCenterPresenterImp to load the center using the stored user's details. If
 * UserAccountManager has no user data, the screen only shows a re-login toast and creates no
 * presenter. Tapping wrap_container closes the screen. The floating view is hidden on every resume
 * and shown again on destroy, but only when a presenter was created.
 */
package com.galmeren.jysdklib.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.floatview.FloatViewManager;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

public class JYSDKUserCenterActivity extends SdkBaseActivity implements UserCenterView {
    UserCenterPresenterImp userCenterPresenterImp;
    LinearLayout wrap_container;

    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    @Override
    public int getLayoutId() {
        int jy_user_center_id;
        // Only the exact string "1" selects the vertical layout; any other value gets the
        // landscape one. orientation must be non-null, or equals throws here.
        if (LoadConfig.orientation.equals("1")) {
            jy_user_center_id = ResourcesUtil.getLayoutId(JYSDKUserCenterActivity.this, "jy_user_center_vertical");
        } else {
            jy_user_center_id = ResourcesUtil.getLayoutId(JYSDKUserCenterActivity.this, "jy_user_center_land");
        }
        return jy_user_center_id;
    }

    @Override
    public void initViews() {
        int wrap_container_id = ResourcesUtil.getIdId(JYSDKUserCenterActivity.this, "wrap_container");
        wrap_container = $(wrap_container_id);

    }

    @Override
    public void initListener() {
        setOnClick(wrap_container);
    }

    @Override
    public void initData() {
        UserData userData = UserAccountManager.getUserData();
        if (userData == null) {
            ToastUtil.showLongHideSoftInput(JYSDKUserCenterActivity.this, "登录异常！请重新登录！");
        } else {
            userCenterPresenterImp = new UserCenterPresenterImp();
            // Every credential comes from the stored UserData, plus the fixed "2" argument and
            // this activity as the last argument.
            userCenterPresenterImp.userCenter(userData.getUid(),
                    userData.getUserName(),
                    userData.getSdkToken(),
                    userData.getUsertype(),
                    userData.getToken(),
                    userData.getPhone(),
                    "2",
                    JYSDKUserCenterActivity.this);
        }
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // The id is resolved again on each click instead of being kept from initViews; the same
        // name gives the same id.
        int wrap_container_id = ResourcesUtil.getIdId(JYSDKUserCenterActivity.this, "wrap_container");
        if (id == wrap_container_id) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so the floating view stays
        // hidden while this screen is in front.
        FloatViewManager.getInstance(JYSDKUserCenterActivity.this).hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null presenter means initData found no user data; in that case the floating view is
        // not restored here.
        if (userCenterPresenterImp != null) {
            userCenterPresenterImp.detachView();
            FloatViewManager.getInstance(JYSDKUserCenterActivity.this).show();
        }
    }
}
