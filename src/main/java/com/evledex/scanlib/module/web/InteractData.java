/*
 * Holds the three strings that WebInteractHandler reads from a web page's interaction JSON under
 * the keys "sceneId", "type" and "value". dispatchInteract drops the message unless all three are
 * set.
 */
package com.evledex.scanlib.module.web;

public class InteractData {
    /**
     * 场景 2：更多，4：分享
     */
    private String sceneId;
    /**
     * 动作类型
     */
    private String actionType;
    /**
     * 动作值
     */
    private String actionValue;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
