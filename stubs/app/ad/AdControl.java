// A stand-in for the ad SDK's banner control behind BaseActivity.adControl: it shows nothing.
package ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdControl {

    /** Would load a banner into container; the stand-in leaves the container empty. */
    public void showBanner(ViewGroup container, Activity activity) {
    }
}
