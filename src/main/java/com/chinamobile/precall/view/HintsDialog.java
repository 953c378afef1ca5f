/*
 * Builds a prompt dialog from a fixed layout with a title, a scrolling hint text and up to three
 * buttons whose look depends on an integer style. Every constructor stores its arguments and calls
 * initView at once, which finds the views and applies the first styling. The setButton overloads
 * and name setters then record captions and listeners, and onCreate fills in defaults before
 * binding them to the buttons. show() runs the per-style view changes again against the current
 * style and reveals the second checkbox if it was requested.
 */
package com.chinamobile.precall.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.precall.R;
import com.chinamobile.precall.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class HintsDialog extends BaseDialog {

    /**
     * Style values compared in initView and show; any value not matched there falls to the else
     * branch, which only sets the positive button background.
     */
    public static final int STYLE_CHECKBOX = 3;
    public static final int STYLE_THREE_BUTTON = 4;
    public static final int STYLE_NO_BUTTON = 5;
    public static int STYLE_SINGLE_BUTTON = 1;
    public static int STYLE_DEFAULT = 0;
    private String mHints, mTitle;
    private Context mContext;
    /**
     * Listeners for the positive, negative and center buttons, in that order; with a null negative
     * or center listener, that button just dismisses.
     */
    private ButtonListener mListener, mListener1, mListener2;
    private int style;

    private Button positiveBtn, negativeBtn, centerBtn;
    /**
     * Button captions, copied into the buttons only by the private setButton() during onCreate, so
     * they must be set before the first show to appear.
     */
    private String positiveName, negativeName, centerName;
    private CheckBox check_box, check_box2;
    private ImageView imageView;
    private EditText name_ed;
    private LinearLayout dialog_line_divideimag, dialog_line_divideimag1;
    private boolean isShowCheckBox2;
    private TextView tvHints;
    private ScrollView mHintsLayout;
    /**
     * Window width and hint area height in pixels; 0 keeps the layout's own size, since both are
     * applied only when greater than zero.
     */
    private int mCustomWidth = 0, mCustomHigh = 0;

    /**
     * Gates the global-layout listener: it stays true until autoSplitText yields non-empty text
     * once, so the hint text is replaced once per setHits instead of on every later layout pass.
     */
    private boolean isRemoveOnGlobalLayout = true;


    /**
     * Fields are assigned before initView because initView reads the title, hints, style and
     * custom sizes immediately.
     */
    public HintsDialog(Context context, int style, String mTitle, String mHints) {

        super(context);
        this.mContext = context;
        this.mTitle = mTitle;
        this.mHints = mHints;
        this.style = style;
        initView();
    }

    public HintsDialog(Context context, String mTitle, String mHints) {
        super(context);
        this.mContext = context;
        this.mTitle = mTitle;
        this.mHints = mHints;
        this.style = STYLE_DEFAULT;
        initView();
    }

    /**
     * The width is in pixels and is written to the window attributes by initView.
     */
    public HintsDialog(Context context, String title, String messages, int width) {

        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mHints = messages;
        this.style = STYLE_DEFAULT;
        mCustomWidth = width;
        initView();
    }

    public HintsDialog(Context context, String title, String messages, int width, int high) {

        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mHints = messages;
        this.style = STYLE_DEFAULT;
        // Only the hint area height is kept here; setHintLayoutHeight applies it at the end of
        // initView.
        mCustomHigh = high;
        initView();
    }

    /**
     * Assigns every view field, so setters that touch views, such as setRes, setHits and the
     * checkbox setters, work only after it has run.
     */
    private void initView() {

        setContentView(R.layout.precall_hints_dialog);
        imageView = (ImageView) findViewById(R.id.image);
        TextView textView = (TextView) findViewById(R.id.title);

        tvHints = (TextView) findViewById(R.id.hints);

        textView.setText(mTitle);
        tvHints.setText(mHints);

        tvHints.setMovementMethod(ScrollingMovementMethod.getInstance());//设置textView可以滚动

        positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
        negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);

        centerBtn = (Button) findViewById(R.id.dialog_btn_center);

        check_box = (CheckBox) findViewById(R.id.merger_contacts_dialog_show);
        check_box2 = (CheckBox) findViewById(R.id.merger_contacts_dialog_show2);
        name_ed = (EditText) findViewById(R.id.name);

        // Early per-style setup; show() repeats it and also adjusts dividers and margins once the
        // window exists.
        if (style == HintsDialog.STYLE_SINGLE_BUTTON) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setBackgroundResource(R.drawable.precall_hint_dialog_btn_background);
        } else if (style == HintsDialog.STYLE_CHECKBOX) {

            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);

            check_box.setVisibility(View.VISIBLE);

        } else if (style == HintsDialog.STYLE_THREE_BUTTON) {

            centerBtn.setVisibility(View.VISIBLE);
            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);
        } else {

            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);
        }

        dialog_line_divideimag = (LinearLayout) findViewById(R.id.dialog_line_divideimag);

        dialog_line_divideimag1 = (LinearLayout) findViewById(R.id.dialog_line_divideimag1);

        // With the default of 0 the window keeps the width from its theme and layout.
        if (mCustomWidth > 0) {
            setDialogWidth(mCustomWidth);
        }

        // autoSplitText is called with the laid-out tvHints; an empty result leaves the flag set
        // so the next layout pass tries again, while a non-empty one replaces the text and stops
        // further rewrites.
        tvHints.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (isRemoveOnGlobalLayout) {

                    String str = autoSplitText(tvHints, "");
                    if (!TextUtils.isEmpty(str)) {
                        tvHints.setText(str);
                        isRemoveOnGlobalLayout = false;
                    }
                }
            }
        });


        mHintsLayout = (ScrollView) findViewById(R.id.hints_layout);

        // Must come after mHintsLayout is found, because it replaces that view's layout params.
        setHintLayoutHeight();

    }

    /**
     * Runs when the dialog is first shown, after callers have had the chance to set captions and
     * listeners; defaults are filled in first so the buttons never receive a null positive or
     * negative caption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setButton();
    }

    private void init() {
        setDefaultListenerIfNeed();
        setDefaultButtonNameIfNeed();
    }

    /**
     * When no positive listener was given, installs one that just dismisses; the positive click
     * handler also dismisses after calling its listener.
     */
    private void setDefaultListenerIfNeed() {
        if (mListener == null) {
            setButton(new ButtonListener() {


                @Override
                public void OnPositiveButtonClickListener(String content) {
                    dismiss();

                }
            });
        }
    }

    /**
     * listener serves the positive button and listener1 the negative one; a text id of 0 keeps the
     * current caption, so earlier names or the later defaults survive.
     */
    public void setButton(ButtonListener listener, ButtonListener listener1, int textId1,
                          int textId2) {
        this.mListener = listener;
        this.mListener1 = listener1;

        if (textId1 != 0) {
            positiveName = mContext.getString(textId1);
        }
        if (textId2 != 0) {
            negativeName = mContext.getString(textId2);
        }
    }

    /**
     * Three-button form for STYLE_THREE_BUTTON: textId1 is the positive caption, textId2 the
     * negative and textId3 the center; 0 again keeps the current caption.
     */
    public void setButton(ButtonListener listener, ButtonListener listener1, ButtonListener listener2, int textId1,
                          int textId2, int textId3) {
        this.mListener = listener;
        this.mListener1 = listener1;
        this.mListener2 = listener2;

        if (textId1 != 0) {
            positiveName = mContext.getString(textId1);
        }
        if (textId3 != 0) {
            centerName = mContext.getString(textId3);
        }
        if (textId2 != 0) {
            negativeName = mContext.getString(textId2);
        }
    }

    /**
     * TextUtils.isEmpty treats null and zero-length captions alike, so either gets the default ok
     * or cancel string.
     */
    private void setDefaultButtonNameIfNeed() {
        if (TextUtils.isEmpty(positiveName)) {
            positiveName = mContext.getString(R.string.precall_ok);
        }
        if (TextUtils.isEmpty(negativeName)) {
            negativeName = mContext.getString(R.string.precall_cancle);
        }
    }

    public void setButton(ButtonListener listener, int textId1, int textId2) {
        this.mListener = listener;
        if (textId1 != 0) {
            positiveName = mContext.getString(textId1);
        }
        if (textId2 != 0) {
            negativeName = mContext.getString(textId2);
        }
    }

    /**
     * The first id names the positive button and the second the negative; further ids are ignored,
     * and with no ids only the listener changes.
     */
    public void setButton(ButtonListener listener, int... textId) {
        this.mListener = listener;
        if (textId.length > 0) {
            positiveName = mContext.getString(textId[0]);
        }
        if (textId.length > 1) {
            negativeName = mContext.getString(textId[1]);
        }
    }

    public void setButton(ButtonListener listener) {
        this.mListener = listener;
    }

    /**
     * Sets only the negative listener; once it is non-null, the negative click calls it instead of
     * dismissing directly.
     */
    public void setNegtiveButton(ButtonListener listener) {
        this.mListener1 = listener;
    }

    /**
     * Binds captions and click handlers. Each handler calls its listener with an empty string and
     * then dismisses, so listeners need not dismiss themselves; NBSEventTraceEngine enter and exit
     * calls bracket each click body.
     */
    private void setButton() {
        positiveBtn.setText(positiveName);
        negativeBtn.setText(negativeName);
        centerBtn.setText(centerName);
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mListener != null) {
                    mListener.OnPositiveButtonClickListener("");
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mListener1 != null) {
                    mListener1.OnPositiveButtonClickListener("");
                } else {
                    HintsDialog.this.dismiss();
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        centerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mListener2 != null) {
                    mListener2.OnPositiveButtonClickListener("");
                } else {
                    HintsDialog.this.dismiss();
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Has effect only before onCreate, since that is where captions are copied into the buttons.
     */
    public void setpositive(String positive) {
        this.positiveName = positive;
    }

    public void setnegativeName(String negativeName) {
        this.negativeName = negativeName;
    }

    /**
     * @param style DEFAULT = 0; SINGLE_BUTTON = 1;STYLE_CHECKBOX =3;
     */
    public void setStyle(int style) {
        // The views were styled in initView with the constructor's style; show() applies the
        // per-style changes again using this value.
        this.style = style;
    }

    public void setRes(int res) {
        imageView.setImageResource(res);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the layout's name field; no style of this dialog shows it, so the text stays empty.
     */
    public String getTextName() {
        String name = name_ed.getText().toString();
        return name;
    }

    /**
     * Stores the text and shows it in the hints view, splitting it again on the next layout pass.
     */
    public void setHits(String hits) {
        this.mHints = hits;
        tvHints.setText(hits);
        isRemoveOnGlobalLayout = true;
    }

    public void setCheckBoxText(String text) {
        check_box.setText(text);
    }

    public void setCheckBoxState(boolean isChecked) {
        check_box.setChecked(isChecked);
    }

    public CheckBox getCheckBox() {
        return check_box;
    }

    public void setCheckBox2Text(String text) {
        check_box2.setText(text);
    }

    public void setCheckBox2State(boolean isChecked) {
        check_box2.setChecked(isChecked);
    }

    public CheckBox getCheckBox2() {
        return check_box2;
    }

    /**
     * Takes effect at the next show(), which is the only place check_box2 is made visible.
     */
    public void setShowCheckBox2() {

        isShowCheckBox2 = true;
    }

    public TextView getTvHints() {
        return tvHints;
    }

    @Override
    public void show() {

        // super.show() runs first so onCreate has bound the buttons and the window exists before
        // the per-style changes.
        super.show();

        if (style == HintsDialog.STYLE_SINGLE_BUTTON) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setGravity(Gravity.CENTER);
            positiveBtn.setBackgroundResource(R.drawable.precall_hint_dialog_btn_background);
            dialog_line_divideimag.setVisibility(View.GONE);
            // The params are edited in place; a left margin of 0 lets the lone positive button sit
            // without an offset once the negative button is gone.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
            params.leftMargin = 0;


        } else if (style == HintsDialog.STYLE_CHECKBOX) {

            check_box.setVisibility(View.VISIBLE);

            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);

        } else if (style == HintsDialog.STYLE_THREE_BUTTON) {

            // The second divider is shown together with the center button.
            dialog_line_divideimag1.setVisibility(View.VISIBLE);
            centerBtn.setVisibility(View.VISIBLE);

            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);
        } else {

            positiveBtn.setBackgroundResource(R.drawable.precall_choose_dialog_ok);
        }

        if (isShowCheckBox2) {
            check_box2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The width in pixels goes into the window attributes, and setAttributes pushes the change to
     * the window.
     */
    private void setDialogWidth(int width) {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Gives the hint scroll area a fixed pixel height with 16.7dp margins on the left, top and
     * right, converted by DisplayUtils.dip2px; with mCustomHigh at 0 the layout's own params stay.
     * Each call builds new params.
     */
    public void setHintLayoutHeight() {

        if (mCustomHigh > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = mCustomHigh;
            int hor = DisplayUtils.dip2px(mContext, 16.7f);
            params.setMargins(hor, hor, hor, 0);
            mHintsLayout.setLayoutParams(params);
        }

    }


}
