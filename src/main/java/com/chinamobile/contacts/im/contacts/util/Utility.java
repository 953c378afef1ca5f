/*
 * Checks whether a typed filter matches a contact's lowercase pinyin name, recording which name
 * positions matched and which name parts to highlight on the SimpleContact. match walks the name's
 * tokens and consumes filter characters in order. A token holding several readings joined by "_"
 * is tried reading by reading, and getMaxIndex with CompareMax picks the reading that matched the
 * most. Either path can take back characters already credited to the previous token when they also
 * start the current one. The contact matches only when every filter character has been placed;
 * highlights are then recomputed from the matched positions.
 */
package com.chinamobile.contacts.im.contacts.util;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.data.ContactAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Utility
{
    private static char[][] sT9Map = (char[][])null;

    /**
     * Returns the first position holding the strictly greatest count, together with its flag from
     * boolArray. Ties keep the earlier entry, and all-zero counts give index 0, value 0 and false.
     * For counts [0,3,3] and flags [0,1,0] the result is index 1, value 3, true.
     */
    public static CompareMax getMaxIndex(ArrayList<Integer> indexs, int[] boolArray)
    {
        int maxIndex = 0;
        int max = 0;
        boolean isFirstLetter = false;
        for (int i = 0; i < indexs.size(); i++) {
            if (indexs.get(i).intValue() > max)
            {
                max = indexs.get(i).intValue();
                maxIndex = i;
                isFirstLetter = boolArray[i] != 0;
            }
        }
        return new CompareMax(maxIndex, max, isFirstLetter);
    }

    public static char[][] getT9Map()
    {
        // Lazy and unsynchronized; initT9Map runs whenever the cached value is still null.
        if (sT9Map == null) {
            sT9Map = ContactAccessor.initT9Map();
        }
        return sT9Map;
    }

    /**
     * Positions in matchNameIndexList count the characters of the lowercase name, with one
     * character per separator between tokens, so in "li in" the token "in" sits at positions 3 and
     * 4.
     */
    public static boolean match(SimpleContact simpleContact, String filter)
    {
        // Reset here because matching below increments it whenever a filter character lands on a
        // token's first letter.
        simpleContact.firstCharactorCounts = 0;
        StringTokenizer contactTokenizer = new StringTokenizer(simpleContact.getPinyin().getLowerName());
        StringBuffer addItem = new StringBuffer();
        int filterLength = filter.length();
        // filterBeginIndex and contactBeginIndex both point into filter. The loop stops taking
        // tokens once contactBeginIndex reaches the end of the filter.
        int filterBeginIndex = 0;
        int contactBeginIndex = 0;
        int itemIndex = -1;
        int index = 0;
        List<Integer> matchNameIndexList = new ArrayList<Integer>();
        while (contactTokenizer.hasMoreTokens())
        {
            itemIndex++;
            String matchName = contactTokenizer.nextToken();
            if (contactBeginIndex >= filterLength) {
                break;
            }
            if (matchName.contains("_"))
            {
                // Name part with several readings: try each and keep the longest match
                Pattern pattern = Pattern.compile("_");
                String[] subNames = pattern.split(matchName);
                String[] subNameWords = new String[subNames.length];
                ArrayList<Integer> subNameCount = new ArrayList<Integer>(subNames.length);
                int[] startMatch = new int[subNames.length];
                int[] interlockcount = new int[subNames.length];
                int[] matchedBeginIndex = new int[subNames.length];
                boolean existFlag = false;
                // totalCount tracks where each reading starts in the name, advancing by the
                // reading's length plus the "_" that follows it.
                int totalCount = index;
                for (int i = 0; i < subNames.length; i++)
                {
                    int interlock = 0;
                    int subNameIndex = i;
                    String matchWord = subNames[i];
                    int j = 0;
                    int wordCount = 0;
                    int wordLength = matchWord.length();
                    addItem.setLength(0);
                    int tempIndex = filterBeginIndex;
                    while ((j < wordLength) && (tempIndex < filterLength)) {
                        if (matchWord.charAt(j) == filter.charAt(tempIndex))
                        {
                            if (j == 0) {
                                existFlag = true;
                            }
                            addItem.append(matchWord.charAt(j));
                            wordCount++;
                            j++;
                            tempIndex++;
                        }
                        else
                        {
                            if (j != 0) {
                                break;
                            }
                            // At a reading's first letter an interlock is tried. If the filter
                            // character occurs later in the reading, and the filter's preceding
                            // characters spell the reading up to that point, tempIndex rewinds so
                            // those characters count toward this reading.
                            int existIndex = matchWord.indexOf(filter.charAt(tempIndex));
                            if ((existIndex == -1) || (existIndex == 0)) {
                                break;
                            }
                            String firstInterlock = matchWord.substring(0, existIndex + 1);
                            if ((existIndex <= tempIndex) && (filter.substring(tempIndex - existIndex, tempIndex + 1).equals(firstInterlock)))
                            {
                                interlock = existIndex;
                                tempIndex -= existIndex;
                            }
                            else {
                                break;
                            }
                        }
                    }
                    if (!existFlag)
                    {
                        subNameCount.add(0);
                        startMatch[subNameIndex] = 0;
                    }
                    else
                    {
                        startMatch[subNameIndex] = 1;
                        matchedBeginIndex[subNameIndex] = interlock;
                        interlockcount[subNameIndex] = totalCount;
                        subNameCount.add(wordCount);
                    }
                    totalCount += subNames[subNameIndex].length() + 1;
                    subNameWords[subNameIndex] = addItem.toString();
                }
                CompareMax cMax = getMaxIndex(subNameCount, startMatch);
                if (cMax.maxValue > 0)
                {
                    // The winning reading consumes maxValue filter characters, less any it took
                    // back from the previous token.
                    contactBeginIndex = filterBeginIndex + cMax.maxValue - matchedBeginIndex[cMax.index];
                    String matchWord = subNameWords[cMax.index];
                    int matchedLastBeginIndex = interlockcount[cMax.index];
                    if (matchedLastBeginIndex >= 0)
                    {
                        // Entries credited to the previous token for the interlocked characters
                        // are removed before this reading's consecutive positions are added.
                        for (int i = 0; i < matchedBeginIndex[cMax.index]; i++) {
                            matchNameIndexList.remove(matchNameIndexList.size() - 1);
                        }
                        for (int i = 0; i < cMax.maxValue; matchedLastBeginIndex++)
                        {
                            matchNameIndexList.add(matchedLastBeginIndex);
                            i++;
                        }
                        simpleContact.appendWeightLight(itemIndex);
                        filterBeginIndex = contactBeginIndex;
                    }
                    if (cMax.isFirstCharactor) {
                        simpleContact.firstCharactorCounts += 1;
                    }
                }
                // The whole token, with all its readings and separators, advances the position by
                // its length plus one.
                index += matchName.length() + 1;
            }
            else
            {
                int matchNameLength = matchName.length();
                boolean exist = true;
                boolean flag = false;
                for (int i = 0; (i < matchNameLength) && (contactBeginIndex < filterLength); i++) {
                    if ((matchName.charAt(i) != filter.charAt(contactBeginIndex)) || (!exist))
                    {
                        if (i == 0)
                        {
                            // Interlock for single-reading tokens. Take tokens "li" and "in" with
                            // filter "lin": "li" first takes "l" and "i". At "in", the filter's
                            // "n" is found at offset 1 and the filter's "in" equals that prefix.
                            // So the entry for the "i" of "li" is removed, contactBeginIndex steps
                            // back by one, and the token is rescanned, taking "i" and "n" at
                            // positions 3 and 4.
                            int existCount = matchName.indexOf(filter.charAt(contactBeginIndex));
                            if ((existCount == -1) || (existCount == 0))
                            {
                                exist = false;
                            }
                            else
                            {
                                String interlock = matchName.substring(0, existCount + 1);
                                if ((existCount > contactBeginIndex) || (!filter.substring(contactBeginIndex - existCount, contactBeginIndex + 1).equals(interlock)))
                                {
                                    exist = false;
                                }
                                else
                                {
                                    for (int k = contactBeginIndex - 1; k >= contactBeginIndex - existCount; k--) {
                                        matchNameIndexList.remove(matchNameIndexList.size() - 1);
                                    }
                                    // i-- and index-- cancel the increments at the end of this
                                    // pass, so the next pass rechecks the same first character at
                                    // the same position.
                                    i--;
                                    index--;
                                    contactBeginIndex -= existCount;
                                    exist = true;
                                }
                            }
                        }
                        else
                        {
                            exist = false;
                        }
                    }
                    else
                    {
                        // Counting first-letter hits lets the code below tell whether every filter
                        // character fell on a token start.
                        if (i == 0) {
                            simpleContact.firstCharactorCounts += 1;
                        }
                        matchNameIndexList.add(index);
                        filterBeginIndex = contactBeginIndex + 1;
                        contactBeginIndex = filterBeginIndex;
                        flag = true;
                    }
                    if (!exist)
                    {
                        // Skips the rest of this token; the index++ after the loop then steps over
                        // the separator.
                        index += matchName.length() - i;
                        break;
                    }
                    index++;
                }
                if (flag) {
                    simpleContact.appendWeightLight(itemIndex);
                }
                index++;
            }
        }
        boolean isMatch = false;
        // A match needs one recorded position per filter character; anything short of that fails
        // and the list is cleared.
        if (matchNameIndexList.size() == filterLength) {
            isMatch = true;
        }
        if (isMatch)
        {
            StringTokenizer t = new StringTokenizer(simpleContact.getPinyin().getLowerName());
            simpleContact.cleanWeightLight();
            int temp = 0;
            int nameIndex = 0;
            // Highlights are rebuilt from scratch. Each token whose span [start, start + length)
            // contains a matched position is highlighted once.
            while (t.hasMoreTokens())
            {
                String matchName = t.nextToken();
                int size = matchName.length();
                int nameBeginIndex = temp;
                nameBeginIndex += size;
                for (int index2 : matchNameIndexList) {
                    if ((index2 >= nameBeginIndex - size) && (index2 < nameBeginIndex)) {
                        simpleContact.appendWeightLight(nameIndex);
                        break;
                    }
                }
                nameIndex++;
                temp = nameBeginIndex + 1;
            }
            simpleContact.setPinyinMatchId(matchNameIndexList);
            if (simpleContact.firstCharactorCounts == filterLength) {
                simpleContact.setFirstMatch(true);
            }
        }
        else {
            matchNameIndexList.clear();
        }
        return isMatch;
    }

    /**
     * Result of getMaxIndex: the chosen reading's position, its matched character count, and
     * whether its first letter matched.
     */
    public static class CompareMax
    {
        public int index = 0;
        public int maxValue = 0;
        public boolean isFirstCharactor = false;

        public CompareMax(int maxIndex, int max, boolean isfirstCharactor)
        {
            index = maxIndex;
            maxValue = max;
            isFirstCharactor = isfirstCharactor;
        }
    }
}
