/*
 * Builds search keys for a contact name from its pinyin. build takes the entries PinyinHelper
 * returns and joins the non-empty ones with spaces into a full spelling. From that spelling it
 * derives the initials, the start offset of each syllable, a lowercased form and a digit form made
 * with the T9 map. An entry can hold several readings split by "_", so build also lists the
 * initial combinations over the first four entries and maps each one to digits as well. The
 * constructor then sets the group index and first letter from the name's first character.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.PinyinHelper;
import com.chinamobile.contacts.im.data.ContactAccessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PinyinIndex implements Serializable {
	
	/**
	 * Keeps every entry from PinyinHelper, empty ones included, so indexes line up with its list.
	 */
	private String[] syllables;
	private String firstLetter;
	/**
	 * Start offset of each non-empty syllable in the space-joined spelling.
	 */
	private List<Integer> positions;
	private int groupIndex;
	private String initials;
	private String numericKey;
	private String lowerName;
	private List<String> syllableVariants;
	private List<String> numericVariants;
	
	
	public static PinyinIndex build(String name) {
		List<Integer> positions = new ArrayList<Integer>();
		ArrayList<String> pinyins = PinyinHelper.getInstance().getPinyinList(name);
		StringBuffer allPinyins = new StringBuffer();
		String[] syllables = new String[pinyins.size()];
		StringBuilder sb = new StringBuilder();
		ArrayList<String> variants = new ArrayList<String>();
		int offset = 0;
		for(int i=0,len=pinyins.size(); i<len; i++) {
			String pinyin = pinyins.get(i);
			syllables[i] = pinyin;
			if(TextUtils.isEmpty(pinyin)) {
				continue;
			}
			if(i>0) {
				allPinyins.append(" ");
			}
			sb.append(pinyin.charAt(0));
			// The extra one is the space that joins the next syllable. Example: "zhang" and "san"
			// give the spelling "zhang san" and positions 0 and 6.
			int size = pinyin.length() + 1;
			positions.add(new Integer(offset));
			offset += size;
			allPinyins.append(pinyin);
			
			// longRoot collects the distinct first letters of an entry's readings. From the fifth
			// entry on, only the first reading's letter is kept.
			String[] strings = pinyin.split("_");
			ArrayList<String> longRoot = new ArrayList<String>();
			for(int j=0,len2=strings.length; j<len2; j++) {
				String s = strings[j].substring(0, 1);
				if(longRoot.contains(s)) {
					continue;
				}
				longRoot.add(s);
				if(i <= 3) {
					;
				} else {
					break;
				}
			}
			// The first non-empty entry seeds the variants with its letters.
			if(variants.size() <= 0) {
				for(int m=0; m<longRoot.size(); m++) {
					String string = longRoot.get(m);
					if(!variants.contains(string)) {
						variants.add(string);
					}
				}
				continue;
			}
			// Within the first four entries, every variant is extended by every letter; later
			// entries append only their first letter. Example: "chang_zhang" then "san" gives c
			// and z, then cs and zs.
			if(i <= 3) {
				int totalSize = variants.size() * strings.length;
				ArrayList<String> newList = new ArrayList<String>(totalSize);
				for(int n=0; n<variants.size(); n++) {
					for(int k=0; k<longRoot.size(); k++) {
						String temp = variants.get(n) + longRoot.get(k);
						newList.add(temp);
					}
				}
				variants = newList;
			} else {
				for(int n=0; n<variants.size(); n++) {
					if(longRoot.size() > 0) {
						String temp = variants.get(n) + longRoot.get(0);
						variants.set(n, temp);
					}
				}
			}
		}
		String firstLetter = "";
		if(!TextUtils.isEmpty(sb)) {
			// This is the first letter of the spelling, not of the name, and the constructor may
			// replace it.
			firstLetter = allPinyins.substring(0, 1);
		}
		PinyinIndex result = new PinyinIndex(name, syllables, positions, firstLetter, sb.toString(), allPinyins.toString().toLowerCase(),
				ContactAccessor.nameToNumber(allPinyins.toString(),ContactSearch.getT9Map()), variants);
		return result;
	}

	private PinyinIndex(String name, String[] syllables, List<Integer> positions,
			String firstLetter,String initials, String lowerName,String numericKey,ArrayList<String> variants) {
		setSyllables(syllables);
		setInitials(initials);
		setPositions(positions);
		setFirstLetter(firstLetter);
		if(!TextUtils.isEmpty(name)) {
			setGroupIndex(ContactUtils.getCharType(name.charAt(0)));
			// When getCharType returns 2 for the first character, the first letter becomes "#". An
			// empty name keeps group index 0.
			if(getGroupIndex() == 2) {
				setFirstLetter("#");
			}
		}
		setNumericKey(numericKey);
		setLowerName(lowerName);
		syllableVariants = variants;
		// Built in step with syllableVariants, so the two lists share size and order.
		numericVariants = new ArrayList<String>();
		for(String s : syllableVariants) {
			numericVariants.add(ContactAccessor.nameToNumber(s,ContactSearch.getT9Map()));
		}
	}

	private void setPositions(List<Integer> positions) {
		this.positions = positions;
	}

	public List<Integer> getPositions() {
		return positions;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}
	
	public List<String> getNumericVariants() {
		return numericVariants;
	}

	public void setNumericKey(String numericKey) {
		this.numericKey = numericKey;
	}

	public String getNumericKey() {
		return numericKey;
	}

	public void setLowerName(String lowerName) {
		this.lowerName = lowerName;
	}

	public String getLowerName() {
		return lowerName;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public List<String> getSyllableVariants() {
		return syllableVariants;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setSyllables(String[] syllables) {
		this.syllables = syllables;
	}

	public String[] getSyllables() {
		return syllables;
	}

}
