package com.chinamobile.contacts.im.contacts.model;

import java.util.List;

public class ContactState extends ContactWithIndex {
	public List<Integer> ids;
	private boolean checked;
	private boolean selected;
	public int flag = 0;
    private boolean enabled = false;
    private int sourceId = -1;
    private int targetId = 0;
    private int count = -1;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids=ids;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSourceId(){
    	return sourceId;
    }
    
    public void setSourceId(int sourceId){
    	this.sourceId = sourceId;
    }
    
    public int getTargetId(){
    	return targetId;
    }
    
    public void setTargetId(int targetId){
    	this.targetId = targetId;
    }
 

    public void setCount(int count){
    	this.count = count;
    }
    
    public int getCount(){
    	return this.count;
    }
    
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void reset() {
        sourceId = -1;
        ids = null;
        count = -1;
        targetId = 0;
        enabled = false;
        flag = 0;
    }
}
