package com.renvovia.ui.mvp;

/**
 * Holds the attached view in mView; null while no view is attached.
 */
public class BindPresenter<V extends BaseView> implements BasePresenter<V> {
    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
