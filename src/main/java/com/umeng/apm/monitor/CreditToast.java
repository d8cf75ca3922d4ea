/*
 * Shows a toast-like popup announcing earned credits by adding a view straight to the
 * WindowManager instead of going through Toast. The private constructor, reached through create,
 * inflates the layout and prepares the window parameters and a hide task. show posts a task to a
 * main-looper handler; that task sets the label for the task type and the credit count, adds the
 * view, and schedules the hide after the duration. The hide removes the view and then clears the
 * window manager, view, parameters and listener, so afterwards the instance holds none of them.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltator.ivwen.mpcommon.bean.db.CreditTask;
import com.eltator.mpfoundation.R;
import com.eltator.mpfoundation.utils.CreditTaskManager;

public class CreditToast implements ToastBuilder {
    private Runnable showRunnable;
    private Runnable hideRunnable;
    private WindowManager.LayoutParams layoutParams;
    private View.OnClickListener clickListener = null;
    private int mode = 0;
    private WindowManager windowManager;
    /**
     * Click mode from the caller; the value 2 makes show require clickListener.
     */
    private final int clickType;
    private Context context;
    private View contentView;
    private int duration;
    /**
     * type selects the label and credits the count shown, where 0 means the count is looked up by
     * userId.
     */
    int type = 0;
    int credits = 0;
    String userId = "";

    private TextView nameView;
    private TextView countView;

    /**
     * Task type codes that show compares against type; they are instance fields, not static
     * constants.
     */
    int DAILY_READ = 1;
    int DAILY_PLAY = 2;
    int SHARE = 4;
    int SHARE_ALT = 6;
    int SHARE_DONE = 7;
    int SHARE_FINISH = 9;
    int LOGIN = 10;
    int PROFILE = 11;
    int BIND_PHONE = 12;
    int BIND_WECHAT = 19;
    int PURCHASE = 13;
    int FOLLOW = 14;
    int DAILY_CREATE = 15;
    int DAILY_CREATE_ALT = 20;
    int COMMENT = 16;
    int COMMENT_ALT = 17;
    int SYNC = 18;

    int NOTIFY = 22;
    int POSITIVE_RESPONSE = 23;


    public static CreditToast create(Context context, int duration, int clickable, int type, int credits, String userId) {
        return new CreditToast(context, "", duration, clickable, type, credits, userId);
    }

    private CreditToast(Context context, String message, int duration, int clickable, int type, int credits, String userId) {
        this.type = type;
        this.credits = credits;
        this.userId = userId;

        this.clickType = clickable;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int layoutRes = R.layout.credit_toast_layout;

        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        // A duration of 1 maps to 3500 ms and every other value to 2000 ms; this is the delay
        // before the hide runs.
        this.duration = duration == 1 ? 3500 : 2000;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.setTitle("Toast");
        // Not focusable and not touchable, so the popup takes no key or touch input and taps reach
        // the window below; the screen stays on while it shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // If the context is an Activity that is finishing, removal is skipped; any
                    // other context has the view removed at once.
                    if (context != null && context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            if (windowManager != null && contentView != null) {
                                windowManager.removeViewImmediate(contentView);
                            }
                        }
                    } else {
                        if (windowManager != null && contentView != null) {
                            windowManager.removeViewImmediate(contentView);
                        }
                    }
                } catch (Exception e) {
                    // WindowManager$BadTokenException will be caught and the app would not die
                } finally {
                    // Runs whether or not removal worked, dropping the references so the instance
                    // keeps no window or view after hiding.
                    layoutParams = null;
                    windowManager = null;
                    contentView = null;
                    clickListener = null;
                }

            }
        };
    }

    @Override
    public ToastBuilder setMode(int resId) {
        this.mode = resId;
        return this;
    }


    @Override
    public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
        // Resolves relative gravity such as START or END to LEFT or RIGHT using the view's layout
        // direction, so in a right-to-left layout START becomes RIGHT.
        gravity = Gravity.getAbsoluteGravity(gravity, contentView.getContext().getResources().getConfiguration().getLayoutDirection());
        layoutParams.gravity = gravity;
        // Fill gravity on an axis gives that axis weight 1.0 so the window stretches across it;
        // the offsets then shift it from the gravity position.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;
        return this;
    }

    /**
     * One handler on the main looper, shared by every instance, so show may be called from any
     * thread while all view work runs on the main thread.
     */
    private static Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void show() {
        // Calling show again before the earlier post runs cancels that post, so only the latest
        // request is shown.
        if (showRunnable != null) {
            // This drops only this instance's pending show runnable on the shared handler.
            HANDLER.removeCallbacks(showRunnable);
        }
        showRunnable = new Runnable() {
            @Override
            public void run() {
                // Clickable mode 2 without a listener logs an error and shows nothing.
                if (clickType == 2 && clickListener == null) {
                    Log.e("UniversalToast", "the listener of clickable toast is null,have you called method:setClickCallback?");
                    return;
                }
                // Detaches the view from any parent first, since a view can have only one parent.
                if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                bindViews(contentView);

                int type1 = type;
                int credits1 = credits;
                String userId1 = userId;
                // Types 4 and 6 keep this default label, and other listed codes map to fixed
                // labels; for example, 17 shares the label of 16, and an unlisted code such as 3
                // gets an empty label.
                String typeName = "点赞成功";
                if (type1 == BIND_PHONE) {
                    typeName = "绑定手机号成功";
                } else if (type1 == COMMENT || type1 == COMMENT_ALT) {
                    typeName = "评论成功";
                } else if (type1 == LOGIN) {
                    typeName = "登录成功";
                } else if (type1 == SYNC) {
                    typeName = "同步通讯录成功";
                } else if (type1 == SHARE_FINISH || type1 == SHARE_DONE) {
                    typeName = "分享完成";
                } else if (type1 == DAILY_CREATE) {
                    typeName = "完成每日创作";
                } else if (type1 == PROFILE) {
                    typeName = "完善个人资料";
                } else if (type1 == DAILY_READ) {
                    typeName = "每日阅读";
                } else if (type1 == FOLLOW) {
                    typeName = "关注成功";
                } else if (type1 == BIND_WECHAT) {
                    typeName = "绑定微信成功";
                } else if (type1 == PURCHASE) {
                    typeName = "购买成功";
                } else if (type1 == NOTIFY) {
                    typeName = "开启通知";
                } else if (type1 == POSITIVE_RESPONSE) {
                    typeName = "积极响应";
                } else if (type1 == DAILY_CREATE_ALT) {
                    typeName = "完成每日创作";
                } else if (type1 == DAILY_PLAY) {
                    typeName = "每日播放";
                } else if (type1 != SHARE_ALT && type1 != SHARE) {
                    // types 4 and 6 keep the default text, any other type shows none
                    typeName = "";
                }

                nameView.setText(typeName);

                // A credits value of 0 falls back to the credits of the task found for userId; if
                // no task is found, the count view keeps its layout text.
                if (credits1 == 0) {
                    CreditTask task = CreditTaskManager.getInstance().findTask(userId1);
                    if (task != null) {
                        countView.setText(String.format(context.getResources().getString(R.string.credit_earn_count), task.credits));
                    }
                } else {
                    countView.setText(String.format(context.getResources().getString(R.string.credit_earn_count), credits1));
                }

                try {
                    Log.d("UniversalToast", "WindowManager's addView(view, params) has been hooked.");
                    // The hide is scheduled only after addView succeeds. A BadTokenException is
                    // logged and any other failure is swallowed, leaving nothing to hide.
                    windowManager.addView(contentView, layoutParams);
                    HANDLER.postDelayed(hideRunnable, duration);
                } catch (WindowManager.BadTokenException e) {
                    Log.d("UniversalToast", "BadTokenException ignored");
                } catch (Throwable e) {
                }
            }
        };
        HANDLER.post(showRunnable);
    }

    @Override
    public void showError() {
        // Stores the error icon resource as the mode, then shows the toast the same way show does.
        setMode(R.drawable.ic_error_outline_white_24dp);
        show();
    }


    /**
     * Looks up the label and count views in the inflated layout; each show run calls this before
     * writing to them.
     */
    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.v_credit_name);
        countView = (TextView) view.findViewById(R.id.v_credit_count);
    }

}
