// A stand-in for the app store billing SDK that PayActivity calls. It takes no money and always answers unpaid.
package billing;

import android.app.Activity;

public class BillingClient {

    public interface PayCallback {
        void onResult(boolean paid, String message);
    }

    public static void pay(Activity activity, String productId, PayCallback callback) {
        activity.runOnUiThread(() -> callback.onResult(false, "支付未完成"));
    }
}
