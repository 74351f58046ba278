/*
 * Contract for presenters that bind to and release a view.
 */
package com.renvovia.ui.mvp;

public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
