/*
 * Models one server-defined test and converts it between JSON, memory and the local database.
 * parse turns a test object with a required "body" and optional "params" into an OptimizeTest,
 * building Factor subclasses from each factor's encoded value through parseFactors and Conversion
 * objects through parseConversions, setting expiresAt from a cache lifetime and saving cookies to
 * the session. persist writes the test to ExperimentCacheDatabase, matching an existing row by
 * guid and then by run id, and then persists its factors and conversions under the resulting
 * storage id. loadFactors reads factors back and links each to this test, and isActive reports
 * whether every factor is valid.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class OptimizeTest {
    protected String type;
    protected String personalizedId;
    protected int testId;
    protected int runId;
    protected int experimentId;
    protected List<Factor> factors;
    protected List<Conversion> conversions;
    protected String alias;
    protected String sessionKey;
    protected String guid;
    /**
     * Database row id; set by persist and used by loadFactors to find this test's factors.
     */
    protected long storageId;
    /**
     * Passed to every database lookup and write, so rows are kept apart per mode.
     */
    String mode;
    protected long domainId;
    /**
     * Absolute expiry time in epoch milliseconds, held as a double.
     */
    protected double expiresAt;
    protected ProjectData testResult;

    OptimizeTest(long domainId, long storageId, String guid, String sessionKey, int experimentId, int runId, String alias, int testId, String type, String personalId, double expiresAt, String mode) {
        this.domainId = domainId;
        this.storageId = storageId;
        this.guid = guid;
        this.sessionKey = sessionKey;
        this.experimentId = experimentId;
        this.runId = runId;
        this.testId = testId;
        this.alias = alias;
        this.type = type;
        this.personalizedId = personalId;
        this.expiresAt = expiresAt;
        this.mode = mode;
    }

    protected OptimizeTest() {
    }

    /**
     * Returns null when any step fails, including a missing "body", a failed param read, a missing
     * session tracker or a bad cookies value; callers must handle null.
     */
    static OptimizeTest parse(JSONObject jsonTest, String sessionKey, String mode) {
        OptimizeTest test = new OptimizeTest();
        List factors = new ArrayList();
        JSONObject JsonBody;
        JSONObject JsonParams;
        JSONArray JsonFactors;
        try {
            JsonBody = jsonTest.getJSONObject("body");
            JsonParams = jsonTest.has("params") ? jsonTest.getJSONObject("params") : null;
            JSONObject JsonConversions = null;
            JSONArray JsonFactors1 = null;
            JsonFactors = null;
            // A factors value whose string form is "[]" counts as absent; getJSONArray runs first,
            // so a value that is not an array still throws.
            if (JsonBody.has("factors")) {
                JsonFactors1 = JsonBody.getJSONArray("factors");
                if ("[]".equals(JsonBody.getString("factors"))) {
                    Logger2.debug("testWithDictionary, factor is []");
                    JsonFactors = null;
                } else {
                    JsonFactors = JsonFactors1;
                }
            }

            // conversionEvents must be an object unless its string form is "[]"; anything else
            // throws from getJSONObject.
            if (JsonBody.has("conversionEvents")) {
                if (JsonBody.getString("conversionEvents").equals("[]")) {
                    Logger2.debug("testWithDictionary, conversion is []");
                    JsonConversions = null;
                } else {
                    JsonConversions = JsonBody.getJSONObject("conversionEvents");
                }
            }

            for (int i = 0; JsonFactors != null ? i < JsonFactors.length() : false; ++i) {
                JSONObject jsonFactor = JsonFactors.getJSONObject(i);

                // Each factor's "value" is itself a JSON array held as a string, decoded before
                // parseFactors; an empty value is logged and skipped.
                String JValue = jsonFactor.getString("value");
                String name = jsonFactor.getString("name");
                if ((JValue == null) || (JValue.length() == 0)) {
                    Logger2.debug("testWithDictionary, " + name + " factor value is null");
                } else {
                    List decodedJsonFactors = parseFactors(jsonFactor, NBSJSONArrayInstrumentation.init(JValue), mode);
                    // A null list (parse error) or an empty list adds nothing and does not fail
                    // the test.
                    if ((decodedJsonFactors != null) && (!decodedJsonFactors.isEmpty())) {
                        factors.addAll(decodedJsonFactors);
                    }
                }
            }

            test.factors = factors;
            Iterator keyLen = null;
            // Stays null when there are no conversion events, so test.conversions is then null
            // too.
            List conversions = null;
            if (JsonConversions != null) {
                keyLen = JsonConversions.keys();
            }
            if (keyLen != null) {
                conversions = parseConversions(keyLen, JsonConversions);
                test.conversions = conversions;
            }
        } catch (Exception ex) {
            Logger2.errorWithThrowable("testWithDictionary, Failed to parse test JSONObject:", ex);
            return null;
        }
        try {
            // Params apply only when they contain guid; fields missing from them keep their
            // defaults of null or 0.
            if (JsonParams != null && JsonParams.has("guid")) {
                if (JsonParams.has("guid")) {
                    test.guid = JsonParams.getString("guid");
                }

                if (JsonParams.has("r_type")) {
                    test.type = JsonParams.getString("r_type");
                }

                if (JsonParams.has("r_personalizedID")) {
                    test.personalizedId = JsonParams.getString("r_personalizedID");
                }

                if (JsonParams.has("r_runID")) {
                    test.runId = JsonParams.getInt("r_runID");
                }

                if (JsonParams.has("r_testID")) {
                    test.testId = JsonParams.getInt("r_testID");
                }

                if (JsonParams.has("r_experimentID")) {
                    test.experimentId = JsonParams.getInt("r_experimentID");
                }

                if (JsonParams.has("testAlias")) {
                    test.alias = JsonParams.getString("testAlias");
                }

                // systemUID becomes the session's visitor id; without a session tracker the whole
                // parse returns null.
                if (JsonParams.has("systemUID")) {
                    WebtrendsSdk tracker = WebtrendsSdk.getInstance();
                    tracker.getSessionTracker();
                    if (tracker.getSessionTracker() == null) {
                        Logger2.debug("Session is null");
                        return null;
                    }

                    tracker.getSessionTracker().setVisitorId(JsonParams.getString("systemUID"));
                }
            }

            // preScript may be a JSONObject or a JSON string; only a positive cacheLifetime
            // replaces the 14-day default, and errors reading it are logged without failing the
            // parse.
            Object preScript = JsonBody.has("preScript") ? JsonBody.get("preScript") : null;
            // Default cache lifetime: 14 days in milliseconds.
            double cacheLifetime = 86400000.0D * 14;
            String preScripText;
            if (preScript != null) {
                if (preScript instanceof JSONObject) {
                    try {
                        JSONObject preScriptJson = (JSONObject) preScript;
                        if ((double) 0 < preScriptJson.getDouble("cacheLifetime")) {
                            cacheLifetime = preScriptJson.getDouble("cacheLifetime");
                        }
                    } catch (Exception ex) {
                        Logger2.errorWithThrowable("Error building JSONObject prescript", ex);
                    }
                } else {
                    preScripText = null;
                    if (preScript instanceof String) {
                        preScripText = (String) preScript;
                    }

                    if (preScripText != null && preScripText.startsWith("{")) {
                        try {
                            JSONObject preScriptJson = NBSJSONObjectInstrumentation.init(preScripText);
                            if (preScriptJson.has("cacheLifetime") && (double) 0 < preScriptJson.getDouble("cacheLifetime")) {
                                cacheLifetime = preScriptJson.getDouble("cacheLifetime");
                            }
                        } catch (Exception ex) {
                            Logger2.errorWithThrowable("Error building JSONObject prescript", ex);
                        }
                    }
                }
            }

            // The lifetime is never shorter than the configured update timeout. Example: a
            // preScript lifetime of 60000 with a configured 3600000 gives 3600000, so the test
            // expires an hour after parsing.
            cacheLifetime = Math.max(cacheLifetime, ((Double) ConfigKey.OPTIMIZE_TESTS_UPDATE_TIMEOUT_MILLISECONDS.getValue()).doubleValue());
            long linOldTime = System.currentTimeMillis();
            test.expiresAt = (double) linOldTime + cacheLifetime;
        } catch (Exception ex) {
            Logger2.errorWithThrowable("testWithDictionary, Failed to parse test(instanceof) JSONObject:", ex);
            return null;
        }

        if (sessionKey != null) {
            test.sessionKey = sessionKey;
        }

        try {
            // Cookies are saved under the test alias, so this runs after params have set it; a
            // cookies value that is not an object makes the parse return null.
            if (JsonBody.has("cookies")) {
                JSONObject cookies = JsonBody.getJSONObject("cookies");
                SdkCore.getCurrent().getSession().saveCookies(cookies, test.alias);
            }
        } catch (Exception ex) {
            Logger2.error("testWithDictionary, Failed to parse test(dictionary) JSONObject:" + ex.getMessage());
            return null;
        }
        test.mode = mode;
        return test;
    }

    /**
     * Reads the factors stored for this test in the "current" scope through loadFactors; it writes
     * nothing.
     */
    protected void save(ExperimentCacheDatabase db) {
        loadFactors(db, "current");
    }

    /**
     * Replaces the factor list with the database result and gives each factor a back-reference to
     * this test; storageId must already be set.
     */
    void loadFactors(ExperimentCacheDatabase db, String scope) {
        this.factors = db.getFactorsForTest(this.storageId, scope);
        Iterator iterator = this.factors.iterator();

        while (iterator.hasNext()) {
            Factor f = (Factor) iterator.next();
            f.test = this;
        }

    }

    protected void persist(ExperimentCacheDatabase db) {
        // Looks up by guid first, then by run id, both within this mode; a match is updated in
        // place and keeps its storage id, otherwise a new row is inserted and its id taken from
        // getMaxTestIdentifier.
        OptimizeTest existing = db.getTestByGuid(this.guid, mode);
        if (existing == null) {
            existing = db.getTestByTestId(this.runId, mode);
        }

        if (existing == null) {
            db.insertTest(this.guid, this.domainId, this.runId, this.experimentId, this.type, this.testId, this.alias, this.expiresAt, this.sessionKey, this.personalizedId, mode);
            this.storageId = db.getMaxTestIdentifier();
        } else {
            this.storageId = existing.storageId;
            db.updateTest(this.guid, this.domainId, this.runId, this.experimentId, this.type, this.testId, this.alias, this.expiresAt, this.sessionKey, this.personalizedId, this.storageId, mode);
        }

        Iterator iterator = this.factors.iterator();

        Factor f;
        // Each factor is tagged with the storage id and mode before it persists, so it refers to
        // the row just written.
        while (iterator.hasNext()) {
            f = (Factor) iterator.next();
            f.testStorageId = this.storageId;
            f.mode = mode;
            f.persist(db);
        }

        // Conversions are optional and are written only when parse found some.
        if (this.conversions != null) {
            iterator = this.conversions.iterator();

            while (iterator.hasNext()) {
                Conversion conversion = (Conversion) iterator.next();
                conversion.persist(db);
            }
        }

    }

    /**
     * Returns false when there is no factor list and true when every factor is valid, which
     * includes an empty list; it stops at the first invalid one. Example: valid, invalid, valid
     * returns false after the second.
     */
    protected boolean isActive() {
        if (this.factors == null) {
            return false;
        } else {
            Iterator iterator = this.factors.iterator();

            Factor f;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                f = (Factor) iterator.next();
            } while (f.isValid());

            return false;
        }
    }

    /**
     * Each array entry is an object whose first key names the target and whose value depends on
     * the factor's operation: 0 builds a WidgetStyle from an object, 3 a FactorCacheEntry from an
     * Integer or String, 4 a UrlCacheEntry from a String, and other operations add nothing. A
     * JSONException discards the whole list and returns null, while a value of the wrong type
     * throws ClassCastException, which is not caught here and makes parse return null.
     */
    private static ArrayList<Factor> parseFactors(JSONObject jsonFactors, JSONArray contents, String mode) {
        ArrayList list = new ArrayList();

        try {
            for (int index = 0; index < contents.length(); ++index) {
                JSONObject content = contents.getJSONObject(index);
                Iterator iterator = content.keys();
                // Only the first key of each entry is used.
                if (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = content.get(key);
                    Factor factor = null;
                    switch (jsonFactors.getInt("operation")) {
                        case 0:
                            factor = new WidgetStyle((JSONObject) value, jsonFactors.getString("name"), key, mode);
                            break;
                        case 3:
                            if (value instanceof Integer) {
                                factor = new FactorCacheEntry((Integer) value, jsonFactors.getString("name"), key);
                            } else {
                                factor = new FactorCacheEntry((String) value, jsonFactors.getString("name"), key);
                            }
                            break;
                        case 4:
                            factor = new UrlCacheEntry((String) value, jsonFactors.getString("name"), key, mode);
                            break;
                    }
                    if (factor != null)
                        list.add(factor);
                }
            }
        } catch (JSONException e) {
            Logger2.errorWithThrowable("initializeFactorsList, Failed to parse test JSONObject:", e);
            list = null;
        }
        return list;
    }

    /**
     * Only keys whose value is a JSONObject become Conversions and others are skipped; a
     * JSONException returns null instead of a partial list.
     */
    static List<Conversion> parseConversions(Iterator keys, JSONObject JsonConversions) {
        ArrayList list = new ArrayList();

        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (JsonConversions.get(key) instanceof JSONObject) {
                    list.add(new Conversion((JSONObject) JsonConversions.get(key), key));
                }
            }
        } catch (JSONException ex) {
            Logger2.errorWithThrowable("testWithDictionary, Failed to parse test JSONObject for conversions:", ex);
            list = null;
        }
        return list;
    }
}
