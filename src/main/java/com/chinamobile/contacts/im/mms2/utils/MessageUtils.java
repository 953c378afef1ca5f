package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.action.ResizeListener;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.ui.DisplayImage;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.google.android.mms.ContentType;
import com.google.android.mms.pdu.PduPart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 短信/彩信的号码整理、时间显示和彩信附件处理。
 */
public class MessageUtils {

    /** 号码前的国家码、IP 拨号和飞信前缀。 */
    private static final String[] NUMBER_PREFIXES = { "+86", "0086", "12520", "125831", "125832", "125833",
            "12583", "17951", "12593", "17911", "10193" };

    /** 压缩后彩信图片的最大字节数。 */
    private static final int MAX_IMAGE_SIZE = 300 * 1024;

    private MessageUtils() {
    }

    /** 去掉空格和 '-'，以及 "+86" 国家码，用于号码比较和查询。 */
    public static String numberFilter(String number) {
        if (number == null) {
            return null;
        }
        String n = number.replace(" ", "").replace("-", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        return n;
    }

    /**
     * 得到显示和匹配联系人用的号码：在 numberFilter 之外再去掉 IP 拨号、飞信、亲情号等前缀，
     * 只在去掉后仍剩下完整号码（至少 5 位）时才去掉。
     */
    public static String numberFilterForNotification(String number) {
        String n = numberFilter(number);
        if (n == null) {
            return "";
        }
        for (String prefix : NUMBER_PREFIXES) {
            if (n.startsWith(prefix) && n.length() - prefix.length() >= 5) {
                return n.substring(prefix.length());
            }
        }
        return n;
    }

    /** 去掉飞信前缀 12520 或国家码 +86。 */
    public static String addressFilter(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        for (String prefix : new String[] { "12520", "+86" }) {
            if (address.startsWith(prefix)) {
                return address.substring(prefix.length());
            }
        }
        return address;
    }

    /** 会话列表的时间：今天显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日。 */
    public static String getFormatMmsDate(long when) {
        return getFormatMmsDate(when, false);
    }

    /** withTime 为 true 时在日期之后再加上时分。 */
    public static String getFormatMmsDate(long when, boolean withTime) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        Calendar now = Calendar.getInstance();
        String time = format("HH:mm", when);
        if (DateUtils.isToday(when)) {
            return time;
        }
        String day;
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            day = "昨天";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = format("M月d日", when);
        } else {
            day = format("yyyy/M/d", when);
        }
        return withTime ? day + " " + time : day;
    }

    /** 短信清理列表的日期。 */
    public static String getFormatClearDate(long when) {
        return format("yyyy-MM-dd", when);
    }

    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        if (fullFormat) {
            return format("yyyy-MM-dd HH:mm:ss", when);
        }
        return getFormatMmsDate(when, true);
    }

    private static String format(String pattern, long when) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(when));
    }

    /** 整理彩信收件人地址：邮箱原样返回，号码去掉分隔符；含非法字符时返回 null。 */
    public static String parseMmsAddress(String address) {
        if (address == null) {
            return null;
        }
        String a = address.trim();
        if (MmsUris.EmailAddressUtils.isEmailAddress(a)) {
            return a;
        }
        String n = a.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
        return n.matches("\\+?[0-9*#]+") ? n : null;
    }

    public static boolean isValidMmsAddress(String address) {
        return parseMmsAddress(address) != null;
    }

    /** 别名：以字母开头、由字母数字和 '.' 组成的 2 到 48 个字符。 */
    public static boolean isAlias(String string) {
        return string != null && string.matches("[A-Za-z][A-Za-z0-9.]{1,47}");
    }

    /** 是否为本机号码。 */
    public static boolean isLocalNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String local = CommonTools.getLocalNumber();
        return !TextUtils.isEmpty(local) && PhoneNumberUtils.compare(number, local);
    }

    public static boolean isMmsImageType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.US).startsWith("image/");
    }

    public static boolean isMmsVideoType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.US).startsWith("video/");
    }

    public static boolean isMmsAudioType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.US).startsWith("audio/");
    }

    public static boolean isMmsVcard(String contentType) {
        return contentType != null && (ContentType.TEXT_VCARD.equalsIgnoreCase(contentType)
                || "text/vcard".equalsIgnoreCase(contentType));
    }

    /** 看彩信里的图片：打开彩信第一张图片的全屏浏览。 */
    public static void viewMmsMessageAttachment(Context context, Uri msgUri) {
        if (msgUri == null) {
            return;
        }
        Uri image = findImagePart(context, msgUri);
        if (image == null) {
            return;
        }
        Intent intent = new Intent(context, DisplayImage.class);
        intent.setData(image);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 看正在编辑的彩信附件：先把草稿存成彩信再打开。 */
    public static void viewMmsMessageAttachment(Context context, WorkingMessage msg) {
        if (msg != null) {
            viewMmsMessageAttachment(context, msg.saveAsMms(false));
        }
    }

    private static Uri findImagePart(Context context, Uri msgUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MmsUris.Part.CONTENT_URI,
                    new String[] { "_id", "ct" }, "mid = ?",
                    new String[] { msgUri.getLastPathSegment() }, null);
            while (cursor != null && cursor.moveToNext()) {
                if (isMmsImageType(cursor.getString(1))) {
                    return Uri.withAppendedPath(MmsUris.Part.CONTENT_URI, cursor.getString(0));
                }
            }
        } catch (Exception e) {
            LogUtils.e("MessageUtils", "findImagePart " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** type 2 拍照存到 SD 卡，5 拍照只返回缩略图，其余为从相册选图片。 */
    public static Intent createMmsIntent(int type, Context context) {
        if (type == 2 || type == 5) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (type == 2) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(context)));
            }
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(ContentType.IMAGE_UNSPECIFIED);
        return intent;
    }

    private static File getCameraFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "mms_camera.jpg");
    }

    /** 按 maxWidth x maxHeight 缩小读出图片；isThumbnail 为 false 时按原大小读出。 */
    public static Bitmap getMmsImage(Uri uri, Context context, boolean isThumbnail, float maxWidth, float maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (isThumbnail) {
                options.inJustDecodeBounds = true;
                in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                int sample = 1;
                while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LogUtils.e("MessageUtils", "getMmsImage " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap createVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            return createDefaultVedioThumbnail(context);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap createDefaultVedioThumbnail(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_missing_thumbnail_video);
    }

    public static Bitmap createAudioThumbnail(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mms_music);
    }

    public static Bitmap createDefaultVcardThumbnail(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mms_vcard);
    }

    /** 在后台把图片压缩到彩信大小，结果在 handler 的线程上交给 callback。 */
    public static void resizeImageAsync(final Context context, final Uri imageUri, final Handler handler,
            final ResizeListener callback, final boolean append) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PduPart part = resizeImage(context, imageUri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResizeResult(part, append);
                    }
                });
            }
        }, "ResizeImage").start();
    }

    private static PduPart resizeImage(Context context, Uri imageUri) {
        Bitmap bitmap = getMmsImage(imageUri, context, true, 640F, 480F);
        if (bitmap == null) {
            return null;
        }
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 15;
        } while (data.length > MAX_IMAGE_SIZE && quality > 10);
        PduPart part = new PduPart();
        part.setData(data);
        part.setContentType(ContentType.IMAGE_JPEG.getBytes());
        String name = "image" + System.currentTimeMillis() + ".jpg";
        part.setContentLocation(name.getBytes());
        part.setContentId(("<" + name + ">").getBytes());
        part.setName(name.getBytes());
        return part;
    }

    /** 把 src 缩小到宽不超过 maxWidth。 */
    public static Bitmap createThumbnailBitmap(int maxWidth, Uri src, Context context) {
        return getMmsImage(src, context, true, maxWidth, maxWidth);
    }

    /** 把 bytes 写入 file。 */
    public static File getFileFromBytes(byte[] bytes, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }
}
