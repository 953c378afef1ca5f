package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.chinamobile.contacts.im.App;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把信息里的文字表情（如 ":-)"）换成表情图，图用飞信表情里意思相同的那一个
 * （EmoticonParser 的 emoticon_feixin 图）。
 */
public class SmileyParser {

    /** 文字表情和对应的飞信表情名。 */
    private static final String[][] SMILEYS = {
            { ":-)", "/微笑" }, { ":-D", "/大笑" }, { ";-)", "/眨眼" }, { ":-(", "/悲伤" },
            { ":-P", "/鬼脸" }, { ":-O", "/惊讶" }, { ":'(", "/流泪" }, { ":-*", "/亲亲" },
            { ":-[", "/尴尬" }, { ":-$", "/害羞" }, { ":-!", "/闭嘴" }, { "B-)", "/得意" },
            { "O:-)", "/天使" }, { ">:o", "/愤怒" }, { ":-\\", "/纠结" }, { "<3", "/爱心" } };

    private static SmileyParser instance;

    private final Context context;
    private final Map<String, Integer> smileyToRes = new HashMap<String, Integer>();
    private final Pattern pattern;

    public static void init(Context context) {
        instance = new SmileyParser(context.getApplicationContext());
    }

    /** 没有 init 过时用应用的 Context 建一个。 */
    public static SmileyParser getInstance() {
        if (instance == null) {
            init(App.getAppContext());
        }
        return instance;
    }

    private SmileyParser(Context context) {
        this.context = context;
        StringBuilder regex = new StringBuilder("(");
        for (String[] smiley : SMILEYS) {
            int index = indexOf(EmoticonParser.feixinStrs, smiley[1]);
            int resId = context.getResources().getIdentifier("emoticon_feixin" + index, "drawable",
                    context.getPackageName());
            if (resId != 0) {
                smileyToRes.put(smiley[0], resId);
                regex.append(Pattern.quote(smiley[0])).append('|');
            }
        }
        pattern = smileyToRes.isEmpty() ? null
                : Pattern.compile(regex.replace(regex.length() - 1, regex.length(), ")").toString());
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (pattern == null) {
            return builder;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ImageSpan(context, smileyToRes.get(matcher.group())), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
