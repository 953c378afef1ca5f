/*
 * Reports in the app log whether a host answers. ping builds a thread that would run the system
 * ping command, but that thread object is never started. Only the InetAddress.isReachable check
 * after it runs, on the caller's thread with a fixed 3000 ms limit, so num and timeout do not
 * affect the result.
 */
package com.huawei.nd.basic.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingUtil {
	private static final String TAG = "PingUtil";

	public static void ping(final String ip, final int num,
			final int timeout) {

		// 线程只创建，不启动
		new Thread() {
			

			@Override
			public void run()
            {
				Process p = null;
				Runtime runtime = Runtime.getRuntime();
				// The count given with -n is the literal 1; num is not used in the command.
				String cmd = "ping " + ip + " -n " + 1 + " " + " -w "
						+ timeout;// ping 1次
				BufferedReader in = null;
                MyApp.log.e(TAG, "ping :" + cmd);
				try {
					p = runtime.exec(cmd);
					if (p == null)
                    {
                        MyApp.log.e(TAG, "ping " + ip + " failed! Process is null!");
                    }
					in = new BufferedReader(new InputStreamReader(p
							.getInputStream()));
					String lineInfo; // 获得返回的结果
					// waitFor blocks until the command ends, and its exit status is logged before
					// the output lines are read.
					MyApp.log.e(TAG, "0:ok, others error" + p.waitFor());
					while((lineInfo = in.readLine()) != null)
                    {
                        MyApp.log.e(TAG, lineInfo);
                    }
				} catch (Exception e) {
					MyApp.log.e(TAG, "ping Exception :" + e.toString());
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						MyApp.log.d(TAG, "ping close bufferedreader excetpion!");
					}
				}
			};
		};
        
        try
        {
            InetAddress  ad = InetAddress.getByName(ip);
            // Blocks for up to 3000 ms and returns false when no answer arrives in time. A name
            // that cannot be resolved throws UnknownHostException at getByName instead.
            boolean result = ad.isReachable(3000);  
            MyApp.log.d(TAG, "ping " + ip + " result: " + result + "  ture: ok , false: failed.");
        }
        catch (UnknownHostException eh) {
            eh.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

	}

}
