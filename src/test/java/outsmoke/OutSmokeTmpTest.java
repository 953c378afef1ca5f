package outsmoke;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class OutSmokeTmpTest {
    @Test
    public void smoke() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(android.telephony.MSimTelephonyManager.getDefault().isMultiSimEnabled());
        assertNull(com.android.internal.telephony.msim.ITelephonyMSim.Stub.asInterface(null));
        android.app.IActivityWatcher.Stub w = new android.app.IActivityWatcher.Stub() {
            public void activityResuming(int id) {}
            public void closingSystemDialogs(String r) {}
        };
        assertNotNull(w.asBinder());
        net.sqlcipher.database.SQLiteOpenHelper h = new net.sqlcipher.database.SQLiteOpenHelper(app, "t.db", null, 1) {
            public void onCreate(net.sqlcipher.database.SQLiteDatabase db) { db.execSQL("create table t(a text)"); }
            public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int o, int n) {}
        };
        net.sqlcipher.database.SQLiteDatabase db = h.getWritableDatabase(security.crypto.key.DatabaseKeyProvider.getKey(app));
        android.content.ContentValues v = new android.content.ContentValues(); v.put("a", "x");
        db.insert("t", null, v);
        Cursor c = db.query("t", null, null, null, null, null, null);
        assertEquals(1, c.getCount()); c.close();
        final String[] got = new String[1];
        new com.iflytek.cloud.SpeechUnderstander().startUnderstanding(new com.iflytek.cloud.SpeechUnderstanderListener() {
            public void onBeginOfSpeech() {} public void onEndOfSpeech() {}
            public void onResult(com.iflytek.cloud.UnderstanderResult r) {} public void onVolumeChanged(int v) {}
            public void onError(com.iflytek.cloud.SpeechError e) { got[0] = e.toString(); }
            public void onEvent(int a, int b, int c, android.os.Bundle d) {}
        });
        ShadowLooper.idleMainLooper();
        assertNotNull(got[0]);
        final com.baidu.location.BDLocation[] loc = new com.baidu.location.BDLocation[1];
        com.baidu.location.LocationClient lc = new com.baidu.location.LocationClient(app);
        lc.registerLocationListener(l -> loc[0] = l);
        lc.start();
        ShadowLooper.idleMainLooper();
        assertEquals(Double.MIN_VALUE, loc[0].getLatitude(), 0);
        assertTrue(com.alipay.sdk.app.PayTask.class != null && new com.alipay.sdk.app.PayTask(null).pay("o", true).contains("4000"));
        com.bumptech.glide.Glide.get(app);
        org.ksoap2.serialization.SoapObject so = new org.ksoap2.serialization.SoapObject("urn:x", "Req");
        so.addProperty("a", "1");
        org.ksoap2.serialization.SoapSerializationEnvelope env = new org.ksoap2.serialization.SoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER11);
        env.setOutputSoapObject(so);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        org.kxml2.io.KXmlSerializer x = new org.kxml2.io.KXmlSerializer(); x.setOutput(out, "UTF-8"); env.write(x); x.flush();
        String xml = out.toString("UTF-8");
        String resp = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><r:Resp xmlns:r=\"urn:x\"><code>0</code><o><value>v</value></o></r:Resp></s:Body></s:Envelope>";
        org.kxml2.io.KXmlParser p = new org.kxml2.io.KXmlParser(); p.setFeature(org.xmlpull.v1.XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new java.io.StringReader(resp));
        env.parse(p);
        org.ksoap2.serialization.SoapObject r = (org.ksoap2.serialization.SoapObject) env.bodyIn;
        assertEquals("0", r.getProperty("code").toString());
        assertEquals("v", ((org.ksoap2.serialization.SoapObject) r.getProperty("o")).getProperty("value").toString());
        System.out.println("XML " + xml);
        com.tencent.mm.opensdk.openapi.IWXAPI wx = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(app, "id", true);
        assertFalse(wx.isWXAppInstalled());
    }
}
