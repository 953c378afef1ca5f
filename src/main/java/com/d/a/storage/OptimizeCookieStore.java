/*
 * Keeps HTTP cookies per URI string in memory and mirrors them into a private SharedPreferences
 * file so they survive restarts. In that file, one key holds the Base64-encoded URIs joined by
 * ':'. Each raw URI key holds that URI's Base64-encoded cookie names joined by ':', and each
 * cookie is stored as a JSON string under prefix + URI + name. The constructor rebuilds both maps
 * from this layout and then drops expired cookies. storeCookie adds or replaces cookies and writes
 * them through at once, while getCookies reads only from memory.
 */
package com.d.a.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class OptimizeCookieStore {
    // uri => cookie list
    private ConcurrentHashMap<String, List<SerializableCookie>> cookiesByUri = null;

    /**
     * Names of the cookies held for each URI, kept alongside cookiesByUri. This list is what gets
     * encoded into the per-URI prefs entry, so it has to change whenever a cookie is added or
     * removed.
     */
    private ConcurrentHashMap<String, List<String>> cookieNamesByUri = null;

    private SharedPreferences prefs = null;

    private Context context = null;

    // list of URIs with cookie[s]
    private List<String> uriList = null;

    // Prefs constants,
    private final static String WT_OPT_COOKIE_URIS = "WTOptimizeCookieURIs";

    /**
     * Prefix of each per-cookie prefs key, which is the prefix, the URI string and the cookie name
     * joined with no separator.
     */
    private final static String WT_COOKIE_KEY_PREFIX = "WTCookiePrefix";

    /**
     * The most recent encoded URI index, as read from prefs or as last written by storeCookie.
     */
    private String encodedUris = null;

    /**
     * Construct the store, restoring saved cookies from shared preferences
     */
    protected OptimizeCookieStore(Context context) {
        // All persistent state of the store lives in this one private preferences file.
        prefs = context.getSharedPreferences("WTOptimizeCookieStore", Context.MODE_PRIVATE);
        this.context = context;

        cookiesByUri = new ConcurrentHashMap<String, List<SerializableCookie>>();
        cookieNamesByUri = new ConcurrentHashMap<String, List<String>>();
        // restore from shared preferences if they
        // exist and are not empty
        uriList = new ArrayList<String>();
        // The URI index is the only way into the stored layout. If it is absent or empty, nothing
        // else is read and the expiry sweep does not run.
        encodedUris = prefs.getString(WT_OPT_COOKIE_URIS, null);
        if (!StringUtils.isNullOrEmpty(encodedUris)) {
            // TextUtils.split keeps trailing empty pieces, and encodeList ends every entry with
            // ':'. So "X:Y:" splits into "X", "Y" and an empty piece, which the empty checks below
            // skip.
            String[] uriArray = TextUtils.split(encodedUris, ":");
            String host, cookie, decodedName, key;
            String encodedCookies;
            String[] cookieArray;
            List<SerializableCookie> cookieList;
            List<String> cookieNames;
            for (String encodedHost : uriArray) {
                // decode host
                host = new String(Base64.decode(encodedHost.getBytes(), Base64.DEFAULT));
                // Empty or duplicate decoded URIs are skipped, so each URI is added to uriList and
                // loaded only once.
                if (!StringUtils.isNullOrEmpty(host) && !uriList.contains(host)) {
                    uriList.add(host);

                    // get cookie names from prefs and decode
                    encodedCookies = prefs.getString(host, null);
                    // A URI that has no names entry stays in uriList but gets no entry in either
                    // map.
                    if (!StringUtils.isNullOrEmpty(encodedCookies)) {
                        // retrieved string is colon separated
                        // -- so split it
                        cookieArray = TextUtils.split(encodedCookies, ":");
                        cookieNames = new ArrayList<String>();
                        for (String encodedName : cookieArray) {
                            if (!StringUtils.isNullOrEmpty(encodedName)) {
                                decodedName = new String(Base64.decode(encodedName.getBytes(),
                                        Base64.DEFAULT));
                                // Duplicate names are collapsed so that each cookie key is read
                                // only once.
                                if (!cookieNames.contains(decodedName)) {
                                    cookieNames.add(decodedName);
                                }
                            }
                        }
                        // save cookie names to memory
                        cookieNamesByUri.put(host, cookieNames);

                        // use names to build cookie
                        // objects
                        cookieList = new ArrayList<SerializableCookie>();
                        for (String name : cookieNames) {
                            // The key is rebuilt exactly as storeCookie writes it: prefix, then
                            // the raw URI string, then the raw cookie name.
                            key = WT_COOKIE_KEY_PREFIX + host + name;
                            if (!StringUtils.isNullOrEmpty(key)) {
                                cookie = prefs.getString(key, null);
                                // A name whose stored JSON is missing is left out of cookieList
                                // but stays in cookieNames.
                                if (!StringUtils.isNullOrEmpty(cookie)) {
                                    SerializableCookie sc = deserializeCookie(cookie);
                                    if (sc != null) {
                                        cookieList.add(sc);
                                    }
                                }
                            }
                        }

                        // store to memory
                        cookiesByUri.put(host, cookieList);
                    }
                }
            }

            // check if any of the cookies expired
            // or timed out and remove them if they did
            removeExpired(new Date());
        }
    }

    // removes from both memory and disk
    private boolean removeExpired(Date now) {
        // All removals are batched into this one editor and committed once, after every URI has
        // been checked.
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        for (Map.Entry<String, List<SerializableCookie>> entrySet : cookiesByUri.entrySet()) {
            String uri = entrySet.getKey();
            List<SerializableCookie> cookies = entrySet.getValue();
            List<String> names = cookieNamesByUri.get(uri);
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator<SerializableCookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                SerializableCookie cookie = iterator.next();
                // HttpCookie.hasExpired() measures max-age from the moment the HttpCookie was
                // created. For a restored cookie that moment is when it was rebuilt, so its saved
                // max-age counts from load time.
                boolean cookieExpired = cookie.getHttpCookie().hasExpired();
                if (cookieExpired) {
                    // remove it from the list
                    iterator.remove();
                    // remove it from the names list
                    names.remove(cookie.getName());

                    // remove it from prefs
                    editor.remove(WT_COOKIE_KEY_PREFIX + uri + cookie.getName());
                } else {
                    // Cookie has not expired yet, but maybe it is stale
                    // based on our personal timeout
                    long expired = cookie.expiryTime - now.getTime();
                    if (expired < 0) {
                        // remove it from the list
                        iterator.remove();
                        // remove it from the names list
                        names.remove(cookie.getName());

                        // remove it from prefs
                        editor.remove(WT_COOKIE_KEY_PREFIX + uri + cookie.getName());
                    } else {
                        // Cookies that are kept skip the changed flag below.
                        continue;
                    }
                }

                // Reached only after one of the two removals above.
                changed = true;
            }

            // save the cookie names to prefs if they've changed
            if (changed) {
                // The removed names are already gone from the list. A list that ends up empty
                // gives an empty value, and the URI's names entry is then deleted instead of
                // written.
                String value = encodeList(names);
                if (StringUtils.isNullOrEmpty(value)) {
                    editor.remove(uri);
                } else {
                    editor.putString(uri, value);
                }
            }
        }

        // commit() writes synchronously. Because this method runs from the constructor,
        // construction waits on the disk write.
        editor.commit();

        // True once at least one cookie has been removed, for any URI.
        return changed;
    }

    /**
     * The maps are keyed by uri.toString(), so two URIs that differ only in path get separate
     * cookie lists. The method is synchronized so that concurrent stores do not interleave list
     * edits and prefs writes.
     */
    protected synchronized void storeCookie(URI uri, SerializableCookie cookie) {
        String host = uri.toString();
        SharedPreferences.Editor editor = prefs.edit();

        // host already exists!!!
        if (cookiesByUri.containsKey(host)) {
            List<SerializableCookie> cookies = cookiesByUri.get(host);
            boolean cookieReplaced = false;
            // Cookies within one URI are matched by name alone; domain and path are not compared.
            for (SerializableCookie c : cookies) {
                // check for duplicate cookie
                // name
                // if exists, remove it and add
                // the new one
                if (c.getName().equals(cookie.getName())) {
                    // The list is changed inside the for-each, and the break right after means the
                    // iterator is never advanced afterwards. The new cookie goes to the end of the
                    // list, while the names list and its prefs entry stay as they are, since the
                    // name is already there.
                    cookies.remove(c);
                    cookies.add(cookie);
                    cookieReplaced = true;
                    break;
                }
            }
            // add a new cookie to this list and
            // save it to SharedPrefs
            if (!cookieReplaced) {
                // A new name is appended and the whole names entry for this URI is rewritten.
                List<String> names = cookieNamesByUri.get(host);
                names.add(cookie.getName());
                editor.putString(host, encodeList(names));
                cookies.add(cookie);
            }
        } else {
            // host doesn't exist yet!

            // add the cookie to memory
            List<SerializableCookie> cookieList = new ArrayList<SerializableCookie>();
            cookieList.add(cookie);
            cookiesByUri.put(host, cookieList);

            List<String> cookieNames = new ArrayList<String>();
            cookieNames.add(cookie.getName());
            // uriList only grows here, so the full URI index is re-encoded and rewritten each time
            // a URI is first seen.
            uriList.add(host);
            cookieNamesByUri.put(host, cookieNames);
            encodedUris = encodeList(uriList);
            editor.putString(WT_OPT_COOKIE_URIS, encodedUris);

            // save a colon-separated list of
            // cookie names for this host to
            // SharedPrefs
            editor.putString(host, encodeList(cookieNames));
        }

        // save the cookie to SharedPrefs
        editor.putString(WT_COOKIE_KEY_PREFIX + host + cookie.getName(),
                serializeCookie(cookie));
        // One commit covers the index, the names and the cookie entry, so they are written
        // together.
        editor.commit();
    }

    /**
     * Returns the list held in the map, not a copy. Returns null for a null URI or for a URI with
     * no stored cookies.
     */
    protected synchronized List<SerializableCookie> getCookies(URI uri) {
        if (uri == null) {
            return null;
        }

        String host = uri.toString();
        return cookiesByUri.get(host);
    }

    private String serializeCookie(SerializableCookie cookie) {
        // toString() gives the JSON form, and it can itself return null if a JSON put fails.
        return  (cookie == null) ? null :cookie.toString();
    }

    private SerializableCookie deserializeCookie(String encodedCookie) {
        // JSON parse errors are caught and logged inside the constructor, so bad input yields an
        // object rather than an exception.
        return new SerializableCookie(encodedCookie);
    }

    // Base64-encodes each entry and joins them with ':'
    private String encodeList(List<String> list) {
        // Each entry gets its Base64 form followed by ':', so a non-empty result always ends with
        // a separator and an empty list gives an empty string.
        String encoded = "";
        for (String s : list) {
            encoded += new String(Base64.encode(s.getBytes(), Base64.DEFAULT)) + ":";
        }

        return encoded;
    }

    /**
     * Wraps a java.net.HttpCookie together with the store's own absolute expiry time. It has two
     * persistence forms: a JSON string used for SharedPreferences, and custom Java serialization
     * through writeObject and readObject.
     */
    @NBSInstrumented
    protected class SerializableCookie implements Serializable {

        /**
         * JSON field names. toString writes these and the String constructor reads them, so the
         * two sides must stay in step.
         */
        private final String nameKey ="name";
        private final String valueKey ="value";
        private final String commentKey ="comment";
        private final String commentUrlKey ="commentURL";
        private final String discardKey ="discard";
        private final String domainKey ="domain";
        private final String maxAgeKey ="maxAge";
        private final String pathKey ="path";
        private final String portListKey ="portList";
        private final String secureKey ="secure";
        private final String versionKey ="version";
        private final String expireKey ="expire";

        private HttpCookie httpCookie = null;

        /**
         * Absolute deadline in epoch milliseconds, checked by removeExpired. It stays -1 until
         * setExpiry or the JSON constructor sets it.
         */
        private long expiryTime = -1;

        protected SerializableCookie(String jsonStr){
            try {
                // If the string is not valid JSON, the exception is caught below and httpCookie
                // stays null.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String name = jsonObject.optString(nameKey);
                String value = jsonObject.optString(valueKey);
                httpCookie = new HttpCookie(name,value);

                // optString with a null fallback turns an absent key into null rather than an
                // empty string.
                httpCookie.setComment(jsonObject.optString(commentKey, null));
                httpCookie.setCommentURL(jsonObject.optString(commentUrlKey, null));
                // Unlike optString, getBoolean, getLong and getInt throw when the key is absent.
                // That skips all remaining setters and leaves expiryTime at -1, while the fields
                // set before it are kept.
                httpCookie.setDiscard(jsonObject.getBoolean(discardKey));
                httpCookie.setDomain(jsonObject.optString(domainKey, null));
                httpCookie.setMaxAge(jsonObject.getLong(maxAgeKey));
                httpCookie.setPath(jsonObject.optString(pathKey, null));
                httpCookie.setPortlist(jsonObject.optString(portListKey, null));
                httpCookie.setSecure(jsonObject.getBoolean(secureKey));
                httpCookie.setVersion(jsonObject.getInt(versionKey));
                expiryTime =  jsonObject.getLong(expireKey);
            } catch (JSONException e) {
                Logger2.error("SerializableCookie exception:" + e.getMessage());
            }
        }

        /**
         * expiryTime stays -1 until setExpiry is called.
         */
        protected SerializableCookie(HttpCookie httpCookie) {
            this.httpCookie = httpCookie;

        }

        protected HttpCookie getHttpCookie() {
            return httpCookie;
        }

        /**
         * Takes an absolute epoch-millisecond deadline and also sets max-age to the whole seconds
         * that remain. For example, a deadline 90,500 ms away gives max-age 90. A deadline more
         * than a second in the past gives a negative max-age, which HttpCookie.hasExpired does not
         * treat as expired, so removal then relies on the expiryTime check.
         */
        protected void setExpiry(long expiryDate) {
            expiryTime = expiryDate;

            long now = new Date().getTime();
            httpCookie.setMaxAge((expiryDate - now) / 1000L);
        }

        protected String getName() {
            return httpCookie.getName();
        }

        protected String getValue() {
            return httpCookie.getValue();
        }

        protected boolean isDiscard() {
            return httpCookie.getDiscard();
        }

        protected void setDiscard(boolean discard) {
            httpCookie.setDiscard(discard);
        }

        protected void setDomain(String domain) {
            httpCookie.setDomain(domain);
        }

        protected void setPath(String path) {
            httpCookie.setPath(path);
        }

        /**
         * Builds the JSON string that is stored as the cookie's prefs value, or returns null if
         * any put fails.
         */
        @Override
        public String toString() {
            JSONObject jsonObject =  new JSONObject();
            try {
                jsonObject.put(nameKey,httpCookie.getName());
                jsonObject.put(valueKey,httpCookie.getValue());
                // JSONObject.put with a null value removes the key, so null fields are simply
                // absent and read back as null.
                jsonObject.put(commentKey,httpCookie.getComment());
                jsonObject.put(commentUrlKey,httpCookie.getCommentURL());
                jsonObject.put(discardKey,httpCookie.getDiscard());
                jsonObject.put(domainKey,httpCookie.getDomain());
                jsonObject.put(maxAgeKey,httpCookie.getMaxAge());
                jsonObject.put(pathKey,httpCookie.getPath());
                jsonObject.put(portListKey,httpCookie.getPortlist());
                jsonObject.put(secureKey,httpCookie.getSecure());
                jsonObject.put(versionKey,httpCookie.getVersion());
                jsonObject.put(expireKey,expiryTime);
            } catch (JSONException e) {
                Logger2.error("SerializableCookie.toString exception:" + e.getMessage());
                return null;
            }
            // jsonObject is always a JSONObject here, so the string comes from
            // NBSJSONObjectInstrumentation.toString.
            return (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation
					.toString(jsonObject) : jsonObject.toString();
        }

        // Writes the wrapped cookie field by field
        private void writeObject(ObjectOutputStream out) throws IOException {
            // A null cookie stops serialization with an IOException instead of writing a partial
            // record.
            if (httpCookie == null) {
                Logger2.error("Serialize cookie exception: cookie is null");
                throw new IOException("The cookie is null!");
            }

            // Strings go through writeObject so that null values survive the round trip.
            // readObject must read the same fields with the same types in the same order.
            out.writeObject(httpCookie.getName());
            out.writeObject(httpCookie.getValue());
            out.writeObject(httpCookie.getComment());
            out.writeObject(httpCookie.getCommentURL());
            out.writeBoolean(httpCookie.getDiscard());
            out.writeObject(httpCookie.getDomain());
            out.writeLong(httpCookie.getMaxAge());
            out.writeObject(httpCookie.getPath());
            out.writeObject(httpCookie.getPortlist());
            out.writeBoolean(httpCookie.getSecure());
            out.writeInt(httpCookie.getVersion());
            // expiryTime is not part of HttpCookie, so it is written last, after all of the
            // cookie's own fields.
            out.writeLong(expiryTime);
        }

        // Reads the cookie back in the order writeObject wrote it
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            String name = (String) in.readObject();
            String value =  (String) in.readObject();
            // HttpCookie's constructor validates the name and throws on an illegal one, which
            // fails the whole read.
            httpCookie = new HttpCookie(name, value);
            httpCookie.setComment((String)in.readObject());
            httpCookie.setCommentURL((String) in.readObject());
            httpCookie.setDiscard(in.readBoolean());
            httpCookie.setDomain((String) in.readObject());
            httpCookie.setMaxAge(in.readLong());
            httpCookie.setPath((String) in.readObject());
            httpCookie.setPortlist((String) in.readObject());
            httpCookie.setSecure(in.readBoolean());
            httpCookie.setVersion(in.readInt());
            expiryTime = in.readLong();
        }
    }
}
