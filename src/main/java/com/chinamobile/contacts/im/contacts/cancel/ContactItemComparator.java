package com.chinamobile.contacts.im.contacts.cancel;

import com.chinamobile.contacts.im.model.BaseRecord;

import java.util.Comparator;

/**
 * 名字比较器。
 */
public class ContactItemComparator implements Comparator {


    @Override
    public int compare(Object arg0, Object arg1) {
        // Arguments must be BaseRecord instances; records are ordered by the pinyin of their
        // titles.
        return compareByPinyin((BaseRecord) arg0, (BaseRecord) arg1);
    }

    /**
     * 根据拼音来比较两个记录的大小。
     * 
     * @param vc0
     *            a record.
     * @param vc1
     *            another record.
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to,
     *         or greater than the second.
     */
    public int compareByPinyin(BaseRecord vc0, BaseRecord vc1) {
        return PinyinHelper.getInstance().getPinyinWithSeparator(vc0.getTitle())
                .compareTo(PinyinHelper.getInstance().getPinyinWithSeparator(vc1.getTitle()));
    }

}
