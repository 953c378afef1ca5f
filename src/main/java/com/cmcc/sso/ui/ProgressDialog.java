/*
 * Builds a progress card with no input: a header strip with a centered logo, an invisible
 * phone-number row, and a ProgressBar above a centered message taken from pageTag, which PageView
 * holds. The constructor only forwards the context and its text to PageView. createView sets up
 * each child's layout and look before adding the children in a fixed vertical order. onClick is
 * empty because no view here gets a click listener.
 */
package com.cmcc.sso.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

/**
 * 管理身份认证进度<br>
 * 交互逻辑如下：
 * <li>1.文案提示信息由用户传入,根据传入页面让用户传入相应的提示文字
 *
 */
public final class ProgressDialog extends PageView {

    public ProgressDialog(Context context, String string) {
        super(context, string);
    }

    @Override
    protected final View createView() {
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_dialog.9.png"));
        {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card spans its parent's width and
            // wraps the height of its three rows.
            root.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            {
                RelativeLayout parent = new RelativeLayout(context);
                parent.setBackgroundColor(Color.parseColor("#F0F0F0"));
                // The header is dipToPx(context, 60) tall, and both 50x50 children inside it are
                // placed by RelativeLayout rules rather than by the order they are added.
                parent.setLayoutParams(new RelativeLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 60)));
                {
                    ImageView logo = new ImageView(context);
                    logo.setImageDrawable(DrawableUtils.loadDrawable(context, "logo.png"));
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DrawableUtils.dipToPx(context, 50), DrawableUtils.dipToPx(context, 50));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        logo.setLayoutParams(params);
                        logo.setClickable(false);
                    }
                    ImageButton close = new ImageButton(context);
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DrawableUtils.dipToPx(context, 50), DrawableUtils.dipToPx(context, 50));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        close.setLayoutParams(params);
                        close.setImageDrawable(DrawableUtils.loadDrawable(context, "ic_close.png"));
                        close.setScaleType(ScaleType.FIT_CENTER);
                        close.setBackgroundDrawable(null);
                        // INVISIBLE rather than GONE keeps the 50x50 slot at the right edge in the
                        // layout. The header is therefore arranged like the one in
                        // SmsRegisterDialog, where the same button is visible and clickable; here
                        // no listener is set.
                        close.setVisibility(View.INVISIBLE);
                    }
                    parent.addView(logo);
                    parent.addView(close);
                }
                LinearLayout contentlayout = new LinearLayout(context);
                {
                    contentlayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    contentlayout.setOrientation(LinearLayout.HORIZONTAL);
                    {
                        ClearableEditText text = new ClearableEditText(context);
                        text.setLayoutParams(new LinearLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 50)));
                        text.setMaxLines(1);
                        text.setSingleLine(true);
                        text.setInputType(InputType.TYPE_CLASS_PHONE);
                        text.setHint(ResString.str_prompt_username);
                        text.setHintTextColor(Color.parseColor("#CCCCCC"));
                        text.setTextColor(Color.BLACK);
                        text.setTextSize(16.0f);
                        text.setBackgroundDrawable(null);
                        text.setPadding(DrawableUtils.dipToPx(context, 5), 0, DrawableUtils.dipToPx(context, 5), 0);
                        // INVISIBLE keeps the field's 50-high row in the layout, so the progress
                        // area starts below an empty row. The field is a local that nothing reads
                        // afterwards.
                        text.setVisibility(View.INVISIBLE);
                        contentlayout.addView(text);
                    }
                }
                LinearLayout layout = new LinearLayout(context);
                {
                    layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);
                    {
                        // Default ProgressBar style with no progress value set, which Android
                        // draws as an indeterminate spinner; the column's CENTER gravity centers
                        // it horizontally.
                        ProgressBar bar = new ProgressBar(context);
                        {
                            bar.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                        }
                        TextView text = new TextView(context);
                        {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            // A top margin of 25 and a bottom margin of 35 separate the message
                            // from the spinner above and from the card's bottom edge.
                            params.topMargin = DrawableUtils.dipToPx(context, 25);
                            params.bottomMargin = DrawableUtils.dipToPx(context, 35);
                            text.setLayoutParams(params);
                            text.setGravity(Gravity.CENTER);
                            text.setTextSize(18.f);
                            // The text is whatever pageTag holds at the moment createView runs; a
                            // later change to pageTag does not update this TextView.
                            text.setText(pageTag);
                            text.setTextColor(Color.BLACK);
                        }
                        layout.addView(bar);
                        layout.addView(text);
                    }

                }
                // The add order (header, hidden input row, progress column) sets the top-to-bottom
                // stacking inside the vertical root.
                root.addView(parent);
                root.addView(contentlayout);
                root.addView(layout);
            }
        }

        return root;
    }

    /**
     * Nothing in this view registers this object as a listener, so there is no click to handle.
     */
    @Override
    public final void onClick(View v) {
    }

}
