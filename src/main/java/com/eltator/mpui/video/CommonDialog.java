package com.eltator.mpui.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A plain dialog showing one layout on a clear background. The show listener fills the layout's
 * views (they exist only once the dialog is shown); the dismiss listener hears it close.
 */
public class CommonDialog extends Dialog {

    public interface DialogShowListener {
        void onShow(Dialog dialog);
    }

    public interface DialogDismissListener {
        void onDismiss(Dialog dialog);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Activity activity;
        private int layoutId;
        private boolean cancelable = true;
        private DialogShowListener showListener;
        private DialogDismissListener dismissListener;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public DialogBuilder setContentView(int layoutId) {
            return setLayout(layoutId);
        }

        public DialogBuilder setContentLayout(int layoutId) {
            return setLayout(layoutId);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setOnShowListener(DialogShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (showListener != null) {
                dialog.setOnShowListener(d -> showListener.onShow(dialog));
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(d -> dismissListener.onDismiss(dialog));
            }
            return dialog;
        }

        public CommonDialog create() {
            return build();
        }
    }
}
