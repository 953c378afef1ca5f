/*
 * Receives status events from the gba proxy service and drives a three-step exchange. Event 1 with
 * status 31 sends the client certificate from assets to request ks_naf. Event 2 decrypts the
 * returned challenge and answers with its salted SHA-256 hash. Event 3 splits the payload and
 * starts a KsNafTask. Every failed step calls the thread's handleGbaFailure with the fallback type
 * fixed at construction, and the accepting flag lets the owner make later events be dropped.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;
import android.util.Log;

import com.cmcc.proxy.GbaListenerStub;
import com.cmcc.proxy.IGBAService;
import com.cmcc.sso.auth.AccountStore;
import com.cmcc.proxy.ProxyCodes;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.Sha256Util;

import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread, KsNafTask

final class GbaProxyCallback extends GbaListenerStub
{

    /**
     * Extra login values; when null, KsNafTask takes the plain login path, otherwise the validate
     * path with these values.
     */
    Bundle params;
    BusinessThread thread;
    /**
     * While false, every event is logged and dropped.
     */
    boolean accepting;
    /**
     * Passed unchanged to handleGbaFailure on each failure path.
     */
    private int fallbackType;

    public GbaProxyCallback(BusinessThread businessthread, Bundle bundle, int i)
    {
        params = new Bundle();
        accepting = true;
        fallbackType = 0;
        thread = businessthread;
        params = bundle;
        fallbackType = i;
    }

    public final void setAccepting(boolean flag)
    {
        accepting = flag;
    }

    @Override
    public final void onRemoteEvent(int i, int j, byte abyte0[])
    {
        // The status is logged before the accepting check, so refused events still appear in the
        // log.
        Log.d("CMCC_SSO", ProxyCodes.describeStatus(i, j));
        if (!accepting)
        {
            Log.e("CMCC_SSO", "accept call back is not set, refuse gba proxy callback...");
            return;
        }
        else
            switch (i)
            {
            default:
                return;

            case 1:
                // In each of the three steps only status 31 counts as success; any other value
                // leads to handleGbaFailure.
                if (j != 31)
                {
                    Log.e("CMCC_SSO", (new StringBuilder("gba initialize error, errorCode: ")).append(j).toString());
                    thread.handleGbaFailure(fallbackType);
                    return;
                }
                try
                {
                    CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
                    // The certificate is read from the app's assets; a missing file or a parse
                    // error lands in the catch and falls back.
                    Certificate certificate = certificatefactory.generateCertificate(thread.context.getAssets().open("clientCert.crt"));
                    AccountStore.gbaService.requestKs_NAF(ProxyCodes.encodeHost(), certificate.getEncoded(), this);
                    return;
                }
                catch (Exception exception)
                {
                    Log.e("CMCC_SSO", "open public-cert failed, starting other ks type...!");
                }
                thread.handleGbaFailure(fallbackType);
                return;

            case 2:
                if (j == 31 && abyte0 != null)
                {
                    // RsaUtil.getInstance is called with the context before the static decrypt,
                    // and its return value is not kept.
                    RsaUtil.getInstance(thread.context);
                    String s = RsaUtil.decrypt(new String(abyte0));
                    Log.d("CMCC_SSO", (new StringBuilder("chanllege code from gba proxy is: ")).append(s).toString());
                    // A null or empty decryption result counts as a failure of this step.
                    if (s == null || s.length() == 0)
                    {
                        Log.e("CMCC_SSO", "requestKs_NAF() return error: challenge code empty, , starting other ks type...");
                        thread.handleGbaFailure(fallbackType);
                        return;
                    } else
                    {
                        // the response is the hash of the challenge code and a fixed salt
                        AccountStore.gbaService.respondChall(Sha256Util.sha256((new StringBuilder(String.valueOf(s))).append("GBA_CHALLENGE_SALT").toString()), this);
                        return;
                    }
                } else
                {
                    Log.e("CMCC_SSO", (new StringBuilder("requestKs_Naf error, errorCode: ")).append(j).append(", starting other ks type...").toString());
                    thread.handleGbaFailure(fallbackType);
                    return;
                }

            case 3:
                break;
            }
        // Event 3, the answer to respondChall, continues here after the switch.
        if (j != 31)
        {
            Log.d("CMCC_SSO", (new StringBuilder("respondChall error, errorCode: ")).append(j).append(", starting other ks type...").toString());
            thread.handleGbaFailure(fallbackType);
            return;
        }
        if (abyte0 == null || abyte0.length == 0)
        {
            Log.d("CMCC_SSO", "respondChall NAF_ks is empty, starting other ks type...!");
            thread.handleGbaFailure(fallbackType);
            return;
        }
        Log.d("CMCC_SSO", "respondChall chanllege SUCCEEDED!");
        // payload is "ks_naf,btid"
        String as[] = (new String(abyte0)).split(",");
        Log.d("CMCC_SSO", "++++ KS_NAF received");
        Log.d("CMCC_SSO", (new StringBuilder("++++ BTID: ")).append(as[1]).toString());
        Log.d("CMCC_SSO", "get ks_naf and btid succeed, stopping overdue timer");
        // The timer is cancelled only after the status and payload checks pass, so it keeps
        // running on every earlier failure path in this method.
        thread.timer.cancel();
        (new KsNafTask(this, as)).execute(new String[] {
            ""
        });
    }
}
