/*
 * Holds the host app's scan configuration and signing helpers for the whole process. The first
 * getInstance call builds the single instance from the application context. It loads the app id
 * and key from manifest meta-data, and the server address from preferences, falling back to a
 * built-in default. setServer saves a new address Base64-encoded and updates the shared config,
 * and getServer reads it back without a trailing slash. buildSignature hashes the app id, caller
 * text, app key and package name, while isTrustedUrl checks a URL's authority against a fixed host
 * list.
 */
package com.evledex.scanlib.scan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evledex.scanlib.data.TrustedHosts;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.ManifestUtil;
import com.evledex.scanlib.util.PreferenceUtil;
import com.evledex.scanlib.util.StringUtil2;

public class AppSigner {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AppSigner instance;
    private static AppConfig config;
    private Context context;

    private final class AppConfig {
        private String appId;
        private String appKey;
        private String server;

        public String getAppId() {
            return this.appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return this.appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getServer() {
            return this.server;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }

    public static AppSigner getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSigner.class) {
                // The second null check, made inside the lock, stops two threads that both passed
                // the first check from each building an instance.
                if (instance == null) {
                    instance = new AppSigner(context);
                }
            }
        }
        return instance;
    }

    private AppSigner(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        loadConfig();
    }

    private void loadConfig() {
        config = new AppConfig();
        config.setAppId(ManifestUtil.getMetaData(this.context, "sc_appId"));
        config.setAppKey(ManifestUtil.getMetaData(this.context, "sc_appKey"));
        // The stored server is Base64 text; an empty or missing entry selects the default address.
        String encodedServer = PreferenceUtil.get(this.context, "sc_config", "sc_server", "");
        if (StringUtil2.isEmpty(encodedServer)) {
            config.setServer(getDefaultServer());
        } else {
            config.setServer(StringUtil2.base64Decode(encodedServer.getBytes()));
        }
    }

    private String getDefaultServer() {
        return com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL;
    }

    public String getVersion() {
        return "V1.0.8";
    }

    public void setServer(String server) {
        if (!StringUtil2.isEmpty(server)) {
            // Empty addresses are ignored. The value is stored encoded, so loadConfig can decode
            // it the next time the process starts.
            PreferenceUtil.put(this.context, "sc_config", "sc_server", StringUtil2.base64Encode(server.getBytes()));
            if (config == null) {
                loadConfig();
            }
            config.setServer(server);
        }
    }

    public String getServer() {
        if (config == null || TextUtils.isEmpty(config.getServer())) {
            return getDefaultServer();
        }
        if (config.getServer().endsWith("/")) {
            return config.getServer().substring(0, config.getServer().length() - 1);
        }
        return config.getServer();
    }

    public String buildSignature(String raw) {
        if (config == null) {
            return "";
        }
        String packageName = "";
        if (this.context != null) {
            packageName = this.context.getPackageName();
        }
        // Concatenates with no separators: appId "a1", raw "x", key "k" and package "p" hash the
        // text "a1xkp".
        return StringUtil2.md5(config.getAppId() + raw + config.getAppKey() + packageName);
    }

    /** The host app's signing certificate (hex text), the key material of StringCipher. */
    public String getSignature() {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            // Only the first signature is used; a missing array, an empty array or any lookup
            // failure gives an empty string.
            return info.signatures != null && info.signatures.length > 0 ? info.signatures[0].toCharsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppId() {
        if (config != null) {
            return config.getAppId();
        }
        // Without a loaded config, the value is read straight from manifest meta-data; getAppKey
        // does the same.
        return ManifestUtil.getMetaData(this.context, "sc_appId");
    }

    public boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = null;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // The authority includes any port or user info, so "host:8080" matches only an
                // entry written the same way. A parse failure leaves host null and the URL
                // untrusted.
                host = uri.getAuthority();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        for (String h : TrustedHosts.HOSTS) {
            if (h.equals(host)) {
                return true;
            }
        }
        return false;
    }

    public String getAppKey() {
        if (config != null) {
            return config.getAppKey();
        }
        return ManifestUtil.getMetaData(this.context, "sc_appKey");
    }
}
