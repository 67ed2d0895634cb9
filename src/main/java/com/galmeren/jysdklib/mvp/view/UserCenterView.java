/*
 * Marker view interface for the user center screen; it declares nothing beyond what BaseView
 * provides.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface UserCenterView extends BaseView {
}
