/*
 * Searches an in-memory contact list by exact name, by phone number, by pinyin initials or
 * syllables, and by substring, then ranks the hits. Each search calls reset() on every contact and
 * then writes the match state onto the ContactRecord2 itself: flag, match positions, count, target
 * id, the number match index and the match type. highlightMatches, the comparators,
 * compareContacts and computeWeights all read that state afterwards, so they are only meaningful
 * after a search pass has filled it. The numeric scoring weights are read from CallPrefs once,
 * when the class is initialized, and call-record weights come from ContactAccessor.weightMap.
 * searchWithProvider also queries the ContactsContract Data table for notes, organizations and
 * nicknames and merges those rows into the result.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.calllog.RecentCallsAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.ContactState;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 通讯录 查询
 *
 */
public class ContactSearch {

    private static int maxTokenLength = 3000;

    private static int maxCandidates = 3000;

    private static int maxLoops = 1000;

    private static int maxResults = 1000;

    private static int maxMatchSpan = 1000;

    private static int maxNameSpan = 1000;

    /**
     * Built lazily by getT9Map from ContactAccessor.initT9Map and then reused for the rest of the
     * process.
     */
    private static char[][] t9Map = null;

    /**
     * Added in computeWeights when a contact matched through its initials. Like every weight
     * below, it is read once during class initialization, so a later preference change does not
     * reach these fields in the same process.
     */
    private static int firstLetterWeight = CallPrefs.getCallFirstMatch(App.getAppContext());

    /**
     * Bonus in computeWeights when the numeric initials variant chosen by target id equals the
     * current search keyword exactly.
     */
    private static int fullMatchWeight = CallPrefs.getCallAllFirstMatch(App.getAppContext());

    /**
     * Added when a contact matched neither through its initials nor through a phone number, as
     * decided by isFirstLetterMatch and a number match index of -1.
     */
    private static int nonFirstLetterWeight = CallPrefs.getCallCharMatch(App.getAppContext());

    /**
     * Multiplied by 127 minus the character code at the first matched position, so earlier letters
     * score more. For 'a' (97) this gives 30 times the weight, and the result is capped at 130.
     */
    private static int letterOrderWeight =CallPrefs.getCallCharorder(App.getAppContext());

    /**
     * Multiplies the 0/1/2 position weights, or 10 minus the offset, for name and initials
     * matches.
     */
    private static int positionWeight = CallPrefs.getCallStartIndexweight(App.getAppContext());

    /**
     * Multiplied by contact.flag, the number of token first letters (or initials) that the search
     * counted as hits.
     */
    private static int firstLetterCountWeight = CallPrefs.getCallFirstCharactorCounts(App.getAppContext());

    /**
     * Multiplied by 10 minus the display name length, so a 3-character name adds 7 times this
     * value and names longer than 10 characters subtract.
     */
    private static int nameLengthWeight = CallPrefs.getCallNameCounts(App.getAppContext());

    /**
     * Position weights used when a match starts at offset 0, 1 or 2; offsets from 3 onward use 10
     * minus the offset instead.
     */
    private static int firstPosWeight = CallPrefs.getCallFristchar(App.getAppContext());

    private static int secondPosWeight = CallPrefs.getCallSecondchar(App.getAppContext());

    private static int thirdPosWeight = CallPrefs.getCallThirdchar(App.getAppContext());

    /**
     * Multiplier for the position weight when the match came from a phone number instead of the
     * name.
     */
    private static int numberPosWeight = CallPrefs.getCallNumberIndexweight(App.getAppContext());

    /**
     * Flat amount added for any positive call-record weight, before the per-call part.
     */
    private static int callRecordBase = CallPrefs.getCallCalllogNum(App.getAppContext());

    /**
     * Per-call multiplier applied to the call-record weight, with that weight clamped at 50. A
     * weight of 80 therefore adds the base plus 50 times this value.
     */
    private static int callRecordWeight = CallPrefs.getCallCalllogNumweight(App.getAppContext());

    /**
     * 计算每个联系人的搜索权重
     *
     * @param contacts
     */
    public static void computeWeights(List<ContactRecord2> contacts) {
        // Sums several independent scores into one integer per contact and stores it with
        // setWeight. The scores are initials or pinyin position, name length, call-record
        // frequency, hit count, alphabetical order of the first matched letter and number
        // position. It relies on the match state left by a preceding search pass.
        for (ContactRecord2 contact : contacts) {
            // Contacts whose flag is -1 or -2 are skipped entirely, so they keep whatever weight
            // they held before this call.
            if (contact.flag == -2 || contact.flag == -1) {
                continue;
            }

            // 计算权重 结构体 还需要判断匹配模式
            int tempWeight = 0;
            if (contact.isFirstLetterMatch()) {
                tempWeight += firstLetterWeight;

                Logger2.error("zhangsan", contact.getDisplayName() + "+ 首字母匹配" + firstLetterWeight);

                // The target id is the index of the initials variant that matched during the
                // search. The numeric variant at the same index is what gets compared with the
                // keyword typed on the dial pad.
                List<String> pyItems = contact.getIndex().getNumericVariants();
                String firstLetter = null;
                int index = contact.getTargetId();
                if (pyItems != null && pyItems.size() > index) {
                    firstLetter = pyItems.get(index);
                }

                // 首字母与搜索关键字完全相同时属于强匹配
                if (firstLetter != null && firstLetter.equals(RecentCallsAdapter.searchKeyword)) {
                    tempWeight += fullMatchWeight;
                    Logger2.error("zhangsan", contact.getDisplayName() + "+ 首字母全部匹配中" + fullMatchWeight);
                } else {
                    // getCount holds the offset of the query inside the matched initials string,
                    // as set with setCount during the search. An offset of 4 gives 10 - 4 = 6, and
                    // offsets above 10 turn this term negative.
                    int posWeight = 1;
                    //从首字母向后开始权重减一
                    if (contact.getCount() == 0) {
                        posWeight = firstPosWeight;
                    } else if (contact.getCount() == 1) {
                        posWeight = secondPosWeight;
                    } else if (contact.getCount() == 2) {
                        posWeight = thirdPosWeight;
                    } else {
                        posWeight = 10 - contact.getCount();
                    }
                    tempWeight += posWeight * positionWeight;
                    Logger2.error("zhangsan", contact.getDisplayName() + "+ 首字母位置" + posWeight * positionWeight);
                }
            } else {
                // A number match index of -1 means the hit did not come from a phone number. Only
                // then do the non-initials bonus, the pinyin position and the name length count.
                if (contact.getNumberMatchIndex() == -1) { // 非号码匹配
                    tempWeight += nonFirstLetterWeight;

                    Logger2.error("zhangsan", contact.getDisplayName() + "+ 非首字母适配和号码适配时" + nonFirstLetterWeight);

                    // The first match position is a character offset into the lower-case pinyin
                    // name, so 0 means the match began at the very start of the name.
                    if (contact.getMatchPositions() != null && contact.getMatchPositions().size() > 0) {
                        int posWeight = 1;
                        //从首字母向后开始权重减一
                        if (contact.getMatchPositions().get(0) == 0) {
                            posWeight = firstPosWeight;
                        } else if (contact.getMatchPositions().get(0) == 1) {
                            posWeight = secondPosWeight;
                        } else if (contact.getMatchPositions().get(0) == 2) {
                            posWeight = thirdPosWeight;
                        } else {
                            posWeight = 10 - contact.getMatchPositions().get(0);
                        }
                        tempWeight += posWeight * positionWeight;
                        Logger2.error("zhangsan", contact.getDisplayName() + "+ 拼音位置" + posWeight * positionWeight);
                    }
                    tempWeight += (10 - contact.getDisplayName().length()) * nameLengthWeight;
                    Logger2.error("zhangsan", contact.getDisplayName() + "+ 名字长度" + (10 - contact.getDisplayName().length()) * nameLengthWeight);
                }
            }

            // Call-record weight is keyed by the phone number currently set on the contact. An
            // absent entry, a zero entry or a negative entry adds nothing.
            if (ContactAccessor.weightMap != null && contact.getPhoneNumber() != null) {
                Integer weight = ContactAccessor.weightMap.get(contact.getPhoneNumber());
                if (weight != null) {
                    tempWeight += weight > 0 ? callRecordBase + ((weight > 50 ? 50 : weight) * callRecordWeight) : 0;
                    Logger2.error("zhangsan", contact.getDisplayName() + "+ 通话纪录权重" + (weight > 0 ? callRecordBase + ((weight > 50 ? 50 : weight) * callRecordWeight) : 0));
                }
            }


            // The flag was incremented once per token first letter matched, or once per query
            // character in the initials path, so more hits mean a larger score.
            tempWeight += contact.flag * firstLetterCountWeight;
            Logger2.error("zhangsan", contact.getDisplayName() + "+ 首字母数量" + contact.flag * firstLetterCountWeight);
            // 字母顺序权重，上限为130
            if (contact.getIndex() != null && contact.getIndex().getLowerName() != null && contact.getMatchPositions() != null
                    && contact.getMatchPositions().size() > 0) {
                // Reads the lower-case pinyin character at the first matched position. Subtracting
                // its code from 127 rewards letters near 'a'. The term is capped at 130, so with a
                // large letterOrderWeight every letter can saturate to the same value.
                int sa = (127 - contact.getIndex().getLowerName().charAt(contact.getMatchPositions().get(0)))*letterOrderWeight;
                if (sa > 130)
                    tempWeight += 130;
                else
                    tempWeight += (127 - contact.getIndex().getLowerName().charAt(contact.getMatchPositions().get(0)))*letterOrderWeight;
                Logger2.error("zhangsan", contact.getDisplayName() + "+ 字母顺序" + contact.getMatchPositions().get(0));
                Logger2.error("zhangsan", contact.getDisplayName() + "+ 字母顺序" + contact.getIndex().getLowerName().charAt(contact.getMatchPositions().get(0)));
                Logger2.error("zhangsan", contact.getDisplayName() + "+ 字母顺序"
                        + ((127 - contact.getIndex().getLowerName().charAt(contact.getMatchPositions().get(0)))*letterOrderWeight > 130 ? 130 : (127 - contact
                        .getIndex().getLowerName().charAt(contact.getMatchPositions().get(0)))*letterOrderWeight));
            }

            //根据匹配位置进行权重设定。尾号匹配权重
            if (contact.getNumberMatchIndex() != -1) {
                int posWeight = 1;
                //从首字母向后开始权重减一
                if (contact.getNumberMatchIndex() == 0) {
                    posWeight = firstPosWeight;
                } else if (contact.getNumberMatchIndex() == 1) {
                    posWeight = secondPosWeight;
                } else if (contact.getNumberMatchIndex() == 2) {
                    posWeight = thirdPosWeight;
                } else {
                    posWeight = 10 - contact.getNumberMatchIndex();
                }
                tempWeight += posWeight * numberPosWeight;
                Logger2.error("zhangsan", contact.getDisplayName() + "+ 号码位置" + posWeight * numberPosWeight);
            }
            Logger2.error("zhangsan", contact.getDisplayName() + "+ 总数" + tempWeight);
            contact.setWeight(tempWeight);
        }
    }

    /**
     * Orders contacts with compareContacts in pinyin mode: syllable variants and lower-case name
     * lengths are compared instead of their numeric dial-pad forms. Elements that are not
     * ContactRecord2 cause a ClassCastException.
     */
    public static class PinyinComparator implements Comparator {

        @Override
        public int compare(Object one, Object another) {
            return comparePinyin((ContactRecord2) one, (ContactRecord2) another);
        }

        public int comparePinyin(ContactRecord2 one, ContactRecord2 another) {
            return compareContacts(one, another, false);
        }
    }

    /**
     * Orders by ascending sort order alone. searchWithProvider applies it after the pinyin sort,
     * relying on the stable sort to keep pinyin order within equal sort orders.
     */
    public static class IdComparator implements Comparator {
        @Override
        public int compare(Object one, Object another) {
            return compareIds((ContactRecord2) one, (ContactRecord2) another);
        }

        public int compareIds(ContactRecord2 one, ContactRecord2 another) {
            return one.getSortOrder() - another.getSortOrder();
        }
    }

    /**
     * Contacts with a larger flag (more first-letter hits) come first. Ties fall back to
     * compareContacts in dial-pad mode, which uses numeric variants and numeric key lengths.
     */
    public static class HitCountComparator implements Comparator {
        @Override
        public int compare(Object one, Object another) {
            return compareHits((ContactRecord2) one, (ContactRecord2) another);
        }

        public int compareHits(ContactRecord2 one, ContactRecord2 another) {
            int c = 0;
            if (one.flag != another.flag) {
                c = another.flag - one.flag;
            }
            if (c == 0) {
                return compareContacts(one, another, true);
            }
            return c;

        }
    }

    /**
     * Same hit-count ordering as HitCountComparator, but ties are broken by compareByUsage, which
     * puts higher rank first.
     */
    public static class HitCountPinyinComparator implements Comparator {
        @Override
        public int compare(Object one, Object another) {
            return compareHitsThenPinyin((ContactRecord2) one, (ContactRecord2) another);
        }

        public int compareHitsThenPinyin(ContactRecord2 one, ContactRecord2 another) {
            int c = 0;
            if (one.flag != another.flag) {
                c = another.flag - one.flag;
            }
            if (c == 0) {
                return compareByUsage(one, another, true);
            }
            return c;
        }
    }

    /**
     * Used for plain name-substring hits. When both contacts have a name match index, the earlier
     * index comes first. If that is equal, or either index is -1, the shorter display name wins,
     * and a null display name leaves the index result standing.
     */
    public static class NameLengthComparator implements Comparator {

        @Override
        public int compare(Object one, Object another) {
            return compareNameLength((ContactRecord2) one, (ContactRecord2) another);
        }

        public int compareNameLength(ContactRecord2 one, ContactRecord2 another) {
            int c = 0;
            if ((one.getNameMatchIndex() != -1) && (another.getNameMatchIndex() != -1)) {
                if (one.getNameMatchIndex() < another.getNameMatchIndex()) {
                    c = -1;
                } else if (one.getNameMatchIndex() == another.getNameMatchIndex()) {
                    c = 0;
                } else {
                    c = 1;
                }
            }
            if (c == 0 && (one.getDisplayName() != null) && (another.getDisplayName() != null)) {
                if (one.getDisplayName().length() < another.getDisplayName().length()) {
                    return -1;
                } else if (one.getDisplayName().length() == another.getDisplayName().length()) {
                    return 0;
                } else {
                    return 1;
                }
            } else
                return c;
        }
    }

    /**
     * Turns character positions in the lower-case pinyin name into token indexes for highlighting.
     * Positions are counted as if the tokens were joined by one separator each, which is why l is
     * incremented after every token. For "zhang san" with positions [0, 6], token 0 spans [0, 5)
     * and token 1 spans [6, 9), so ids 0 and 1 are added.
     */
    public static void highlightMatches(ContactRecord2 result) {
        List<Integer> fieldMatchIndexes = result.getMatchPositions();
        StringTokenizer stk3 = new StringTokenizer(result.getIndex().getLowerName());

        // Highlight ids from an earlier search are dropped first, so only tokens hit by the
        // current positions are marked.
        result.clearIds();
        int l = 0; // accumulative length for the concatenated string
        // each token in the name
        for (int ti = 0; stk3.hasMoreTokens(); ti++) {
            String token = stk3.nextToken();
            int k = token.length();
            l += k;

            // each matched position
            for (int pos : fieldMatchIndexes) {
                // if the matched position falls in the [ l - k, l ) interval
                // the token that that position lands on is being matched.
                if ((pos >= l - k) && (pos < l)) {
                    // the matching token index is ti
                    result.addId(ti);
                    // A token is added at most once, even when several matched positions fall
                    // inside it.
                    break;
                }
            }
            l++;
        }
    }

    /**
     * 采用遍历：firstChar 为 true 时从每个词开始尝试匹配，任一成功即返回 true
     *
     * @param contact  contact to be matched
     * @param match
     * @param firstChar if specified as true, match against the numeric pinyin and try every token as start,
     *                  otherwise, match against the pinyin from the first token only
     */
    public static boolean matchPinyinAny(ContactState contact, String match, boolean firstChar) {
        // In numeric mode the tokens of the dial-pad key are counted and each token is tried in
        // turn as the starting point. In name mode only a match starting at the first token is
        // attempted.
        StringTokenizer stk;
        if (firstChar) {
            stk = new StringTokenizer(contact.getIndex().getNumericKey());
        } else {
            stk = new StringTokenizer(contact.getIndex().getLowerName());
        }

        boolean finalMatch = false;
        int tokenLoopTimes = 1;

        if (firstChar) {
            tokenLoopTimes = stk.countTokens();
        }
        //按照名字
        for (int token = 0; token < tokenLoopTimes && !finalMatch; token++) {
            boolean m = matchTokenFrom(contact, match, firstChar, token);
            finalMatch = finalMatch || m;
        }

        return finalMatch;
    }

    /**
     * 名字首字母适配前缀匹配
     *
     * @param contact
     * @param match
     * @param firstChar
     * @return
     */
    public static boolean matchPinyinPrefix(ContactState contact, String match, boolean firstChar) {
        // Matches the query as a prefix that may span consecutive tokens; each token can hold
        // alternative readings joined by "_". Tracing tokens "wang xiao ming" and query "wangxi":
        // "wang" is consumed whole as a partial match (positions 0 to 3). The remaining "xi" is
        // then a prefix of "xiao", which adds positions 5 and 6 and ends the match.
        StringTokenizer stk;
        if (firstChar) {
            stk = new StringTokenizer(contact.getIndex().getNumericKey());
        } else {
            stk = new StringTokenizer(contact.getIndex().getLowerName());
        }

        List<Integer> positionList = new ArrayList<Integer>();

        boolean firstMatch = false;
        // Set when a chain of partial matches broke on the current token. The token is then kept
        // and retried against the full query instead of reading the next one.
        boolean matchToken = false; // 部分匹配失败后重新匹配当前词
        String remaining = match;
        String firstToken = "";
        int pos = 0;

        while (stk.hasMoreTokens()) {
            if (!matchToken) {
                firstToken = stk.nextToken();
            }
            boolean partialMatch = false;
            // A token without "_" is treated as a single reading, so the same loop handles both
            // cases.
            String[] tokens = new String[]{firstToken};
            if (firstToken.contains("_")) {
                tokens = firstToken.split("_");
            }
            // Offset of the current alternative within the concatenated string. Every alternative
            // and the separators between them count, not only the reading that matched.
            int tokenPos = pos;
            for (int t = 0; t < tokens.length; t++) {
                String token = tokens[t];
                if (token.startsWith(remaining)) {
                    firstMatch = true;
                    for (int i = 0; i < remaining.length(); i++) {
                        positionList.add(i + tokenPos); // add positions to finalize
                        // matching
                    }
                    break;
                } else if (remaining.startsWith(token)) {
                    partialMatch = true;
                    remaining = remaining.substring(token.length());
                    for (int i = 0; i < token.length(); i++) {
                        positionList.add(i + tokenPos); // add positions to finalize
                        // matching
                    }
                    // 跳过当前词剩余的备选读音
                    for (; t < tokens.length; t++) {
                        tokenPos += tokens[t].length();
                        if (t < tokens.length - 1) {
                            tokenPos++;
                        }
                    }
                    break;
                }
                tokenPos += token.length() + 1; // add 1, take account into the white
                // space
            }
            if (firstMatch) {
                break;
            }
            if (partialMatch) {
                tokenPos++;
                matchToken = false;
                pos = tokenPos;
                continue;
            }

            // 当前词没有匹配，重新开始
            boolean unchanged = match.equals(remaining);
            if (unchanged) {
                pos = tokenPos;
            }
            matchToken = !unchanged;
            positionList.clear();
            remaining = match;
        }

        // Match positions on the contact are only replaced on success, so a failed call leaves
        // earlier positions in place.
        if (firstMatch) {
            contact.setMatchPositions(positionList);
        }

        return firstMatch;
    }

    /**
     * 从第 start 个词开始逐词匹配，以 _ 分隔的词为多音字的备选读音
     *
     * @param contact
     * @param match
     * @param firstChar
     * @hide
     */
    private static boolean matchTokenFrom(
            ContactState contact, String match, boolean firstChar,
            int start) {
        // flag is rebuilt from zero here and counts each token whose first character started a
        // match. Callers read it afterwards as the hit count.
        contact.flag = 0;

        StringTokenizer stk;
        if (firstChar) {
            stk = new StringTokenizer(contact.getIndex().getNumericKey());
        } else {
            stk = new StringTokenizer(contact.getIndex().getLowerName());
        }

        // Reused for every alternative reading; its length is cleared before each one.
        StringBuffer tokenBuf = new StringBuffer();

        int matchLength = match.length();
        List<Integer> posList = new ArrayList<Integer>();

        int tokenNo = 0;
        // Length of the skipped leading tokens plus one separator each. It is added to every
        // position at the end, because p1 counts from the first token actually tried. With start 1
        // and tokens "zhang san", a hit at p1 0 becomes position 6.
        int start2 = 0; // 跳过的词在拼接串中所占长度
        int numMatchedChars = 0; // number of matched chars of match
        int p1 = 0; // 当前词在拼接串中的位置
        // Number of query characters consumed by the tokens already accepted. Alternative readings
        // of the next token are matched from this offset.
        int matchStart = 0;
        //按照空格分割运行
        while (stk.hasMoreTokens()) {
            if (tokenNo < start) { // skip through the first n tokens
                tokenNo++;
                start2 += stk.nextToken().length() + 1;
                continue;
            }

            tokenNo++;
            String token = stk.nextToken();
            //若是已经匹配到结尾则不在进行匹配
            if (numMatchedChars >= matchLength) {
                break; // string already matches
            }
            // Tokens without "_" go through the single-reading path, as do "_" tokens once posList
            // already holds as many positions as the query has characters.
            if (!token.contains("_") || posList.size() >= matchLength) {
                int tokenLength = token.length();
                int ri = 0;
                boolean keepMatching = true;
                boolean firstCharQualified = false; // the first char must match
                // Characters are compared one by one and in order. A token contributes only if its
                // first character matches the next query character, and each matched character
                // records its concatenated position p1.
                while (ri < tokenLength && numMatchedChars < matchLength) {
                    if (token.charAt(ri) == match.charAt(numMatchedChars) && keepMatching) {
                        if (ri == 0) { // when first matching a token, the first
                            // character must match
                            contact.flag++;
                            firstCharQualified = true;
                        }
                        if (!firstCharQualified) {
                            break;
                        }
                        posList.add(p1);
                        numMatchedChars++;
                        matchStart = numMatchedChars;
                    } else if (ri == 0) { // 首字母匹配失败
                        int first = token.indexOf(match.charAt(numMatchedChars));
                        if (first != -1 && first != 0) {
                            //查看前面已匹配的字符能否与本词开头连成一段
                            String word = token.substring(0, first + 1);
                            if (first <= numMatchedChars) {
                                int compareEnd = numMatchedChars - first;
                                if (match.substring(compareEnd, numMatchedChars + 1).equals(word)) {
                                    // Pops the positions of the query characters being given back
                                    // to this token. Then ri and p1 step back one so the ri++ and
                                    // p1++ at the end of the loop restart at the token's first
                                    // character.
                                    numMatchedChars--;
                                    for (; numMatchedChars >= compareEnd; numMatchedChars--) {
                                        posList.remove(posList.size() - 1);
                                    }
                                    ri--;
                                    p1--;
                                    numMatchedChars = compareEnd;
                                    keepMatching = true;
                                } else {
                                    keepMatching = false;
                                }
                            } else {
                                keepMatching = false;
                            }
                        } else {
                            keepMatching = false;
                        }
                    } else {
                        keepMatching = false;
                    }
                    // On failure p1 jumps to the end of the current token, measured from the
                    // character where matching stopped, so later positions stay aligned with the
                    // concatenated string.
                    if (!keepMatching) {
                        p1 += token.length() - ri;
                        break;
                    }
                    ri++;
                    p1++;
                }
                p1++;
            } else {
                // 多音字：逐个备选读音匹配，取匹配字符最多的一个
                String[] alternativeTokens = Pattern.compile("_").split(token);
                int numTokens = alternativeTokens.length;
                String[] matchedStrings = new String[numTokens];
                ArrayList<Integer> count_matchChars = new ArrayList<Integer>(numTokens);
                int[] alternateMatch = new int[numTokens];
                int[] backtrackOffsets = new int[numTokens];
                int[] startPositions = new int[numTokens];
                // p2 walks the start offset of each alternative inside the token, stepping past
                // its length and one "_" each time.
                int p2 = p1;

                for (int at_i = 0; at_i < numTokens; at_i++) {
                    String at_token = alternativeTokens[at_i];
                    int at_length = at_token.length();
                    tokenBuf.setLength(0);
                    int m = matchStart;
                    int count_matchChars2 = 0; // num matched chars for the
                    // alternate
                    boolean firstMatch = false;
                    int backtrack = 0;
                    for (int ri = 0; ri < at_length && m < matchLength; ri++) {
                        if (at_token.charAt(ri) == match.charAt(m)) {
                            if (ri == 0) {
                                firstMatch = true;
                            }
                            if (!firstMatch) {
                                break;
                            }
                            tokenBuf.append(at_token.charAt(ri));
                            m++;
                            count_matchChars2++;
                        } else {
                            if (ri != 0) {
                                break;
                            }
                            int first = at_token.indexOf(match.charAt(m));
                            if (first == -1 || first == 0) {
                                break;
                            }
                            String word = at_token.substring(0, first + 1);
                            // Backtracking is only possible when the reading's prefix before the
                            // query character is no longer than the characters already consumed.
                            // Otherwise there would not be enough earlier characters to absorb.
                            if (first > m) {
                                break;
                            }
                            int compareEnd = m - first;
                            // m is advanced only so that the substring includes the current query
                            // character. It is then rewound to compareEnd and ri to -1, so the
                            // reading is re-matched from its first character, and backtrack
                            // records how many earlier positions will be dropped.
                            m++;
                            if (!match.substring(compareEnd, m).equals(word)) {
                                break;
                            }
                            ri--;
                            backtrack = first;
                            m = compareEnd;
                        }
                    }
                    if (firstMatch) {
                        alternateMatch[at_i] = 1;
                        startPositions[at_i] = p2;
                        backtrackOffsets[at_i] = backtrack;
                        count_matchChars.add(count_matchChars2);
                    } else {
                        count_matchChars.add(0);
                        alternateMatch[at_i] = 0;
                    }
                    p2 += alternativeTokens[at_i].length() + 1;
                    matchedStrings[at_i] = tokenBuf.toString();
                }

                // The reading that matched the most characters wins. If none matched, the length
                // is 0 and the token adds no positions.
                MatchResult result = bestMatch(count_matchChars, alternateMatch);

                if (result.matchLength > 0) {
                    // Total consumed equals matchStart plus the reading's match length minus the
                    // characters it took over from earlier tokens. With matchStart 1, a
                    // two-character match and one backtracked character, two query characters are
                    // consumed.
                    numMatchedChars = matchStart + result.matchLength
                            - backtrackOffsets[result.matchIndex];
                    String s = matchedStrings[result.matchIndex];
                    int pF = startPositions[result.matchIndex];
                    if (pF >= 0) {
                        // remove earlier positions...
                        for (int alt2 = 0; alt2 < backtrackOffsets[result.matchIndex]; alt2++) {
                            posList.remove(posList.size() - 1);
                        }
                        for (int i = 0; i < result.matchLength; i++) {
                            posList.add(pF);
                            pF++;
                        }
                    }

                    if (result.hasGap) {
                        contact.flag++;
                    }
                    matchStart = numMatchedChars;
                }

                // p1 skips the whole token, including every alternative and the underscores
                // between them, whichever reading matched.
                p1 += token.length() + 1;
            }
        }
        // The query counts as matched only when every character received exactly one position.
        // Partial results are cleared and never stored on the contact.
        boolean finalMatch = (posList.size() == matchLength);
        if (finalMatch) {
            if (start2 > 0) {
                for (int i = 0; i < posList.size(); i++) {
                    posList.set(i, posList.get(i) + start2);
                }
            }

            contact.setMatchPositions(posList);
        } else {
            posList.clear();
        }
        return finalMatch;
    }

    /**
     * Result of bestMatch: the chosen alternative index, how many query characters it matched, and
     * whether its first character matched.
     */
    public static class MatchResult {
        public int matchIndex = 0;
        public int matchLength = 0;
        public boolean hasGap = false;

        public MatchResult(int matchIndex, int matchLength, boolean hasGap) {
            this.matchIndex = matchIndex;
            this.matchLength = matchLength;
            this.hasGap = hasGap;
        }
    }

    /**
     * @hide
     */
    public static MatchResult bestMatch(ArrayList<Integer> matchSizes, int[] gappedMatch) {
        // pick the most match number of characters
        int maxMatch = 0;
        // Uses a strict greater-than, so among equal counts the earliest alternative wins. When
        // every count is 0 the result is index 0 with length 0.
        int k = 0;
        boolean mg = false;
        for (int i = 0; i < matchSizes.size(); i++) {
            if (matchSizes.get(i) > maxMatch) {
                maxMatch = matchSizes.get(i);
                mg = gappedMatch[i] != 0;
                k = i;
            }
        }
        MatchResult result = new MatchResult(k, maxMatch, mg);
        return result;
    }

    public static char[][] getT9Map() {
        if (t9Map == null) {
            t9Map = ContactAccessor.initT9Map();
        }
        return t9Map;
    }

    /**
     * 按照匹配方式、权重进行排序
     *
     * @param a1
     * @param a2
     * @param usePhoneKeyboard
     * @return
     */
    public static int compareContacts(ContactState a1, ContactState a2, boolean usePhoneKeyboard) {
        // Ranks two matched contacts through a chain of tie-breakers, each consulted only while
        // the previous ones left the result at 0. Contacts matched through initials come before
        // all others. usePhoneKeyboard selects numeric variants and numeric key lengths instead of
        // syllable variants and lower-case name lengths.
        int result = 0;
        if (a1.isFirstLetterMatch() == true && a2.isFirstLetterMatch() == false) {
            result = -1; // try to place a1 before a2
        }
        else if (a1.isFirstLetterMatch() == false && a2.isFirstLetterMatch() == true) {
            result = 1;
        }

        if (result == 0 && a1.isFirstLetterMatch() == true && a2.isFirstLetterMatch() == true) { //简拼适配情况下
            // When both matched through initials, the smaller count (an earlier offset of the
            // query inside the initials) wins. At equal counts the shorter matched variant wins,
            // and a contact whose variant is missing goes after one that has it.
            if (a1.getCount() == a2.getCount()) {
                List<String> a1Names;
                if (usePhoneKeyboard) {
                    a1Names = a1.getIndex().getNumericVariants();
                } else {
                    a1Names = a1.getIndex().getSyllableVariants();
                }
                int a1Index = a1.getTargetId();
                String firstNameA1 = null;
                if (a1Names != null && a1Names.size() > a1Index) {
                    firstNameA1 = a1Names.get(a1Index);
                }
                List<String> a2Names;
                if (usePhoneKeyboard) {
                    a2Names = a2.getIndex().getNumericVariants();
                } else {
                    a2Names = a2.getIndex().getSyllableVariants();
                }
                int a2Index = a2.getTargetId();

                String firstNameA2 = null;
                if (a2Names != null && a2Names.size() > a2Index) {
                    firstNameA2 = a2Names.get(a2Index);
                }
                //简拼名字短的优先
                if (firstNameA2 == null) {
                    result = firstNameA1 == null ? 0 : -1;
                } else if (firstNameA1 == null) {
                    result = 1;
                } else if (firstNameA1.length() < firstNameA2.length()) {
                    result = -1; // a1 short name high priority
                } else if (firstNameA1.length() == firstNameA2.length()) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (a1.getCount() < a2.getCount()) { // tier1 > tier2 > tier3
                result = -1;
            } else {
                result = 1;
            }

            if (result != 0) return result;

            // 比较通话记录权重
            result = compareWeight(a1, a2);
            if (result != 0) return result;

            // 比较匹配字符的字母顺序
            result = compareCharOrder(a1, a2);
            if (result != 0) return result;

        }
        // General fallback: more matched positions rank first, and equal counts prefer the shorter
        // key or lower-case name. A contact with positions goes before one whose positions are
        // null.
        if (result == 0) {
            if (a1.getMatchPositions() != null && a2.getMatchPositions() != null) {
                if (a1.getMatchPositions().size() > a2.getMatchPositions().size()) {
                    result = -1;  // 匹配位置多的优先
                } else if (a1.getMatchPositions().size() == a2.getMatchPositions().size()) {
                    result = 0;
                } else {
                    result = 1;
                }

                // 匹配位置数量相同时拼音短的优先
                if (result == 0) {
                    if (usePhoneKeyboard) {
                        if (a1.getIndex().getNumericKey().length() < a2.getIndex().getNumericKey().length()) {
                            result = -1; // a1 short name high priority
                        } else if (a1.getIndex().getNumericKey().length() == a2.getIndex().getNumericKey().length()) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    } else {
                        if (a1.getIndex().getLowerName().length() < a2.getIndex().getLowerName().length()) {
                            result = -1; // a1 short name high priority
                        } else if (a1.getIndex().getLowerName().length() == a2.getIndex().getLowerName().length()) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    }
                }
            } else if (a1.getMatchPositions() == null && a2.getMatchPositions() != null) {
                result = 1;
            } else if (a1.getMatchPositions() != null && a2.getMatchPositions() == null) {
                result = -1;
            } else {
                result = 0;
            }
        }

        if (result == 0 && a1.isFirstLetterMatch() == false && a2.isFirstLetterMatch() == false) {
            // 非首字母匹配情况下使用权重计算
            if (a1.getNumberMatchIndex() == -1 && a2.getNumberMatchIndex() == -1) {
                result = compareWeight(a1, a2);
                if (result != 0) return result;
            }

            if (a1.getMatchPositions() != null && a2.getMatchPositions() != null) {//简单拼音适配
                // More first-letter hits (flag) rank first. Then the shorter display name wins,
                // then earlier positions compared element by element, then alphabetical order of
                // the matched letters.
                if (a1.flag > a2.flag) {
                    result = -1; // a1 first char has more flag
                } else if (a1.flag == a2.flag) {
                    result = 0;
                } else {
                    result = 1;
                }

                if (result == 0) {
                    // both name has the same number of first char matchings, then the shorter string has higher priority
                    if (a1.getDisplayName().length() < a2.getDisplayName().length()) {
                        result = -1;  // a1 shorter string has higher priority
                    } else if (a1.getDisplayName().length() == a2.getDisplayName().length()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }

                // match position - a lower or earlier starting position has higher priority
                if (result == 0 && a1.getMatchPositions() != null && a2.getMatchPositions() != null) {
                    // Indexing a2's positions by a1's size stays in range here, because reaching
                    // this point with a result of 0 means the count comparison above found both
                    // lists the same size.
                    for (int i = 0; i < a1.getMatchPositions().size(); i++) {
                        if (a1.getMatchPositions().get(i) < a2.getMatchPositions().get(i)) {
                            result = -1; // a1 earlier position
                        } else if (a1.getMatchPositions().get(i) == a2.getMatchPositions().get(i)) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                        if (result != 0) break;
                    }
                }

                // 比较匹配字符的字母顺序
                if (result == 0) {
                    result = compareCharOrder(a1, a2);
                }
            }
        }

        if (result == 0 && a1.isFirstLetterMatch() == false && a2.isFirstLetterMatch() == false) {
            // When both hits came from phone numbers, the number where the query starts earlier
            // ranks first.
            if (a1.getMatchPositions() != null && a2.getMatchPositions() != null && a1.getNumberMatchIndex() != -1 && a2.getNumberMatchIndex() != -1) {
                if (a1.getNumberMatchIndex() < a2.getNumberMatchIndex()) {
                    result = -1; // a1 matches at lower position
                } else if (a1.getNumberMatchIndex() == a2.getNumberMatchIndex()) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
        }

        return result;
    }

    private static int compareWeight(ContactState a1, ContactState a2) {
        // Two rows of the same contact (id above 0), as produced by number expansion, are ordered
        // so that the row with the active number comes first. A contact id of 0 or below skips
        // this step.
        if (a1.getContactId() > 0 && a1.getContactId() == a2.getContactId()) {
            // 同一联系人时，优先的条目排在前面
            if (a1.isNumberActive()) {
                return -1;
            }
            if (a2.isNumberActive()) {
                return 1;
            }
        }
        // Call-record weights are looked up by the number currently set on each row. A row with a
        // weight ranks before one without, and a higher weight ranks first.
        Integer weight1 = ContactAccessor.weightMap.get(a1.getPhoneNumber());
        Integer weight2 = ContactAccessor.weightMap.get(a2.getPhoneNumber());
        if (null == weight1 && null == weight2) {
            return 0;
        } else if (null == weight1 && null != weight2) {
            return 1;
        } else if (null != weight1 && null == weight2) {
            return -1;
        } else {
            return weight1 < weight2 ? 1 : (weight1.equals(weight2) ? 0 : -1);
        }
    }

    /**
     * Compares the lower-case pinyin characters at each matched position in turn, and the
     * alphabetically smaller character ranks first. The loop runs over a1's positions.
     */
    private static int compareCharOrder(ContactState a1, ContactState a2) {
        int result = 0;
        if (a1.getMatchPositions() != null && a2.getMatchPositions() != null) {
            for (int i = 0; i < a1.getMatchPositions().size(); i++) {
                if (a1.getIndex().getLowerName().charAt(a1.getMatchPositions().get(i))
                        < a2.getIndex().getLowerName().charAt(a2.getMatchPositions().get(i))) {
                    result = -1; // a1 char_order is higher
                } else if (a1.getIndex().getLowerName().charAt(a1.getMatchPositions().get(i))
                        == a2.getIndex().getLowerName().charAt(a2.getMatchPositions().get(i))) {
                    result = 0;
                } else {
                    result = 1;
                }
                if (result != 0) return result;
            }
        }
        return result;
    }

    /**
     * Casts both arguments to ContactRecord2 and ranks the higher usage rank first.
     */
    public static int compareByUsage(ContactState a1, ContactState a2, boolean usePhoneKeyboard) {
        ContactRecord2 contact1 = (ContactRecord2) a1;
        ContactRecord2 contact2 = (ContactRecord2) a2;

        //电话簿联系人使用次数
        int time1 = contact1.getRank();
        int time2 = contact2.getRank();

        if (time1 > time2) {
            return -1;
        }

        if (time1 < time2) {
            return 1;
        }

        return 0;
    }


    /**
     * Returns contacts whose trimmed display name equals the trimmed query; an empty query returns
     * an empty list at once. The untrimmed query must also occur in the untrimmed name, so
     * surrounding spaces not present in the name drop the hit.
     */
    public static ContactList2 searchExactName(String phoneKeyBoardSearchStr, ContactList2 searchSource,
                                               boolean phoneKeyboard) {

        ContactList2 localWideMatches = new ContactList2();
        ContactList2 dropDownMatches = new ContactList2();

        if (TextUtils.isEmpty(phoneKeyBoardSearchStr)) {
            return localWideMatches;
        }

        for (int i = 0; i < searchSource.size(); i++) {
            ContactRecord2 contact = searchSource.get(i);
            //重置后对应有效排序清零
            contact.reset();

            phoneKeyBoardSearchStr.toLowerCase();

            // name match
            if (phoneKeyBoardSearchStr.trim().equals(contact.getDisplayName().trim())) {
                int nameIndex = contact.getDisplayName().indexOf(phoneKeyBoardSearchStr);
                if (nameIndex != -1) {
                    contact.setNameMatchIndex(nameIndex);
                    contact.setMatchType(1);
                    // In dial-pad mode a contact with several numbers becomes one row per number
                    // through addExpandedContacts. Otherwise the contact is added once.
                    if (phoneKeyboard) {
                        addExpandedContacts(dropDownMatches, contact, true);
                    } else {
                        dropDownMatches.add(contact);
                    }
                }
            }
        }

        Collections.sort(dropDownMatches, new NameLengthComparator());
        Collections.sort(localWideMatches, new PinyinComparator());
        // Rows from localWideMatches are placed before the name hits. rebuildIndex runs after all
        // rows are in place.
        ContactList2 mergedMatches = new ContactList2();
        mergedMatches.addAll(localWideMatches);
        mergedMatches.addAll(dropDownMatches);
        mergedMatches.rebuildIndex();

        return mergedMatches;
    }

    /**
     * Finds contacts with a number equal to the trimmed query after a leading "+86" or "0086" is
     * removed, so "0086" followed by "12345" matches the query "12345". Only the first equal
     * number of each contact is used, because of the break.
     */
    public static ContactList2 searchPhoneNumber(String phoneKeyBoardSearchStr, ContactList2 searchSource) {

        ContactList2 localWideMatches = new ContactList2();

        if (TextUtils.isEmpty(phoneKeyBoardSearchStr)) {
            return localWideMatches;
        }

        for (int i = 0; i < searchSource.size(); i++) {
            ContactRecord2 contact = searchSource.get(i);
            //重置后对应有效排序清零
            contact.reset();

            // number match
            if (contact.getPhoneCount() != 0) {
                for (int k = 0; k < contact.getPhoneCount(); k++) { // get each number
                    if (contact.getPhone(k).getValue() != null) {
                        String number = contact.getPhone(k).getValue();
                        if (number.startsWith("+86")) {
                            number = number.substring(3);
                        } else if (number.startsWith("0086")) {
                            number = number.substring(4);
                        }
                        if (phoneKeyBoardSearchStr.trim().equals(number)) {
                            int nameIndex = number.indexOf(phoneKeyBoardSearchStr);
                            if (nameIndex != -1) {
                                contact.setNumberMatchIndex(nameIndex);
                                contact.setPhoneNumber(number);
                                contact.setMatchType(3);
                                // Match type 3 and search category 1 mark the row as a
                                // phone-number hit for later display and ordering.
                                contact.setSearchCategory(1);
                                localWideMatches.add(contact);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return localWideMatches;
    }

    /**
     * 通讯录的搜索
     * 先搜索通讯录的结果，再查询数据库中备注、公司、昵称所对应的数据
     *
     * @param context
     * @param phoneKeyBoardSearchStr
     * @param searchSource
     * @return
     */
    public static ContactList2 searchWithProvider(Context context, String
            phoneKeyBoardSearchStr, ContactList2 searchSource) {

        // Tries three strategies per contact, each only if the previous one failed. First, a
        // substring of a syllable or initials variant; next, a pinyin sequence from the first
        // token; last, phone-number and display-name substrings. There is no empty-query guard, so
        // an empty query is contained in the first variant of any contact that has one.
        ContactList2 localWideMatches = new ContactList2();
        ContactList2 dropDownMatches = new ContactList2();

        for (int i = 0; i < searchSource.size(); i++) {
            ContactRecord2 contact = searchSource.get(i);
            //重置后对应有效排序清零
            contact.reset();

            String lowerSearchStr = phoneKeyBoardSearchStr.toLowerCase();

            boolean keepMatch = false;
            String uMatchedNS = null;

            // The first variant containing the lower-case query wins, and setTargetId records its
            // index, which computeWeights and compareContacts read later.
            List<String> quanpinShouzimu = contact.getIndex().getSyllableVariants();

            if (quanpinShouzimu != null && quanpinShouzimu.size() > 0) {
                int id1 = 0;
                for (String s : quanpinShouzimu) {
                    int index = s.contains(lowerSearchStr) ? 1 : -1;

                    if (index != -1) {
                        contact.setTargetId(id1);
                        keepMatch = true;
                        uMatchedNS = s;
                        break;
                    }
                    id1++;
                }
            }
            if (keepMatch) {
                List et = new ArrayList();
                List yiny2 = contact.getIndex().getPositions();
                if (yiny2 != null) {
                    // The query's offset in the matched variant becomes the count. Each query
                    // character is mapped through getPositions to a position in the lower-case
                    // name, and flag grows by one per character. For variant "zs" and query "s"
                    // the count is 1 and one position is taken from index 1. getPositions must
                    // therefore hold at least offset plus query length entries.
                    int ps = uMatchedNS.indexOf(lowerSearchStr);
                    contact.setCount(ps);
                    for (int i1 = 0; i1 < lowerSearchStr.length(); i1++) {
                        et.add(yiny2.get(ps));
                        contact.flag++;
                        ps++;
                    }
                }

                contact.setMatchPositions(et);
                contact.setFirstLetterMatch(true);

                highlightMatches(contact);

                contact.setMatchType(2);
                localWideMatches.add(contact);
            } else if (matchPinyinAny(contact, lowerSearchStr, false)) {
                highlightMatches(contact);
                contact.setMatchType(2);
                localWideMatches.add(contact);
            } else { //判断是否存在号码的匹配
                // Every number containing the query yields a row. The first reuses the contact
                // object, and later ones are expanded copies made with copyFrom, so each number
                // gets its own match index.
                if (contact.getPhoneCount() != 0) {
                    int matchCount = 0;
                    for (int i4 = 0; i4 < contact.getPhoneCount(); i4++) { // get each number
                        if (contact.getPhone(i4).getValue() != null) {
                            String number = contact.getPhone(i4).getValue();
                            int nameIndex = number.indexOf(phoneKeyBoardSearchStr);
                            if (nameIndex != -1) {
                                ContactRecord2 contact_1 = null;
                                if (++matchCount > 1) {
                                    contact_1 = new ContactRecord2();
                                    contact_1.setExpanded(true);
                                    contact_1.copyFrom(contact);
                                } else {
                                    contact_1 = contact;
                                }
                                contact_1.setNumberMatchIndex(nameIndex);
                                contact_1.setPhoneNumber(number);
                                contact_1.setMatchType(3);
                                contact_1.setSearchCategory(1);
                                localWideMatches.add(contact_1);
                            }

                        }
                    }
                }

                // name match
                beforeSearch:
                {
                    // The name check uses the original-case query against the display name. The
                    // same object can already sit in localWideMatches from a number hit, and then
                    // carries the later match type 1.
                    int ns = contact.getDisplayName().indexOf(phoneKeyBoardSearchStr);
                    if (ns != -1) {
                        contact.setNameMatchIndex(ns); // add name match position for phone keyboard mode
                        contact.setMatchType(1);
                    } else {
                        break beforeSearch;
                    }

                    contact.setSearchCategory(0);
                    dropDownMatches.add(contact);
                }

            }
        }

        // 再查询备注、公司、昵称数据项
        Cursor ccc = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA4},
                "(" + ContactsContract.Data.DATA1 + " like '%" + escapeLike
                        (phoneKeyBoardSearchStr) + "%' escape '/' or " + ContactsContract.Data.DATA4 + " like " +
                        "'%" +
                        escapeLike(phoneKeyBoardSearchStr) + "%' escape '/') and (" +
                        ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/note' or " + ContactsContract
                        .Data.MIMETYPE + "='vnd.android.cursor.item/organization' or " + ContactsContract.Data
                        .MIMETYPE + "='vnd.android.cursor.item/nickname')",
                null,
                null);
        while (ccc != null && ccc.moveToNext()) {
            ContactRecord record = new ContactRecord();

            String data = ccc.getString(ccc.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
            int id = ccc.getInt(ccc.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
            String data2 = ccc.getString(ccc.getColumnIndexOrThrow(ContactsContract.Data.DATA4));
            String type = ccc.getString(ccc.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE));
            // Rows are kept only when their raw contact id exists in searchSource. Each becomes a
            // new ContactRecord copied from that contact, so one contact can appear once per
            // matching data row.
            ContactRecord2 contact = searchSource.findByRawId(id);
            if (contact != null) {
                record.copyFrom(contact);
                if (type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                    record.setNote(data);
                    record.setRawContactId((long) id);
                    record.setSearchCategory(2);
                } else if (type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                    // DATA1 holds the company and DATA4 the job title. "North Branch" with
                    // "Manager" becomes "North Branch Manager", and a row with only a title keeps
                    // just the title.
                    String organization = "";
                    if (!TextUtils.isEmpty(data)) {
                        organization = data + " ";
                    }
                    if (!TextUtils.isEmpty(data2)) {
                        organization += data2;
                    }
                    // DATA1是公司 DATA4是职位
                    record.setName(organization);
                    record.setRawContactId((long) id);
                    record.setSearchCategory(3);
                } else if (type.equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                    record.setAlias(data);
                    record.setRawContactId((long) id);
                    record.setSearchCategory(4);
                }
                Logger2.error("SearchUtility", "rawId:" + id);
                Logger2.error("SearchUtility", "data:" + data);
                Logger2.error("SearchUtility", "data2:" + data2);
                Logger2.error("SearchUtility", "type:" + type);

                localWideMatches.add(record);
            }
        }
        // The cursor is closed once all rows are read; a null cursor from the resolver adds no
        // rows.
        if (ccc != null) {
            ccc.close();
        }

        ContactList2 mergedMatches = new ContactList2();
        mergedMatches.addAll(localWideMatches);
        mergedMatches.addAll(dropDownMatches);
        // Collections.sort is stable, so the second sort by sort order keeps the pinyin order
        // among rows with equal sort order.
        Collections.sort(mergedMatches, new PinyinComparator());
        Collections.sort(mergedMatches, new IdComparator());
        mergedMatches.rebuildIndex();
        return mergedMatches;
    }

    /**
     * Since we use % as a wild card in SQLite, we need to escape it.
     */
    public static String escapeLike(String search) {
        // '/' is doubled first, so the escapes added by the later replacements are not doubled
        // again. Single quotes are doubled to keep the SQL string literal closed, and the other
        // characters get a '/' prefix. "50%_a" becomes "50/%/_a".
        search = search.replace("/", "//");
        search = search.replace("'", "''");
        search = search.replace("[", "/[");
        search = search.replace("]", "/]");
        search = search.replace("%", "/%");
        search = search.replace("&", "/&");
        search = search.replace("_", "/_");
        search = search.replace("(", "/(");
        search = search.replace(")", "/)");
        return search;
    }

    /**
     * 按号码展开联系人：有多个号码时每个号码对应一条结果
     */
    public static void addExpandedContacts(ArrayList<ContactRecord2> contactList,
                                           ContactRecord2 contact, boolean usePhoneKeyboard) {
        // A contact with several numbers yields one row per non-null number: the first index
        // reuses the original object and later ones are copies marked expanded. In dial-pad mode
        // each copy's phone list is narrowed to its single number, while the original's list is
        // untouched.
        if (contact.getPhoneCount() > 1) {
            for (int k = 0; k < contact.getPhoneCount(); k++) { // get each number
                if (contact.getPhone(k).getValue() != null) {
                    ActivatableItem item = contact.getPhone(k);
                    boolean active = item.isActive();
                    String number = item.getValue();
                    ContactRecord2 contact_1 = null;
                    if (k > 0) { //第一个直接使用原联系人
                        contact_1 = new ContactRecord2();
                        contact_1.setExpanded(true);
                        contact_1.copyFrom(contact);
                        if (usePhoneKeyboard) {
                            List<ActivatableItem> numberList = new ArrayList<ActivatableItem>();
                            numberList.add(contact.getPhone(k));
                            contact_1.setPhones(numberList);
                        }
                    } else {
                        contact_1 = contact;
                    }
                    contact_1.setPhoneNumber(number);
                    contact_1.setNumberActive(active);
                    contactList.add(contact_1);
                }
            }
        } else {
            // With one number or none, the contact is added only when its current phone number is
            // non-empty.
            if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
                contactList.add(contact);
            }
        }
    }

    /**
     * phone keyboard pinyin searching.
     */
    public static ContactList2 searchPinyin(String phoneKeyBoardSearchStr, ContactList2 searchSource,
                                            boolean phoneKeyboard) {

        // Same three-stage matching as searchWithProvider, without the provider query and without
        // setting search categories. An empty query returns an empty list. Pinyin and number hits
        // are sorted with PinyinComparator, name-substring hits with NameLengthComparator, and the
        // pinyin list is placed first.
        ContactList2 localWideMatches = new ContactList2();
        ContactList2 dropDownMatches = new ContactList2();
        ContactList2 mergedMatches = new ContactList2();

        if (TextUtils.isEmpty(phoneKeyBoardSearchStr)) {
            return localWideMatches;
        }

        for (int i = 0; i < searchSource.size(); i++) {
            ContactRecord2 contact = searchSource.get(i);
            //重置后对应有效排序清零
            contact.reset();

            // Only the pinyin stages use the lower-cased query; the number and display-name checks
            // below use the string as typed.
            String lowerSearchStr = phoneKeyBoardSearchStr.toLowerCase();

            boolean keepMatch = false;
            String uMatchedNS = null;

            List<String> quanpinShouzimu = contact.getIndex().getSyllableVariants();

            if (quanpinShouzimu != null && quanpinShouzimu.size() > 0) {
                int id1 = 0;
                for (String s : quanpinShouzimu) {
                    int index = s.contains(lowerSearchStr) ? 1 : -1;

                    if (index != -1) {
                        contact.setTargetId(id1);
                        keepMatch = true;
                        uMatchedNS = s;
                        break;
                    }
                    id1++;
                }
            }
            if (keepMatch) {
                List et = new ArrayList();
                List yiny2 = contact.getIndex().getPositions();
                if (yiny2 != null) {
                    int ps = uMatchedNS.indexOf(lowerSearchStr);
                    contact.setCount(ps);
                    for (int i1 = 0; i1 < lowerSearchStr.length(); i1++) {
                        et.add(yiny2.get(ps));
                        contact.flag++;
                        ps++;
                    }
                }

                contact.setMatchPositions(et);
                contact.setFirstLetterMatch(true);

                highlightMatches(contact);

                contact.setMatchType(2);
                if (phoneKeyboard) {
                    addExpandedContacts(localWideMatches, contact, true);
                } else {
                    localWideMatches.add(contact);
                }
            } else if (matchPinyinAny(contact, lowerSearchStr, false)) {
                highlightMatches(contact);
                contact.setMatchType(2);
                if (phoneKeyboard) {
                    addExpandedContacts(localWideMatches, contact, true);
                } else {
                    localWideMatches.add(contact);
                }
            } else { //判断是否存在号码的匹配
                if (contact.getPhoneCount() != 0) {
                    int matchCount = 0;
                    for (int i4 = 0; i4 < contact.getPhoneCount(); i4++) { // get each number
                        if (contact.getPhone(i4).getValue() != null) {
                            String number = contact.getPhone(i4).getValue();
                            int nameIndex = number.indexOf(phoneKeyBoardSearchStr);
                            if (nameIndex != -1) {
                                ContactRecord2 contact_1 = null;
                                // In dial-pad mode every number hit is a fresh copy narrowed to
                                // that single number, so the original contact keeps its full phone
                                // list for the name check below. Otherwise the first hit reuses
                                // the original object.
                                if (++matchCount > 1 || phoneKeyboard) {
                                    contact_1 = new ContactRecord2();
                                    contact_1.setExpanded(true);
                                    contact_1.copyFrom(contact);
                                } else {
                                    contact_1 = contact;
                                }
                                if (phoneKeyboard) {
                                    List<ActivatableItem> numberList = new ArrayList<ActivatableItem>();
                                    numberList.add(contact.getPhone(i4));
                                    contact_1.setPhones(numberList);
                                }
                                contact_1.setNumberMatchIndex(nameIndex);
                                contact_1.setPhoneNumber(number);
                                contact_1.setMatchType(3);
                                localWideMatches.add(contact_1);
                            }

                        }
                    }
                }

                // name match
                beforeSearch:
                {
                    int ns = -1;

                    ns = contact.getDisplayName().indexOf(phoneKeyBoardSearchStr);
                    if (ns != -1) {
                        contact.setNameMatchIndex(ns); // add name match position for phone keyboard mode
                        contact.setMatchType(1);
                    } else {
                        break beforeSearch;
                    }
                    // Name hits in dial-pad mode are expanded into one row per number, so a name
                    // match lists each of the contact's numbers separately.
                    if (phoneKeyboard) {
                        addExpandedContacts(dropDownMatches, contact, true);
                    } else {
                        dropDownMatches.add(contact);
                    }
                }

            }
        }

        Collections.sort(dropDownMatches, new NameLengthComparator());
        Collections.sort(localWideMatches, new PinyinComparator());

        mergedMatches.addAll(localWideMatches);
        mergedMatches.addAll(dropDownMatches);
        mergedMatches.rebuildIndex();

        return mergedMatches;
    }
}
