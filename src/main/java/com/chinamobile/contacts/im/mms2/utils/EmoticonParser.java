/*
 * Turns emoticon text codes inside a message into inline images. Building the single instance
 * fills maps from each code to a drawable id and compiles one regex that matches any code. Feixin
 * codes are resolved to drawables by resource name, and Xiaoyaoji codes come from a fixed drawable
 * array. addEmoticonSpans runs that regex over text and puts an ImageSpan over every match, using
 * the id from the combined map. getInstance builds the instance on first use, and init replaces
 * it.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {
  public static final int XIAOYAOJI_ONE_PAGE_GRID_TOTAL_SIZE = 20;
  public static final int XIAOYAOJI_EMOTICON_SIZE = 20;
  public static final int FEIXIN_ONE_PAGE_GRID_TOTAL_SIZE = 20;
  /**
   * The build loop reads feixinStrs by index up to this count, so it must not exceed that array's
   * length, which is 76 entries now.
   */
  public static final int FEIXIN_EMOTICON_SIZE = 76;
  // 小幺鸡
  public static int[] xiaoyaojiIndexs = new int[] { R.drawable.xiaoyaoji01,
      R.drawable.xiaoyaoji02, R.drawable.xiaoyaoji03, R.drawable.xiaoyaoji04,
      R.drawable.xiaoyaoji05, R.drawable.xiaoyaoji06, R.drawable.xiaoyaoji07,
      R.drawable.xiaoyaoji08, R.drawable.xiaoyaoji09, R.drawable.xiaoyaoji10,
      R.drawable.xiaoyaoji11, R.drawable.xiaoyaoji12, R.drawable.xiaoyaoji13,
      R.drawable.xiaoyaoji14, R.drawable.xiaoyaoji15, R.drawable.xiaoyaoji16,
      R.drawable.xiaoyaoji17, R.drawable.xiaoyaoji18, R.drawable.xiaoyaoji19,
      R.drawable.xiaoyaoji20 };

  // 飞信
  public static String[] feixinStrs = new String[]{ 
        "/微笑", "/大笑", "/眨眼", "/桃心", "/害羞", "/惊讶", "/疑问", "/天真", "/鬼脸", "/悲伤", 
        "/白眼", "/坏笑", "/流泪", "/尴尬", "/鄙视", "/给力", "/挖鼻孔", "/晕", "/切", "/睡觉", 
        "/鼓掌", "/嘘", "/痛恨", "/忐忑", "/失望", "/困惑", "/担心", "/纠结", "/思考", "/窃喜", 
        "/得意", "/呆子", "/闭嘴", "/汗", "/吐", "/惊恐", "/亲亲", "/胜利", "/痛扁", "/吃饭", 
        "/赞", "/喷血", "/再见", "/生病", "/拥抱", "/无聊", "/灵感", "/示爱", "/同意", "/愤怒", 
        "/抓狂", "/爱心", "/心碎", "/玫瑰", "/凋谢", "/猪头", "/菜刀", "/OK", "/强", "/弱", "/便便", 
        "/咖啡", "/礼物", "/蛋糕", "/钱", "/天使", "/恶魔", "/拍砖", "/囧", "/Hold", "/足球", 
        "/看电视", "/棒棒糖", "/萌猫", "/顶", "/骷髅"
       
  };

  // 小幺鸡
  public static String[] xiaoyaojiStrs = new String[] {
      "小幺鸡/抱头跑", "小幺鸡/不要呀", "小幺鸡/到碗里来", "小幺鸡/鼓个掌",
      "小幺鸡/滚筒", "小幺鸡/挥手", "小幺鸡/寂寞呀", "小幺鸡/娇羞", "小幺鸡/惊慌失措",
      "小幺鸡/纠结啊", "小幺鸡/泪奔", "小幺鸡/魔咒", "小幺鸡/尿急", "小幺鸡/瀑布汗",
      "小幺鸡/天然呆", "小幺鸡/舞动", "小幺鸡/咸蛋鸡", "小幺鸡/向日葵",
      "小幺鸡/招财鸡", "小幺鸡/照镜子" };
  private static EmoticonParser sInstance;

  /**
   * Lazily builds the instance from the app context (AutoSyncNotifier) on first use; this check is not
   * synchronized.
   */
  public static EmoticonParser getInstance() {
    if (sInstance == null) {
      init(AutoSyncNotifier.getInstance().getContext());
    }
    return sInstance;
  }

  /**
   * Each call builds a new instance, which rebuilds all maps and the pattern and replaces any
   * earlier one.
   */
  public static void init(Context context) {
    sInstance = new EmoticonParser(context);
  }

  private Context mContext;
  private Pattern mPattern;

  /**
   * Holds every code from both sets. addEmoticonSpans looks each regex match up here, so every
   * code the pattern can match must be a key.
   */
  private HashMap<String, Integer> allHashMap;
  private HashMap<String, Integer> feixinHashMap;
  public HashMap<String, Integer> xiaoyaojiGifHashMap;
  public HashMap<String, Integer> xiaoyaojiHashMap;
  public ArrayList<HashMap<String, Integer>> feixinHashMapList;
  public ArrayList<HashMap<String, Integer>> xiaoyaojiHashMapList;
  public ArrayList<HashMap<String, Integer>> xiaoyaojiGifHashMapList;

  private EmoticonParser(Context context) {
    this.mContext = context;
    buildEmoticonToRes();
    mPattern = buildPattern();
  }

  private HashMap<String, Integer> buildEmoticonToRes() {
    allHashMap = new HashMap<String, Integer>();
    feixinHashMap = new HashMap<String, Integer>();
    feixinHashMapList = new ArrayList<HashMap<String, Integer>>();
    for (int i = 0; i < FEIXIN_EMOTICON_SIZE; ++i) {
      // Feixin drawables are found by name, so code i maps to emoticon_feixin{i}; for example,
      // feixinStrs[3] "/桃心" gets emoticon_feixin3. getIdentifier yields 0 when no such drawable
      // exists.
      int resId = mContext.getResources().getIdentifier("emoticon_feixin" + i,
          "drawable", mContext.getPackageName());
      allHashMap.put(feixinStrs[i], resId);
      feixinHashMap.put(feixinStrs[i], resId);
      // The same map reference is added once per code, so the list ends with 76 references to
      // feixinHashMap.
      feixinHashMapList.add(feixinHashMap);
    }
    xiaoyaojiHashMap = new HashMap<String, Integer>();
    xiaoyaojiHashMapList = new ArrayList<HashMap<String, Integer>>();
    // xiaoyaojiStrs is read with the index of xiaoyaojiIndexs, so the two arrays must stay the
    // same length and in matching order.
    for (int j = 0; j < xiaoyaojiIndexs.length; ++j) {
      allHashMap.put(xiaoyaojiStrs[j], xiaoyaojiIndexs[j]);
      xiaoyaojiHashMap.put(xiaoyaojiStrs[j], xiaoyaojiIndexs[j]);
      xiaoyaojiHashMapList.add(xiaoyaojiHashMap);
    }
    return allHashMap;
  }

  /**
   * Every code is quoted so characters such as '/' match literally, and the codes are joined with
   * '|'. The trailing '|' is then swapped for ')', so two codes give (\Q/微笑\E|\Q/大笑\E). The
   * initial capacity is only a hint.
   */
  private Pattern buildPattern() {
    StringBuilder patternString = new StringBuilder((feixinStrs.length + xiaoyaojiStrs.length) * 3);

    patternString.append('(');
    for (String s : feixinStrs) {
      patternString.append(Pattern.quote(s));
      patternString.append('|');
    }
    for (String s : xiaoyaojiStrs) {
      patternString.append(Pattern.quote(s));
      patternString.append('|');
    }
    patternString.replace(patternString.length() - 1, patternString.length(), ")");

    return Pattern.compile(patternString.toString());
  }

  public SpannableStringBuilder addEmoticonSpans(
      SpannableStringBuilder spannable, CharSequence cs) {

    Matcher matcher = mPattern.matcher(cs);

    // find walks the text left to right without overlaps, and at one start position the earlier
    // alternative wins. Offsets come from cs but spans go on spannable, so spannable is expected
    // to hold the same text at the same positions.
    while (matcher.find()) {
      int id = allHashMap.get(matcher.group());
      ImageSpan span = new ImageSpan(mContext,id);
      spannable.setSpan(
                    span,
                    matcher.start(), 
                    matcher.end(), 
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannable;
  }

}
