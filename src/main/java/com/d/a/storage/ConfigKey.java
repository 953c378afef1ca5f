package com.d.a.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the analytics and Optimize SDK: each has its key in res/values/webtrends.xml,
 * its type and its default. The current value is process-wide; CallbackRegistry sets it when the
 * settings load or change (from the app or the remote configuration service).
 */
enum ConfigKey {
    DEBUG("wt_dc_debug", Boolean.class, "false"),
    ENABLED("wt_dc_enabled", Boolean.class, "true"),
    APP_NAME("wt_dc_app_name", String.class, ""),
    DC_URL("wt_dc_url", String.class, com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/webtrends/v1"),
    DCSID("wt_dc_dcsid", String.class, ""),
    API_VERSION("wt_dc_api_version", Integer.class, "2"),
    TIMEZONE("wt_dc_timezone", String.class, ""),
    SESSION_TIMEOUT_MILLIS("wt_dc_session_timeout_millis", Integer.class, "1800000"),
    MAX_SESSION_MILLIS("wt_dc_max_session_millis", Integer.class, "28800000"),
    MAX_PERSISTED_EVENTS("wt_dc_max_persisted_events", Integer.class, "1000"),
    EVENTS_PER_SEND("wt_dc_events_per_send", Integer.class, "100"),
    MAX_EVENTS_PER_REQUEST("wt_dc_max_events_per_request", Integer.class, "20"),
    SEND_INTERVAL_MILLIS("wt_dc_send_interval_millis", Integer.class, "60000"),
    AUTO_SEND_THRESHOLD_PERCENT("wt_dc_auto_send_threshold_percent", Double.class, "0.8"),
    ONLY_SEND_OVER_WIFI("wt_dc_only_send_over_wifi", Boolean.class, "false"),
    BATTERY_CHECK_MILLIS("wt_dc_battery_check_millis", Integer.class, "300000"),
    BATTERY_MIN_CHG_PERCENT("wt_dc_battery_min_chg_percent", Integer.class, "20"),
    HTTP_CONNECT_TIMEOUT_MILLIS("wt_dc_http_connect_timeout_millis", Integer.class, "15000"),
    HTTP_READ_TIMEOUT_MILLIS("wt_dc_http_read_timeout_millis", Integer.class, "15000"),
    REFERRER_CHECK_TIMEOUT_MILLIS("wt_dc_referrer_check_timeout_millis", Integer.class, "10000"),
    REPORT_LOCATION_ENABLED("wt_dc_report_location_enabled", Boolean.class, "false"),
    SEND_UNIQUE_ID_ENABLED("wt_dc_send_unique_id_enabled", Boolean.class, "false"),
    SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED("wt_dc_send_screen_view_with_activity_view_enabled", Boolean.class, "false"),
    ACTIVITY_AUTOMATICS_ENABLED("wt_dc_activity_automatics_enabled", Boolean.class, "true"),
    MASK_IP_ENABLED("wt_dc_mask_ip_enabled", Boolean.class, "false"),
    EXTRA_PARAMS("wt_dc_extra_params", HashMap.class, ""),
    RCS_ENABLED("wt_dc_rcs_enabled", Boolean.class, "false"),
    RCS_URL("wt_dc_rcs_url", String.class, ""),
    RCS_POLL_INTERVAL_MILLIS("wt_dc_rcs_poll_interval_millis", Integer.class, "86400000"),
    OPTIMIZE_URL_BASE("wt_opt_url_base", String.class, com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/optimize"),
    OPTIMIZE_ACCOUNT_GUID("wt_opt_account_guid", String.class, ""),
    OPTIMIZE_KEY_TOKEN("wt_opt_key_token", String.class, ""),
    OPTIMIZE_DOMAIN_ID("wt_opt_domain_id", String.class, ""),
    OPTIMIZE_STAGING_MODE("wt_opt_staging_mode", Boolean.class, "false"),
    OPTIMIZE_PROJECT_LOCATIONS("wt_opt_project_locations", String.class, ""),
    OPTIMIZE_POLL_INTERVAL_MILLISECONDS("wt_opt_poll_interval_millis", Integer.class, "300000"),
    OPTIMIZE_REQUEST_TIMEOUT_MILLIS("wt_opt_request_timeout_millis", Integer.class, "15000"),
    OPTIMIZE_TESTS_UPDATE_TIMEOUT_MILLISECONDS("wt_opt_tests_update_timeout_millis", Double.class, "3000"),
    OPTIMIZE_TEST_LOADING_TIMEOUT_MILLISECONDS("wt_opt_test_loading_timeout_millis", Long.class, "5000");

    private final String key;
    private final Class<?> type;
    private final String defaultValue;
    private volatile Object value;

    ConfigKey(String key, Class<?> type, String defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.value = parse(defaultValue);
    }

    static ConfigKey fromKey(String key) {
        for (ConfigKey k : values()) {
            if (k.key.equals(key)) {
                return k;
            }
        }
        return null;
    }

    String getKey() {
        return key;
    }

    String getDefaultValue() {
        return defaultValue;
    }

    Object getValue() {
        return value;
    }

    String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    /** Whether text can be read as a value of this setting's type. */
    boolean isValidValue(String text) {
        try {
            return text != null && parse(text) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Sets the value from its text; false (value kept) when the text is not of the setting's type. */
    boolean setValue(String text) {
        if (!isValidValue(text)) {
            return false;
        }
        value = parse(text);
        return true;
    }

    /** Text as a value of this setting's type; a map setting reads "k1=v1&k2=v2". */
    private Object parse(String text) {
        String t = text.trim();
        if (type == Boolean.class) {
            if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.valueOf(t);
        } else if (type == Integer.class) {
            return Integer.valueOf(t);
        } else if (type == Long.class) {
            return Long.valueOf(t);
        } else if (type == Double.class) {
            return Double.valueOf(t);
        } else if (type == HashMap.class) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (String pair : t.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return map;
        }
        return text;
    }

    /** Current values by key. */
    static Map<String, Object> currentValues() {
        Map<String, Object> values = new HashMap<String, Object>();
        for (ConfigKey k : values()) {
            values.put(k.key, k.value);
        }
        return values;
    }
}
