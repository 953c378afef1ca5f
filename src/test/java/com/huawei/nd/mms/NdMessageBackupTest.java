package com.huawei.nd.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.util.MmsSyncManager;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.ErrorInfo;
import com.huawei.nd.basic.xml.NDParser;
import com.huawei.nd.mgr.ICMgr;
import com.huawei.nd.mgr.bean.LoginReq;
import com.huawei.nd.mgr.bean.LoginResp;
import com.huawei.nd.mgr.bean.SetAuthenticationReq;
import com.huawei.nd.mgr.bean.SetPropertiesReq;
import com.huawei.nd.mms.bean.BackupMMSReq;
import com.huawei.nd.mms.bean.BackupMMSResp;
import com.huawei.nd.mms.bean.BackupProgressResp;
import com.huawei.nd.mms.bean.GetMMSCountReq;
import com.huawei.nd.mms.bean.GetMMSCountResp;
import com.huawei.nd.mms.bean.RestoreMMSReq;
import com.huawei.nd.mms.bean.RestoreMMSResp;
import com.huawei.nd.mms.bean.UploadMultiMMSReq;
import com.huawei.nd.mms.bean.UploadMultiMMSResp;
import com.huawei.nd.mms.bean.UploadMultiProgressResp;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.mcloud.MessageBoxServer;

/**
 * The old SMS backup through the ND SDK: the calls that the app's MmsSyncManager makes
 * (setProperties, login, setAuthentication, backupMMS, getMMSCount, restoreMMS) against the message
 * box stand-in, whose address the properties give as the AAS and OSE server. The phone's SMS store
 * is the test's FakeTelephonyProvider. (MmsSyncManager itself can't run here yet: the account it
 * logs in with is stored through the app's native encoder.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NdMessageBackupTest {
    private static final String ACCOUNT = "13800000000";

    private MessageBoxServer server;

    private String session;

    private Context context;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        StandIns standIns = StandIns.forTests().reset();
        // the session of the app's sign-in, which the AAS stand-in takes; its user's boxes
        session = standIns.accounts.open(ACCOUNT);
        server = standIns.messageBox;
        server.setAccount(ACCOUNT, standIns.accounts.userId(session));
        context = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        setProperties();
        Recorder login = new Recorder();
        LoginReq req = new LoginReq();
        req.setMsisdn("13900000000");
        req.setDycpwd("session-1");
        NDRequest<LoginReq> request = new NDRequest<LoginReq>(req);
        request.addObserver(login);

        ICMgr.Creator.newInstance().login(request);

        LoginResp resp = login.await(LoginResp.class);
        assertEquals(208000403, resp.getResultCode());
        assertEquals(null, resp.getToken());
    }

    @Test
    public void loginReplyGivesItsOwnNduid() throws Exception {
        // an AAS login reply that names the user id and the nduid apart
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><return>0</return><desc>ok</desc>"
                + "<token>aas-1</token><account>" + ACCOUNT + "</account><userid>1001</userid><nduid>2002</nduid></root>";
        NDResponse<LoginResp> response = new NDResponse<LoginResp>(LoginResp.class);

        NDParser.parse(response, new ByteArrayInputStream(reply.getBytes("UTF-8")));

        assertEquals("1001", response.getResponse().getUserid());
        assertEquals("2002", response.getResponse().getNduid());
    }

    @Test
    public void backsUpPhoneSmsThenRestoresOnlyWhatIsMissing() throws Exception {
        sms("10086", 1, "来自10086的短信", 1704070800000L);
        sms("10010", 2, "发给10010的短信", 1704157200000L);
        login();
        assertEquals(2, ICMms.Creator.getInstance().GetLocalMsgCount());
        Recorder backup = new Recorder();
        BackupMMSReq req = new BackupMMSReq();
        req.setAccount(ACCOUNT);
        NDRequest<BackupMMSReq> backupRequest = new NDRequest<BackupMMSReq>(req);
        backupRequest.addObserver(backup);

        ICMms.Creator.getInstance().backupMMS(backupRequest);

        BackupMMSResp done = backup.await(BackupMMSResp.class);
        assertEquals(0, done.getResultCode());
        assertEquals(2, done.getBackupCount());
        assertEquals(2, backup.get(BackupProgressResp.class).getTotalNum());
        assertEquals("addMultiMsg", server.lastCommand());
        assertEquals(1, server.ids(MessageBoxServer.INBOX).size());
        assertEquals(1, server.ids("00019700101000000014").size());
        Recorder count = new Recorder();
        GetMMSCountReq countReq = new GetMMSCountReq();
        countReq.setAccount(ACCOUNT);
        NDRequest<GetMMSCountReq> countRequest = new NDRequest<GetMMSCountReq>(countReq);
        countRequest.addObserver(count);
        ICMms.Creator.getInstance().getMMSCount(countRequest);
        assertEquals(2, count.await(GetMMSCountResp.class).getNum());

        server.addSms(MessageBoxServer.INBOX, "95588", "20240103090000", "只在云端");
        context.getContentResolver().delete(Uri.parse("content://sms"), "address = ?", new String[] {"10086"});
        Recorder restore = new Recorder();
        RestoreMMSReq restoreReq = new RestoreMMSReq();
        restoreReq.setAccount(ACCOUNT);
        NDRequest<RestoreMMSReq> restoreRequest = new NDRequest<RestoreMMSReq>(restoreReq);
        restoreRequest.addObserver(restore);

        ICMms.Creator.getInstance().restoreMMS(restoreRequest);

        RestoreMMSResp restored = restore.await(RestoreMMSResp.class);
        assertEquals(0, restored.getResultCode());
        assertEquals(3, restored.getRestoreCount());
        Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), new String[] {"address", "body", "type"},
                null, null, "address");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        assertEquals("10010", c.getString(0));
        c.moveToNext();
        assertEquals("来自10086的短信", c.getString(1));
        assertEquals(1, c.getInt(2));
        c.moveToNext();
        assertEquals("只在云端", c.getString(1));
        c.close();
    }

    @Test
    public void uploadsOnlyTheChosenMessages() throws Exception {
        sms("10086", 1, "one", 1704070800000L);
        Uri chosen = sms("10010", 1, "two", 1704157200000L);
        login();
        Recorder upload = new Recorder();
        UploadMultiMMSReq req = new UploadMultiMMSReq();
        req.setUsr(ACCOUNT);
        req.setSmsids(new String[] {chosen.getLastPathSegment()});
        req.setMmsids(new String[] {""});
        NDRequest<UploadMultiMMSReq> request = new NDRequest<UploadMultiMMSReq>(req);
        request.addObserver(upload);

        ICMms.Creator.getInstance().uploadMultiMMS(request);

        assertEquals(0, upload.await(UploadMultiMMSResp.class).getResultCode());
        assertEquals(1, upload.get(UploadMultiProgressResp.class).getSucCount());
        assertEquals(1, server.ids(MessageBoxServer.INBOX).size());
    }

    @Test
    public void uploadAfterACancelledBackupSendsTheChosenMessages() throws Exception {
        Uri chosen = sms("10010", 1, "two", 1704157200000L);
        login();
        ICMms.Creator.getInstance().CancelMsgBackupRestore();
        Recorder upload = new Recorder();
        UploadMultiMMSReq req = new UploadMultiMMSReq();
        req.setUsr(ACCOUNT);
        req.setSmsids(new String[] {chosen.getLastPathSegment()});
        req.setMmsids(new String[] {""});
        NDRequest<UploadMultiMMSReq> request = new NDRequest<UploadMultiMMSReq>(req);
        request.addObserver(upload);

        ICMms.Creator.getInstance().uploadMultiMMS(request);

        assertEquals(0, upload.await(UploadMultiMMSResp.class).getResultCode());
        assertEquals(1, server.ids(MessageBoxServer.INBOX).size());
    }

    @Test
    public void backupWithAnotherSessionIsRefused() throws Exception {
        sms("10086", 1, "hello", 1704070800000L);
        login();
        ICMgr.Creator.newInstance().setAuthentication(new NDRequest<SetAuthenticationReq>(auth("13900000000")));
        Recorder backup = new Recorder();
        NDRequest<BackupMMSReq> request = new NDRequest<BackupMMSReq>(new BackupMMSReq());
        request.addObserver(backup);

        ICMms.Creator.getInstance().backupMMS(request);

        BackupMMSResp done = backup.await(BackupMMSResp.class);
        assertTrue(done.getResultCode() != 0);
        assertEquals(0, done.getBackupCount());
        assertTrue(backup.error != null);
        assertTrue(server.ids(MessageBoxServer.INBOX).isEmpty());
    }

    /** The login and session calls that MmsSyncManager makes before a backup or restore. */
    private void login() throws Exception {
        MmsSyncManager.init(context);
        setProperties();
        Recorder login = new Recorder();
        LoginReq req = new LoginReq();
        req.setMsisdn(ACCOUNT);
        req.setPintype("4");
        req.setDycpwd(session);
        NDRequest<LoginReq> request = new NDRequest<LoginReq>(req);
        request.addObserver(login);
        ICMgr.Creator.newInstance().login(request);
        LoginResp resp = login.await(LoginResp.class);
        assertEquals(0, resp.getResultCode());
        SetAuthenticationReq auth = auth(ACCOUNT);
        auth.setToken(resp.getToken());
        ICMgr.Creator.newInstance().setAuthentication(new NDRequest<SetAuthenticationReq>(auth));
    }

    private void setProperties() {
        SetPropertiesReq props = new SetPropertiesReq();
        // as MmsSyncManager sets them
        props.setAasAddr(ServerUrls.BASE_URL);
        props.setOseAddr(ServerUrls.BASE_URL);
        props.setAuthType("Basic");
        props.setChannel("10000028");
        props.setTimeout(6000);
        ICMgr.Creator.newInstance().setProperties(new NDRequest<SetPropertiesReq>(props));
    }

    private static SetAuthenticationReq auth(String account) {
        SetAuthenticationReq auth = new SetAuthenticationReq();
        auth.setAccount(account);
        auth.setToken("none");
        auth.setSysName("mobile");
        return auth;
    }

    private Uri sms(String address, int type, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("body", body);
        v.put("date", date);
        v.put("read", 1);
        return context.getContentResolver().insert(Uri.parse("content://sms"), v);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Keeps the responses a call's observers were told, and the error of the last one. */
    private static class Recorder implements Observer {
        final List<Object> responses = new ArrayList<Object>();

        ErrorInfo error;

        @Override
        public void update(Observable observable, Object data) {
            responses.add(((NDResponse<?>) observable).getResponse());
            if (data != null) {
                error = (ErrorInfo) data;
            }
        }

        <T> T get(Class<T> type) {
            for (Object o : responses) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
            return null;
        }

        <T> T await(final Class<T> type) throws Exception {
            idleUntil(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return get(type) != null;
                }
            });
            return get(type);
        }
    }
}
