/*
 * Marks a view for registration, adding no methods to BaseView.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

public interface MVPRegistView extends BaseView {
}
