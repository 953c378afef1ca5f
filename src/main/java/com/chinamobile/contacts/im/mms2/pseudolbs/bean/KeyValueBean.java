package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

/** fakemessage/getRules 的回应：result 里是 A、B、C 三类规则，某类没有时为 null。 */
public class KeyValueBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private RulesBean ARules;
        private RulesBean BRules;
        private RulesBean CRules;

        public RulesBean getARules() {
            return ARules;
        }

        public RulesBean getBRules() {
            return BRules;
        }

        public RulesBean getCRules() {
            return CRules;
        }
    }
}
