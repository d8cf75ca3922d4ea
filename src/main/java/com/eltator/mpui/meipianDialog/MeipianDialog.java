/*
 * Builds a configurable dialog fragment: DialogBuilder collects a title, message, input settings,
 * buttons, a custom view and cancel behaviour, and show3 wraps the builder and a FragmentManager
 * in a new fragment without displaying it. showDialog then adds the fragment. onCreateView
 * inflates the layout, binds the views and calls applyBuilder, which copies every builder setting
 * onto the views and the dialog window. The static helpers build two-button dialogs in one call,
 * and countMatches and countUnsupportedChars give the weighted length shown by the input character
 * counter.
 */
package com.eltator.mpui.meipianDialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.utils.DensityUtils;
import com.umeng.apm.monitor.WeightedLengthInputFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeipianDialog extends DialogFragment {

    /**
     * Regex used by countMatches; it is static, so every dialog's counter shares it.
     */
    public static String countPattern="";
    private ImageView iconView = null;
    private TextView messageView = null;
    private TextView tipsView = null;
    private EditText inputField = null;
    private LinearLayout buttonContainer = null;
    private LinearLayout viewsContainer = null;
    private ImageView closeButton = null;
    private RelativeLayout inputLayout = null;
    private TextView textCountView = null;
    private RelativeLayout customLayout = null;
    private TextView titleView = null;

    /**
     * Set only by create; applyBuilder and showDialog both return early while it is null.
     */
    private DialogBuilder builder = null;
    /**
     * Left and right decor padding in raw pixels; applyBuilder replaces it with 30dp when an icon
     * is set.
     */
    private int sidePadding = 90;
    /**
     * Copied from the builder in applyBuilder and then called from onCancel and the close button.
     */
    private CancelListener cancelListener = null;
    private FragmentManager fragmentManager = null;

    /**
     * Only stores settings and builds button views; nothing touches the fragment until
     * applyBuilder runs inside onCreateView.
     */
    public static class DialogBuilder {

        Context context = null;
        private int iconResId=0;
        private CharSequence title = null;
        private CharSequence message = null;
        /**
         * -1 means no custom color, so a colorInt equal to -1 leaves the layout's default text
         * color.
         */
        private int messageColor = -1;
        private CharSequence tips = null;
        private boolean hasInput = false;
        private CharSequence inputHint = null;
        /**
         * -1 hides the counter and skips the length filter; any other value is a weighted limit
         * that the counter shows halved.
         */
        private int maxLength = -1;
        private View customView = null;
        /**
         * Each entry uses the keys "textView", "autoDismiss" and "listener", which applyBuilder
         * reads back by the same strings.
         */
        private List<Map<String, Object>> buttons = null;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private CancelListener cancelListener = null;
        /**
         * When true, applyBuilder shows the close button and moves the content down to a 42dp top
         * margin.
         */
        private boolean flag;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置文字信息
         *
         * @param message 文字信息内容
         */
        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 设置带颜色的文字信息
         *
         * @param message  文字信息内容
         * @param colorInt 颜色值
         */
        public DialogBuilder setMessageWithColor(CharSequence message, int colorInt) {
            this.message = message;
            this.messageColor = colorInt;
            return this;
        }
        /**
         * 设置自定义view
         *
         * @param view 自定义view
         */
        public DialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * 添加按钮
         *
         * @param text        按钮标签
         * @param autoDismiss 点击按钮后是否自动消失
         * @param listener    点击事件监听
         */
        public DialogBuilder addButton(CharSequence text, boolean autoDismiss, ButtonListener listener) {

            // Delegates with the library's default button color.
            return addButtonWithColor(text, ContextCompat.getColor(context, R.color.meipian_dialog_button), autoDismiss, listener);
        }

        /**
         * 添加按钮
         *
         * @param text        按钮标签
         * @param colorInt    按钮颜色
         * @param autoDismiss 点击按钮后是否自动消失
         * @param listener    点击事件监听
         */
        public DialogBuilder addButtonWithColor(CharSequence text, int colorInt, boolean autoDismiss, ButtonListener listener) {
            if (buttons == null) {
                buttons = new ArrayList<>();
            }

            // The button view is created here with the builder's context and is only attached to
            // the dialog later, in applyBuilder.
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            MPInflaterFactory.Companion.addTranslucentStateForTextView(textView,colorInt,context);
            textView.setText(text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 27dp left margin spaces the buttons in the horizontal container.
            params.setMargins(DensityUtils.dpToPx(context, 27), 0, 0, 0);
            textView.setLayoutParams(params);

            Map<String, Object> button = new HashMap<>();
            button.put("textView", textView);
            button.put("autoDismiss", autoDismiss);
            button.put("listener", listener);
            buttons.add(button);

            return this;
        }

        /**
         * Sets both back-key cancelling and touch-outside cancelling to the same value.
         */
        public DialogBuilder setCancelable3(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;

            return this;
        }

        public DialogBuilder setOnCancelListener(CancelListener listener) {
            this.cancelListener = listener;

            return this;
        }

        /**
         * Only creates the fragment; the caller must still call showDialog to display it.
         */
        public MeipianDialog show3(FragmentManager fragmentManager) {
            return MeipianDialog.create(this, fragmentManager);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置dialog样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.meipian_dialog_style);
    }

    /**
     * The fragment keeps the builder by reference, so later builder changes still apply until
     * onCreateView runs.
     */
    private static MeipianDialog create(DialogBuilder builder, FragmentManager fm) {
        MeipianDialog dialog = new MeipianDialog();
        dialog.fragmentManager = fm;
        dialog.builder = builder;

        return dialog;
    }

    /**
     * Must run after onCreateView has bound the views, and it relies on getDialog() returning the
     * fragment's dialog for the window and key settings.
     */
    private void applyBuilder() {
        if (builder == null) {
            return;
        }

        // 设置图标
        if(builder.iconResId!=0) {
           // With an icon, the content gets margins of 1, 27, 15 and 15 dp, and the window side
           // padding shrinks to 30dp.
           LinearLayout.LayoutParams layout=   (LinearLayout.LayoutParams) viewsContainer.getLayoutParams();
            layout.setMargins(DensityUtils.dpToPx(getActivity(),1f),DensityUtils.dpToPx(getActivity(),27f),
                    DensityUtils.dpToPx(getActivity(),15f),
                    DensityUtils.dpToPx(getActivity(),15f));
            iconView.setImageResource(builder.iconResId);
            iconView.setVisibility(View.VISIBLE);
            sidePadding=DensityUtils.dpToPx(getActivity(),30f);
        }


        // 设置dialog样式
        Window window = getDialog().getWindow();
        // A transparent window background lets the inflated layout provide the visible background
        // and corners.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View decorView = window.getDecorView();
        // The side padding is what keeps the MATCH_PARENT window from reaching the screen edges.
        decorView.setPadding(sidePadding, 0, sidePadding, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        // 设置title
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
            titleView.setVisibility(View.VISIBLE);
        }
        // 设置文字信息
        if (!TextUtils.isEmpty(builder.message)) {
            messageView.setText(builder.message);
            if (builder.messageColor != -1) {
                messageView.setTextColor(builder.messageColor);
            }
            messageView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(builder.tips)) {
            tipsView.setText(builder.tips);
            tipsView.setVisibility(View.VISIBLE);
        }

        if (builder.hasInput) {
            inputField.setHint(builder.inputHint);
            inputLayout.setVisibility(View.VISIBLE);
        }

        // The counter starts at "0/" plus half the limit; with maxLength 40 it shows "0/20".
        if (-1 != builder.maxLength) {
            textCountView.setVisibility(View.VISIBLE);
            textCountView.setText("0/" + builder.maxLength / 2);

            inputField.setFilters(new InputFilter[]{new WeightedLengthInputFilter(getActivity(), builder.maxLength, false)});
            inputField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // For non-empty text, the counter adds each regex match and each unsupported
                    // char to the raw length, then halves the total.
                    int length = inputField.getText().toString().length();
                    if (length == 0) {
                        textCountView.setText("0/" + builder.maxLength / 2);
                    } else {
                        int surrogatePairCount = countMatches(s.toString());
                        int unsupportedCharCount = countUnsupportedChars(s.toString());

                        // For "a😀", the length is 3 and both surrogate chars are unsupported, so
                        // trueLength is 5 plus any regex matches, and the display is "2/20" for a
                        // limit of 40.
                        int trueLength = length + surrogatePairCount + unsupportedCharCount;

                        textCountView.setText(trueLength / 2 + "/" + builder.maxLength / 2);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Buttons are added in the order addButton was called.
        if (builder.buttons != null && builder.buttons.size() != 0) {
            for (Map<String, Object> button : builder.buttons) {
                final TextView textView = (TextView) button.get("textView");
                // Unboxes the stored Boolean; the builder always stores one.
                final boolean autoDismiss = (boolean) button.get("autoDismiss");
                final ButtonListener listener = (ButtonListener) button.get("listener");
                if (textView != null) {
                    buttonContainer.setVisibility(View.VISIBLE);
                    // A button with neither a listener nor autoDismiss gets no click handler.
                    if (listener != null || autoDismiss){
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    // The listener runs before any auto-dismiss and receives the
                                    // current input text, even when the input area is hidden.
                                    listener.onButtonClick(MeipianDialog.this, view, inputField.getText());
                                }
                                if (autoDismiss) {
                                    MeipianDialog.this.dismissAllowingStateLoss();
                                }
                            }
                        });
                    }
                    // The text view belongs to the builder, so applying the same builder a second
                    // time would try to add a view that already has a parent.
                    buttonContainer.addView(textView);
                }
            }
        }

        // 设置能否取消
        setCancelable(builder.cancelable);
        // When not cancelable, the back key is also consumed at the dialog level.
        if (!builder.cancelable) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so it neither cancels nor
                        // dismisses the dialog.
                        return true;
                    }
                    return false;
                }
            });
        }
        // 设置能否通过点击dialog以外区域取消
        getDialog().setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        cancelListener = builder.cancelListener;

        // The close button dismisses the dialog and reports it as cancelled itself, because a
        // dismiss does not trigger onCancel.
        if (builder.flag) {
            closeButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layout=   (LinearLayout.LayoutParams) viewsContainer.getLayoutParams();
            layout.setMargins(DensityUtils.dpToPx(getActivity(),15f),DensityUtils.dpToPx(getActivity(),42f),
                    DensityUtils.dpToPx(getActivity(),15f),
                    DensityUtils.dpToPx(getActivity(),15f));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeipianDialog.this.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancelled(getDialog());
                    }
                }
            });
        }
        // Any custom view is added last, into its own container, below the content set above.
        if (builder.customView != null) {
            customLayout.setVisibility(View.VISIBLE);
            customLayout.addView(builder.customView);
        }
    }

    /**
     * 设置容器view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that applyBuilder uses, so the binding must finish before applyBuilder
        // is called.
        View rootView = inflater.inflate(R.layout.meipian_dialog_ui, container, false);
        iconView = (ImageView) rootView.findViewById(R.id.imageView);
        messageView = (TextView) rootView.findViewById(R.id.messageTextView);
        tipsView = (TextView) rootView.findViewById(R.id.tipsTextView);
        inputField = (EditText) rootView.findViewById(R.id.inputEditText);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.buttonContainer);
        viewsContainer= (LinearLayout) rootView.findViewById(R.id.viewsContainer);
        closeButton= (ImageView) rootView.findViewById(R.id.closeButton);
        textCountView = (TextView) rootView.findViewById(R.id.textCountTextView);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.inputLayout);
        customLayout = (RelativeLayout) rootView.findViewById(R.id.customLayout);
        titleView = (TextView) rootView.findViewById(R.id.titleTextView);

        // 设置dialog属性
        applyBuilder();

        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel fires when the dialog is cancelled by back or by touching outside; the listener
        // runs before the fragment's own handling.
        if (cancelListener != null) {
            cancelListener.onCancelled(dialog);
        }

        super.onCancel(dialog);
    }

    public void showDialog() {
        // Any exception from show is printed and swallowed, so the caller gets neither a dialog
        // nor an error.
        try{
        if (builder == null) {
            return;
        }

        if (fragmentManager != null) {
            // Every dialog is added under the same tag, "mp_dialog".
            show(fragmentManager, "mp_dialog");
        }
        }catch (Exception e){
           e.printStackTrace();
        }
    }


    //====================================静态方法=========================================
    public static void showAlert(Activity activity, CharSequence msg,final View.OnClickListener listener) {
        MeipianDialog.DialogBuilder builder = new MeipianDialog.DialogBuilder(activity);
        builder.setMessage(msg);
        // Two buttons with empty labels: the first only dismisses, and the second dismisses and
        // forwards the click to listener.
        builder.addButton("", true, null);
        builder.addButton("", true, new ButtonListener() {
            @Override
            public void onButtonClick(MeipianDialog meipianDialog, View view, CharSequence inputText) {
                listener.onClick(view);
            }
        });
        // Uses the activity's platform FragmentManager, matching the platform DialogFragment this
        // class extends.
        MeipianDialog dialog = builder.show3(activity.getFragmentManager());
        dialog.showDialog();
    }

    public static void showAlertWithLabels(Activity activity, CharSequence msg, String btn_one,String btn_two, final View.OnClickListener listener) {
        MeipianDialog.DialogBuilder builder = new MeipianDialog.DialogBuilder(activity);
        builder.setMessage(msg);
        builder.addButton(btn_one, true, null);
        builder.addButton(btn_two, true, new ButtonListener() {
            @Override
            public void onButtonClick(MeipianDialog meipianDialog, View view, CharSequence inputText) {
                listener.onClick(view);
            }
        });
        MeipianDialog dialog = builder.show3(activity.getFragmentManager());
        dialog.showDialog();
    }

    public static void showConfirm(Activity activity, CharSequence msg, final View.OnClickListener cancel_listener, final View.OnClickListener confirm_listener) {
        MeipianDialog.DialogBuilder builder = new MeipianDialog.DialogBuilder(activity);
        builder.setMessage(msg);
        builder.addButton("", true, new ButtonListener() {
            @Override
            public void onButtonClick(MeipianDialog meipianDialog, View view, CharSequence inputText) {
                cancel_listener.onClick(view);
            }
        });
        builder.addButton("", true, new ButtonListener() {
            @Override
            public void onButtonClick(MeipianDialog meipianDialog, View view, CharSequence inputText) {
                confirm_listener.onClick(view);
            }
        });
        // Cancelling by back or by touching outside also reaches cancel_listener, with a null
        // view, so that listener must accept null.
        builder.setOnCancelListener(new CancelListener() {
            @Override
            public void onCancelled(DialogInterface dialog) {
                cancel_listener.onClick(null);
            }
        });
        MeipianDialog dialog = builder.show3(activity.getFragmentManager());
        dialog.showDialog();
    }


    /**
     * inputText is the input field's text at click time, whatever the input's visibility.
     */
    public interface ButtonListener {
        /**
         * 点击了dialog中的某个按钮
         *
         * @param meipianDialog dialog
         * @param button     按钮
         */
        void onButtonClick(MeipianDialog meipianDialog, View button, CharSequence inputText);
    }

    /**
     * Called from onCancel and from the close button, not for ordinary dismisses.
     */
    public interface CancelListener {
        /**
         * 用户取消当前dialog
         *
         * @param dialogInterface dialog
         */
        void onCancelled(DialogInterface dialogInterface);
    }

    /**
     * Each match adds groupCount() plus one: with a one-group pattern and two matches, the result
     * is 4.
     */
    public static int countMatches(String input) {
        Matcher matcher = Pattern.compile(countPattern).matcher(input);
        int count = 0;
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts individual chars, so each half of a surrogate pair is counted separately.
     */
    public static int countUnsupportedChars(String input) {
        int count = 0;
        int length = input.length();
        for (int i = 0; i < length; i++) {
            char charAt = input.charAt(i);
            if (isUnsupportedChar(charAt)) {
                count++;
            }
        }
        return count;
    }

    // true for characters outside the valid XML character ranges
    public static boolean isUnsupportedChar(char c) {
        // Surrogate halves (d800 to dfff) and control chars other than tab, newline, carriage
        // return and '\0' return true.
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }

}
