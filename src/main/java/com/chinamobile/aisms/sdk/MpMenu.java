/*
 * Holds three lists of MpModel, one for each menu level, exactly as they were passed to the
 * constructor.
 */
package com.chinamobile.aisms.sdk;

import java.util.List;

@PublicApi
public class MpMenu {

    public List<MpModel> firstList;

    public List<MpModel> secondList;

    public List<MpModel> thirdList;

    /**
     * The lists are stored by reference, not copied, so later changes made to them by the caller
     * show through.
     */
    public MpMenu(List<MpModel> firstList, List<MpModel> secondList, List<MpModel> thirdList) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }
}
