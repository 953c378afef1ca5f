/*
 * Request bean carrying a name, a code, an id array and a nested TestChild, marked @RequestObject
 * without a command so XMLTester.testWrapper can feed it to NDWrapper.wrap.
 */
package com.huawei.nd.basic.test;

import com.huawei.nd.basic.annotation.RequestObject;

@RequestObject
public class TestBeanReq {
    private String name;
    private int code;
    private String[] ids;
    private TestChild child;
    public TestChild getChild() {
        return child;
    }

    public int getCode() {
        return code;
    }

    public String[] getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public void setChild(TestChild child) {
        this.child = child;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setIds(String[] id) {
        this.ids = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
