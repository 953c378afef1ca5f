/*
 * Searches an in-memory contact list for a typed key and orders the hits for display.
 * searchContactListByNormalPinyin tries each contact in turn against a substring of one of its
 * syllable variants, then a token-by-token pinyin match through match and matchsub, then a
 * substring of any address, then a substring of the name. searchContactAdvanced combines name and
 * address hits with note, organization and nickname rows queried from the contacts provider. The
 * matchers store matched character positions on the contact with setPinyinMatchId, and
 * calWightLight turns them into highlighted token indexes. The comparators then rank hits using
 * those positions, the first-match flag, firstCharactorCounts and ContactAccessor.weightMap, so
 * matching must run before sorting.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.model.AdvancedSearchContact;
import com.chinamobile.contacts.im.contacts.model.SearchedContact;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SearchUtility {
    private static final String TAG = "SearchUtility";

    /**
     * Filled by ContactAccessor.initT9Map on the first getT9Map call; later calls return the same
     * array.
     */
    private static char[][] sT9Map = null;

    /**
     * Result of getMaxIndex: which "_" alternative of a token matched the most key characters, how
     * many it matched, and whether that alternative matched from its own first character.
     */
    public static class CompareMax {
        public int index = 0;

        public int maxValue = 0;
        
        public boolean isFirstCharactor = false;

        public CompareMax(int i, int j, boolean bCharactor) {
            index = i;
            maxValue = j;
            isFirstCharactor = bCharactor;
        }
    }

    /**
     * calculate color weight in textview
     * 
     * @param sc needed color weight contact
     */
    public static void calWightLight(SimpleContact sc) {

        // Each entry is a character offset into the lower-case pinyin name, as written by one of
        // the match methods below.
        List<Integer> idList = sc.getPinyinMatchId();

        StringTokenizer pToken = new StringTokenizer(sc.getPinyin()
                .getLowerName());

        // curStart is the offset where the current space-separated token begins, and curEnd is the
        // offset just past it.
        int curStart = 0;
        int curEnd = 0;

        int curListIndex = 0;

        sc.cleanWeightLight();

        // Each token whose character range contains at least one matched offset adds its token
        // index once. For example, "li ming" with matched offsets [0, 3] marks tokens 0 and 1, and
        // offsets [3, 4] mark only token 1.
        while (pToken.hasMoreTokens()) {
            String tmpPStr = pToken.nextToken();
            int len = tmpPStr.length();
            curEnd = curStart + len;
            for (int id : idList) {

                // curEnd - len equals curStart, so this tests whether id lies in [curStart,
                // curEnd).
                if (id >= (curEnd - len) && id < curEnd) {

                    sc.appendWeightLight(curListIndex);// remember index

                    break;
                }
            }
            curListIndex++;
            curStart = curEnd + 1;// skip the separating space

        }

    }

    /**
     * Tries matchsub with the match allowed to begin at successive tokens, and stops at the first
     * success. The last successful attempt leaves its positions on sc.
     */
    public static boolean match(SearchedContact sc, String searchKey, boolean T9) {

        boolean result = false;

        StringTokenizer pToken;

        if (T9) {
            pToken = new StringTokenizer(sc.getPinyin().getNumericKey());
        } else {
            pToken = new StringTokenizer(sc.getPinyin().getLowerName());
        }

        // In name mode only one attempt is made, starting at token 0. In T9 mode there is one
        // attempt per token of the numeric key.
        int maxSearchCount = 1;

        if (T9) {
            maxSearchCount = pToken.countTokens();
        }

        for (int i = 0; i < maxSearchCount; i++) {
            if (result) {
                break;
            }
            result = matchsub(sc, searchKey, T9, i);
        }

        return result;
    }

    /**
     * Matches the key as a run of whole-token prefixes across consecutive tokens. Each earlier
     * token must be fully consumed by the key, and the final token only needs to start with what
     * is left. For "zhang san" and key "zhangs", the first token consumes "zhang" (offsets 0-4),
     * curIndex steps past the space to 6, and "san" starts with "s", giving positions
     * [0,1,2,3,4,6].
     */
    public static boolean matchPinYinString(SearchedContact sc, String searchKey, boolean T9) {

        boolean result = false;
        StringTokenizer pToken;
        if (T9) {
            pToken = new StringTokenizer(sc.getPinyin().getNumericKey());
        } else {
            pToken = new StringTokenizer(sc.getPinyin().getLowerName());
        }

        List<Integer> pinyinMatchId = new ArrayList<Integer>();
        String otherKey = searchKey;
        int curIndex = 0;
        while (pToken.hasMoreTokens()) {
            String tmpPStr = pToken.nextToken();

            String[] tmpPStrList = new String[]{tmpPStr};

            // A token can carry alternative readings joined by "_". Each one is tried in turn, and
            // its offset includes the underscores.
            if (tmpPStr.contains("_")) {
                tmpPStrList = tmpPStr.split("_");
            }

            boolean surrogate = false;
            for (int j = 0; j < tmpPStrList.length; j++) {
                surrogate = false;
                String lastsub = tmpPStrList[j];

                // The remaining key fits inside this alternative, so the match is complete and
                // every remaining key character is recorded.
                if (lastsub.startsWith(otherKey)) {
                    for (int i = 0; i < otherKey.length(); i++) {
                        pinyinMatchId.add(curIndex + i);
                    }
                    curIndex = otherKey.length() + curIndex;
                    result = true;
                    break;
                }

                // The alternative is used up entirely by the key, so the rest of the key moves on
                // to the next token.
                if (otherKey.startsWith(lastsub)) {
                    otherKey = otherKey.substring(lastsub.length());
                    for (int i = 0; i < lastsub.length(); i++) {
                        pinyinMatchId.add(curIndex + i);
                    }
                    curIndex = lastsub.length() + curIndex;
                    surrogate = true;
                    break;
                }
                // Skips this alternative plus the following "_" or space. When no alternative
                // fits, this adds up to the whole token plus its separator.
                curIndex = curIndex + lastsub.length() + 1;

            }
            if (result) {
                break;
            }
            // After a partial consume only the used alternative's length was added, so one more
            // step crosses the separating space.
            if (surrogate) {
                curIndex += 1;
            } else {
                // The chain of prefixes is broken, so the next token starts over with the full key
                // and no recorded positions.
                otherKey = searchKey;
                pinyinMatchId.clear();
            }

        }
        // Positions are stored only on success, so a failed call leaves any earlier match ids on
        // sc untouched.
        if (result) {
            sc.setPinyinMatchId(pinyinMatchId);
        }

        return result;
    }

    /**
     * Matches the key against tokens starting at token index. Within a token, characters must
     * match from its first character onward. Tokens that do not start with the next key character
     * are skipped, so "lm" on "li ming" gives [0, 3]. If a token begins with characters the key
     * already spent on earlier tokens, those earlier matches are withdrawn and the key is
     * rematched from this token's start. Success requires exactly one position per key character.
     */
    private static boolean matchsub(SearchedContact sc, String searchKey,
            boolean T9, int index) {

        // Reset on every attempt so that the count reflects only the attempt that finally
        // succeeds.
        sc.firstCharactorCounts = 0;

        StringTokenizer pToken;

        if (T9) {
            pToken = new StringTokenizer(sc.getPinyin().getNumericKey());
        } else {
            pToken = new StringTokenizer(sc.getPinyin().getLowerName());
        }

        boolean result = false;
        StringBuffer s =new StringBuffer();
        int indexKey = 0;
        int matchLen = 0;
        boolean isFirstC = true;
        int sIndex = 0;
        int keyLen = searchKey.length();
        List<Integer> pinyinMatchId = new ArrayList<Integer>();
        int curIndex = 0;
        int nameTokensCount = 0;
        int nameSpaceLen = 0;

        while (pToken.hasMoreTokens()) {

            // Skipped leading tokens are not matched. Their lengths plus one separator each are
            // summed so that positions can be shifted back into whole-name offsets at the end.
            if (nameTokensCount < index) {

                nameTokensCount++;
                String lastContactSub = pToken.nextToken();
                int tmpcount = lastContactSub.length();

                nameSpaceLen = nameSpaceLen + tmpcount + 1;

                continue;
            }

            nameTokensCount++;
            String lastContactSub = pToken.nextToken();

            // Every key character has been placed, so the remaining tokens are irrelevant.
            if (indexKey >= keyLen) {
                break;
            }

            // token with alternative readings separated by "_"
            if (lastContactSub.contains("_") && pinyinMatchId.size() < keyLen) {

                // The token is split on "_". Each alternative is matched independently from the
                // same key position, and the best one is kept.
                Pattern quickPatter = Pattern.compile("_");
                String[] lastContactSubArray = quickPatter
                        .split(lastContactSub);

                // These arrays are indexed by alternative. They hold the matched text, the matched
                // count, the number of earlier positions withdrawn by back-off, the alternative's
                // starting offset, and whether it matched at its first character.
                String[] preSubList = new String[lastContactSubArray.length];

                ArrayList<Integer> preCountList = new ArrayList<Integer>(
                        lastContactSubArray.length);

                int[] backIndexList = new int[lastContactSubArray.length];

                int[] fIndexList = new int[lastContactSubArray.length];

                int[] isFirstCharList = new int[lastContactSubArray.length];

                // Offset of the current alternative within the token string, advanced by its
                // length plus the "_" after it.
                int preCurIndex = curIndex;

                for (int m = 0; m < lastContactSubArray.length; m++) {
                    boolean isFirstChar = false;
                    sIndex = 0;
                    int backIndex = 0;
                    // every alternative is tried from the same key position
                    int keyIndex = indexKey;
                    String matchSub = lastContactSubArray[m];

                    matchLen = matchSub.length();
                    s =new StringBuffer();

                    // Counts how many consecutive key characters this alternative matches from its
                    // start. sIndex ends as that count, including any characters re-matched after
                    // a back-off.
                    for (int j = 0; j < matchLen && keyIndex < keyLen; j++) {

                        if (matchSub.charAt(j) == searchKey.charAt(keyIndex)) {
                            if (j == 0) {
                                isFirstChar = true;
                            }
                            if (isFirstChar) {
                                s.append(matchSub.charAt(j));
                                sIndex++;
                                keyIndex++;
                            } else {
                                break;
                            }

                        } else {
                            if (j == 0) {
                                // The first character does not match, so the code looks for the
                                // current key character later in this alternative to see whether
                                // earlier key characters belong here.
                                int currentCharIndex = matchSub
                                        .indexOf(searchKey.charAt(keyIndex));

                                if (currentCharIndex == -1
                                        || currentCharIndex == 0) {
                                    break;
                                }

                                String commentKey = matchSub.substring(0,
                                        currentCharIndex + 1);

                                // Backing off is allowed only when the key characters just before
                                // keyIndex, together with the current one, spell the alternative's
                                // prefix up to the found character. It must also not reach back
                                // before the key's start.
                                if (currentCharIndex > keyIndex
                                        || !searchKey.substring(
                                                keyIndex - currentCharIndex,
                                                keyIndex + 1).equals(
                                                commentKey)) {
                                    break;
                                }
                                // step back and rematch from the token start
                                j--;
                                // Moves the key back by the found offset. The j-- makes the next
                                // iteration restart at j = 0, and backIndex remembers how many
                                // earlier positions to drop.
                                keyIndex -= currentCharIndex;

                                backIndex = currentCharIndex;
                                continue;
                            }
                            break;
                        }

                    }

                    // Only alternatives that matched at their first character record an offset and
                    // back-off count. The others keep count 0 and can never be chosen.
                    if (isFirstChar) {
                        preCountList.add(sIndex);

                        isFirstCharList[m] = 1;
                        fIndexList[m] = preCurIndex;
                        backIndexList[m] = backIndex;
                    } else {

                        preCountList.add(0);
                        isFirstCharList[m] = 0;
                    }

                    preCurIndex = preCurIndex + lastContactSubArray[m].length()
                            + 1;

                    preSubList[m] = new String(s);
                }
                // With all counts 0, maxValue is 0 and nothing is recorded for this token, which
                // is then skipped like a non-matching one.
                CompareMax maxM = getMaxIndex(preCountList, isFirstCharList);
                if (maxM.maxValue > 0) {

                    // Net key progress is the matched count minus the characters re-taken from
                    // earlier tokens. For example, 3 matched with 1 backed off advances the key by
                    // 2.
                    indexKey = indexKey + maxM.maxValue
                            - backIndexList[maxM.index];
                    String maxSub = preSubList[maxM.index];

                    int maxIndex = fIndexList[maxM.index];
                    if (maxIndex >= 0) {
                        // Withdraws the positions that earlier tokens claimed for the re-taken key
                        // characters, newest first.
                        for (int j = 0; j < backIndexList[maxM.index]; j++) {
                            pinyinMatchId.remove(pinyinMatchId.size() - 1);
                        }

                        // The chosen alternative's matched characters are contiguous from its
                        // start offset.
                        for (int j = 0; j < maxM.maxValue; j++) {
                            pinyinMatchId.add(maxIndex);
                            maxIndex++;

                        }
                    }
                    if (maxM.isFirstCharactor) {

                        sc.firstCharactorCounts++;
                    }
                }

                // Whatever the outcome, the cursor moves past the whole token, including every
                // alternative and the following space.
                curIndex += lastContactSub.length() + 1;

                continue;
            }

            // Plain token: characters are matched one by one, and curIndex follows j so that each
            // recorded position is the offset of the matched character.
            matchLen = lastContactSub.length();

            isFirstC = true;
            boolean touched = false;
            // For example, "a an" with key "an": "a" takes position 0. Then "an" misses at j = 0,
            // finds 'n' at offset 1, sees that key "an" equals its prefix, drops position 0 and
            // rewinds the key. It then matches positions 2 and 3.
            for (int j = 0; j < matchLen && indexKey < keyLen; j++) {
                if (lastContactSub.charAt(j) == searchKey.charAt(indexKey)
                        && isFirstC) {
                    if (j == 0) {
                        sc.firstCharactorCounts++;
                        touched = true;
                    }

                    // A match at j > 0 only counts if this token was entered at j = 0. The rewind
                    // after a back-off restarts j at 0, which sets touched there.
                    if (touched) {

                        pinyinMatchId.add(curIndex);
                        indexKey++;
                    } else {
                        break;
                    }
                } else {
                    // 补缺
                    if (j == 0) {
                        // Same back-off test as for "_" alternatives. The key character must
                        // appear past the token's first character, and the preceding key
                        // characters must spell the token's prefix.
                        int currentCharIndex = lastContactSub
                                .indexOf(searchKey.charAt(indexKey));

                        if (currentCharIndex == -1 || currentCharIndex == 0) {
                            isFirstC = false;
                        } else {
                            String commentKey = lastContactSub.substring(0,
                                    currentCharIndex + 1);
                            if (currentCharIndex > indexKey
                                    || !searchKey.substring(
                                            indexKey - currentCharIndex,
                                            indexKey + 1).equals(commentKey)) {
                                isFirstC = false;
                            } else {

                                // Removes one recorded position for each key character being
                                // re-taken, that is currentCharIndex entries.
                                for (int m = indexKey - 1; m >= indexKey
                                        - currentCharIndex; m--) {
                                    pinyinMatchId.remove(pinyinMatchId.size() - 1);

                                }

                                indexKey = indexKey - currentCharIndex;
                                j--;
                                // curIndex-- cancels the curIndex++ at the bottom of this
                                // iteration, so the rematch restarts at the token's first offset.
                                curIndex--;
                            }
                        }

                    } else {
                        isFirstC = false;
                    }
                    if (isFirstC == false) {
                        // Jumps curIndex to the end of the token. The curIndex++ after the loop
                        // then lands on the start of the next token.
                        int count = lastContactSub.length() - j;
                        curIndex = curIndex + count;
                        break;
                    }
                }
                curIndex++;
            }
            // Steps over the space that separates tokens.
            curIndex++;
        }

        // A partial match fails even if some tokens matched, for example key "lx" on "li ming".
        boolean isFinded = (pinyinMatchId.size() == keyLen);

        result = isFinded;
        if (isFinded) {
            // Shifts the positions, which are relative to the first tried token, back to offsets
            // in the full string. Starting at "ming" in "li ming" adds 3.
            int nameSpaceCount = nameSpaceLen;
            if (nameSpaceCount > 0) {
                for (int j = 0; j < pinyinMatchId.size(); j++) {
                    pinyinMatchId.set(j, pinyinMatchId.get(j) + nameSpaceCount);
                }
            }
            sc.setPinyinMatchId(pinyinMatchId);

        } else {
            pinyinMatchId.clear();

        }

        return result;

    }

    /**
     * Returns the first entry with the strictly greatest count, so ties keep the earlier
     * alternative. If every count is 0, the result is index 0, value 0 and false.
     */
    public static CompareMax getMaxIndex(ArrayList<Integer> countList,
            int[] isFirstCharList) {
        int retVal = 0;
        int maxVal = 0;
        boolean isFirstChar = false;

        for (int i = 0; i < countList.size(); i++) {
            if (countList.get(i) > maxVal) {
                retVal = i;
                maxVal = countList.get(i);
                isFirstChar = isFirstCharList[i] == 1 ? true : false;

            }
        }

        return new CompareMax(retVal, maxVal, isFirstChar);
    }

    /**
     * The cache has no locking, so it relies on callers not racing on the first call.
     */
    public static char[][] getT9Map() {
        if (null == sT9Map) {
            sT9Map = ContactAccessor.initT9Map();
        }
        return sT9Map;
    }

    /**
     * Comparator core: a negative result ranks sc1 first. Checks run in order until one differs.
     * First-letter hits come first. Between two first-letter hits, the earlier match start, the
     * shorter matched variant, weight and matched characters decide. After that, more matched
     * positions, a shorter pinyin string, and for other hits first-letter counts, name length,
     * match offsets, characters and number offset decide.
     */
    public static int compareSearchedContact(SearchedContact sc1,
            SearchedContact sc2, boolean T9) {

        int result = 0;
        if (sc1.isFirstMatch() && !sc2.isFirstMatch()) {
            result = -1;
        } else if (!sc1.isFirstMatch() && sc2.isFirstMatch()) {
            result = 1;
        }

        // both contacts matched by first letters

        if (result == 0 && sc1.isFirstMatch() && sc2.isFirstMatch()) {
            // The earlier start of the key within the first-letter variant wins, and the method
            // returns at once.
            if (sc1.getStartIndex() != sc2.getStartIndex()) {
                if (sc1.getStartIndex() < sc2.getStartIndex()) {
                    result = -1;
                } else {
                    result = 1;
                }
                return result;
            }
            String contactPinyin1 = null;
            List<String> contactPinyinList1 = null;
            if (T9) {
                contactPinyinList1 = sc1.getPinyin().getNumericVariants();
            } else {
                contactPinyinList1 = sc1.getPinyin().getSyllableVariants();
            }

            // Picks the variant in which the key was found. The index is checked against the list
            // size before get, so a missing variant stays null.
            int currentIndex1 = sc1.getSimplePinyinMatchIndex();
            if (contactPinyinList1 != null
                    && contactPinyinList1.size() > currentIndex1) {
                contactPinyin1 = contactPinyinList1.get(currentIndex1);
            }

            String contactPinyin2 = null;
            List<String> contactPinyinList2 = null;
            if (T9) {
                contactPinyinList2 = sc2.getPinyin().getNumericVariants();
            } else {
                contactPinyinList2 = sc2.getPinyin().getSyllableVariants();
            }

            int currentIndex2 = sc2.getSimplePinyinMatchIndex();
            if (contactPinyinList2 != null
                    && contactPinyinList2.size() > currentIndex2) {
                contactPinyin2 = contactPinyinList2.get(currentIndex2);
            }
            // A contact with a usable variant sorts before one without, and the shorter variant
            // wins. If both variants are missing, or their lengths are equal, the comparison falls
            // through.
            if (contactPinyin2 == null) {
                if (contactPinyin1 != null) {
                    result = -1;
                }
            } else {
                if (contactPinyin1 != null) {
                    if (contactPinyin1.length() < contactPinyin2.length()) {
                        result = -1;
                    } else if (contactPinyin1.length() == contactPinyin2
                            .length()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    result = 1;
                }
            }
            if (result != 0) {
                return result;
            }
            // Ties on variant length are broken by the number weight, then by the alphabetical
            // order of the matched characters.
            result=weightCompare(sc1,sc2);
            if (result != 0) {
                return result;
            }

            result = matchCharCompare(sc1, sc2);
            if (result != 0) {
                return result;
            }

        }

        if (sc1.getPinyinMatchId() != null && sc2.getPinyinMatchId() != null) {
            if (result == 0) {
                // More matched positions rank first. For example, 4 positions beat 3.
                if (sc1.getPinyinMatchId().size() > sc2.getPinyinMatchId()
                        .size()) {
                    result = -1;
                } else if (sc1.getPinyinMatchId().size() == sc2
                        .getPinyinMatchId().size()) {
                    result = 0;
                } else {
                    result = 1;
                }
            }

            // With equal counts, the shorter numeric key (T9) or lower-case name ranks first.
            if (result == 0) {
                if (T9) {
                    if (sc1.getPinyin().getNumericKey().length() < sc2
                            .getPinyin().getNumericKey().length()) {
                        result = -1;
                    } else if (sc1.getPinyin().getNumericKey().length() == sc2
                            .getPinyin().getNumericKey().length()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    if (sc1.getPinyin().getLowerName().length() < sc2
                            .getPinyin().getLowerName().length()) {
                        result = -1;
                    } else if (sc1.getPinyin().getLowerName().length() == sc2
                            .getPinyin().getLowerName().length()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
            }
        } else if (result == 0 && sc1.getPinyinMatchId() != null
                && sc2.getPinyinMatchId() == null) {
            // A contact with match positions ranks before one without.
            result = -1;
        } else if (result == 0 && sc1.getPinyinMatchId() == null
                && sc2.getPinyinMatchId() != null) {
            result = 1;
        }

        if (result == 0) {
            if (!sc1.isFirstMatch() && !sc2.isFirstMatch()) {

                // Weight is consulted here only when neither contact was found through a phone
                // number substring.
                if (sc1.getNumberMatchId() == -1
                        && sc2.getNumberMatchId() == -1) {
                    result = weightCompare(sc1, sc2);
                    if (result != 0) {
                        return result;
                    }
                }

                if (sc1.getPinyinMatchId() != null
                        && sc2.getPinyinMatchId() != null) {
                    // More key characters matched at token starts rank first.
                    if (sc1.firstCharactorCounts > sc2.firstCharactorCounts) {
                        result = -1;
                    } else if (sc1.firstCharactorCounts == sc2.firstCharactorCounts) {
                        result = 0;
                    } else {
                        result = 1;
                    }

                    if (result == 0) {
                        if (sc1.getName().length() < sc2.getName().length()) {
                            result = -1;
                        } else if (sc1.getName().length() == sc2.getName()
                                .length()) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    }
                    if (result == 0 && sc1.getPinyinMatchId() != null
                            && sc2.getPinyinMatchId() != null) {
                        // Sizes are equal here, because unequal sizes were already settled by the
                        // count comparison above. The earliest position that differs decides.
                        for (int i = 0; i < sc1.getPinyinMatchId().size(); i++) {
                            if (sc1.getPinyinMatchId().get(i) < sc2
                                    .getPinyinMatchId().get(i)) {
                                result = -1;
                            } else if (sc1.getPinyinMatchId().get(i) == sc2
                                    .getPinyinMatchId().get(i)) {
                                result = 0;
                            } else {
                                result = 1;
                            }
                            if (result != 0) {
                                break;
                            }
                        }
                    }
                    if (result == 0) {
                        result = matchCharCompare(sc1, sc2);
                    }
                }
            }
        }

        if (result == 0 && !sc1.isFirstMatch() && !sc2.isFirstMatch()
                && sc1.getPinyinMatchId() != null
                && sc2.getPinyinMatchId() != null) {
            // Number offsets decide only when both contacts were number-matched. Otherwise the tie
            // stands.
            if (sc1.getNumberMatchId() == -1 || sc2.getNumberMatchId() == -1) {
                return result;
            }

            if (sc1.getNumberMatchId() < sc2.getNumberMatchId()) {
                result = -1;
            } else if (sc1.getNumberMatchId() == sc2.getNumberMatchId()) {
                result = 0;
            } else {
                result = 1;
            }
        }

        return result;
    }

    /**
     * The same raw contact with a positive raw id prefers its major number. Otherwise, a number
     * that has an entry in ContactAccessor.weightMap ranks before one without, and a higher weight
     * ranks first.
     */
    private static int weightCompare(SearchedContact sc1, SearchedContact sc2) {
        int result = 0;

        if (sc1.getRawId() > 0 && sc1.getRawId() == sc2.getRawId()) {
            if (sc1.isMajorNumber()) {
                return -1;
            } else if (sc2.isMajorNumber()) {
                return 1;
            }
        }

        Integer w1 = ContactAccessor.weightMap.get(sc1.getNumber());
        Integer w2 = ContactAccessor.weightMap.get(sc2.getNumber());

        if (w1 == null && w2 == null) {
            result = 0;
        } else if (w1 == null && w2 != null) {
            result = 1;
        } else if (w1 != null && w2 == null) {
            result = -1;
        } else {
            // Weights are compared by value, so equal weights give 0. A higher weight sorts first.
            result = w1 < w2 ? 1 : (w1.intValue() == w2.intValue() ? 0 : -1);
        }
        return result;
    }

    /**
     * Compares the lower-case name characters at matching list positions, so an earlier letter in
     * the alphabet ranks first. It walks sc1's positions and expects sc2 to have at least as many.
     */
    private static int matchCharCompare(SearchedContact sc1, SearchedContact sc2) {
        int result=0;
        if (sc1.getPinyinMatchId() != null && sc2.getPinyinMatchId() != null) {
            for (int i = 0; i < sc1.getPinyinMatchId().size(); i++) {

                char tmpChar1 = sc1.getPinyin().getLowerName()
                        .charAt(sc1.getPinyinMatchId().get(i));
                char tmpChar2 = sc2.getPinyin().getLowerName()
                        .charAt(sc2.getPinyinMatchId().get(i));

                if (tmpChar1 < tmpChar2) {
                    result = -1;
                } else if (sc1.getPinyin().getLowerName()
                        .charAt(sc1.getPinyinMatchId().get(i)) == sc2
                        .getPinyin().getLowerName()
                        .charAt(sc2.getPinyinMatchId().get(i))) {
                    result = 0;
                } else {
                    result = 1;
                }
                if (result != 0) {
                    break;
                }
            }
        }
        return result;

    }

    /**
     * Groups results by number type, with the higher type first because of sc2 minus sc1, and then
     * applies the T9 ordering.
     */
    public static class ContacInfoComparator implements
            Comparator<SimpleContact> {

        @Override
        public int compare(SimpleContact sc1, SimpleContact sc2) {

            int result = 0;

            if (sc1.getNumberType() != sc2.getNumberType()) {
                result = sc2.getNumberType() - sc1.getNumberType();
            }

            if (result == 0) {
                result = compareSearchedContact(sc1, sc2, true);
            }

            return result;
        }
    }

    /**
     * Name-mode ordering for pinyin and number hits.
     */
    public static class SearchedContactsComparator implements
            Comparator<SimpleContact> {

        @Override
        public int compare(SimpleContact sc1, SimpleContact sc2) {

            return compareSearchedContact(sc1, sc2, false);
        }
    }
    

    /**
     * Adds one entry per number so that a contact with several numbers appears once per number. A
     * contact with at most one address is added only if its own number is non-empty.
     */
    public static void addMatchContact(ArrayList<SimpleContact> list,
            SimpleContact sc, boolean T9) {
        String tmpNumber = null;

        // Addresses with a null value are skipped, so they produce no entry.
        if (sc.getAddressCount() > 1) {
            for (int i = 0; i < sc.getAddressCount(); i++) {
                if (sc.getAddress(i).getValue() == null) {
                    continue;
                }
                ActivatableItem tmpAddress = sc.getAddress(i);
                boolean tmpBMajor = tmpAddress.isMajor();

                tmpNumber = tmpAddress.getValue();

                SimpleContact clone = null;
                // Address 0 reuses sc itself, and every later address gets a new temporary contact
                // filled from sc.
                if (i > 0) {
                    clone= new SimpleContact();
                    clone.setSearchTempContact(true);
                    clone.fill(sc);
                    
                    // In T9 mode the clone's address list is narrowed to just this address.
                    if (T9) {
                        List<ActivatableItem> addupList =new ArrayList<ActivatableItem>();
      
                        addupList.add(sc.getAddress(i));
                        clone.setAddressList(addupList);
                    }
                } else {
                    clone = sc;
                }

                clone.setNumber(tmpNumber);
                clone.setMajorNumber(tmpBMajor);

                list.add(clone);
            }
        } else if (!TextUtils.isEmpty(sc.getNumber())) {
            // A single-number contact is added unchanged, with no number or major flag set here.
            list.add(sc);
        }

    }

    /**
     * Name substring hits: the earlier position of the key in the name ranks first when both
     * positions are set, and then the shorter name ranks first.
     */
    public static class NameMatchComparator implements Comparator<SimpleContact> {

        @Override
        public int compare(SimpleContact sc1, SimpleContact sc2) {

            int result = 0;

            if (sc1.getNameMatchId() != -1 && sc2.getNameMatchId() != -1) {
                if (sc1.getNameMatchId() < sc2.getNameMatchId()) {
                    result = -1;
                } else if (sc1.getNameMatchId() == sc2.getNameMatchId()) {
                    result = 0;
                } else {
                    result = 1;
                }

            }

            if (result == 0
                    && (sc1.getName() != null && sc2.getName() != null)) {
                if (sc1.getName().length() < sc2.getName().length()) {
                    result = -1;
                } else if (sc1.getName().length() == sc2.getName().length()) {
                    result = 0;
                } else {
                    result = 1;
                }
            }

            return result;
        }
    }

    /**
     * Returns an empty list for an empty key. Otherwise it returns pinyin and number hits sorted
     * by SearchedContactsComparator, followed by name-only hits sorted by NameMatchComparator. The
     * T9 flag only decides whether hits are expanded per number through addMatchContact or clones.
     */
    public static ContactList searchContactListByNormalPinyin(String curSearch,
            ContactList contacts, boolean T9) {

        ContactList tmpResultContacts = new ContactList();
        ContactList tmpFirstNameResultContacts = new ContactList();
        ContactList firstMatchResultContacts = new ContactList();

        if (!TextUtils.isEmpty(curSearch)) {
            for (int i = 0; i < contacts.size(); i++) {
                SimpleContact sc = contacts.get(i);

                // Clears results from earlier searches, because contacts are shared between calls
                // and carry their match state.
                sc.resetMatchedIndex();

                // Pinyin matching uses the lower-cased key, but the number and name checks further
                // down use curSearch as typed.
                String searchStr = curSearch.toLowerCase();
                String pinyinContainString = null;
                List<String> firstPinyinList = sc.getPinyin().getSyllableVariants();

                // The first syllable variant that contains the key wins, and its index is kept for
                // compareSearchedContact.
                if (firstPinyinList != null && firstPinyinList.size() > 0) {
                    int currentIndex = 0;
                    for (String str : firstPinyinList) {
                        if (str.contains(searchStr)) {
                            pinyinContainString = str;
                            sc.setSimplePinyinMatchIndex(currentIndex);
                            break;
                        }
                        currentIndex++;
                    }
                }

                if (pinyinContainString != null) {
                    List<Integer> pinyinMatchId = new ArrayList<Integer>();

                    List<Integer> pinyinFirstMatchId = sc
                            .getPinyin().getPositions();
                    if (pinyinFirstMatchId != null) {

                        // Each key character maps through the positions list to an offset in the
                        // name. For example, key "zs" found at index 0 of variant "zs" records
                        // positions.get(0) and positions.get(1).
                        int start = pinyinContainString.indexOf(searchStr);
                        
                        sc.setStartIndex(start);

                        for (int j = 0; j < searchStr.length(); j++) {
                            pinyinMatchId.add(pinyinFirstMatchId.get(start));

                            sc.firstCharactorCounts++;

                            start++;
                        }

                    }

                    sc.setPinyinMatchId(pinyinMatchId);// first letters to highlight

                    // Marks a first-letter hit, which compareSearchedContact ranks ahead of all
                    // other hits.
                    sc.setFirstMatch(true);
                    
                    calWightLight(sc);
                    sc.setSearchType(2);
                    // In T9 mode a hit is expanded into one entry per number.
                    if (T9) {
                        addMatchContact(tmpResultContacts, sc, true);
                    } else {
                        tmpResultContacts.add(sc);
                    }

                } else {
                    // 写全拼输入法，按照全拼搜索，并且返回key在拼音字符串中的位置
                    if (match(sc, searchStr, false)) {
                        // This is the full-pinyin hit, tried only from the first token because the
                        // T9 flag passed to match is false.
                        calWightLight(sc);
                        sc.setSearchType(2);
                        if (T9) {
                            addMatchContact(tmpResultContacts, sc, true);
                        } else {
                            tmpResultContacts.add(sc);
                        }
                    } else {
                        // No pinyin hit, so every number containing the key becomes its own entry
                        // with the match offset and search type 3.
                        if (sc.getAddressCount() != 0) {
                            int counts = 0;
                            for (int e = 0; e < sc.getAddressCount(); e++) {

                                if (sc.getAddress(e).getValue() == null) {
                                    continue;
                                }
                                String cloneTmpNumber = sc.getAddress(e)
                                        .getValue();
                                int start = cloneTmpNumber.indexOf(curSearch);
                                if (start != -1) {
                                    counts++;

                                    SimpleContact clone = null;
                                    // The first number hit reuses sc in name mode. Later hits, and
                                    // every hit in T9 mode, are temporary clones.
                                    if (counts > 1 || T9) {
                                        clone = new SimpleContact();
                                        clone.setSearchTempContact(true);
                                        clone.fill(sc);
                                    } else {
                                        clone = sc;
                                    }
                                    if (T9) {
                                        List<ActivatableItem> addupList =new ArrayList<ActivatableItem>();
                      
                                        addupList.add(sc.getAddress(e));
                                        clone.setAddressList(addupList);
                                    }

                                    clone.setNumberMatchId(start);
                                    clone.setNumber(cloneTmpNumber);
                                    clone.setSearchType(3);
                                    tmpResultContacts.add(clone);

                                }
                            }
                        }

                        // Name substring hits go to a separate list that is placed after all other
                        // hits.
                        int nameStart = sc.getName().indexOf(curSearch);
                        if (nameStart != -1) {
                            sc.setNameMatchId(nameStart);
                            sc.setSearchType(1);
                            if (T9) {
                                addMatchContact(
                                        tmpFirstNameResultContacts, sc, true);
                            } else {
                                tmpFirstNameResultContacts.add(sc);
                            }
                        }
                    }

                }
            }
            // The two groups are sorted separately, so a name-only hit never ranks above a pinyin
            // or number hit.
            Collections.sort(tmpFirstNameResultContacts, new NameMatchComparator());
            Collections.sort(tmpResultContacts, new SearchedContactsComparator());
            
            firstMatchResultContacts.addAll(tmpResultContacts);
            firstMatchResultContacts.addAll(tmpFirstNameResultContacts);

            // Called once the combined list is final.
            firstMatchResultContacts.createCache();
          
            tmpResultContacts = firstMatchResultContacts;
        }

        return tmpResultContacts;
    }

    /**
     * Orders hits by category: 0 name, 1 number, 2 note, 3 organization, 4 nickname.
     */
    public static class SearchedContactsAdvancedComparator implements
            Comparator<SimpleContact> {

        @Override
        public int compare(SimpleContact adc1, SimpleContact adc2) {
            return adc1.getSortAdvanced() - adc2.getSortAdvanced();
        }
    }

    /**
     * Finds contacts whose name or number contains the key, plus contacts whose note, organization
     * or nickname data row contains it. A name hit excludes number hits for that contact, but
     * provider rows add further entries independently.
     */
    public static ContactList searchContactAdvanced(Context ctx,
            String searchKey, ContactList contactList) {

        ContactList tmpResultContacts = new ContactList();
        ContactList tmpFirstNameResultContacts = new ContactList();
        ContactList firstMatchResultContacts = new ContactList();

        for (int i = 0; i < contactList.size(); i++) {
            SimpleContact sc = contactList.get(i);

            sc.resetMatchedIndex();

            // A plain substring test on the name, with no pinyin and no case folding.
            int nameStart = sc.getName().indexOf(searchKey);
            if (nameStart != -1) {
                sc.setNameMatchId(nameStart);
                sc.setSearchType(1);
                sc.setSortAdvanced(0);
                tmpFirstNameResultContacts.add(sc);
            } else {
                if (sc.getAddressCount() != 0) {
                    int counts = 0;
                    for (int e = 0; e < sc.getAddressCount(); e++) {

                        if (sc.getAddress(e).getValue() == null) {
                            continue;
                        }
                        String cloneTmpNumber = sc.getAddress(e).getValue();
                        int start = cloneTmpNumber.indexOf(searchKey);
                        if (start != -1) {
                            counts++;

                            SimpleContact tempSc = null;
                            // The first matching number reuses sc, and each further matching
                            // number gets a temporary clone filled from sc.
                            if (counts > 1) {
                                tempSc = new SimpleContact();
                                tempSc.setSearchTempContact(true);
                                tempSc.fill(sc);
                            } else {
                                tempSc = sc;
                            }

                            tempSc.setNumberMatchId(start);
                            tempSc.setNumber(cloneTmpNumber);
                            tempSc.setSearchType(3);
                            tempSc.setSortAdvanced(1);
                            tmpResultContacts.add(tempSc);
                        }
                    }
                }

            }

        }

        // For these MIME types DATA1 is the note text, the company or the nickname, and DATA4 is
        // the organization title.
        String colums[] = new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE,
                Data.DATA1, Data.DATA4 };
    
        // The key is placed inside a LIKE pattern. sqliteEscape doubles quotes for the string
        // literal and prefixes wildcards with '/', which the ESCAPE clause declares as the escape
        // character.
        String selections = "(" + Data.DATA1 + " like '%" + sqliteEscape(searchKey)
                + "%' escape '/' or " + Data.DATA4 + " like '%"
                + sqliteEscape(searchKey)
                + "%' escape '/') and (" + Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                + "' or " + Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                + "' or " + Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                + "')";

        // A null cursor skips the loop and the close below.
        Cursor cursor = ctx.getContentResolver().query(Data.CONTENT_URI,
                colums, selections, null, null);

        while (cursor != null && cursor.moveToNext()) {
            AdvancedSearchContact sc = new AdvancedSearchContact();
            String data1 = cursor.getString(cursor
                    .getColumnIndexOrThrow(Data.DATA1));
            int rawId = cursor.getInt(cursor
                    .getColumnIndexOrThrow(Data.RAW_CONTACT_ID));
            String data4 = cursor.getString(cursor
                    .getColumnIndexOrThrow(Data.DATA4));
            String type = cursor.getString(cursor
                    .getColumnIndexOrThrow(Data.MIMETYPE));

            // Rows whose raw contact is not in contactList are dropped.
            SimpleContact matchedContact = contactList.getByRawId(rawId);
            if (matchedContact != null) {
                sc.fill(matchedContact);

                if (type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {

                    sc.setNote(data1);
                    sc.setRawId(rawId);
                    sc.setSortAdvanced(2);
                } else if (type
                        .equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                    // Joins company and title with a space, and omits whichever part is empty.
                    StringBuilder sbuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(data1)) {
                        sbuilder.append(data1).append(" ");
                    }
                    if (!TextUtils.isEmpty(data4)) {
                        sbuilder.append(data4);
                    }
                    sc.setCompanyJob(sbuilder.toString());
                    sc.setRawId(rawId);
                    sc.setSortAdvanced(3);
                } else if (type
                        .equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                    sc.setNickName(data1);
                    sc.setRawId(rawId);
                    sc.setSortAdvanced(4);
                }
                LogUtils.e(TAG, "rawId:" + rawId);
                LogUtils.e(TAG, "data:" + data1);
                LogUtils.e(TAG, "data2:" + data4);
                LogUtils.e(TAG, "type:" + type);

                tmpResultContacts.add(sc);
            }

        }
        // The cursor is closed only after the loop ends normally.
        if (cursor != null) {
            cursor.close();
        }

        firstMatchResultContacts.addAll(tmpResultContacts);
        firstMatchResultContacts.addAll(tmpFirstNameResultContacts);
        
        // Collections.sort is stable, so the second sort groups entries by category while keeping
        // the first sort's order within each group.
        Collections.sort(firstMatchResultContacts, new SearchedContactsComparator());
        Collections.sort(firstMatchResultContacts,
                new SearchedContactsAdvancedComparator());
        firstMatchResultContacts.createCache();

        return firstMatchResultContacts;
    }

    /**
     * Prepares text for a LIKE pattern that uses '/' as its escape character. For example, 50%_a'b
     * becomes 50/%/_a''b.
     */
    public static String sqliteEscape(String keyWord) {
        // Doubling '/' has to happen first, otherwise the '/' escapes added below would be doubled
        // as well.
        keyWord = keyWord.replace("/", "//");

        // characters with a special meaning in the query are escaped with '/'
        keyWord = keyWord.replace("'", "''");
        // The bracket, ampersand and parenthesis characters also get a '/' prefix.
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        // '%' and '_' are the LIKE wildcards. With the prefix they match themselves literally.
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }
}
