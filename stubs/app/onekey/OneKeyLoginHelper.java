// A stand-in for the carrier one-key sign-in SDK (not served), written from its callers: it yields the token for
// this device's number, the setting "onekey.phone" (a System property) or 13800138000, as a TokenDto on EventBus,
// which MainActivity hands to NetManager.logNetSingle. The token is "onekey:" + the number, as the backend
// stand-in expects it.
package onekey;

import androidx.fragment.app.FragmentActivity;

import com.cynemex.ai48_1.net.common.dto.TokenDto;

import org.greenrobot.eventbus.EventBus;

public class OneKeyLoginHelper {

    public void startLogin(FragmentActivity activity) {
        EventBus.getDefault().post(new TokenDto("onekey:" + System.getProperty("onekey.phone", "13800138000")));
    }
}
