/*
 * Holds a parsed points query response: a header bean and a data bean that nests two sections, one
 * for active points and one for consumed points. Each section carries an integer show flag, a
 * points count and a display name. Only the active section adds an expiry date, which is kept as a
 * raw string and never parsed here. The classes are plain getters and setters, so a missing
 * section stays null and a missing number stays 0. Callers must null-check getData() and each
 * section before reading it.
 */
package com.chinamobile.contacts.im.points.bean;

/**
 * <p>Description : 积分</p>
 */

public class QueryPointsRes {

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

        private ActivePointsBean activePoints;
        private ConsumePointsBean consumePoints;

        public ActivePointsBean getActivePoints() {
            return activePoints;
        }

        public void setActivePoints(ActivePointsBean activePoints) {
            this.activePoints = activePoints;
        }

        public ConsumePointsBean getConsumePoints() {
            return consumePoints;
        }

        public void setConsumePoints(ConsumePointsBean consumePoints) {
            this.consumePoints = consumePoints;
        }

        /**
         * Active points section; expireDate is stored exactly as received, so any date formatting
         * or comparison is left to the caller.
         */
        public static class ActivePointsBean {

            /**
             * The show flag is an int rather than a boolean and defaults to 0 when absent.
             */
            private int isShow;
            private int points;
            private String expireDate;
            private String showName;

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public String getExpireDate() {
                return expireDate;
            }

            public void setExpireDate(String expireDate) {
                this.expireDate = expireDate;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }
        }

        public static class ConsumePointsBean {

            /**
             * Same fields as the active section, minus the expiry date.
             */
            private int isShow;
            private int points;
            private String showName;

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }
        }
    }
}
