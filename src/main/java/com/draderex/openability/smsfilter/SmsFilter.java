/*
 * Decides whether an incoming SMS should be discarded, using three rule files read through
 * OAFileCrypt: sender patterns to allow, keyword rules to allow, and keyword rules to block. A hit
 * on either allow list lets the message through; otherwise a block-list hit discards it. Content
 * is first cut down to ASCII letters, digits and characters strictly between 16384 and 40959, then
 * matched line by line. Each rule line is an AND of '&'-separated terms, each term is an OR of
 * '|'-separated substrings optionally wrapped in parentheses, and sender rules are regular
 * expressions searched anywhere in the number.
 */
package com.draderex.openability.smsfilter;

import android.content.Context;
import android.util.Log;

import com.draderex.openability.crypt.OAFileCrypt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsFilter
{
    private static final String TAG = "SmsFilter";
    /**
     * Passed to OAFileCrypt together with each rule file path when the rules are read.
     */
    private static final String SMSFILTERCERT = "smsfilter/smsfiltercert.dat";
    private static final String WHITEPHONE = "smsfilter/whitephone.dat";
    private static final String BLACKKEYWORD = "smsfilter/blackkeyword.dat";
    private static final String WHITEKEYWORD = "smsfilter/whitekeyword.dat";


    /**
     *  功能：
     *      短信过滤
     *  参数：
     *      String phoneFrom           发送短信的电话
     *      String content             短信内容
     *      Context context            上下文引用
     *  返回：
     *      true: hit filter rules, scrap the sms;
     *      false: pass the filter, continue;
     */
    public static boolean smsFilter(String phoneFrom, String content, Context context) {
        // The allow checks run first and short-circuit, so the block list is never read for a
        // message that passes either of them.
        boolean result = true;
        if (phonePass(phoneFrom, context) || contentPass(content, context)) {
            return (!result);
        }
        result = contentIntercept(content, context);
        return result;
    }

    private static boolean phonePass(String phoneFrom, Context context) {
        boolean result = false;
        // A null sender cannot match, so the content rules alone decide.
        if (phoneFrom == null) {
            return result;
        }

        String rulesData = getRulesData(WHITEPHONE, context);
        result = phoneRulesHit(phoneFrom, rulesData);

        return result;
    }

    private static boolean contentPass(String content, Context context) {
        boolean result = false;
        if (content == null) {
            return result;
        }

        // Formatting comes before the emptiness check, so content made only of spaces or
        // punctuation, such as "!!! ...", counts as empty and hits no rule.
        content = formatContent(content);
        if (content.length() == 0) {
            return result;
        }

        String rulesData = getRulesData(WHITEKEYWORD, context);
        result = contentRulesHit(content, rulesData);

        return result;
    }

    private static boolean contentIntercept(String content, Context context) {
        boolean result = false;
        if (content == null) {
            return result;
        }

        content = formatContent(content);
        if (content.length() == 0) {
            return result;
        }

        String rulesData = getRulesData(BLACKKEYWORD, context);
        result = contentRulesHit(content, rulesData);

        return result;
    }

    /**
     * An empty line, such as the one after a trailing CRLF, never matches. Any other line is
     * compiled as a regex and find searches anywhere, so rule "123" matches "9912399". An invalid
     * pattern line throws PatternSyntaxException, which nothing in this class catches.
     */
    private static boolean phoneRuleHit(String phoneFrom, String rule) {
        boolean result = false;
        if (rule.length() == 0) {
            return result;
        }
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(phoneFrom);
        result = matcher.find();
        return result;
    }

    private static boolean phoneRulesHit(String phoneFrom, String rulesData) {
        boolean result = false;

        if (rulesData == null) {
            Log.d(TAG, "rulesData: null");
            return result;
        }

        // Rule files are split only on CRLF, so a file with bare LF line endings is read as one
        // long rule.
        String[] rules = rulesData.split("\r\n");
        for (String rule : rules) {
            boolean hit = phoneRuleHit(phoneFrom, rule);
            if (hit) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Example: key "(win|prize)" is unwrapped to "win|prize" and matches content containing either
     * substring. Empty alternatives, as in "a||b", are skipped, and a key with no non-empty
     * alternative gives false. An unwrapped key keeps its surrounding spaces, which formatted
     * content never contains.
     */
    private static boolean contentContain(String content, String key) {
        boolean result = false;
        String trimmedKey = key.trim();
        // a key wrapped in parentheses lists alternatives separated by '|'
        if ((trimmedKey.length() > 0) && (trimmedKey.charAt(0) == '(') && (trimmedKey.charAt(trimmedKey.length() - 1) == ')')) {
            key = trimmedKey.substring(1, trimmedKey.length() - 1);
        }
        String[] keys = key.split("\\|");
        for (String singleKey : keys) {
            if (singleKey.length() == 0) {
                continue;
            }
            if (content.contains(singleKey)) {
                result = true;
                break;
            }
            // Reset after each miss; a hit breaks out at once, so the result says only whether any
            // alternative matched.
            result = false;
        }
        return result;
    }

    /**
     * Every '&' term must match. For rule "free&(win|prize)", content "freeprize" hits and "prize"
     * misses. An empty rule line splits into one empty term, which contentContain reports as no
     * match.
     */
    private static boolean contentRuleHit(String content, String rule) {
        boolean result = true;
        String[] keys = rule.split("&");
        for (String key : keys) {
            boolean isContain = contentContain(content, key);
            if (!isContain) {
                result = false;
                break;
            }
            result = true;
        }
        return result;
    }

    private static boolean contentRulesHit(String content, String rulesData) {
        boolean result = false;
        if (rulesData == null) {
            return result;
        }

        String[] rules = rulesData.split("\r\n");
        for (String rule : rules) {
            boolean hit = contentRuleHit(content, rule);
            if (hit) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps only characters for which charType is positive, dropping spaces, punctuation and
     * anything else, so "Win $100!" becomes "Win100".
     */
    private static String formatContent(String content) {
        StringBuffer sb = new StringBuffer();
        int type = -1;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            type = charType(c);
            if (type > 0) {
                sb.append(c);
            }
        }
        content = sb.toString();
        return content;
    }

    /**
     * Returns 1 for digits, 2 for uppercase and 3 for lowercase ASCII letters, 4 for characters
     * strictly between 16384 and 40959, and -1 otherwise. formatContent uses only the sign.
     */
    private static int charType(char c) {
        if ((c >= '0') && (c <= '9')) {
            return 1;
        } else if ((c >= 'A') && (c <= 'Z')) {
            return 2;
        } else if ((c >= 'a') && (c <= 'z')) {
            return 3;
        } else if ((c > 16384) && (c < 40959)) {
            return 4;
        }
        return -1;
    }

    private static String getRulesData(String rulesFilePath, Context context) {
        String rulesData = null;

        // A null result leaves rulesData null, so every check against this file misses.
        byte[] rulesDataByte = OAFileCrypt.crypt(SMSFILTERCERT, rulesFilePath, 1, 2, context);
        if (rulesDataByte == null) {
            return rulesData;
        }

        try {
            // A decoding exception is ignored and null is returned, with the same effect as
            // missing rules.
            rulesData = new String(rulesDataByte, "UTF-8");
        } catch (Exception e) {

        }

        return rulesData;
    }

    private static final boolean SWITCH = false;
}
