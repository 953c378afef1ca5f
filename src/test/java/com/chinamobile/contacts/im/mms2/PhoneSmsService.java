package com.chinamobile.contacts.im.mms2;

import android.os.IInterface;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * Test helper: Robolectric's device has no SMS service ("isms"), so SmsManager.divideMessage
 * throws "Sms is not supported". install() registers a minimal one: the preferred SMS
 * subscription is 1 (a phone with one SIM); every other call answers 0/false/null. The texts
 * SmsManager sends are still recorded by Robolectric's ShadowSmsManager.
 */
public final class PhoneSmsService {

    private PhoneSmsService() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void install() {
        try {
            final Class isms = Class.forName("com.android.internal.telephony.ISms");
            Object impl = Proxy.newProxyInstance(isms.getClassLoader(), new Class[] { isms },
                    (proxy, method, args) -> {
                        String name = method.getName();
                        Class<?> type = method.getReturnType();
                        if ("getPreferredSmsSubscription".equals(name)) {
                            return 1;
                        }
                        if ("asBinder".equals(name)) {
                            return new android.os.Binder();
                        }
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == int.class || type == long.class || type == short.class || type == byte.class) {
                            return type == long.class ? (Object) 0L : (Object) 0;
                        }
                        return null;
                    });
            ShadowServiceManager.addBinderService("isms", isms, (IInterface) impl);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
