package com.renvovia.ui.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvovia.ui.base.BaseFragment;

/**
 * A BaseFragment with a presenter: getPresenter() is called once, on create, and the fragment is
 * attached as its view before initViewAndData; it is detached on destroy.
 */
public abstract class BaseMvpFragment<P extends BasePresenter<?>> extends BaseFragment implements BaseView {
    protected P mPresenter;

    public abstract P getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        ((BasePresenter<BaseView>) mPresenter).attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
