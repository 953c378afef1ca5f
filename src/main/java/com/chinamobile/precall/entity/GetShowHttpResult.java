package com.chinamobile.precall.entity;

/**
 * The show-shop reply: one page of shows.
 */
public class GetShowHttpResult extends BaseHttpResult {

    private GetShowHttpResult.ShowPage data;

    public GetShowHttpResult.ShowPage getData() {
        return data;
    }

    public void setData(GetShowHttpResult.ShowPage data) {
        this.data = data;
    }

    /** One page of the shop list. */
    public static class ShowPage {

        private java.util.List<DisplayVo> dataList;

        public java.util.List<DisplayVo> getDataList() {
            return dataList;
        }

        public void setDataList(java.util.List<DisplayVo> dataList) {
            this.dataList = dataList;
        }
    }
}
