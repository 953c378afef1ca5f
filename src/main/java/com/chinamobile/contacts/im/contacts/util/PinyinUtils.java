/*
 * Converts Chinese characters to pinyin and pinyin letters to phone-keypad digits, and finds
 * contacts whose stored pinyin matches spoken words. One shared instance is built from three
 * sources: a resource array of pinyin syllables, a binary asset with two bytes per CJK character
 * that index that array, and a text asset of characters that have several readings.
 * getPinyin(char) checks the multi-reading map before the table, so those characters come back as
 * readings joined by "_". getPinyinVoice always takes the table's single reading. getPinyinsString
 * joins those single readings with commas, and getPinyinsList compares that string with each
 * contact's normal pinyin.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.model.ContactInfo;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.voice.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class PinyinUtils
{
    public static char[][] sT9Map;
    private String[] pinyin = null;
    /**
     * Raw contents of pinyin.dat. It is null until initalize runs, and getPinyin(char) needs it
     * for any CJK character that is not in the multi-reading map.
     */
    private byte[] mBuffer = null;
    /**
     * Maps a character to its readings joined by "_". It is filled from duopinyin.txt, and
     * getPinyin(char) returns its entries without lowercasing them.
     */
    private HashMap<String, String> mMultiHash = new HashMap<String, String>();

    private static PinyinUtils instance;

    /**
     * The syllable array loads before the assets. An IOException from either asset is only printed
     * and skips the loading that remains, so the instance can end up partly filled.
     */
    private PinyinUtils(Context context)
    {
        pinyin = context.getResources().getStringArray(R.array.pinyin);
        try
        {
            initalize(context);
            initMultipleWords(context);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on first use from the context held by AutoSyncNotifier.
     */
    public static synchronized PinyinUtils getInstance()
    {
        if (instance == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Not synchronized. Each call discards the previous instance and reloads all the data.
     */
    public static void init(Context context)
    {
        instance = new PinyinUtils(context);
    }

    /**
     * Maps letters of either case to keypad digits, so "Li2" becomes "542": L is on key 5, i is on
     * key 4, and any other character, digits included, is copied unchanged.
     */
    public String PinyinToInteger(String words)
    {
        char[] charArray = words.toCharArray();
        StringBuilder strBldr = new StringBuilder();
        int i = 0;
        for (int charArrayLength = charArray.length; i < charArrayLength; i++)
        {
            char c = charArray[i];
            if (((c >= 'A') && (c <= 'C')) || ((c >= 'a') && (c <= 'c'))) {
                strBldr.append(2);
            } else if (((c >= 'D') && (c <= 'F')) || ((c >= 'd') && (c <= 'f'))) {
                strBldr.append(3);
            } else if (((c >= 'G') && (c <= 'I')) || ((c >= 'g') && (c <= 'i'))) {
                strBldr.append(4);
            } else if (((c >= 'J') && (c <= 'L')) || ((c >= 'j') && (c <= 'l'))) {
                strBldr.append(5);
            } else if (((c >= 'M') && (c <= 'O')) || ((c >= 'm') && (c <= 'o'))) {
                strBldr.append(6);
            } else if (((c >= 'P') && (c <= 'S')) || ((c >= 'p') && (c <= 's'))) {
                strBldr.append(7);
            } else if (((c >= 'T') && (c <= 'V')) || ((c >= 't') && (c <= 'v'))) {
                strBldr.append(8);
            } else if (((c >= 'W') && (c <= 'Z')) || ((c >= 'w') && (c <= 'z'))) {
                strBldr.append(9);
            } else {
                strBldr.append(charArray[i]);
            }
        }
        return strBldr.toString();
    }

    public String getPinyin(char src)
    {
        // An underscore is looked up and returned as U+3041 instead, which lies outside the CJK
        // range handled below.
        if (src == '_') {
            src = '\u3041';
        }
        String result = mMultiHash.get(String.valueOf(src));
        if (result == null)
        {
            if (src < 0) {
                result = String.valueOf(src);
            }
            else if ((src >= '一') && (src <= '龥'))
            {
                // pinyin.dat holds two bytes per CJK char, giving the index into the pinyin array
                int offset = (src - 19968) * 2;
                // Rebuilds the low byte as unsigned: its lower seven bits, plus 128 when the top
                // bit is set. With bytes 1 and 0x85 this gives c = 128 and areacode = 256 + 5 +
                // 128 = 389.
                int c = ((mBuffer[(offset + 1)] & 0x80) >> 7) * 128;
                int areacode = mBuffer[offset] * 256 + (mBuffer[(offset + 1)] & 0x7F) + c;
                result = pinyin[areacode];
            }
            else
            {
                result = String.valueOf(src);
            }
            result = String.valueOf(result).toLowerCase();
        }
        return result;
    }

    /**
     * Joins the per-character readings with no separator, so a multi-reading character keeps its
     * "_" inside the result.
     */
    public String getPinyin(String src)
    {
        ArrayList<String> result = getPinyins(src);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int len = result.size(); i < len; i++) {
            sb.append((String)result.get(i));
        }
        return sb.toString();
    }

    /**
     * Unlike getPinyin(char), this skips the multi-reading map and the underscore swap, so it
     * gives one lowercase reading per CJK character.
     */
    public String getPinyinVoice(char src)
    {
        if (src < 0) {
            return String.valueOf(src).toLowerCase();
        }
        if ((src >= '一') && (src <= '龥'))
        {
            int offset = (src - 19968) * 2;
            int c = ((mBuffer[(offset + 1)] & 0x80) >> 7) * 128;
            int areacode = mBuffer[offset] * 256 + (mBuffer[(offset + 1)] & 0x7F) + c;
            return String.valueOf(pinyin[areacode]).toLowerCase();
        }
        return String.valueOf(src).toLowerCase();
    }

    public ArrayList<String> getPinyins(String src)
    {
        ArrayList<String> pinyinArrayList = new ArrayList<String>();
        if (!TextUtils.isEmpty(src)) {
            char[] chars = src.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                char word = chars[i];
                if (word != ' ') {
                    pinyinArrayList.add(getPinyin(chars[i]));
                }
            }
        }
        return pinyinArrayList;
    }

    /**
     * Throws NullPointerException for null or empty words. Every call reloads all voice contacts
     * and keeps those whose normal pinyin exactly equals the comma-joined readings of words,
     * copying id, name and photo into Models as strings.
     */
    public List<Model> getPinyinsList(String words, Context mContext)
    {
        if (TextUtils.isEmpty(words)) {
            throw new NullPointerException("words is null!");
        }
        List<Model> modelList = new ArrayList<Model>();
        ArrayList<ContactInfo> contactInfos = ContactAccessor.getInstance().loadContactsVoice(mContext.getContentResolver());
        String pinyins = getInstance().getPinyinsString(words);
        if ((contactInfos != null) && (contactInfos.size() > 0)) {
            for (int i = 0; i < contactInfos.size(); i++) {
                if (pinyins.equals(((ContactInfo)contactInfos.get(i)).getNormalPinyin()))
                {
                    Model model = new Model();
                    model.setId(((ContactInfo)contactInfos.get(i)).getId()+"");
                    model.setName(((ContactInfo)contactInfos.get(i)).getName());
                    model.setPhoto(((ContactInfo)contactInfos.get(i)).getPhoto()+"");
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    public String getPinyinsString(String words)
    {
        if (TextUtils.isEmpty(words)) {
            throw new NullPointerException("words is null!");
        }
        StringBuffer strBuffer = new StringBuffer();
        char[] chars = words.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            char word = chars[i];
            if (word != ' ') {
                strBuffer.append(getPinyinVoice(chars[i]) + ",");
            }
        }
        // Cuts the trailing comma. If words holds only spaces, the buffer is empty and this
        // substring call throws StringIndexOutOfBoundsException.
        return strBuffer.substring(0, strBuffer.length() - 1).toString();
    }

    // Each line: a character followed by its readings, separated by spaces; readings are joined with "_"
    public void initMultipleWords(Context context)
            throws IOException
    {
        // A line with a single token adds nothing, and a repeated character keeps the readings
        // from its last line.
        InputStream inputStream = context.getAssets().open("duopinyin.txt");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
            String word = "";
            String onePinyin = "";
            int i = 0;
            StringTokenizer st = new StringTokenizer(line, " ");
            while (st.hasMoreTokens())
            {
                if (i == 0) {
                    word = st.nextElement().toString();
                } else {
                    // Each reading gets a trailing "_", which is cut once the last token has been
                    // read, so the line "X a b" maps X to "a_b".
                    onePinyin = onePinyin + st.nextElement() + "_";
                    if (!st.hasMoreElements()) {
                        if (onePinyin.endsWith("_")) {
                            onePinyin = onePinyin.substring(0, onePinyin.length() - 1);
                        }
                        mMultiHash.put(word, onePinyin);
                    }
                }
                i++;
            }
        }
        bufferedReader.close();
        inputStream.close();
    }

    public void initalize(Context context)
            throws IOException
    {
        InputStream inputStream = context.getAssets().open("pinyin.dat");
        // The buffer is sized from available() and filled by a single read call.
        mBuffer = new byte[inputStream.available()];
        inputStream.read(mBuffer);
        inputStream.close();
    }

}
