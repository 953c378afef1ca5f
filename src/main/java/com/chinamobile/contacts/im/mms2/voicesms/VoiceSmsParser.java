/*
 * Recognises SMS bodies that announce a voice message and pulls the callback number out of them.
 * isVoiceSmsNotice tests the text, and extractCallbackCode reads the number from a body of that
 * form.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

import android.text.TextUtils;

public final class VoiceSmsParser {
    
    public static boolean isVoiceSmsNotice(String msgBody){
        
        if (TextUtils.isEmpty(msgBody)){
            return false;
        }
        String callPrefix = "拨打 125995";
        String monthChar = "月";
        String dayChar = "日";
        String hourChar = "时";
        String minuteChar = "分";
        
        if (!msgBody.contains(callPrefix)){
            return false;
        }
        
        int codeStart = msgBody.indexOf(callPrefix) + callPrefix.length();
        // fewer than four characters after the prefix cannot hold the code
        if (codeStart + 4 > msgBody.length()) {
            return false;
        }
        
        boolean isFourDigits = true;
        for (int offset = 0; offset < 4; ++offset) {
            isFourDigits &= Character.isDigit(msgBody.charAt(codeStart + offset));
        }
        // The code must be exactly four digits: "拨打 1259951234" passes, while "拨打 12599512345"
        // fails because a fifth digit follows.
        isFourDigits &= codeStart + 4 >= msgBody.length()
                || !Character.isDigit(msgBody.charAt(codeStart + 4));
        
        // Needs a timestamp such as 3月15日10时30分; matches() must cover the whole body and . does
        // not match line terminators, so a body containing a line break fails this test.
        String pattern = ".*[0-9]{1,2}"+monthChar+"[0-9]{1,2}"+dayChar+"[0-9]{1,2}"+hourChar+"[0-9]{1,2}"+minuteChar+".*";
        boolean hasTime = msgBody.matches(pattern);
        return (isFourDigits && hasTime);
    }
    
    public static String extractCallbackCode(String msgBody){
        String prefix = "125995";
        // Uses the first "125995" in the body; the loop appends the next four characters, e.g. "拨打
        // 1259951234" gives "1259951234".
        int index = msgBody.indexOf(prefix) + prefix.length();
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);

        String result;
        for (int count = 0; count < 4; ++index) {
            char ch = msgBody.charAt(index);
            builder.append(ch);
            ++count;
        }
        
        result = builder.toString();
        return result;
    }
}
