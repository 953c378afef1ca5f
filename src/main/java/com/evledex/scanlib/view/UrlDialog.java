/*
 * Shows the result of a URL safety check in a dialog. create(status) picks an icon, a headline and
 * a description by comparing the status string with the DANGER and OVERTIME types of
 * UrlSafetyStatus, then fills the fixed sc_custom_url_dialog layout. The builder records button
 * texts, listeners and cancel flags. A button with null or empty text is hidden, and the button
 * row disappears when both are. The card background is a rounded GradientDrawable colored from the
 * sc_dialog_bg theme attribute, and every create() call returns a new dialog.
 */
package com.evledex.scanlib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.evledex.scanlib.R;
import com.evledex.scanlib.constant.UrlSafetyStatus;
import com.evledex.scanlib.util.ViewUtil;

public class UrlDialog extends Dialog {

    private Context context = null;

    /**
     * The theme id goes straight to Dialog; the builder always passes R.style.ScanCustomDialog
     * here.
     */
    public UrlDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * The defaults leave the dialog cancelable by the back key and by touching outside it until
     * the setters change them.
     */
    public static class UrlDialogBuilder{
        private Context context = null;
        private String positiveText = null;
        private String negativeText = null;
        private boolean cancelable = true; // 按后退键
        private View rootView = null;//根视图
        private boolean canceledOnTouchOutside = true; // 按空白处
        private OnClickListener positiveListener = null;//系统定义按钮点击事件--确认
        private OnClickListener negativeListener = null;//系统定义按钮点击事件--取消
        private OnKeyListener keyListener = null;//后退键按下事件


        public UrlDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * @param textRes
         * @param listener
         * @return
         */
        public UrlDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            // Context.getText returns a CharSequence, so this cast to String holds only for plain
            // resource text.
            this.positiveText = (String) context.getText(textRes);
            this.positiveListener = listener;
            return this;
        }

        /**
         * @param keyListener
         * @return
         */
        public UrlDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * 空白处是否可以点击消除
         *
         * @param canceledOnTouchOutside
         * @return
         */
        public UrlDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public UrlDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Any status other than DANGER or OVERTIME, including null, shows the unknown icon and
         * texts.
         */
        public UrlDialog create(String  safestatus) {
            // The layout is inflated with a null parent, so the layout params given to
            // addContentView decide its size: full width and wrapped height.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UrlDialog dialog = new UrlDialog(context, R.style.ScanCustomDialog);
            rootView = inflater.inflate(R.layout.sc_custom_url_dialog, null);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final View layout = rootView.findViewById(R.id.dialog_layout);
            applyDialogBackground(layout);

            // 图标图片
            int iconRes=0;
            int textRes=0;
            int descRes=0;
            // The comparison is written with the constant first, so a null safestatus does not
            // throw.
            if (UrlSafetyStatus.DANGER.getType().equals(safestatus)){
                // DANGER has its own icon. OVERTIME and the fallback share the unknown icon and
                // differ only in their two texts.
                iconRes= R.drawable.sc_icon_danger;
                textRes=R.string.sc_url_danger;
                descRes=R.string.sc_url_danger_description;
            } else if (UrlSafetyStatus.OVERTIME.getType().equals(safestatus)){
                iconRes= R.drawable.sc_icon_unknown;
                textRes=R.string.sc_url_overtime;
                descRes=R.string.sc_url_overtime_description;
            } else {
                iconRes= R.drawable.sc_icon_unknown;
                textRes=R.string.sc_url_unknown;
                descRes=R.string.sc_url_unknown_description;
            }

            // Every branch above sets nonzero resources, so these guards always pass.
            if (iconRes != 0) {
                final ImageView img = (ImageView) rootView.findViewById(R.id.dialog_icon);
                // The icon is set as image content, which keeps whatever background the layout
                // gives the ImageView.
                img.setImageResource(iconRes);
            }

            if (textRes != 0) {
                final TextView message = (TextView) rootView.findViewById(R.id.dialog_message);
                message.setText(textRes);
            }

            if (descRes != 0) {
                // The description goes into a second TextView, dialog_message_des, below the
                // headline.
                final TextView message = (TextView) rootView.findViewById(R.id.dialog_message_des);
                message.setText(descRes);
            }

            // 设置按钮
            if (positiveText != null && !"".equals(positiveText)) {
                // An empty string is treated like null here, so a button whose text is empty is
                // hidden together with the divider.
                LinearLayout button_ok = (LinearLayout) rootView.findViewById(R.id.dialog_button_ok);
                TextView ok_text = (TextView) rootView.findViewById(R.id.tv_dialog_button_ok);
                ok_text.setText(positiveText);
                button_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // positiveListener is read from the builder at click time, so a later
                        // setPositiveButton call on this builder changes what an existing dialog
                        // calls.
                        if (null != positiveListener) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);// 按哪个按钮返回哪个值
                        }
                        // The dialog dismisses after the listener returns, whether or not the
                        // listener already dismissed it.
                        dialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // The divider is hidden when either button is missing, because it only separates
                // two buttons.
                rootView.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
                rootView.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
            }


            if (negativeText != null && !"".equals(negativeText)) {
                LinearLayout button_cancel = (LinearLayout) rootView.findViewById(R.id.dialog_button_cancel);
                TextView cancel_text = (TextView) rootView.findViewById(R.id.tv_dialog_button_cancel);
                cancel_text.setText(negativeText);
                button_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (null != negativeListener) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);// 按哪个按钮返回哪个值
                        }
                        dialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                rootView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
                rootView.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
            }


            // 所有按钮都无则隐藏布局
            if ((positiveText == null || "".equals(positiveText)) && (negativeText == null || "".equals(negativeText))) {
                // Example: a builder with neither button set has both texts null, so the whole
                // ll_dialog_btn row is hidden.
                rootView.findViewById(R.id.ll_dialog_btn).setVisibility(View.GONE);
            }

            // Without a key listener, back-key behavior follows the cancelable flag applied next.
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            // The flags are applied last, so the builder's values are the ones the shown dialog
            // uses.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Replaces the content with the root view that was already added above.
            dialog.setContentView(rootView);

            return dialog;
        }

        public UrlDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(textRes);
            this.negativeListener = listener;
            return this;
        }

        /**
         * 根据style设置对话框背景
         *
         * @param view
         */
        private void applyDialogBackground(View view) {
            // All four corners are rounded by 10dp. The color is tv.data, so sc_dialog_bg has to
            // resolve to a color value.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(ViewUtil.dpToPx(context, 10f));
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.sc_dialog_bg, tv, true);
            background.setColor(tv.data);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }


}
