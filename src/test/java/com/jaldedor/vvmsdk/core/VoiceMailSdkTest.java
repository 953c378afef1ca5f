package com.jaldedor.vvmsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.BindCallback;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.FileDownloadListener;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VVMException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import server.StandIns;
import server.vvm.VoiceMailServer;

/**
 * The call-transfer settings screen's calls into the voicemail SDK (SettingCallTransferActivity:
 * queryCallforward, modifyCallforward, orderService), a message's recording and binding, against the stand-in voicemail server
 * (the inbox: voicemail/VoiceMailListActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceMailSdkTest {
    private VoiceMailServer server;
    private SDK sdk;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().reset().voiceMail;
        server.addUser("13800138000", "tok-1");
        sdk = SDK.createSDKInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void turningOnTransferWhenUnansweredShowsInTheNextQuery() throws Exception {
        assertFalse(sdk.queryCallforward("13800138000", "tok-1").isEnable(CallforwardType.MISSCALL));

        sdk.modifyCallforward("13800138000", "tok-1", CallforwardType.MISSCALL, true);
        Callforward now = sdk.queryCallforward("13800138000", "tok-1");

        assertTrue(now.isEnable(CallforwardType.MISSCALL));
        assertFalse(now.isEnable(CallforwardType.BUSY));
        assertFalse(now.isEnable(CallforwardType.UNREACH));
    }

    @Test
    public void subscribingToTheServiceShowsInTheServiceQuery() throws Exception {
        assertEquals(0, sdk.queryService("13800138000", "tok-1").userState);

        sdk.orderService("13800138000", "tok-1", true);

        assertEquals(1, sdk.queryService("13800138000", "tok-1").userState);
    }

    /** A voice message's recording is fetched (VoiceSmsFileManager: createLoader(...).load). */
    @Test
    public void aMessagesRecordingIsDownloadedToItsFile() throws Exception {
        server.addMessage("13800138000", "m7", "13900000007", "请回电", 3, 1765520000000L);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice/m7.mp3");
        final String[] done = new String[1];
        final int[] error = { -1 };

        sdk.createFileManager().createLoader("tok-1", "13800138000", "m7", target.getPath())
                .load(new FileDownloadListener() {
                    public void onBegin(String path, long total) {
                    }

                    public void onProgress(String path, long totalProgress) {
                    }

                    public void onResult(String path, String file, int errorCode) {
                        error[0] = errorCode;
                        done[0] = file;
                    }

                    public void onErr(int errorCode) {
                        error[0] = errorCode;
                        done[0] = "";
                    }
                });
        for (int i = 0; i < 250 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(0, error[0]);
        assertEquals(target.getAbsolutePath(), done[0]);
        assertArrayEquals(server.recording("m7"), readAll(target));
    }

    /** What an earlier, broken-off fetch left in the temp file is not kept before the recording. */
    @Test
    public void aRecordingFetchedAgainAfterABrokenFetchIsWhole() throws Exception {
        server.addMessage("13800138000", "m8", "13900000008", "请回电", 3, 1765520000000L);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice/m8.mp3");
        target.getParentFile().mkdirs();
        FileOutputStream partial = new FileOutputStream(new File(target.getParent(),
                (server.url() + "/voice/m8.amr").hashCode() + ".temp"));
        partial.write(new byte[] { 1, 2, 3 });
        partial.close();
        final String[] done = new String[1];
        final int[] error = { -1 };

        sdk.createFileManager().createLoader("tok-1", "13800138000", "m8", target.getPath())
                .load(new FileDownloadListener() {
                    public void onBegin(String path, long total) {
                    }

                    public void onProgress(String path, long totalProgress) {
                    }

                    public void onResult(String path, String file, int errorCode) {
                        error[0] = errorCode;
                        done[0] = file;
                    }

                    public void onErr(int errorCode) {
                        error[0] = errorCode;
                        done[0] = "";
                    }
                });
        for (int i = 0; i < 250 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(0, error[0]);
        assertArrayEquals(server.recording("m8"), readAll(target));
    }

    private static byte[] readAll(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Binding with the app's login token (VoiceSmsBindManager.bind) gives the voicemail token. */
    @Test
    public void bindingWithTheLoginTokenGivesTheVoicemailToken() throws Exception {
        server.addLogin("13800138000", "sso-9");
        final String[] bound = new String[2];

        sdk.bindWithToken("13800138000", "sso-9", new BindCallback() {
            public void onBind(String token, String uid) {
                bound[0] = token;
                bound[1] = uid;
            }

            public void onFailed(int errorCode, String desc) {
                bound[0] = "failed " + errorCode;
            }
        });
        for (int i = 0; i < 250 && bound[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("tok-1", bound[0]);
        assertEquals("13800138000", bound[1]);
    }

    @Test
    public void aWrongTokenIsRefusedWithTheServersCode() throws Exception {
        try {
            sdk.queryCallforward("13800138000", "stale");
            fail("a wrong token was served");
        } catch (VVMException e) {
            assertEquals(201, e.getErrCode());
        }
    }
}
