package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.cynemex.ai48_1.dialog.LoadDialog;
import com.xxingjiari.aippt.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

import ad.AdControl;
import onekey.OneKeyLoginHelper;

/**
 * Base screen: the content view is the layout initContentView returns, bound to VB as viewBinding;
 * then init() runs. EventBus registration follows isUserEvent(), the ad control isUserADControl().
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    public VB viewBinding;
    public AdControl adControl;
    public OneKeyLoginHelper oneKeyLoginUtils;
    private LoadDialog loadDialog;

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract void init();

    public boolean isUserEvent() {
        return false;
    }

    public boolean isUserADControl() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(savedInstanceState));
        viewBinding = bind(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        if (isUserADControl()) {
            adControl = new AdControl();
        }
        if (isUserEvent()) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (isUserEvent()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Calls the static bind(View) of the binding class the subclass names as its type argument. */
    @SuppressWarnings("unchecked")
    static <VB> VB bind(Object owner, View root) {
        try {
            Class<?> type = (Class<?>) ((ParameterizedType) owner.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return (VB) type.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Title bar: the title text (tvTitle), and the back button (imgClickFinish) closes the screen. */
    public void getCustomTitle(String title) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.imgClickFinish).setOnClickListener(v -> finish());
    }

    /** The same for the title bar whose text view is tvTitle2. */
    public void getCustomTitle2(String title) {
        ((TextView) findViewById(R.id.tvTitle2)).setText(title);
        findViewById(R.id.imgClickFinish).setOnClickListener(v -> finish());
    }

    /** Shows the title bar's right action (tvTitleRight); a tap runs onClick. */
    public void setChatVipRightIconVisible(Runnable onClick) {
        View right = findViewById(R.id.tvTitleRight);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(v -> onClick.run());
    }

    public void showLoadDialog(boolean cancel) {
        showLoadDialog(cancel, null);
    }

    public void showLoadDialog(boolean cancel, String message) {
        hideLoadDialog();
        loadDialog = LoadDialog.create(cancel);
        loadDialog.setCallbackAndMessage(null, message);
        loadDialog.show(getSupportFragmentManager(), "LoadDialog");
    }

    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismissAllowingStateLoss();
            loadDialog = null;
        }
    }
}
