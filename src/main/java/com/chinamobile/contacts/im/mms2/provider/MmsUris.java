package com.chinamobile.contacts.im.mms2.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsMessage;

/**
 * 系统短信/彩信库的 URI：SmsUri 为短信 (content://sms)，EmailAddressUtils 为彩信 (content://mms)，
 * ThreadIdUris 为会话 (content://mms-sms/conversations)，其余为同一 URI 的常用别名。
 */
public final class MmsUris {

    private MmsUris() {
    }

    /** 短信表 content://sms 及其各个信箱。 */
    public static final class SmsUri {
        public static final Uri CONTENT_URI = android.provider.Telephony.Sms.CONTENT_URI;
        public static final Uri uri = CONTENT_URI;

        public static final class Inbox {
            public static final Uri uri = android.provider.Telephony.Sms.Inbox.CONTENT_URI;
        }

        public static final class Sent {
            public static final Uri uri = android.provider.Telephony.Sms.Sent.CONTENT_URI;
        }

        public static final class SmsInboxUris {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Inbox.CONTENT_URI;
            public static final Uri uri = CONTENT_URI;
        }

        public static final class SmsOutboxUris {
            public static final Uri uri = android.provider.Telephony.Sms.Outbox.CONTENT_URI;
        }

        /** 按会话访问短信：content://sms/conversations/{threadId}。 */
        public static final class SmsProviderUris {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Conversations.CONTENT_URI;
            public static final Uri uri = CONTENT_URI;
            public static final Uri smsByIdUri = CONTENT_URI;
        }

        /** 从 SMS_RECEIVED/SMS_DELIVER 广播中取出短信。 */
        public static final class MessageParser {
            public static SmsMessage[] parseMessages(Intent intent) {
                return android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
            }
        }

        public static boolean moveToFolder(Context context, Uri uri, int folder, int error) {
            return android.provider.Telephony.Sms.moveMessageToFolder(context, uri, folder, error);
        }

        public static boolean isOutgoingFolder(int messageType) {
            return android.provider.Telephony.Sms.isOutgoingFolder(messageType);
        }
    }

    /** 彩信表 content://mms。 */
    public static final class EmailAddressUtils {
        public static final Uri CONTENT_URI = android.provider.Telephony.Mms.CONTENT_URI;
        public static final Uri uri = CONTENT_URI;

        public static final class Inbox {
            public static final Uri uri = android.provider.Telephony.Mms.Inbox.CONTENT_URI;
        }

        public static final class InboxUri {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Inbox.CONTENT_URI;
            public static final Uri uri = CONTENT_URI;
        }

        public static boolean isEmailAddress(String address) {
            return android.provider.Telephony.Mms.isEmailAddress(address);
        }
    }

    /** 会话表 content://mms-sms/conversations；加 simple=true 即为全部会话。 */
    public static final class ThreadIdUris {
        public static final Uri CONTENT_URI = android.provider.Telephony.Threads.CONTENT_URI;
        public static final Uri uri = CONTENT_URI;
        public static final Uri CONVERSATIONS_URI = CONTENT_URI;
        public static final Uri ALL_THREADS = CONTENT_URI;
        public static final Uri conversations = CONTENT_URI;
        public static final Uri conversationUri = CONTENT_URI;
        public static final Uri allThreads = CONTENT_URI;
        public static final Uri allThreadConversation = CONTENT_URI;

        public static long getOrCreateThreadId(Context context, String recipient) {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipient);
        }

        public static long getThreadId(Context context, String recipient) {
            return getOrCreateThreadId(context, recipient);
        }

        public static long get(Context context, String recipient) {
            return getOrCreateThreadId(context, recipient);
        }

        public static long getThreadIdByNumber(Context context, String recipient) {
            return getOrCreateThreadId(context, recipient);
        }
    }

    public static final class Sms {
        public static final Uri CONTENT_URI = SmsUri.CONTENT_URI;
    }

    public static final class AllSmsUris {
        public static final Uri uri = SmsUri.CONTENT_URI;
    }

    public static final class Threads {
        public static final Uri CONTENT_URI = ThreadIdUris.CONTENT_URI;
        public static final Uri CONVERSATIONS_URI = ThreadIdUris.CONTENT_URI;
    }

    public static final class Conversations {
        public static final Uri CONTENT_URI = ThreadIdUris.CONTENT_URI;
    }

    public static final class AllThreads {
        public static final Uri CONTENT_URI = ThreadIdUris.CONTENT_URI;
    }

    /** 彩信附件表 content://mms/part。 */
    public static final class Part {
        public static final Uri CONTENT_URI = Uri.parse("content://mms/part");
    }

    /** 短信和彩信合库 content://mms-sms/。 */
    public static final class Messages {
        public static final Uri CONTENT_URI = android.provider.Telephony.MmsSms.CONTENT_URI;
    }
}
