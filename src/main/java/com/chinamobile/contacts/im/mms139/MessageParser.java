/*
 * Turns the text of incoming mail-notification SMS messages into MessageRecord objects with
 * sender, subject, body and link fields. Each parseItem variant first consults a process-wide
 * MessageCache keyed on message id. On a miss it builds a record from the MessageItem, applies one
 * transformation (full template parsing, keyword-based link splitting, or removal of a fixed WAP
 * link) and stores the record. parseBody tries labelled-field formats first, then a fixed chain of
 * regular expressions where the first match wins, and finally fills defaults and appends a
 * read-more suffix. Static helpers compare addresses against RecipientIdCache constants and open a
 * push-mail app or its web page.
 */
package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;

import android.util.Patterns;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮件消息内容解析器
 */

public class MessageParser {

    /**
     * Character class used by splitUrlFromBody. A keyword only counts as the start of the link
     * part when the character just before it is an ideographic full stop, an ASCII comma, a space
     * or a full-width exclamation mark.
     */
    public static String separators = "[。, ！]";
    /**
     * URL that splitUrlFromBody refuses as the extracted link. When this is the link found, the
     * body is left whole and the url is cleared.
     */
    public static String mailUrl = "http://mail.10086.cn";
    /**
     * Exact link that stripWapLink cuts out of the body and moves into the url field.
     */
    public static String wapMailUrl = "http://wapmail.10086.cn/p?aid=ddtz1";

    /**
     * DOTALL lets each lazy group span line breaks. parseBody reads group 1 as sender, 2 as
     * subject, 3 as body and 4 as url; the final bracketed group is never read.
     */
    public static Pattern bracketMailPattern = Pattern.compile(
            "(?ms)\\[(.+)\\]\\w{2}：(.*?) \\w{2}：(.*?)<\\w+> \\w{4}(.*?)\\[(.+)\\]");

    /**
     * Same four-field layout as bracketMailPattern, but with CRLF between fields; groups 1 to 4
     * map to sender, subject, body and url.
     */
    public static Pattern bracketCrlfPattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]\\w{2}：(.*?)\r\n\\w{2}：(.*?)<.*?>\r\n\\w{4}(.+?)\r\n\\[.*?\\]*");

    /**
     * Short notice with no body text: group 1 is the sender, group 2 the subject up to an ASCII
     * comma, and group 3 the url. parseBody substitutes a fixed read-mail prompt for the body.
     */
    public  static Pattern commaPattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]\\w{2}：(.*?),\\w{4}(.*?) \\[.*?\\]");//英文逗号

    /**
     * Bracketed sender followed by a subject and another bracket. Only sender and subject are
     * taken, and the body gets the same fixed prompt.
     */
    public  static Pattern bracketTailPattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]\\w{2}：(.*?)\\[.*?\\]");

    /**
     * The sender may be in full-width 【】 or ASCII [] brackets, and only the matched alternative's
     * group (2 or 3) is non-null. Group 4 possessively takes the rest as the body.
     */
    public static Pattern bracketLabelPattern = Pattern.compile(
            "(?ms)(【(.*?)】|\\[(.*?)\\])\\w{2}：(.++)");

    /**
     * Two-character label with an ASCII colon. Group 1 runs up to the first CRLF and group 2 is
     * everything after it; parseBody checks whether group 2 starts with "http" to decide if it is
     * a link.
     */
    public static Pattern crlfPattern = Pattern.compile(
            "(?ms)\\w{2}:(.*?)\r\n(.++)");

    public static Pattern crPattern = Pattern.compile(
            "(?ms)\\w{2}:(.*?)\r(.++)");

    /**
     * Newline-separated four-field template, tried first among the regexes; groups 1 to 4 are
     * sender, subject, body and url.
     */
    public static Pattern lfPattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]\\w{2}：(.*?)\n\\w{2}：(.*?)<\\w++>\n\\w{4}(.*?)\n\\[.*?\\]");

    /**
     * Group 1 is the subject after a two-character ASCII-colon label, and group 2 is everything
     * after " Url:"; the sender is then fixed to "wap push".
     */
    public static Pattern urlLabelPattern = Pattern.compile(
            "(?ms)\\w{2}:(.*?)\n? Url:(.++)");

    /**
     * Group 1 is the sender, group 2 the subject up to the 点击查看 marker, and group 3 the url up to
     * an optional full-width semicolon. Group 4 is the body after the next label.
     */
    public static Pattern clickViewPattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]：(.*?)点击查看(.*?)；?\\w{2}：(.++)");

    /**
     * Last fallback: a bracketed sender and a full-width colon, with the remainder kept as the
     * body, newlines included.
     */
    public static Pattern simplePattern = Pattern.compile(
            "(?ms)\\[(.*?)\\]：(.++)");

    public static Pattern senderLinePattern = Pattern
            .compile("\\w\n发件人:(\\.+)");

    public static Pattern plainBracketPattern = Pattern.compile("(?ms)\\[(.*?)\\]：(.++)");

    // 处理各种类型短信的数据

    private MessageRecord buildRecord(MessageItem item) {
        // Copies only identity, body, date and address. The parsed fields stay null until a
        // transformation fills them, which parseBody relies on when applying its defaults.
        MessageRecord r = new MessageRecord();
        r.threadId = item.mThreadId;
        r.msgId = item.mMsgId;
        r.body = item.mBody;
        r.date = item.date;
        r.portNumber = item.mAddress;
        return r;
    }

    /**
     * A cache hit is returned without re-parsing. Otherwise the record is parsed, cached and
     * returned; a duplicate add is caught and logged, and the freshly parsed record is still
     * returned.
     */
    public MessageRecord parseItem(MessageItem item) {
        // The cache is keyed by msgId through findByDate, which compares it with each record's
        // msgId, so a hit returns the first parse and skips re-parsing.
        MessageRecord rec = MessageCache.findByDate(item.mMsgId);
        if (rec != null) {
            Logger2.info("su", rec.toString());
            return rec;
        }
        rec = buildRecord(item);
        parseBody(rec);
        try {
            MessageCache.add(rec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rec;
    }

    /**
     * Shares the cache with parseItem and parseItemStrip, so a message already handled by another
     * variant comes back in that variant's form. A new record only gets splitUrlFromBody, with no
     * template parsing.
     */
    public MessageRecord parseItemSplit(MessageItem item) {
        MessageRecord rec = MessageCache.findByDate(item.mMsgId);
        if (rec != null) {
            Logger2.info("su", rec.toString());
            return rec;
        }
        rec = buildRecord(item);
        splitUrlFromBody(rec);
        try {
            MessageCache.add(rec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rec;
    }

    /**
     * Same cache flow as parseItem, but a new record only goes through stripWapLink.
     */
    public MessageRecord parseItemStrip(MessageItem item) {
        MessageRecord rec = MessageCache.findByDate(item.mMsgId);
        if (rec != null) {
            Logger2.info("su", rec.toString());
            return rec;
        }
        rec = buildRecord(item);
        stripWapLink(rec);
        try {
            MessageCache.add(rec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rec;
    }

    /**
     * Requires a non-null body, since the first contains call dereferences it. Fields are set in
     * place, and an index error inside either labelled-field branch is caught, keeping whatever
     * was set before it.
     */
    public void parseBody(MessageRecord rec) {

        int k;
        // Computed from the original text before any branch rewrites the body, so the suffix
        // chosen at the end reflects the truncation marker of the received message.
        boolean bPart = rec.getBody().contains("<未完>");

        // Every matcher is built on the original body, and only the first branch of the chain
        // below whose test succeeds is used.
        Matcher bracketMailMatcher = bracketMailPattern.matcher(rec.getBody());
        Matcher commaMatcher = commaPattern.matcher(rec.getBody());
        Matcher bracketTailMatcher = bracketTailPattern.matcher(rec.getBody());
        Matcher bracketLabelMatcher = bracketLabelPattern.matcher(rec.getBody());
        Matcher crlfMatcher = crlfPattern.matcher(rec.getBody());
        Matcher lfMatcher = lfPattern.matcher(rec.getBody());
        Matcher urlLabelMatcher = urlLabelPattern.matcher(rec.getBody());
        Matcher clickViewMatcher = clickViewPattern.matcher(rec.getBody());
        Matcher bracketCrlfMatcher = bracketCrlfPattern.matcher(rec.getBody());
        Matcher simpleMatcher = simplePattern.matcher(rec.getBody());
        senderLinePattern.matcher(rec.getBody());

        // Checked before isSimpleMailFormat because an attachment message also contains all four
        // simple-format labels and would otherwise be cut at the wrong indexes.
        if(isAttachmentMailFormat(rec.getBody()))
        {
            int k2 = rec.getBody().indexOf("发件人：");
            int l2 = rec.getBody().indexOf("主题：");
            int i = rec.getBody().indexOf("附件:");
            int j = rec.getBody().indexOf("正文：");
            int po = rec.getBody().indexOf("查看：");
            int d = rec.getBody().indexOf("<未完>");
            try
            {
                // Offsets skip the label itself: 发件人： is four characters, while 主题：, 附件: and 正文：
                // are three each. For "发件人：A主题：B…" the sender is the text from index 4 up to the
                // subject label.
                String from = rec.getBody().substring(k2 + 4, l2);
                from = fixUrgentTag(from);
                from = from.replaceAll("\n", "");
                rec.setFrom(from);

                String subject = rec.getBody().substring(l2 + 3, i);
                // The link is searched in everything from the 正文： label on. findUrl returns null
                // when nothing matches, and the default url is applied later.
                String link1 = rec.getBody().substring(j, rec.getBody().length());
                link1 = findUrl(link1, Patterns.WEB_URL, new String[] { "http://", "https://", "rtsp://" }, atSignFilter, null);
                rec.setUrl(link1);

                String att = rec.getBody().substring(i + 3, j);
                rec.setSubject(subject.replaceAll("\n", ""));

                // The body ends at the truncation marker when one is present, otherwise five
                // characters before the 查看： label.
                att = rec.getBody().substring(j + 3, (bPart) ? d : po - 5);
                rec.setBody(att.replaceAll("\n", ""));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (isSimpleMailFormat(rec.getBody())) {//发件人：?主题：?正文：?查看：
            // Uses the same label offsets as the attachment branch. The link is searched only from
            // 查看： onward, and an untruncated body stops four characters before that label.
            k = rec.getBody().indexOf("发件人：");
            int l = rec.getBody().indexOf("主题：");
            int i1 = rec.getBody().indexOf("正文：");
            int j1 = rec.getBody().indexOf("查看：");
            int partEnd = rec.getBody().indexOf("<未完>");
            Logger2.debug("su", "k:" + i1 + " n:" + j1);
            try 
            {
                String tempString = rec.getBody().substring(k + 4, l);
                tempString = fixUrgentTag(tempString);
                //替换\n
                tempString = tempString.replaceAll("\n", "");
                rec.setFrom(tempString);
                tempString = rec.getBody().substring(l + 3, i1);
                //替换\n
                tempString = tempString.replaceAll("\n", "");
                rec.setSubject(tempString);
                tempString = rec.getBody().substring(j1, rec.getBody().length());
                tempString = findUrl(tempString, Patterns.WEB_URL,
                        new String[] { "http://", "https://", "rtsp://" }, atSignFilter, null);
                rec.setUrl(tempString);
                if (bPart) {
                    tempString = rec.getBody().substring(i1 + 3, partEnd);
                    //替换\n
                    Logger2.debug("su", "bPart: " + bPart + "  group3: " + tempString);
                    tempString = tempString.replaceAll("\n", "");
                    rec.setBody(tempString);
                } else {
                    tempString = rec.getBody().substring(i1 + 3, j1 - 4);
                    //替换\n
                    Logger2.debug("su", "bPart: " + bPart + "  group3: " + tempString);
                    tempString = tempString.replaceAll("\n", "");
                    rec.setBody(tempString);
                }
                // A body ending in "<" has every "<" removed, not only the trailing one.
                if (rec.getBody().endsWith("<")) {
                    tempString = rec.getBody().replaceAll("<", "");
                    rec.setBody(tempString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (lfMatcher.find()) {//（长）邮件模板
            rec.setFrom(fixUrgentTag(lfMatcher.group(1)));//发件人
            rec.setSubject(lfMatcher.group(2));//主题
            rec.setBody(lfMatcher.group(3).replaceAll("\n", ""));//正文
            rec.setUrl(lfMatcher.group(4));//url
        } else if (bracketMailMatcher.find()) {//长邮件模板
            rec.setFrom(fixUrgentTag(bracketMailMatcher.group(1)));//发件人
            rec.setSubject(bracketMailMatcher.group(2));//主题
            rec.setBody(bracketMailMatcher.group(3).replaceAll("\n", ""));//正文
            rec.setUrl(bracketMailMatcher.group(4));//url
        } else if (bracketCrlfMatcher.find()) {//长邮件模板
            rec.setFrom(fixUrgentTag(bracketCrlfMatcher.group(1)));
            rec.setSubject(bracketCrlfMatcher.group(2));
            rec.setBody(bracketCrlfMatcher.group(3).replaceAll("\n", ""));//正文
            rec.setUrl(bracketCrlfMatcher.group(4));//url
        } else if (commaMatcher.find()) {
            rec.setFrom(fixUrgentTag(commaMatcher.group(1)));
            rec.setSubject(commaMatcher.group(2).replaceAll("\n", ""));
            rec.setBody("<完>点击读取邮件");
            rec.setUrl(commaMatcher.group(3));
        } else if (bracketTailMatcher.find()) {

            rec.setFrom(bracketTailMatcher.group(1));
            rec.setSubject(bracketTailMatcher.group(2).replaceAll("\n", ""));
            rec.setBody("<完>点击读取邮件");
        }  else if (bracketLabelMatcher.find()) {
            // Exactly one of groups 2 and 3 is non-null, depending on whether the sender was in 【】
            // or [] brackets.
            String group4 = bracketLabelMatcher.group(2);
            String group5 = bracketLabelMatcher.group(3);
            if (group4 != null) {
                rec.setFrom(group4);
            } else {
                rec.setFrom(group5);
            }
            rec.setBody(bracketLabelMatcher.group(4).replaceAll("\n",""));
        } else if (urlLabelMatcher.find()) {
            // group 1
            String group1 = urlLabelMatcher.group(1);
            // group 2
            String group2 = urlLabelMatcher.group(2);
            
            rec.setSubject(group1.replaceAll("\n", ""));
            rec.setUrl(group2);

            // This format carries no sender or body text, so both get fixed values, and the body
            // prompt is later left without a suffix.
            rec.setFrom("wap push");
            rec.setBody("<完>点击读取邮件");
        } else if(clickViewMatcher.find()) {
            rec.setFrom(clickViewMatcher.group(1));
            rec.setSubject(clickViewMatcher.group(2));//主题
            rec.setUrl(clickViewMatcher.group(3));
            rec.setBody(clickViewMatcher.group(4).replaceAll("\n",""));
        } else if (crlfMatcher.find()) {
            String group1 = crlfMatcher.group(1);
            String group2 = crlfMatcher.group(2);
            // When the text after the first line is not a link, the url is searched across the
            // whole body and the subject is forced to the no-subject text. The body then keeps the
            // full original message.
            if (!group2.startsWith("http")) {
                group2 = findUrl(rec.getBody(), Patterns.WEB_URL,
                        new String[] { "http://", "https://", "rtsp://" }, atSignFilter, null);
                rec.setSubject("（无主题）");
                rec.setUrl(group2);
            } else {
                rec.setSubject(group1.replaceAll("\n", ""));
                rec.setUrl(group2);

                rec.setBody("<完>点击读取邮件");
            }
        } else if(simpleMatcher.find()) {
            String group1 = simpleMatcher.group(1);
            String group2 = simpleMatcher.group(2);
            rec.setFrom(group1.replaceAll("\n",""));
            rec.setBody(group2);
        }



        // These defaults apply after every branch, including when no format matched, so subject
        // and body are never null on return.
        if (rec.getSubject() == null) {
            rec.setSubject("（无主题）");
        }

        if(rec.getBody() == null) {
            rec.setBody("（无内容）");
        } else {
            String sms = rec.getBody();
            // The fixed prompt set by the no-body branches is kept unchanged. Any other body gets
            // a suffix marked unfinished or finished according to bPart; for example, "abc"
            // becomes "abc<完>点击读信" for a complete message.
            if (sms.equals("<完>点击读取邮件")) {
                // 已是默认提示，不追加
            } else if (bPart) {
                sms += "<未完>点击读信";
                rec.setBody(sms);
            } else {
                sms += "<完>点击读信";
                rec.setBody(sms);
            }
        }
        
        // Every record leaves parseBody with a non-null url.
        if (rec.getUrl() == null) {
            rec.setUrl("http://y.10086.cn/");
        }
        if (rec.getFrom() != null) {
        String str = rec.getFrom();
        // Only an all-digit sender longer than ten characters is treated as a phone number. When
        // ContactCache knows a non-empty name for it, the sender becomes the number followed by
        // that name in full-width parentheses.
        if(str.length() > 10 && isNumeric(str))
        {
            // 设置联系人
            ContactRecord2 findCon = ContactCache.getInstance().findContact(str);
            if(findCon != null && !TextUtils.isEmpty(findCon.getName()))
            {
                rec.setFrom(str + "（" + findCon.getName() + "）");
            }
        }
        }
    }

    /**
     * Tried in this order, so longer phrases are checked before their shorter substrings 点击 and
     * 了解. Only the first occurrence of each keyword is examined.
     */
    public static String[] clickViewKeywords = new String[]{
        "立刻点击查看",
        "点击了解",
        "点击",
        "点此",
        "了解",
    };

    // 在前面带分隔符的关键词处把正文和链接分开
    public static void splitUrlFromBody(MessageRecord rec) {
        // A null or empty body leaves the record untouched.
        String content = rec.getBody();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        
        int splitIndex = 0;
        String body = null;
        String url = null;
        try {
            // The loop stops at the first keyword whose first occurrence is preceded by a
            // separator. Example: in "会议已取消。点击查看 …" the first two keywords are absent, 点击 is at
            // index 6 and index 5 holds 。, so splitIndex stays 6.
            for (int i = 0; i < clickViewKeywords.length; i++) {
                if (content.contains(clickViewKeywords[i])) {
                    splitIndex = content.indexOf(clickViewKeywords[i]);
                    // A keyword at the very start of the body makes charAt(-1) throw, and the
                    // catch below then leaves the record unchanged.
                    String separatorTemp = String.valueOf(content.charAt(splitIndex - 1));
                    Pattern compile = Pattern.compile(separators);
                    if (compile.matcher(separatorTemp).find()) {
                        break;
                    }
                }
                // Reached only when the keyword is absent or not preceded by a separator, so a
                // rejected candidate never reaches the split.
                splitIndex = 0;
            }
            // A splitIndex of 0 means no split. Otherwise the text before the keyword becomes the
            // body, and the link is group 1 of the first Patterns.WEB_URL match in the rest.
            if (splitIndex > 0) {
                body = content.substring(0, splitIndex);
                String urlPart = content.substring(splitIndex, content.length());
                Matcher matcher = Patterns.WEB_URL.matcher(urlPart);
                if (matcher.find()) {
                    url = matcher.group(1);
                }
            }
            
            // Body and url change only when a link was found and it differs from mailUrl;
            // otherwise the url becomes "" and the body stays whole.
            if (!TextUtils.isEmpty(url) && !url.equals(mailUrl)) {
                rec.setBody(body);
                rec.setUrl(url);
            } else {
                rec.setUrl("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty body leaves the record untouched. Otherwise the url ends up either
     * wapMailUrl or "".
     */
    public static void stripWapLink(MessageRecord rec) {
        String content = rec.getBody();
        if(TextUtils.isEmpty(content)) return;

        int splitIndex = 0;
        String body = content;
        String url = null;

        // Both the reminder phrase and the exact link must be present. Only the first occurrence
        // of the link is cut out, and the phrase itself stays in the body.
        if (content.contains("开启邮件短信提醒") && content.contains(wapMailUrl)) {
            int urlIndex = content.indexOf(wapMailUrl);
            splitIndex = urlIndex + wapMailUrl.length();

            url = wapMailUrl;
            body = content.substring(0, urlIndex) + content.substring(splitIndex);
        }

        if (!TextUtils.isEmpty(url)) {
            rec.setBody(body);
            rec.setUrl(url);
        } else {
            rec.setUrl("");
        }
    }
    /**
     * True only when all four labels with full-width colons occur, in any order; a null string
     * gives false.
     */
    private Boolean isSimpleMailFormat(String str){
        if((null!=str) && (str.contains("发件人："))
                && (str.contains("主题："))
                && (str.contains("正文："))
                && (str.contains("查看："))){
            return true;
        }
        return false;
    }

    /**
     * 邮件信息内容格式为
     * 发件人：
     * 主题：
     * 附件:
     * 正文：
     * 查看：
     * @param str
     * @return
     */
    private Boolean isAttachmentMailFormat(String str)
    {
        // Same as isSimpleMailFormat plus the 附件 label, which uses an ASCII colon. parseBody's
        // substring offsets also require the labels in the listed order, or an index exception is
        // caught there.
        if((null!=str) && (str.contains("发件人："))
                && (str.contains("主题："))
                && (str.contains("附件:"))
                && (str.contains("正文："))
                && (str.contains("查看："))){
            return true;
        }
        return false;
    }

    /**
     * Null or empty input gives "", so a sender passed through here is never null. Every
     * occurrence of "紧急][" becomes "[紧急]".
     */
    private String fixUrgentTag(String str) {
        if(TextUtils.isEmpty(str)) return "";

        return str.replace("紧急][", "[紧急]");
    }

    /**
     * The pattern also matches the empty string; parseBody avoids that case by requiring more than
     * ten characters first.
     */
    private boolean isNumeric(String str){
        if(Pattern.compile("[0-9]*").matcher(str).matches())
        {
            return true;
        }
        else
            return false;

    }


    /**
     * Process-wide cache shared by all MessageParser instances. Both methods synchronize on the
     * single instance so lookups and inserts from different threads don't interleave. Nothing here
     * removes entries.
     */
    private static class MessageCache {
        private static MessageCache instance = new MessageCache();
        private final HashSet<MessageRecord> entries = new HashSet<MessageRecord>(10);

        /**
         * Linear scan comparing the argument with each record's msgId; returns the first hit, or
         * null when there is none.
         */
        static MessageRecord findByDate(long date) {
            synchronized (instance) {
                for (MessageRecord r : instance.entries) {
                    if (r.msgId == date) {
                        return r;
                    }
                }
                return null;
            }
        }

        /**
         * Duplicate detection relies on MessageRecord's equals and hashCode through
         * HashSet.contains. A duplicate throws IllegalStateException, which the parseItem methods
         * catch.
         */
        static void add(MessageRecord messageRecord) {
            synchronized (instance) {
                if (instance.entries.contains(messageRecord)) {
                    throw new IllegalStateException(
                        "cache already contains " + messageRecord +
                            " mDate: " + messageRecord.date);
                }
                instance.entries.add(messageRecord);
            }
        }
    }

    /**
     * Each of these three helpers compares the address with a RecipientIdCache constant, calling
     * equals on the constant rather than on the address.
     */
    public static boolean isPrefix139Exception(String address){
       if(RecipientIdCache.preFixFor139Exception.equals(address)){
           return true;
       } 
       return false;
    }
    
    public static boolean isChaozhouMobile(String address){
        if(RecipientIdCache.chaozhouMobile.equals(address)){
            return true;
        } 
        return false;
     }
    
    public static boolean isOpen139Exception(String address){
        if(RecipientIdCache.open139Exception.equals(address)){
            return true;
         } 
         return false;
     }
    
    /**
     * Opens the push-mail app when its package is installed, otherwise a browser view of the
     * service page.
     */
    public static void openPushEmail(Context context){
        String PUSHEMAIL_PN = "cn.cj.pe";
        if(NotificationManagerPopMain.isPackageInstalled(context,
                PUSHEMAIL_PN)){
            Intent intent = new Intent();
            
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher activity, so
            // the web page is the fallback in that case too.
            intent = packageManager.getLaunchIntentForPackage(PUSHEMAIL_PN);
            if (intent == null) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://pushemail.10086.cn"));
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://pushemail.10086.cn");
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
    /**
     * Only the first match of p in text is considered. If matchFilter rejects it, the result is
     * null rather than a later match; an accepted match is normalized by applyUrlScheme.
     */
    private String findUrl(String text,Pattern p,String[] schemes, Linkify.MatchFilter matchFilter,
            Linkify.TransformFilter transformFilter)
    {
        String url = null;
        int start = 0;
        Matcher m = p.matcher(text);
        boolean bFind = m.find();

        if(bFind)
        {
            start = m.start();
            int end = m.end();
            if (matchFilter == null || matchFilter.acceptMatch(text, start, end)) {
                String s = m.group(0);

                url = applyUrlScheme(s, schemes, m, transformFilter);
            }
        }
        Logger2.debug("su", "url----->>" + url);
        return url;
    }
    private String applyUrlScheme(String url,String[] schemes,Matcher matcher,Linkify.TransformFilter transformFilter)
    {
        // unless the TransformFilter completely takes over, apply the
        // scheme if there is one
        if (transformFilter != null) {
            url = transformFilter.transformUrl(matcher, url);
        }

        boolean hasSchemeForURLCharacter = false;

        for (String scheme : schemes) {
            if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                hasSchemeForURLCharacter = true;
                if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
                    url = scheme + url.substring(scheme.length());
                }

                break;
            }
        }
        if (!hasSchemeForURLCharacter) {
            url = schemes[0] + url;
        }
        return url;
    }
    /**
     * Rejects a match immediately preceded by '@', so the domain part of an e-mail address in the
     * text is not taken as the link. A match at index 0 is always accepted.
     */
    public static final Linkify.MatchFilter atSignFilter = new Linkify.MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            return (start == 0 || s.charAt(start - 1) != '@');
        }
    };
    
}
