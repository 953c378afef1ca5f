package com.chinamobile.aisms.mp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.SmsParsing.ClickEventHandler;
import com.chinamobile.aisms.lib.json2view.DynamicHelper;
import com.chinamobile.aisms.sdk.MpEventListener;
import com.chinamobile.aisms.sdk.MpMenuItemClickListener;
import com.chinamobile.aisms.sdk.MpModel;

import java.util.List;

/**
 * The sub-menu of a menu slot: a pop-up above the slot, as wide as the slot, listing the slot's
 * models from the second on. A tap closes it and runs that model's action.
 */
public class MpSubMenuView {
    private PopupWindow popupWindow;
    private String itemLayoutName;
    private String dividerLayoutName;

    public void setLayoutNames(String itemLayoutName, String dividerLayoutName) {
        this.itemLayoutName = itemLayoutName;
        this.dividerLayoutName = dividerLayoutName;
    }

    public void show(final Context context, View anchor, List<MpModel> menus, int itemWidth, final MpMenuItemClickListener listener) {
        dismiss();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 1; i < menus.size(); i++) {
            if (i > 1) {
                list.addView(inflater.inflate(layoutId(context, dividerLayoutName, "sms_mp_sub_menu_divider"), list, false));
            }
            final MpModel model = menus.get(i);
            View item = inflater.inflate(layoutId(context, itemLayoutName, "sms_mp_sub_menu_item"), list, false);
            ((TextView) item.findViewById(DynamicHelper.getId(context, "tv_mp_menu_item"))).setText(model.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ClickEventHandler.handle(context, model, new ForwardListener(listener));
                }
            });
            list.addView(item);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(list, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - list.getMeasuredHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private static int layoutId(Context context, String name, String defaultName) {
        return DynamicHelper.getLayoutId(context, TextUtils.isEmpty(name) ? defaultName : name);
    }

    /** A sub-menu item's action handed to the bar's listener; a sub-menu item opens no further menu. */
    private static class ForwardListener implements MpEventListener {
        private final MpMenuItemClickListener listener;

        ForwardListener(MpMenuItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void search(String category, String title) {
            if (listener != null) {
                listener.search(category, title);
            }
        }

        @Override
        public void call(String number) {
            if (listener != null) {
                listener.call(number);
            }
        }

        @Override
        public void openUrl(String url, String type) {
            if (listener != null) {
                listener.openUrl(url, type);
            }
        }

        @Override
        public void charge(String contractNo, String ydChargeType) {
            if (listener != null) {
                listener.charge(contractNo, ydChargeType);
            }
        }

        @Override
        public void openSubMenu() {
        }
    }
}
