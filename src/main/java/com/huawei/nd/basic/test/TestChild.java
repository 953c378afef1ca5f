package com.huawei.nd.basic.test;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * A nested value object of TestBeanReq.
 */
@ValueObject
public class TestChild {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
