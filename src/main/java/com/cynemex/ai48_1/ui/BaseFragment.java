/*
 * Inflates the subclass's layout, binds it by reflection through BaseActivity.bind, and ties
 * EventBus registration to the view's creation and destruction. A single loading dialog is tracked
 * in circleDialog.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.mylhyl.circledialog.BaseCircleDialog;

import org.greenrobot.eventbus.EventBus;

import dialog.LoadingDialog;
import onekey.OneKeyLoginHelper;

/**
 * Base page: the view is the layout initContentView returns, bound to VB as viewBinding; initData()
 * runs once the view exists. EventBus registration follows useEventBus(), for the view's lifetime.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    public VB viewBinding;
    public BaseCircleDialog circleDialog;
    public OneKeyLoginHelper oneKeyLoginUtils;

    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initData() {
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(initContentView(inflater, container, savedInstanceState), container, false);
        // bind reads the type argument from the direct superclass, so a subclass must extend
        // BaseFragment<SomeBinding> directly.
        viewBinding = BaseActivity.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // useEventBus must give the same answer here and in onDestroyView, or register and
        // unregister fall out of step.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public void showLoadDialog(boolean cancel) {
        // Any earlier dialog is dismissed first, so at most one is tracked.
        hideLoadDialog();
        // Shown through the child fragment manager; cancel sets both the back-press and the
        // outside-touch dismissal.
        circleDialog = new LoadingDialog.Builder()
                .setWidth(0.5f)
                .setCancelable(cancel)
                .setCanceledOnTouchOutside(cancel)
                .setProgressText("加载中...")
                .setProgressStyle(1)
                .show(getChildFragmentManager());
    }

    public void hideLoadDialog() {
        if (circleDialog != null) {
            circleDialog.dismiss();
            circleDialog = null;
        }
    }
}
