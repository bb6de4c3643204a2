/*
 * Sells membership plans. The pay button maps the checked radio button to a product id and hands
 * it to BillingClient.pay, whose callback broadcasts the outcome on the default EventBus and then
 * either closes the screen or shows the failure message.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityPayBinding;
import com.cynemex.ai48_1.net.event.PayEvent;
import com.cynemex.ai48_1.net.event.PayResultEvent;
import com.cynemex.ai48_1.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import billing.BillingClient;

/**
 * Membership purchase: pick a plan and pay through the billing client. The result is posted as
 * PayEvent and PayResultEvent; a paid purchase closes the screen.
 */
public class PayActivity extends BaseActivity<ActivityPayBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_pay;
    }

    @Override
    public void init() {
        getCustomTitle("开通会员");
        viewBinding.vipAgreementText.setOnClickListener(v -> HttpPrivacy3Activity.startIntent(this, 123123));
        viewBinding.payButton.setOnClickListener(v -> {
            int checked = viewBinding.planGroup.getCheckedRadioButtonId();
            // Only planYear and planForever are named; any other id, including -1 when nothing is
            // checked, buys vip_month.
            String product = checked == R.id.planYear ? "vip_year" : checked == R.id.planForever ? "vip_forever" : "vip_month";
            BillingClient.pay(this, product, (paid, message) -> {
                // Both events go out before finish or the toast, on failure as well as success, so
                // listeners see every outcome.
                EventBus.getDefault().post(new PayEvent(paid));
                EventBus.getDefault().post(new PayResultEvent(paid));
                if (paid) {
                    finish();
                } else {
                    ToastUtils2.showToast(this, message);
                }
            });
        });
    }
}
