/*
 * Shows a bottom bar with up to three menu buttons, each labelled by the first model of one of
 * three lists. setMenus stores the lists and posts a render. The render either relabels the
 * existing children in place or rebuilds the buttons, their widths and the dividers between them.
 * A click finds its list through the view tag and hands the first model to ClickEventHandler. The
 * callback either opens the whole list as a submenu or forwards the action to itemClickListener.
 * Layout names set through setLayoutNames only affect views inflated after the call.
 */
package com.chinamobile.aisms.mp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.aisms.core.data.EventBuilder;
import com.chinamobile.util.StatisticsManager;
import com.chinamobile.SmsParsing.ClickEventHandler;
import com.chinamobile.precall.utils.DisplayUtils;
import com.chinamobile.aisms.lib.json2view.DynamicHelper;
import com.chinamobile.aisms.sdk.MpEventListener;
import com.chinamobile.aisms.sdk.MpMenuItemClickListener;
import com.chinamobile.aisms.sdk.MpModel;

import java.util.List;

public class BottomMpMenuView extends RelativeLayout implements View.OnClickListener {
    private List<MpModel> firstMenus;
    private List<MpModel> secondMenus;
    private List<MpModel> thirdMenus;
    /**
     * Pixel width of each top-level button, set during a rebuild; it is also passed to the submenu
     * when it opens.
     */
    private int itemWidth;
    private MpSubMenuView subMenuView;
    MpMenuItemClickListener itemClickListener;

    private String itemLayoutName = "";
    private String dividerLayoutName = "";
    private String subMenuParam1 = "";
    private String subMenuParam2 = "";

    /**
     * Next id for an inflated button; ids start at 1 on each rebuild so RelativeLayout rules can
     * refer to earlier buttons.
     */
    private int nextViewId = 1;
    /**
     * Number of non-empty lists in the current rebuild; it is the divisor for itemWidth.
     */
    private int nonEmptyCount;

    /**
     * True from the moment a render is posted until its runnable finishes, so several setMenus
     * calls in that window share one render.
     */
    private boolean updating = false;

    /**
     * Stays as last set by setMenuCountChange; while true, every render clears and rebuilds the
     * children instead of relabelling them.
     */
    private boolean menuCountChanged;
    private VisibilityListener menuVisibleListener;

    public BottomMpMenuView(Context context) {
        this(context, null);
    }

    public BottomMpMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMpMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Tags 0, 1 and 2 are set on each button and select its source list; views without an
        // Integer tag, or with another value, do nothing.
        if (tag != null && tag instanceof Integer) {
            switch ((Integer) tag) {
                case 0:
                    handleItemClick(v, firstMenus);
                    break;
                case 1:
                    handleItemClick(v, secondMenus);
                    break;
                case 2:
                    handleItemClick(v, thirdMenus);
                    break;
            }
        }
    }


    private void handleItemClick(final View view, final List<MpModel> menus) {
        if (menus != null && menus.size() > 0) {
            // Only the first model decides the button's action; the full list, including that
            // model, is what the submenu shows.
            final MpModel model = menus.get(0);
            ClickEventHandler.handle(view.getContext(), model, new MpEventListener() {
                @Override
                public void openSubMenu() {
                    // The submenu view is created on first use and then reused, so later opens
                    // pick up the current layout names and list.
                    if (subMenuView == null) {
                        subMenuView = new MpSubMenuView();
                    }
                    subMenuView.setLayoutNames(subMenuParam1, subMenuParam2);
                    subMenuView.show(getContext(), view, menus, itemWidth, itemClickListener);
                    // Each model after the first gets an MP_CLICK statistics event with the value
                    // "2". For a list of three, models 1 and 2 are recorded.
                    if (menus.size() > 1) {
                        for (int i = 1; i < menus.size(); i++) {
                            StatisticsManager.getInstance().record(view.getContext(), StatisticsManager.MP_CLICK, EventBuilder.build(menus.get(i), "2"));
                        }
                    }
                }

                @Override
                public void openUrl(String url, String exParams) {
                    // The callbacks below forward only when a listener is set; without one, the
                    // action is dropped.
                    if (itemClickListener != null) {
                        itemClickListener.openUrl(url, exParams);
                    }
                }

                @Override
                public void search(String exParams, String actionType) {
                    if (itemClickListener != null) {
                        itemClickListener.search(exParams, actionType);
                    }
                }

                @Override
                public void charge(String url, String exParams) {
                    if (itemClickListener != null) {
                        itemClickListener.charge(url, exParams);
                    }
                }

                @Override
                public void call(String exParams) {
                    if (itemClickListener != null) {
                        itemClickListener.call(exParams);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any open submenu so it does not outlive the bar's window.
        if (subMenuView != null) {
            subMenuView.dismiss();
        }
    }

    public void setOnclickMpMenuListener(MpMenuItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Fires every time the window becomes VISIBLE, not only the first time.
        if (visibility == VISIBLE) {
            if (menuVisibleListener != null) {
                menuVisibleListener.onVisible();
            }
        }
    }

    public void setMenus(List<MpModel> firstMenus, List<MpModel> secondMenus, List<MpModel> thirdMenus) {
        // While a render is pending only the fields are updated. The pending render reads them.
        this.firstMenus = firstMenus;
        this.secondMenus = secondMenus;
        this.thirdMenus = thirdMenus;
        // If a render is already pending, no second one is posted; the pending runnable reads the
        // fields set just above.
        if (!updating) {
            renderMenus(firstMenus, secondMenus, thirdMenus);
        }
    }

    public void setMenuCountChange(boolean menuCountChange) {
        menuCountChanged = menuCountChange;
    }

    private void renderMenus(final List<MpModel> firstMenus, final List<MpModel> secondMenus, final List<MpModel> thirdMenus) {
        updating = true;
        post(new Runnable() {
            @Override
            public void run() {
                // These locals read the fields when the runnable runs, so the latest setMenus
                // values win over the method's parameters.
                final List<MpModel> firstMenus = BottomMpMenuView.this.firstMenus;
                final List<MpModel> secondMenus = BottomMpMenuView.this.secondMenus;
                final List<MpModel> thirdMenus = BottomMpMenuView.this.thirdMenus;
                // When children exist and the count is unchanged, the existing buttons are
                // relabelled and re-tagged; their widths and dividers are left as they were.
                if (getChildCount() != 0 && !menuCountChanged) {
                    // One-element array used as a counter shared by the three calls, so an empty
                    // list does not use up a child position.
                    int[] updateIndex = {0};
                    bindExistingItem(0, updateIndex, firstMenus);
                    bindExistingItem(1, updateIndex, secondMenus);
                    bindExistingItem(2, updateIndex, thirdMenus);

                } else {
                    // Without this flag the branch is reached only when there are no children, so
                    // there is nothing to remove.
                    if (menuCountChanged) {
                        removeAllViews();
                    }
                    nextViewId = 1;
                    nonEmptyCount = 0;
                    countMenu(firstMenus);
                    countMenu(secondMenus);
                    countMenu(thirdMenus);
                    // getWidth() is read after the post, once layout has given it a value. For
                    // example, 720 px with two non-empty lists gives 360 each, and zero non-empty
                    // lists gives 0 without dividing.
                    itemWidth = nonEmptyCount == 0 ? 0 : getWidth() / nonEmptyCount;

                    addMenuItem(0, itemWidth, firstMenus);
                    addMenuItem(1, itemWidth, secondMenus);
                    addMenuItem(2, itemWidth, thirdMenus);

                    // Dividers are added only after every button, so the RIGHT_OF chain in
                    // addMenuItem always points at the previous button.
                    addDividers();
                    // With all three lists null or empty, no child is added and the bar is hidden.
                    if (getChildCount() == 0) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
                updating = false;
            }
        });
    }

    private void bindExistingItem(int pos, int[] updateIndex, List<MpModel> menus) {
        if (menus != null && menus.size() > 0) {
            MpModel model = menus.get(0);
            // Example: if the first list is empty and the other two are not, child 0 gets the
            // second list with tag 1 and child 1 gets the third with tag 2.
            View view = getChildAt(updateIndex[0]);
            TextView tailorTextView = (TextView) view.findViewById(DynamicHelper.getId(getContext(), "tv_mp_menu_item"));
            tailorTextView.setText(model.getName());
            view.setOnClickListener(this);
            view.setTag(pos);
            updateIndex[0]++;
        }
    }

    public void setLayoutNames(String itemLayoutName, String dividerLayoutName, String subMenuParam1, String subMenuParam2) {
        this.itemLayoutName = itemLayoutName;
        this.dividerLayoutName = dividerLayoutName;
        this.subMenuParam1 = subMenuParam1;
        this.subMenuParam2 = subMenuParam2;
    }

    private int getMpItemResource() {
        // Only the empty string picks the default layout name; any other value is looked up by
        // name through DynamicHelper.
        if (!"".equals(itemLayoutName)) {
            return DynamicHelper.getLayoutId(getContext(), itemLayoutName);
        }
        return DynamicHelper.getLayoutId(getContext(), "sms_mp_menu_item");
    }

    private int getMpDividerResource() {
        if (!"".equals(dividerLayoutName)) {
            return DynamicHelper.getLayoutId(getContext(), dividerLayoutName);
        }
        return DynamicHelper.getLayoutId(getContext(), "sms_mp_menu_horizontal_divider");
    }

    private void addMenuItem(int pos, int width, List<MpModel> menus) {
        if (menus != null && menus.size() > 0) {
            MpModel model = menus.get(0);
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(getMpItemResource(), null);
            TextView tv = (TextView) linearLayout.findViewById(DynamicHelper.getId(getContext(), "tv_mp_menu_item"));
            ImageView iv = (ImageView) linearLayout.findViewById(DynamicHelper.getId(getContext(), "iv_arrow"));
            // The arrow shows only when the list has more than one model, that is, when a click
            // can open a submenu.
            if (menus.size() > 1) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            tv.setText(model.getName());

            // Each new button is placed to the right of the last child added, so buttons line up
            // left to right in list order.
            linearLayout.setId(nextViewId++);
            LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            if (getChildCount() != 0) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, getChildAt(getChildCount() - 1).getId());
            }
            addView(linearLayout, layoutParams);
            linearLayout.setOnClickListener(this);
            linearLayout.setTag(pos);
        }
    }

    private void addDividers() {
        if (getChildCount() > 1) {
            // dividerCount is fixed before the loop, so the dividers added inside it do not extend
            // the loop. With three buttons, i runs 0 and 1 and places a divider at the right edge
            // of buttons 0 and 1.
            for (int i = 0, dividerCount = getChildCount() - 2; i <= dividerCount; i++) {
                View dividerLine = LayoutInflater.from(getContext()).inflate(getMpDividerResource(), null);
                // Each divider is 0.5 dp wide, converted to pixels, and its top, bottom and right
                // edges are aligned to button i.
                LayoutParams lineLp = new LayoutParams(DisplayUtils.dip2px(getContext(), 0.5f), LayoutParams.WRAP_CONTENT);
                int viewId = getChildAt(i).getId();
                lineLp.addRule(RelativeLayout.ALIGN_TOP, viewId);
                lineLp.addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
                lineLp.addRule(RelativeLayout.ALIGN_RIGHT, viewId);
                addView(dividerLine, lineLp);
            }
        }
    }

    private void countMenu(List<MpModel> menus) {
        // A null list and an empty list are both skipped, matching addMenuItem and
        // bindExistingItem.
        if (menus != null && menus.size() > 0) {
            nonEmptyCount++;
        }
    }

    public interface VisibilityListener {
        void onVisible();
    }

    public void setOnMenuVisibleListener(VisibilityListener l) {
        menuVisibleListener = l;
    }
}
