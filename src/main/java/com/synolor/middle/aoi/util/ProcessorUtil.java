/*
 * Delivers results to client apps and unpacks gzip payloads. Each callback method looks up the
 * target app id in AOEService.AllRegCallBack. With a registered IMsgReceiverCallBack it calls the
 * app directly. Otherwise wakup stores the payload as a DataReceiver row and broadcasts an intent
 * named after the app. getAppIdAndToken parses a semicolon-separated list of enclosed appId,token
 * pairs.
 */
package com.synolor.middle.aoi.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.torvozo.AOEService;
import com.torvozo.IMsgReceiverCallBack;
import com.synolor.client.sdk.push.db.DataReceiver;
import com.synolor.client.sdk.push.db.DataReceiverDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ProcessorUtil {



  /**
   * Each entry is one leading character, the app id, a comma, the token and one trailing
   * character. For example "(a1,t1);(b2,t2)" gives {{a1,t1},{b2,t2}}. An entry without a comma
   * throws ArrayIndexOutOfBoundsException.
   */
  public static String[][] getAppIdAndToken(String TOKEN) {

    if (TOKEN == null)
      return null;
    String[] values = TOKEN.split(";");

    String _AppIdAndToken[][] = new String[values.length][2];
    for (int i = 0; i < values.length; i++) {

      String AppId = values[i].split(",")[0].trim().substring(1);

      String Token = values[i].split(",")[1].trim()
          .substring(0, values[i].split(",")[1].trim().length() - 1);

      _AppIdAndToken[i][0] = AppId;

      _AppIdAndToken[i][1] = Token;

    }

    return _AppIdAndToken;
  }

  /**
   * Returns null for null or empty input, and when the data is not valid gzip or is cut short,
   * since the IOException is caught.
   */
  public static byte[] uncompressToByte(byte[] data) {
    if (data == null || data.length == 0)
    {
      Log.i("========>>", " data is null ");
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    try {
      GZIPInputStream gunzip = new GZIPInputStream(in);
      byte[] buffer = new byte[256];
      int n;
      // Copies 256 bytes at a time until read returns -1 at the end of the stream.
      while ((n = gunzip.read(buffer)) >= 0) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * NOTIFY的回调
   * 
   * @param ctx
   * @param target
   * @param type
   * @param msg
   * @throws RemoteException
   */
  public static void callbackNOTI(Context ctx, String target, String type, byte[] msg)
          throws RemoteException {
    IMsgReceiverCallBack call = AOEService.AllRegCallBack.get(target);

    // 没有注册回调时先存储数据再唤醒应用
    if (call == null)
    {
      // With no registered callback, the message is stored and the app is woken so it can read it
      // later.
      wakup(ctx, target, type, msg);
    }
    else
    {
      call.processReceiveData(msg);

    }
  }

  /**
   * REGISTE的回调
   * 
   * @param ctx
   * @param target
   * @param type
   * @param token
   * @throws RemoteException
   */
  public static void callbackREG(Context ctx, String target, String type, String token)
 throws RemoteException {

    IMsgReceiverCallBack call = AOEService.AllRegCallBack.get(target);

    if (call == null)
    {

      Log.d("========>>", "wake up app" + target + " to getToken" + token);
      // The token is stored as bytes in the platform default charset.
      wakup(ctx, target, type, token.getBytes());
    }
    else
    {

      Log.d("========>>", " send token " + token + " to appid" + target);

      call.getToken(token);
    }
  }

  /**
   * POSTSUCC POSTFAILED PSTASUCC PSTAFAILED MSG_UP_FULL NO_NETWORK NETWORK_INVAILIDATE
   * 
   * @param ctx
   * @param target
   * @param msgType
   * @param msg
   * @throws RemoteException
   */
  public static void callbackResult(Context ctx, String target, String msgType, byte[] msg)
      throws RemoteException {
    Log.d("========>>", "CALL BACK MSGTYPE="+ msgType);

    IMsgReceiverCallBack call = AOEService.AllRegCallBack.get(target);
    if (call == null)
    {
      wakup(ctx, target, msgType, msg);
    }
    else
    {
      // Status codes passed to msgProcessResult are POSTSUCC 200, POSTFAILED 400, PSTASUCC 200,
      // PSTAFAILED 410, MSG_UP_FULL 500, NO_NETWORK 100 and NETWORK_INVAILIDATE 110. Any other
      // type with a registered callback is not delivered.
      if ("POSTSUCC".equals(msgType))
      {
        call.msgProcessResult(200, msg, msgType);
        Log.d("========>>", "ERRCODE="+200+"DESC="+"POSTSUCC");
      }
      else if ("POSTFAILED".equals(msgType))
      {
        call.msgProcessResult(400, msg, msgType);
        Log.d("========>>", "ERRCODE=" + 400 +" DESC="+"POST_RESULT_FAILD");
      }
      else if ("PSTASUCC".equals(msgType))
      {
        call.msgProcessResult(200, msg, msgType);
        Log.d("========>>", "ERRCODE="+210+"DESC="+"PSTASUCC");
      }
      else if ("PSTAFAILED".equals(msgType))
      {
        call.msgProcessResult(410, msg, msgType);
        Log.d("========>>", "ERRCODE="+410+" DESC="+"PSTAFAILED");
      }
      else if ("MSG_UP_FULL".equals(msgType))
      {
        call.msgProcessResult(500, msg, msgType);
        Log.d("========>>", "ERRCODE="+500+"DESC="+"MSG_UP_FULL");
      }
      else if ("NO_NETWORK".equals(msgType))
      {
        call.msgProcessResult(100, msg, msgType);

        Log.d("========>>", "ERRCODE="+100+" DESC="+"NO_NETWORK");
      }
      else if ("NETWORK_INVAILIDATE".equals(msgType))
      {
        call.msgProcessResult(110, msg, msgType);
        Log.d("========>>", "ERRCODE="+110+" DESC="+"NETWORK_INVAILIDATE");
      }

    }
  }

  public static void wakup( Context context , String target, String type, byte[] msg) {
        DataReceiver dr = new DataReceiver();

        dr.setAppid(target);
        dr.setContent(msg);
        dr.setType(type);

        // The row is inserted before the broadcast, so the data is already stored when the app
        // reacts.
        DataReceiverDAO.getInstance(context).insert(dr);
        // 发送广播唤醒应用
        Intent intent = new Intent("com.torvozo.WAKEUP_APP." + target);

        // The action string ends with the app id, so each app listens on its own action; the id is
        // also sent as the appId extra.
        intent.putExtra("appId", target);
        context.sendBroadcast(intent);
  }

}
