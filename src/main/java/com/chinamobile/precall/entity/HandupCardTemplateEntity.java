package com.chinamobile.precall.entity;

/**
 * A hang-up card template of the template list; selected is "Y" or "N".
 */
public class HandupCardTemplateEntity {

    private int cardId;

    private String cardUrl;

    private String selected;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
