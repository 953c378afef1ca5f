package com.chinamobile.contacts.im.voice;

import java.util.List;

/**
 * A contact that a spoken name matched: id, name and photo id as text, and its numbers.
 */
public class Model {
    private String id;
    private String name;
    private String photo;
    private List<VoicePhoneModel> phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<VoicePhoneModel> getPhone() {
        return phone;
    }

    public void setPhone(List<VoicePhoneModel> phone) {
        this.phone = phone;
    }
}
