package com.chinamobile.contacts.im.contacts.model;

import java.util.List;

/**
 * Per-contact UI and search state layered on ContactWithIndex. It holds merge bookkeeping (ids,
 * flag, enabled, source and target ids, count), list selection flags and the search-match fields.
 * reset returns the bookkeeping and match fields to their initial values. Checked, selected,
 * search category, expansion, weight and number activity keep their values through a reset.
 */
public class ContactState extends ContactWithIndex {
	/**
	 * Public and assigned by reference in setIds, so the list is shared with whoever passed it;
	 * reset sets it to null.
	 */
	public List<Integer> ids;
	private boolean checked;
	private boolean selected;
	/**
	 * Public, so callers may write it directly; reset returns it to 0.
	 */
	public int flag = 0;
    private boolean enabled = false;
    /**
     * sourceId and count start at -1 and targetId at 0, and reset restores exactly these values.
     */
    private int sourceId = -1;
    private int targetId = 0;
    private int count = -1;
    // Search match state: matched pinyin positions, first-letter match, match type (1 name,
    // 2 pinyin, 3 number), where the name or number match starts, the result category (0 name,
    // 1 number, 2 note, 3 company, 4 nickname), a number-expanded copy, the computed weight and
    // whether the shown number is the active one.
    private List<Integer> matchPositions;
    private boolean firstLetterMatch;
    private int matchType;
    private int nameMatchIndex = -1;
    private int numberMatchIndex = -1;
    private int searchCategory;
    private boolean expanded;
    private int weight;
    private boolean numberActive;

    public List<Integer> getIds() {
        return ids;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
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
    
    /**
     * Restores the initial values of the fields named here and leaves every other field untouched.
     */
    public void reset() {
        sourceId = -1;
        ids = null;
        count = -1;
        targetId = 0;
        enabled = false;
        flag = 0;
        matchPositions = null;
        firstLetterMatch = false;
        matchType = 0;
        nameMatchIndex = -1;
        numberMatchIndex = -1;
    }

    public List<Integer> getMatchPositions() {
        return matchPositions;
    }

    public void setMatchPositions(List<Integer> matchPositions) {
        this.matchPositions = matchPositions;
    }

    public boolean isFirstLetterMatch() {
        return firstLetterMatch;
    }

    public void setFirstLetterMatch(boolean firstLetterMatch) {
        this.firstLetterMatch = firstLetterMatch;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getNameMatchIndex() {
        return nameMatchIndex;
    }

    public void setNameMatchIndex(int nameMatchIndex) {
        this.nameMatchIndex = nameMatchIndex;
    }

    public int getNumberMatchIndex() {
        return numberMatchIndex;
    }

    public void setNumberMatchIndex(int numberMatchIndex) {
        this.numberMatchIndex = numberMatchIndex;
    }

    public int getSearchCategory() {
        return searchCategory;
    }

    public void setSearchCategory(int searchCategory) {
        this.searchCategory = searchCategory;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isNumberActive() {
        return numberActive;
    }

    public void setNumberActive(boolean numberActive) {
        this.numberActive = numberActive;
    }
}
