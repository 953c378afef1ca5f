package com.cmcc.aoe.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.cmcc.aoe.net.SocketEventHandler;
import com.cmcc.aoe.util.WifiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * A heartbeat on the long connection to the push gateway takes the wake lock (and on Wi-Fi the
 * Wi-Fi lock) for its write. When the message cannot be built, the connection is dropped and
 * neither lock keeps the device awake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AoiGwConnectionTest {

    @Test
    public void aHeartbeatThatFailsLetsTheDeviceSleep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // on Wi-Fi, as a device reports it
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        ServerSocket gateway = new ServerSocket(0);
        try {
            AoiGwConnection connection = new AoiGwConnection(new SocketEventHandler(), app);
            connection.connect("127.0.0.1", gateway.getLocalPort());
            gateway.setSoTimeout(10000);
            Socket accepted = gateway.accept();
            accepted.setSoTimeout(10000);
            for (int i = 0; i < 200 && connection.state != ConnectionState.EConnected; i++) {
                Thread.sleep(50);
            }

            connection.cleanupDisconnect();
            // the failed write drops the connection
            assertEquals(-1, accepted.getInputStream().read());
        } finally {
            gateway.close();
        }

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        assertFalse(wakeLock.isHeld());
        assertFalse(WifiUtil.wifiLock != null && WifiUtil.wifiLock.isHeld());
    }
}
