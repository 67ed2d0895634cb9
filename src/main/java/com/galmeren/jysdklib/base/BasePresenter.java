/*
 * Gives a presenter a view to report to and lets it drop that view again.
 */
package com.galmeren.jysdklib.base;

public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
