package com.chinamobile.precall.utils;

import android.text.TextUtils;

import com.chinamobile.precall.entity.DisplayVo;

import java.util.ArrayList;
import java.util.List;

/** The shows the user has picked for the ring-back show, in order; at most MAX of them. */
public class DisplayVoCache {

    public static final int MAX = 5;
    private static final DisplayVoCache INSTANCE = new DisplayVoCache();
    private final List<DisplayVo> dataList = new ArrayList<DisplayVo>();

    public static DisplayVoCache getInstance() {
        return INSTANCE;
    }

    public List<DisplayVo> getDataList() {
        return dataList;
    }

    public int getCount() {
        return dataList.size();
    }

    public boolean isFull() {
        return dataList.size() >= MAX;
    }

    /** Adds the show unless the list is full or holds it already. */
    public boolean add(DisplayVo vo) {
        if (vo == null || isFull() || hasData(vo)) {
            return false;
        }
        return dataList.add(vo);
    }

    public boolean hasData(DisplayVo vo) {
        return indexOf(vo) >= 0;
    }

    public void remove(DisplayVo vo) {
        int i = indexOf(vo);
        if (i >= 0) {
            dataList.remove(i);
        }
    }

    public void clear() {
        dataList.clear();
    }

    private int indexOf(DisplayVo vo) {
        if (vo == null) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            DisplayVo d = dataList.get(i);
            if (d == vo || (!TextUtils.isEmpty(vo.getId()) && TextUtils.equals(d.getId(), vo.getId()))) {
                return i;
            }
        }
        return -1;
    }
}
