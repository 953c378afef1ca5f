/*
 * Holds one method-call log record as five string properties: a name, a behaviour, a start time,
 * an end time and a cost. Nothing here parses or checks them, so the times and the cost keep
 * whatever text format the caller set. The cost is never worked out from the two times.
 */
package com.chinamobile.icloud.im.monitor.mode;

public class MethodLogInfo {

    private String interfaceName;
    private String interfaceBehavior;
    private String interfaceStartTime;
    private String interfaceEndTime;
    /**
     * This is set on its own; setting the start or end time leaves this value unchanged.
     */
    private String interfaceCost;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceBehavior() {
        return interfaceBehavior;
    }

    public void setInterfaceBehavior(String interfaceBehavior) {
        this.interfaceBehavior = interfaceBehavior;
    }

    public String getInterfaceStartTime() {
        return interfaceStartTime;
    }

    public void setInterfaceStartTime(String interfaceStartTime) {
        this.interfaceStartTime = interfaceStartTime;
    }

    public String getInterfaceEndTime() {
        return interfaceEndTime;
    }

    public void setInterfaceEndTime(String interfaceEndTime) {
        this.interfaceEndTime = interfaceEndTime;
    }

    public String getInterfaceCost() {
        return interfaceCost;
    }

    public void setInterfaceCost(String interfaceCost) {
        this.interfaceCost = interfaceCost;
    }
}
