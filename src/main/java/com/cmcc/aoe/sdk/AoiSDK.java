package com.cmcc.aoe.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.push.PushNotifier;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the push service. start binds the AOE service (the highest version among the
 * installed apps, else this app's own), registers the app id from the manifest ("appid_with_aoe")
 * and hands the service's answers to the callbacks named in the manifest ("aoicallback",
 * "aoi_second_callback"). postData sends upstream data; its result comes to onPostData.
 */
public final class AoiSDK {
    private static final String TAG = "AoiSDK";
    private static AoiSDK instance;

    private final Context context;
    private final String appId;
    private final AoiCallback callback;
    private final AoiSecondCallback secondCallback;
    private final Messenger replyTo = new Messenger(new ReplyHandler());
    private final List<Message> pending = new ArrayList<Message>();
    private Messenger service;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (AoiSDK.this) {
                service = new Messenger(binder);
                binding = false;
                send(buildMessage(30, null));
                for (Message m : pending) {
                    send(m);
                }
                pending.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (AoiSDK.this) {
                service = null;
            }
        }
    };

    private AoiSDK(Context context) {
        this.context = context.getApplicationContext();
        this.appId = AoeServiceUtil.getAppIdFromManifest(this.context);
        this.callback = (AoiCallback) newCallback(AoeServiceUtil.getAoiCallback(this.context));
        this.secondCallback = (AoiSecondCallback) newCallback(AoeServiceUtil.getAoiSecondCallback(this.context));
    }

    /** Binds the push service and registers this app; the token comes to onInit. */
    public static synchronized AoiSDK start(Context context) {
        if (instance == null) {
            instance = new AoiSDK(context);
        }
        instance.bind();
        return instance;
    }

    /** Sends data up to the app's server through the push gateway. */
    public synchronized void postData(byte[] data) {
        Bundle b = new Bundle();
        b.putByteArray("postData", data);
        Message m = buildMessage(7, b);
        if (service == null) {
            pending.add(m);
            bind();
        } else {
            send(m);
        }
    }

    /**
     * Service side: on a live gateway connection a heartbeat makes the gateway hand over the
     * messages it holds for this device.
     */
    public static void syncMessage(Context context) {
        AoiGwConnection gw = AoiGwConnection.instance;
        if (gw != null && gw.isConnected()) {
            Log.showTestInfo(TAG, "syncMessage by heartbeat");
            gw.cleanupDisconnect();
        }
    }

    private synchronized void bind() {
        if (service != null || binding || TextUtils.isEmpty(appId)) {
            return;
        }
        binding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pkg = AoeServiceUtil.getAndStartHighAoeService(context);
                if (TextUtils.isEmpty(pkg)) {
                    pkg = context.getPackageName();
                }
                Intent intent = new Intent("com.cmcc.aoe.AOEService.Register");
                intent.setClassName(pkg, "com.cmcc.aoe.AoeService");
                boolean ok = false;
                try {
                    ok = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    Log.e(TAG, "bind refused: " + e.getMessage());
                }
                if (!ok) {
                    synchronized (AoiSDK.this) {
                        binding = false;
                    }
                    if (callback != null) {
                        callback.onInit(-1, null);
                    }
                }
            }
        }, "AoiSDK-bind").start();
    }

    private Message buildMessage(int what, Bundle data) {
        Bundle b = data == null ? new Bundle() : data;
        b.putString("appid", appId);
        b.putString("packageName", context.getPackageName());
        Message m = Message.obtain(null, what);
        m.setData(b);
        m.replyTo = replyTo;
        return m;
    }

    private void send(Message m) {
        try {
            service.send(m);
        } catch (RemoteException e) {
            Log.e(TAG, "send " + m.what + " failed: " + e.getMessage());
        }
    }

    private Object newCallback(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Object cb = Class.forName(className).newInstance();
            if (cb instanceof AoiCallback) {
                ((AoiCallback) cb).setContext(context);
            } else if (cb instanceof AoiSecondCallback) {
                ((AoiSecondCallback) cb).setContext(context);
            }
            return cb;
        } catch (Exception e) {
            Log.e(TAG, "callback " + className + ": " + e.getMessage());
            return null;
        }
    }

    /** The service's answers: 2 registered (onInit 0), 5 pushed data, 8 post result, 25 unregistered, 63 query. */
    private final class ReplyHandler extends Handler {
        ReplyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int code = b.getInt("errorCode");
            switch (msg.what) {
            case 2:
                // The service answers a registration with 200; the app's callbacks read 0 as registered.
                int registered = code == 200 ? 0 : code;
                if (callback != null) {
                    callback.onInit(registered, b.getString("token"));
                }
                if (secondCallback != null) {
                    secondCallback.onInit(registered, b.getString("token"));
                }
                break;
            case 5:
                String text = b.getString("notifyData");
                // A push of a notice type shows its notice (its tap reaches NotifyCationReceiver);
                // PushNotifier shows none for a data push (TYPE_NONE).
                PushNotifier.showNotification(context, b.getInt("PushType"), text, b.getString("msgId"),
                        b.getString("taskId"), b.getString("appid"));
                byte[] data = text == null ? null : text.getBytes();
                if (callback != null) {
                    callback.onNotifyData(code, data);
                }
                if (secondCallback != null) {
                    secondCallback.onNotifyData(code, data);
                }
                break;
            case 8:
                if (callback != null) {
                    callback.onPostData(code, b.getByteArray("postData"));
                }
                break;
            case 25:
                if (callback != null) {
                    callback.onUnregister(code);
                }
                break;
            case 63:
                if (callback != null && msg.arg1 == 64) {
                    callback.onState(b.getInt("state"));
                } else if (callback != null && msg.arg1 == 66) {
                    String token = b.getString("token");
                    callback.onFindToken(TextUtils.isEmpty(token) ? -1 : 200, token);
                }
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
}
