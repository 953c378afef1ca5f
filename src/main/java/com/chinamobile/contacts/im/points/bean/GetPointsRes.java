/*
 * Holds a parsed points response made of a header bean and a nested data bean with two integers, a
 * points value and a sign history value. It has no logic, only getters and setters, so unset
 * fields read as null or 0.
 */
package com.chinamobile.contacts.im.points.bean;

/**
 * <p>Description : 签到领取积分</p>
 */

public class GetPointsRes {
    private PointsHeadBean head;
    private DataBean data;

    public PointsHeadBean getHead() {
        return head;
    }

    public void setHead(PointsHeadBean head) {
        this.head = head;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int points;
        private int signHistory;

        public int getSignHistory() {
            return signHistory;
        }

        public void setSignHistory(int signHistory) {
            this.signHistory = signHistory;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
