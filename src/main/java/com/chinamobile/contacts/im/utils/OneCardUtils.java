/*
 * Helpers for the sub-numbers attached to the account. Each sub-number is identified by an order
 * string such as "1", "2" or "3" and looked up through the SubPhonesCache singleton, whose
 * order-to-phone map and sub-phone list most methods here share. Dialled numbers that start with
 * 12583 carry the order as their sixth digit, which getOrderFromNumber and parseOrderDigit
 * extract. SettingsPrefs keys two values by sub-phone number: a user label read by getOrderLabel,
 * and a recorded group id used by getSubPhoneGroupId, findOrderForGroup and isAnyGroupExist. The
 * order "-1" marks a pending entry, which is skipped wherever a usable order is needed.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialogEx;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class OneCardUtils {

    /**
     * Equals 5, the length of the 12583 prefix, so substring(prefixLength, prefixLength + 1) is
     * the sixth character.
     */
    public static final int prefixLength = "12583".length();

    /**
     * 0-无副号 1-副号一 。。。
     */
    public static int getOrderFromNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        // A number of six characters or fewer, or one without the 12583 prefix, carries no order.
        if (number.length() <= 6
                || !number.startsWith("12583")) {
            return 0;
        }
        // The sixth character is parsed as the order and kept only if SubPhonesCache maps it to a
        // non-empty phone. For "1258321000" it reads "2" and returns 2 only when order 2 is bound.
        // A non-digit sixth character throws inside the try and yields 0.
        try {
            int order = Integer.parseInt(number
                    .substring(prefixLength, prefixLength + 1));
            if (TextUtils.isEmpty(SubPhonesCache.getInstance()
                    .getOrderPhoneMap().get(order + ""))) {
                return 0;
            }
            return order;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Does the same extraction as getOrderFromNumber but without checking SubPhonesCache, so it
     * can return an order with no bound phone, for example 7 for "1258371".
     */
    public static int parseOrderDigit(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return 0;
        }
        if (phoneNum.length() <= 6
                || !phoneNum.startsWith("12583")) {
            return 0;
        }
        try {
            return Integer.parseInt(phoneNum.substring(prefixLength,
                    prefixLength + 1));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when the cached order-to-phone map holds a non-empty number for strOrder. An unknown
     * order gives false.
     */
    public static boolean isOrderBound(String strOrder) {
        return !TextUtils.isEmpty(SubPhonesCache.getInstance()
                .getOrderPhoneMap().get(strOrder));
    }

    /**
     * Builds one display line per cached sub-phone, in cache order, as the order label, two spaces
     * and the number; pending entries with order "-1" are left out. A stored number that is not a
     * mobile number is passed through CryptoUtil.decrypt first, and if decryption throws, the raw
     * stored value is shown.
     */
    public static String[] getOrderedSubPhoneLabels() {

        List<SubPhone> list = SubPhonesCache.getInstance().getSubPhones();
        List<String> orderedLabels = new ArrayList<String>();
        for (SubPhone subPhone : list) {
            String order = subPhone.getOrder();
            if (!TextUtils.isEmpty(order) && "-1".equals(order)) {
                continue;
            }
            String subphone = subPhone.getSubphone();
            if (!ApplicationUtils2.isMobileNumber(subphone)) {
                try {
                    subphone = CryptoUtil.decrypt(subphone,
                            "YOUR_16_CHAR_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String label = getOrderLabel(subPhone.getOrder()) + "  " + subphone;
            orderedLabels.add(label);
        }

        String[] result = new String[orderedLabels.size()];
        return orderedLabels.toArray(result);
    }

    /**
     * "-1" gives 申请中. Otherwise the order's phone is looked up and the label saved in
     * SettingsPrefs under that phone is used. An empty order or an unbound phone gives an empty
     * string. A bound phone without a saved label falls back to 副号 plus the order, so order "2"
     * becomes "副号2".
     */
    public static String getOrderLabel(String strOrder) {
        String label = "";
        String phoneNumber = null;
        if (!TextUtils.isEmpty(strOrder)) {
            if ("-1".equals(strOrder)) {
                return "申请中";
            }
            phoneNumber = SubPhonesCache.getInstance().getOrderPhoneMap()
                    .get(strOrder);
            label = SettingsPrefs.getPreferenceString(App.getAppContext(),
                    phoneNumber);
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            label = "";
        } else if (TextUtils.isEmpty(label)) {
            label = "副号" + strOrder;
        }
        return label;
    }

    /**
     * 根据订单序号获取订单电话号码
     */
    public static String getOrderPhoneNumber(String strOrder) {
        // An empty order returns "" without touching the cache. A miss on a non-empty order
        // reloads the cache from the database once and retries, so the result can still be empty
        // when the database does not bind the order either.
        String phoneNumber = "";
        if (!TextUtils.isEmpty(strOrder)) {
            phoneNumber = SubPhonesCache.getInstance().getOrderPhoneMap()
                    .get(strOrder);
            if (TextUtils.isEmpty(phoneNumber)) {
                // 从数据库再获取一次
                SubPhonesCache.getInstance().loadSubPhonesFromDB();
                phoneNumber = SubPhonesCache.getInstance().getOrderPhoneMap()
                        .get(strOrder);
            }
        }
        return phoneNumber;
    }

    /**
     * Orders 1 to 3 set the matching bg_vice_num color, and any other value leaves the view's
     * current color unchanged.
     */
    public static void setOrderTextColor(int viceNum, TextView viewCardMode) {
        switch (viceNum) {
        case 1:
            viewCardMode.setTextColor(App.getAppContext().getResources()
                    .getColor(R.color.bg_vice_num_1));
            break;
        case 2:
            viewCardMode.setTextColor(App.getAppContext().getResources()
                    .getColor(R.color.bg_vice_num_2));
            break;
        case 3:
            viewCardMode.setTextColor(App.getAppContext().getResources()
                    .getColor(R.color.bg_vice_num_3));
            break;
        }
    }

    /**
     * Only orders 1 and 2 are handled, with the bg_vice_num_a and bg_vice_num_b colors; any other
     * value changes nothing.
     */
    public static void setViceNumTextColorB(int viceNum, TextView viewCardMode) {
        switch (viceNum) {
        case 1:
            viewCardMode.setTextColor(App.getAppContext().getResources()
                    .getColor(R.color.bg_vice_num_a));
            break;
        case 2:
            viewCardMode.setTextColor(App.getAppContext().getResources()
                    .getColor(R.color.bg_vice_num_b));
            break;
        }
    }

    public static void resetView(int subPhoneOrder, View view) {
    }

    /**
     * Returns a resolved color value rather than a resource id. "1" to "3" map to the bg_vice_num
     * colors, any other non-empty order maps to black, and a null or empty order gives 0.
     */
    public static int getViceNumColor(String subPhoneOrder) {
        if (!TextUtils.isEmpty(subPhoneOrder)) {
            if (subPhoneOrder.equals("1")) {
                return App.getAppContext().getResources()
                        .getColor(R.color.bg_vice_num_1);
            } else if (subPhoneOrder.equals("2")) {
                return App.getAppContext().getResources()
                        .getColor(R.color.bg_vice_num_2);
            } else if (subPhoneOrder.equals("3")) {
                return App.getAppContext().getResources()
                        .getColor(R.color.bg_vice_num_3);
            } else {
                return App.getAppContext().getResources()
                        .getColor(R.color.black);
            }
        }
        return 0;
    }

    public static boolean isOneCardDisplayed(Context context) {
        FeiliaoLogger.error("bao", "isDisplayOneCard" + "----"
                + "LoginInfoSP.isHaveSubPhone(context)" + "-->"
                + LoginPrefs.hasSubPhone(context));
        // True only when the user is logged in and LoginPrefs records a sub-phone; the log line
        // reports the second flag alone.
        boolean result = LoginPrefs.isLoggedIn(context)
                && LoginPrefs.hasSubPhone(context);
        return result;

    }

    /**
     * Returns false only when the last click was more than 0 and less than 1200 ms ago, so callers
     * can drop rapid repeat clicks. A click 500 ms ago gives false. A gap of 1200 ms or more, a
     * gap of zero, or a lastClickTime in the future gives true.
     */
    public static boolean isOutsideClickInterval(long lastClickTime) {
        long currentClickTime = System.currentTimeMillis();
        long clickInterval = currentClickTime - lastClickTime;
        if (0 < clickInterval && clickInterval < 1200L) {
            return false;
        }

        return true;
    }

    /**
     * 取指定下标开始的最小订单序号
     */
    public static int getFirstValidOrderFrom(int viewIndex) {
        // Starts from the main-card mode, which is returned when viewIndex is past the end of the
        // list or every remaining entry is empty or "-1". With orders ["-1", "2", "3"] and
        // viewIndex 0, the pending entry is skipped and 2 is returned.
        int result = CardMode.MAIN_CARD.getMode();
        List<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
        if (viewIndex < subPhones.size()) {
            for (int i = viewIndex; i < subPhones.size(); i++) {
                String orderPart = subPhones.get(i).getOrder();
                if (!TextUtils.isEmpty(orderPart)
                        && !"-1".equals(orderPart)) {
                    result = Integer.valueOf(orderPart);
                    break;
                }
            }

        }
        return result;

    }

    /**
     * Unlike getFirstValidOrderFrom, this does not skip pending entries, so an order of "-1" at
     * position i is returned as -1. An index past the end of the list, or an empty order, gives
     * the main-card mode.
     */
    public static int getOrderAt(int i) {
        int result = CardMode.MAIN_CARD.getMode();
        List<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
        if (i < subPhones.size()) {
            String orderPart = subPhones.get(i).getOrder();
            if (!TextUtils.isEmpty(orderPart)) {
                result = Integer.valueOf(orderPart);
            }
        }
        return result;
    }

    /**
     * Returns a color resource id, not a resolved color, for orders 1 to 3, and 0 for anything
     * else.
     */
    public static int getColorResForIndex(int subPhoneOrder) {
        int color = 0;
        switch (subPhoneOrder) {
        case 1:
            color = R.color.blue;
            break;
        case 2:
            color = R.color.yellow;
            break;
        case 3:
            color = R.color.green;
            break;
        }
        return color;
    }

    /**
     * Compares the decimal form of order with each cached order string and returns the first
     * matching list position, or -1 if none matches. An order of -1 therefore finds a pending
     * entry.
     */
    public static int indexOfOrder(int order) {
        List<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
        for (int i = 0; i < subPhones.size(); i++) {
            String orderPart = subPhones.get(i).getOrder();
            if ((order + "").equalsIgnoreCase(orderPart)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ContactAccessor.isExistGroup returns a group id, and the group counts as present when that
     * id, narrowed to int, is positive.
     */
    public static boolean hasGroup(String groupName) {
        ContactAccessor ca = ContactAccessor.getInstance();
        long groupId = ca.isExistGroup(groupName);
        return (int) groupId > 0;
    }

    /**
     * Puts idx just before the first "]", first removing one digit that sits directly before it.
     * So "[副号1]" with idx "2" becomes "[副号2]", and "[Work]" with idx "1" becomes "[Work1]". A name
     * with no "]", or with "]" as its first character, is returned unchanged, and so is the input
     * if any step throws.
     */
    private static String insertIndexBeforeBracket(String baseName, String idx) {
        try {
            int headIndex = baseName.indexOf("]");
            if (headIndex > 0) {
                StringBuffer sb = new StringBuffer(baseName);
                // 如果该字符是数字,需要先去除
                if (isDigits(String.valueOf(baseName.charAt(headIndex - 1)))) {
                    sb.deleteCharAt(headIndex - 1);
                    headIndex -= 1;
                }
                return sb.insert(headIndex, idx).toString();
            }
            return baseName;
        } catch (Exception e) {
            return baseName;
        }
    }

    /**
     * The pattern allows zero digits, so an empty string also matches; here it is called on a
     * single character.
     */
    public static boolean isDigits(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /** The name of a sub-number's contact group: its alias in brackets ("副号1" -> "[副号1]"). */
    public static String toGroupName(String alias) {
        // A null alias is treated as empty and becomes "[]".
        if (alias == null) {
            alias = "";
        }
        return alias.startsWith("[") && alias.endsWith("]") ? alias : "[" + alias + "]";
    }

    /**
     * An empty name returns "[]" at once, without checking for an existing group. Otherwise the
     * name is bracketed and, while a group of that name exists, numbered with a rising counter,
     * each check querying ContactAccessor. For "Work" with "[Work]" taken, the first pass tries
     * "[Work1]". For "副号1" with "[副号1]" taken, the first pass strips the 1 and inserts 1,
     * rebuilding "[副号1]", so "[副号2]" from the second pass is the first new candidate.
     */
    public static String makeUniqueGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return "[]";
        } else {
            if (!groupName.startsWith("[") || !groupName.endsWith("]")) {
                groupName = "[" + groupName + "]";
            }
        }

        int idx = 0;
        while (hasGroup(groupName)) {
            idx++;
            groupName = insertIndexBeforeBracket(groupName, String.valueOf(idx));
        }
        return groupName;
    }

    /**
     * Ignores idx and returns the same hex color for every index.
     */
    public static String getDefaultColorHex(int idx) {
        return "#137fc3";
    }

    /**
     * 根据副号的订单序号，获取副号的可访问id
     */
    public static int getSubPhoneGroupId(Context context, int mOrder) {
        // An order of 0 or less, or an empty sub-phone table, returns 0. Otherwise the result is
        // the id that SettingsPrefs records for the phone number getOrderPhoneNumber gives for
        // mOrder.
        int id = 0;
        if (mOrder > 0) {
            List<SubPhone> subPhones = new OneCardDao(App.getAppContext())
                    .getAll();
            for (int i = 0; i < subPhones.size(); i++) {
                id = SettingsPrefs.getRecordedCount(context,
                        getOrderPhoneNumber("" + mOrder));
            }
        }
        return id;
    }

    /**
     * 根据一个id查找在数据库中是哪个order的
     */
    public static int findOrderForGroup(Context context, int id) {
        // Scans every stored sub-phone and reads the id SettingsPrefs records under its number. A
        // positive id equal to id selects that entry's non-empty order, and if several entries
        // match, the last one wins. An id of 0 or less never matches, so 0 is returned.
        int order = 0;
        List<SubPhone> subPhones = new OneCardDao(App.getAppContext()).getAll();
        if (subPhones != null && !subPhones.isEmpty()) {
            for (int i = 0; i < subPhones.size(); i++) {
                String phone = subPhones.get(i).getSubphone();
                int cachedId = SettingsPrefs.getRecordedCount(context, phone);
                if (cachedId > 0 && cachedId == id) {
                    SubPhone subPhone = subPhones.get(i);
                    if (!TextUtils.isEmpty(subPhone.getOrder())) {
                        order = Integer.valueOf(subPhone.getOrder());
                    }
                }
            }
        }
        return order;
    }

    /**
     * 传入一个三个bean的列表，生成其他号码查询列表dialog
     */
    public static ListDialogEx showOtherNumDialog(Context context,
            List<OtherNumBean> beans, String title,
            ListDialogEx.OnPositiveListener onPositiveListener) {
        // Counts each opening in the offline statistics before the dialog is built.
        OfflineDataUploader.getInstance().getParamsBuilder()
                .incrementCount(ModuleStatsPrefs.multipleCardSettingOpenButton);
        Logger2.error("su",
                "开通了多少个副号" + new OneCardDao(context).getAll().size());

        ListDialogEx listDialog = new ListDialogEx(context, title,
                onPositiveListener);
        listDialog.setCanceledOnTouchOutside(true);

        // beans must hold at least three entries: the first three fill the dialog's three number
        // and attribution rows, and a shorter list throws IndexOutOfBoundsException.
        OtherNumBean bean0 = beans.get(0);
        listDialog.setCardNumber(bean0.number);
        listDialog.setAttribution(bean0.address);

        OtherNumBean bean1 = beans.get(1);
        listDialog.setCardNumber1(bean1.number);
        listDialog.setAttribution1(bean1.address);

        OtherNumBean bean2 = beans.get(2);
        listDialog.setCardNumber2(bean2.number);
        listDialog.setAttribution2(bean2.address);

        // A non-null listener also sets the dialog's IsManageSIMMActivity flag; a null listener
        // leaves it unset.
        if (onPositiveListener != null) {
            listDialog.setIsManageSIMMActivity(true);
        }
        listDialog.showNegativeBtn();
        listDialog.showPositiveBtn();
        listDialog.show();
        return listDialog;
    }

    /**
     * 显示错误提示信息
     */
    public static void showHintDialog(final Context mContext, String msg) {

        // Pressing the single OK button sets the stored virtual-number failure message to null in
        // SettingsPrefs.
        final HintsDialog dialog = new HintsDialog(mContext,
                HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示", msg);
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String plist) {
                SettingsPrefs.setVirtualNumberFailerMsg(mContext, null);
            }
        }, R.string.ok);

        dialog.show();
    }

    /**
     * 判断某一个组是否存在，如果有一个存在就返回true
     */
    public static boolean isAnyGroupExist(Context context, ArrayList<SubPhone> mSubPhones) {
        // Returns true for the first sub-phone whose recorded group id is positive and still found
        // in GroupListCache. An empty list, or ids of groups no longer in the cache, give false.
        boolean isGroupExit = false;
        Iterator<SubPhone> iterator = mSubPhones.iterator();
        while (iterator.hasNext()) {
            int groupId = SettingsPrefs.getRecordedCount(context, iterator.next().getSubphone());
            ContactGroupInfo newGroup = GroupListCache.getInstance().getGroupList2().getGroupById(groupId);
            if (groupId > 0 && newGroup != null) {
                isGroupExit = true;
                break;
            }
        }
        Logger2.error("su", "isGroupExit---->>" + isGroupExit);
        return isGroupExit;
    }
}
