/*
 * Gives a group of TextViews a pressed look. While a finger is down on one of them, its text color
 * and top compound drawable switch to the "change" set, and on release or cancel they switch back
 * to the "default" set. Drawables are matched to views by position, so index i of each array
 * belongs to the i-th TextView in the list. The arrays must be supplied through init, directly or
 * via the four-argument constructor, before registerOnTouchSelfListener attaches this listener to
 * every view. setDefaultTextViewTouch bundles these steps with a fixed set of five drawable pairs.
 */
package com.chinamobile.contacts.im.recent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.ArrayList;

/**
 * TextView drawableTop状态监听类
 */
public class RecentCallsTextDrawableTouchListener implements View.OnTouchListener {

    private Context mContext;
    private ArrayList<TextView> mTextViewList;
    /**
     * Parallel arrays indexed like mTextViewList; both are null until init or the setters fill
     * them.
     */
    private int[] changeDrawables, defaultTopDrawables;
    private int defaultColor = Color.WHITE;
    private int changeColor = Color.parseColor("#55a0d2");

    //控制Drawable改变逻辑
    private boolean isDefault = true;

    /**
     * 需要控件,资源初始化
     * 
     * @param textViewList 需要监听的按钮
     * @param changeDrawables 改变的资源的id
     * @param defaultTopDrawables 默认的资源id
     */
    public RecentCallsTextDrawableTouchListener(Context context, ArrayList<TextView> textViewList,
            int[] changeDrawables, int[] defaultTopDrawables) {
        super();
        mContext = context;
        mTextViewList = textViewList;
        init(changeDrawables, defaultTopDrawables);
    }

    /**
     * Leaves the drawable arrays null, so init must run before registration.
     */
    public RecentCallsTextDrawableTouchListener(Context context, ArrayList<TextView> textViewList) {
        super();
        mContext = context;
        mTextViewList = textViewList;
    }

    /**
     * 逻辑变化
     */
    private void changeTextViewState(View v) {
        TextView textView;
        // Restyles the first list entry whose id equals the touched view's id, using that entry's
        // index into the arrays; a view not in the list changes nothing.
        for (int i = 0; i < mTextViewList.size(); i++) {
            textView = mTextViewList.get(i);
            if (v.getId() != textView.getId()) {
                continue;
            }
            if (isDefault) {
                setTextItemClickStyle(textView, defaultTopDrawables[i]);
            } else {
                setTextItemClickStyle(textView, changeDrawables[i]);
            }
            break;
        }

    }

    /**
     * Each array has five entries, so init throws if more than five views are passed. Views must
     * be given in the order their drawables appear in the arrays.
     */
    public static void setDefaultTextViewTouch(Context context, TextView... textViews) {
        ArrayList<TextView> list = new ArrayList<TextView>();
        for (TextView textView : textViews) {
            list.add(textView);
        }
        RecentCallsTextDrawableTouchListener recentTextdrawable = new RecentCallsTextDrawableTouchListener(
                context, list);
        recentTextdrawable.init(new int[] { R.drawable.recent_action_call_blue,
                R.drawable.recent_action_chat_blue, R.drawable.recent_action_contact_blue,
                R.drawable.recent_action_contact_blue, R.drawable.context_menu_view_call_logs_selected }, new int[] {
                R.drawable.sym_action_call_black, R.drawable.sym_action_chat,
                R.drawable.sym_contact_card, R.drawable.sym_contact_card, R.drawable.context_menu_view_call_logs

        });
        recentTextdrawable.registerOnTouchSelfListener();
    }

    /**
     * 控制button各种状态
     * 
     * @param textView
     * @param drawableId
     */
    private void setTextItemClickStyle(TextView textView, int drawableId) {

        // Text color follows the same flag that chose the drawable in changeTextViewState, so text
        // and icon change together.
        if (isDefault) {
            textView.setTextColor(defaultColor);
        } else {
            textView.setTextColor(changeColor);
        }
        Drawable d = mContext.getResources().getDrawable(drawableId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    /**
     * 初始化 资源
     * 
     * @param changeDrawables
     * @param defaultTopDrawables
     */
    public void init(int[] changeDrawables, int[] defaultTopDrawables) {
        // Rejects null arrays, arrays of unequal length, and arrays shorter than the view list.
        // Longer arrays are accepted and their extra entries go unused. This relies on
        // mTextViewList, which both constructors set first.
        if (changeDrawables == null || defaultTopDrawables == null
                || changeDrawables.length != defaultTopDrawables.length
                || changeDrawables.length < mTextViewList.size()) {
            throw new RuntimeException(this.getClass().getSimpleName() + "初始化资源错误");
        }

        this.changeDrawables = changeDrawables;
        this.defaultTopDrawables = defaultTopDrawables;

    }

    /**
     * 即点击事件变色
     * 
     * @param v
     * @param event
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and CANCEL change the flag; other actions, such as MOVE, re-apply the
        // current state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDefault = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDefault = true;
        }

        changeTextViewState(v);

        // Returning false leaves the event unconsumed, so the views still get their normal click
        // handling.
        return false;
    }

    /**
     * 注册textView OnTouch事件
     */
    public void registerOnTouchSelfListener() {
        // Checks only for null; the length rules are enforced by init alone.
        if (null == changeDrawables || null == defaultTopDrawables) {
            throw new RuntimeException(this.getClass().getSimpleName()
                    + "未初始化资源,请调用init方法");

        }
        for (TextView textView : mTextViewList) {
            textView.setOnTouchListener(this);

        }
    }

    /**
     * These setters skip init's checks; new values take effect on the next touch.
     */
    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
    }

    public void setChangeDrawables(int[] changeDrawables) {
        this.changeDrawables = changeDrawables;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setDefaultTopDrawables(int[] defaultTopDrawables) {
        this.defaultTopDrawables = defaultTopDrawables;
    }

}
