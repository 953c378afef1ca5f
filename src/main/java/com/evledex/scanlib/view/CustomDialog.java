/*
 * Builds a styled alert dialog from a fixed layout. The builder's setters only record text,
 * listeners and flags. create() then inflates sc_custom_dialog, fills or hides each section
 * according to what was recorded, and returns a new CustomDialog. Button sections are hidden when
 * their text is null or empty, and the whole button row is hidden when both are. The card and
 * title backgrounds are rounded GradientDrawables whose colors come from attributes of the
 * context's theme. Each create() call makes a new dialog from the builder's current fields.
 */
package com.evledex.scanlib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.evledex.scanlib.R;
import com.evledex.scanlib.util.ViewUtil;

/**
 * 公共提示框 ,具备展示对话框的后续按钮
 *
 *
 */
public class CustomDialog extends Dialog {

    private Context dialogContext = null;

    /**
     * The theme id goes straight to Dialog; the builder always passes R.style.ScanCustomDialog
     * here.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Fields hold recorded input only until create() reads them. The defaults leave the dialog
     * cancelable by the back key and by touching outside it.
     */
    public static class CustomDialogBuilder {
        private Context context = null;
        private int iconRes = 0;
        private String titleText = null;
        private String messageText = null;
        private String positiveText = null;
        private String negativeText = null;
        private View contentView = null;//消息内容自定义view
        private View bottomView = null;//按钮自定义view
        private boolean cancelable = true; // 按后退键
        private View rootView = null;//根视图
        private boolean canceledOnTouchOutside = true; // 按空白处
        private OnClickListener positiveListener = null;//系统定义按钮点击事件--确认
        private OnClickListener negativeListener = null;//系统定义按钮点击事件--取消
        private OnKeyListener keyListener = null;//后退键按下事件

        /**
         * This context is used for resource lookups, layout inflation and theme attribute
         * resolution, so the background colors come from this context's theme.
         */
        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * @param messageRes
         * @return
         */
        public CustomDialogBuilder setMessage(int messageRes) {
            // The cast assumes the resource text is a plain String; styled text would throw
            // ClassCastException.
            this.messageText = (String) context.getResources().getText(messageRes);
            return this;
        }

        /**
         * @param textRes
         * @param listener
         * @return
         */
        public CustomDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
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
        public CustomDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }




        /**
         * @param messageText
         * @return
         */
        public CustomDialogBuilder setMessage(String messageText) {
            // A null value leaves the message view as the layout defines it, because create() sets
            // text only when the message is non-null.
            this.messageText = messageText;
            return this;
        }


        /**
         * 空白处是否可以点击消除
         *
         * @param canceledOnTouchOutside
         * @return
         */
        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }


        /**
         * Steps run in a fixed order: inflate and attach the root, style the card, fill the title
         * and message, place custom content, wire or hide the buttons, then apply the key listener
         * and cancel flags. Later steps can undo earlier ones, as the bottom-view branch does.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.ScanCustomDialog);
            // The layout is inflated with a null parent, so its root layout params are replaced by
            // the ones given on the next line.
            rootView = inflater.inflate(R.layout.sc_custom_dialog, null);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // dialog_layout is the card that receives the rounded theme background; the
            // bottom-view branch later reuses the same view as its container.
            final View layout = rootView.findViewById(R.id.dialog_layout);
            applyDialogBackground(layout);

            // 图标图片
            if (iconRes != 0) {
                final ImageView img = (ImageView) rootView.findViewById(R.id.dialog_icon);
                img.setBackgroundResource(iconRes);
            }

            // A null title hides the whole ll_title bar, so no empty colored strip is shown.
            if (titleText != null) {
                final TextView title = (TextView) rootView.findViewById(R.id.dialog_title);
                title.setText(titleText);
                applyTitleBackground(rootView.findViewById(R.id.ll_title));
            } else {
                rootView.findViewById(R.id.ll_title).setVisibility(View.GONE);
            }

            // The scrolling movement method lets a long message scroll inside its TextView instead
            // of stretching the dialog.
            if (messageText != null) {
                final TextView message = (TextView) rootView.findViewById(R.id.dialog_message);
                message.setText(messageText);
                message.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            // Custom content sits beside a message at WRAP_CONTENT width, but fills the width when
            // there is no message.
            if (messageText != null && contentView != null) {
                final LinearLayout layoutContent = (LinearLayout) rootView.findViewById(R.id.layout_content);
                layoutContent.removeAllViews();
                layoutContent.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (contentView != null) {
                final LinearLayout layoutContent = (LinearLayout) rootView.findViewById(R.id.layout_content);
                layoutContent.removeAllViews();
                layoutContent.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
                        // positiveListener is read from the builder when the click happens, so
                        // calling setPositiveButton again on the same builder changes what an
                        // already created dialog calls.
                        if (null != positiveListener) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);// 按哪个按钮返回哪个值
                        }
                        // The dialog always dismisses after the listener runs, whatever the
                        // listener does.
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
                // Example: a dialog built with only a message and a title has both texts null, so
                // the entire button row collapses.
                rootView.findViewById(R.id.ll_dialog_btn).setVisibility(View.GONE);
            }

            // Without a key listener, back-key behavior follows the cancelable flag set below.
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            // A custom bottom view replaces the whole dialog layout, including the title, message
            // and buttons set up above.
            if (bottomView != null) {//配置了自定义底部view时替换对话框全部内容
                LinearLayout layoutBottom = (LinearLayout) rootView.findViewById(R.id.dialog_layout);
                layoutBottom.removeAllViews();
                layoutBottom.setBackgroundColor(Color.TRANSPARENT);
                layoutBottom.setMinimumHeight(0);
                layoutBottom.setMinimumWidth(0);
                layoutBottom.addView(bottomView);
                // This is overridden by the canceledOnTouchOutside value applied a few lines
                // below.
                dialog.setCanceledOnTouchOutside(true);
            }
            // These run after the bottom-view branch, so the builder's own flags are what the
            // shown dialog uses.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The root was already added through addContentView; this call replaces the content
            // with the same view.
            dialog.setContentView(rootView);

            return dialog;
        }

        /**
         * @param titleRes
         * @return
         */
        public CustomDialogBuilder setTitle(int titleRes) {
            // The same String cast as in setMessage(int) applies; styled title text would fail
            // here.
            this.titleText = (String) context.getResources().getText(titleRes);
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(textRes);
            this.negativeListener = listener;
            return this;
        }

        /**
         * 根据style设置标题栏背景
         *
         * @param view
         */
        private void applyTitleBackground(View view) {
            GradientDrawable background = new GradientDrawable();
            // The 10dp radius matches the card background, so the title's rounded top corners line
            // up with the card's corners.
            float radius = ViewUtil.dpToPx(context, 10f);
            // Only the top two corners are rounded (x/y pairs clockwise from top-left), so the
            // title joins the dialog body with a square edge.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.sc_dialog_title_bg, tv, true);
            // tv.data is used as a color, so the theme attribute has to resolve to a color value.
            background.setColor(tv.data);
            // View.setBackground exists only from API 16; older versions fall back to
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }

        /**
         * 根据style设置对话框背景
         *
         * @param view
         */
        private void applyDialogBackground(View view) {
            // All four corners are rounded by 10dp. resolveAttribute with resolveRefs true follows
            // references to the final color value stored in tv.data.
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
