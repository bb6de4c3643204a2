// A stand-in for the progress dialog builder the app calls as dialog.LoadingDialog (not served), written from its
// callers: it shows a com.mylhyl.circledialog.BaseCircleDialog with the progress text and style they set.
package dialog;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.BaseCircleDialog;

public class LoadingDialog {

    public static class Builder {
        private final BaseCircleDialog dialog = new BaseCircleDialog();
        private final Bundle args = new Bundle();

        public Builder() {
            dialog.setBackgroundColor(Color.WHITE);
            dialog.setRadius(10);
            dialog.setArguments(args);
        }

        public Builder setWidth(float width) {
            dialog.setWidth(width);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setProgressText(String text) {
            args.putString("text", text);
            return this;
        }

        /** 1 is a spinner, any other value a horizontal bar. */
        public Builder setProgressStyle(int style) {
            args.putInt("style", style);
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            dialog.show(manager, "LoadingDialog");
            return dialog;
        }
    }
}
