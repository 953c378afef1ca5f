/*
 * Keeps a session's experiment cache: it reads factors and tests from ExperimentCacheDatabase,
 * turns cookie JSON from responses into stored cookies, and maps image URLs to local file paths
 * under a "current" or "temp" status. Data is staged as temp and later promoted. reset clears
 * current rows and held cookies, reloads current, copies temp image files into current paths, then
 * asks the database to promote temp rows. urlMap is shared with UrlCacheEntry and ImageCache,
 * which fill it through getUrlMap and putUrl.
 */
package com.d.a.storage;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.d.a.storage.OptimizeCookieStore.SerializableCookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class CacheManager {

    /**
     * Every cookie is stored and read under this one URI, built from the server base URL.
     */
    private static final URI cookieUri = URI.create(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL);

    private Context context = null;

    private ExperimentCacheDatabase cacheStore;

    private OptimizeCookieStore cookieStore = null;

    /**
     * Maps a status ("current" or "temp") to a map from URL string to local file path; an empty
     * path marks a URL that is registered but not yet written.
     */
    private HashMap<String, HashMap<String, String>> urlMap = new HashMap<>();

    /**
     * Control cookies waiting to be stored, keyed by the delivery interval passed to saveCookies;
     * a second control cookie with the same interval replaces the first.
     */
    private HashMap<String, SerializableCookie> cookieCallbacks;

    protected CacheManager(Context pContext) {
        context = pContext;
        cookieStore = new OptimizeCookieStore(context);
        cacheStore = ExperimentCacheDatabase.getInstance(pContext);
        cookieCallbacks = new HashMap<>();
    }

    protected ExperimentCacheDatabase getCacheStore() {
        return cacheStore;
    }

    /**
     * Returns only factors whose test exists and is active, and each found test is saved back
     * before the check. One inactive test ends the whole load with null, as does a result with no
     * factors; factors without a test are skipped.
     */
    protected ArrayList<Factor> loadItems(String type) {
        ArrayList<Factor> results = new ArrayList<>();
        for (Factor factor : cacheStore.getFactors(type)) {
            if (factor != null) {
                factor.test = getItem(factor.id);
                if (factor.test != null) {
                    factor.test.save(cacheStore);
                    if (factor.test.isActive()) {
                        results.add(factor);
                    } else {
                        return null;
                    }
                }
            }
        }
        if (results.size() == 0) {
            return null;
        }
        return results;
    }

    protected OptimizeTest getItem(long id) {
        return cacheStore.getTest(id);
    }

    /**
     * The returned test carries the current project for its domainId, or null when none is cached.
     */
    protected OptimizeTest getItemByName(String name) {
        OptimizeTest test = cacheStore.getTestByAlias(name);
        if (test != null) {
            test.testResult = getCurrentProject(test.domainId);
        }
        return test;
    }

    protected ProjectData getCurrentProject(long projectId) {
        return cacheStore.getProject(projectId, "current");
    }

    /**
     * parseProject can return null, in which case this returns null.
     */
    ProjectData parseProjectData(byte[] apply, long londTimestamp, String instanceId, String scheme) {
        ProjectData projectData = ProjectData.parseProject(apply, instanceId, scheme);
        if (projectData == null) {
            return null;
        }
        // The caller's timestamp must be set before updateItems, which uses it to find or insert
        // the temp project row.
        projectData.setTimestamp(londTimestamp);
        projectData.updateItems(cacheStore);
        return projectData;
    }

    /**
     * Each key of cookies is a cookie name whose object needs "timeout", "type" and "value"; any
     * type other than "persisted" makes a discard (session) cookie. For example
     * {"a":{"timeout":60,"type":"session","value":"x"}} with deliveryInterval "5" gives cookie a
     * with path "/5", discard true and expiry 60. A JSONException stops the loop, so cookies
     * handled before it stay stored.
     */
    protected void saveCookies(JSONObject cookies, String deliveryInterval) {
        if (cookies != null) {
            try {
                Iterator<String> cookieIterator = cookies.keys();
                while (cookieIterator.hasNext()) {
                    String cookieName = cookieIterator.next();
                    JSONObject cookieObj = cookies.getJSONObject(cookieName);
                    long expiryInterval = cookieObj.getLong("timeout");
                    boolean tempStorage = !cookieObj.getString("type").equals("persisted");
                    HttpCookie httpCookie = new HttpCookie(cookieName, (String) cookieObj.get("value"));
                    SerializableCookie cookie = cookieStore.new SerializableCookie(httpCookie);
                    cookie.setDomain("cookies.example");
                    cookie.setDiscard(tempStorage);
                    cookie.setPath("/" + deliveryInterval);
                    cookie.setExpiry(expiryInterval);
                    // control cookies are held back until stored explicitly
                    if (cookieName.startsWith("_WT.control", 0)) {
                        cookieCallbacks.put(deliveryInterval, cookie);
                    } else

                        cookieStore.storeCookie(cookieUri, cookie);
                }
            } catch (JSONException e) {
                Logger2.error("saveCookies JSONException: " + e.getMessage());
            }
        }
    }

    /**
     * Maps each stored cookie name to its value and a type of "session" or "persisted", the
     * inverse of the type rule in saveCookies; the map is empty when no cookies are stored, and
     * for cookies sharing a name the last one listed wins.
     */
    protected  Map<String, Object> getCookies() {
        Map<String, Object> cookies = new HashMap<>();
        List<SerializableCookie> serializableCookies = cookieStore.getCookies(cookieUri);
        if (serializableCookies != null && serializableCookies.size() > 0) {
            for (SerializableCookie cookie : serializableCookies) {
                String type = cookie.isDiscard() ? "session" : "persisted";
                Map<String, String> parameters = new HashMap<>();
                parameters.put("value", cookie.getValue());
                parameters.put("type", type);
                cookies.put(cookie.getName(), parameters);
            }
        }
        return cookies;
    }

    /**
     * Stores the held control cookie for this delivery interval and drops it from the held map;
     * does nothing if none is held.
     */
    protected void removeCookie(String key) {
        SerializableCookie cookie = cookieCallbacks.get(key);
        if (cookie != null) {
            cookieCallbacks.remove(key);
            cookieStore.storeCookie(cookieUri, cookie);
        }
    }

    /**
     * Clears the URL map, all database data and held cookies; cookies already in cookieStore are
     * kept.
     */
    protected void clearAll() {
        urlMap.clear();
        cacheStore.deleteAllData();
        cookieCallbacks.clear();
    }

    /**
     * Deletes current rows and held cookies, then reloads current factors; the result of
     * loadCurrent is ignored.
     */
    void resetCurrent() {
        cacheStore.deleteByCacheStatus("current");
        cookieCallbacks.clear();
        loadCurrent();
    }

    void resetTemp() {
        cacheStore.deleteByCacheStatus("temp");
        cookieCallbacks.clear();
    }

    /**
     * Order matters: current is cleared first, promoteTemp then copies temp images to their
     * current paths and records them under "current", and only then does the database move temp
     * rows to current.
     */
    void reset() {
        resetCurrent();
        promoteTemp();
        cacheStore.promoteTempToCurrent();
    }

    /**
     * Returns true only when there is at least one current factor and every one is non-null with
     * an active test; the first null factor, missing test or inactive test returns false, after
     * earlier tests were already saved. The no-argument getInstance covers a null cacheStore.
     */
    public boolean loadCurrent() {
        if (cacheStore == null) {
            cacheStore = ExperimentCacheDatabase.getInstance();
        }
        ArrayList<Factor> results = cacheStore.getCurrentFactors();
        if (results.isEmpty()) {
            return false;
        }
        for (Factor factor : results) {
            if (factor == null) {
                return false;
            }
            factor.test = cacheStore.getTest(factor.id);
            if (factor.test == null) {
                return false;
            }
            factor.test.save(cacheStore);
            if (!factor.test.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same checks as loadCurrent but against temp rows, and each test loads its temp factors
     * instead of being saved.
     */
    boolean loadTemp() {
        if (cacheStore == null) {
            cacheStore = ExperimentCacheDatabase.getInstance();
         }
        ArrayList<Factor> results = cacheStore.getFactorsByStatus("temp");
        if (results.isEmpty()) {
            return false;
        }
        for (Factor factor : results) {
            if (factor == null) {
                return false;
            }

            factor.test = cacheStore.getTest(factor.id, "temp");
            if (factor.test == null) {
                return false;
            }

            factor.test.loadFactors(cacheStore, "temp");
            if (!factor.test.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any failure, such as a missing project or a null property, is swallowed and reads as not
     * timed out. Long.valueOf runs inside the try, so a bad id also reads as not timed out. The ttl field is used
     * as a time in milliseconds.
     */
    public boolean isTimedOut() {
        String projectId = (String) SdkCore.getCurrent().getStore().getValue("wt_opt_domain_id")
        ;
        try {
            // Throws a NumberFormatException when the property is null or not numeric, which is
            // caught below.
            long projectIdentifier = Long.valueOf(projectId);
            ProjectData project = SdkCore.getCurrent().getSession().getCacheStore().getProject(projectIdentifier);
            double cacheTimeMillis = project.ttl;
            double timeoutMilliseconds = (Double) ConfigKey.OPTIMIZE_TESTS_UPDATE_TIMEOUT_MILLISECONDS.getValue();
            // Example: a ttl of 1,000,000, a current time of 1,400,000 and a timeout of 300,000
            // give an elapsed 400,000, so the cache is timed out; an elapsed time equal to the
            // timeout is not.
            double cacheElapsedTime = System.currentTimeMillis() - cacheTimeMillis;
            if (timeoutMilliseconds < cacheElapsedTime) {
                return true;
            }
        }
        catch (Exception ignore) {
        }
        return false;
    }

    HashMap<String, HashMap<String, String>> getUrlMap() {
        return urlMap;
    }

    /**
     * Keeps the first non-empty path per status and URL, while an existing empty path is
     * overwritten. For example registerUrl puts "" for a URL, and the download callback later
     * replaces it with the written file path.
     */
    void putUrl(String status, String url, String path) {
        HashMap<String, String> map = urlMap.get(status);
        if (map != null) {
            String value = map.get(url);
            if (value != null && !value.isEmpty()) {
                return;
            }
            urlMap.get(status).put(url, path);
        } else {
            map = new HashMap<>();
            map.put(url, path);
            urlMap.put(status, map);
        }
    }

    /**
     * Copies in 1024-byte chunks; nested finally blocks close both streams even if reading or
     * writing throws, and the IOException reaches the caller.
     */
    private static void copyFile(File src, File outputFile) throws IOException {
        FileInputStream finStream = new FileInputStream(src);
        try {
            FileOutputStream foutStream = new FileOutputStream(outputFile);

            try {
                byte[] buf = new byte[1024];
                int rLength;
                while ((rLength = finStream.read(buf)) > 0) {
                    foutStream.write(buf, 0, rLength);
                }
            } finally {
                foutStream.close();
            }
        } finally {
            finStream.close();
        }
    }

    /**
     * Handles only temp entries with a non-empty path, so URLs registered but never written are
     * skipped; nothing happens without a temp map.
     */
    void promoteTemp() {
        HashMap<String, String> tempMap = urlMap.get("temp");
        if (tempMap != null)
            for (String url : tempMap.keySet()) {
                String tempPath = tempMap.get(url);
                if (tempPath != null && !tempPath.isEmpty()) {
                    replaceTempFile(tempPath, url);
                }
            }
    }

    // copies a temp image to its path without the "temp" suffix and records it as current
    private void replaceTempFile(String tempPath, String url) {
        File tempFile;
        // Removing "temp" turns a temp image path such as cacheDir/hashtemp back into the current
        // path cacheDir/hash.
        String path = tempPath.replace("temp", "");
        tempFile = new File(tempPath);
        if (tempFile.exists()) {
            File outputFile = new File(path);
            // An existing current file is not overwritten; the URL is recorded as current in
            // either case, and also after a failed copy.
            if (!outputFile.exists()) {
                try {
                    copyFile(tempFile, outputFile);
                } catch (IOException e) {
                    Logger2.errorWithThrowable("Failed to replace cached images:", e);
                }
            }
            putUrl("current", url, path);
        }
    }

    /**
     * Only expired tests are removed, unlike clearAll.
     */
    protected void clearCache() {
        cacheStore.deleteExpiredTests();
    }

}
