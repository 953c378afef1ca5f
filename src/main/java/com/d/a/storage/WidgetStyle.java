/*
 * Holds one style factor's JSON data and reads styling from it: text, colors, fonts, alignment,
 * per-state button text, colors and images, and rich-text attribute maps built by recursively
 * converting JSON into Java maps and lists. The data-taking constructors immediately collect the
 * button image URLs, record each in the session's URL map under this style's key so a URL is
 * fetched once per key, and start a fetch for each new one. pendingDownloads counts fetches
 * started, PrefetchCallback raises completedDownloads on success, and isReady compares the two and
 * dispatches a ready event when they match. The static create merges several factors' data into
 * one instance and records which factor supplied each supported property. Most readers log and
 * return null, zero or a default instead of throwing when the JSON is missing or malformed.
 */
package com.d.a.storage;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class WidgetStyle extends Factor {
    /**
     * Used only by create, which fills data and attributesByKey itself; key stays unset, no
     * prefetch runs and both download counters stay zero, so isReady is true at once.
     */
    private WidgetStyle() {
    }

    /**
     * Maps a property name to a record of the factor, test, experiment and project identifiers
     * that supplied it; filled only by create, and only for properties isSupportedProperty
     * accepts.
     */
    private Map<String, Map<String, Object>> attributesByKey;

    // image downloads
    int completedDownloads;
    /**
     * Number of fetches started by prefetchImages; the package-visible completedDownloads above is
     * raised by PrefetchCallback on each successful fetch, and isReady compares the two.
     */
    private int pendingDownloads;

    // button cache
    private LinkedHashMap<String, String> buttonTexts;
    /**
     * Lazily created caches for buttonTextMap and buttonColorMap; both persist between calls and
     * are refilled from the current data each time, later values overwriting earlier ones per
     * state.
     */
    private LinkedHashMap<String, Integer> buttonTextColors;

    /**
     * Builds the base Factor from the JSON and starts image prefetching right away.
     */
    WidgetStyle (JSONObject data, String factorId, String wtIdentifier, String key) {
        super (data, factorId, wtIdentifier);
        this.key = key;
        // Counters are zeroed before prefetchImages, which raises pendingDownloads; moving these
        // assignments after the call would erase the count of started fetches.
        this.completedDownloads = 0;
        this.pendingDownloads = 0;
        this.prefetchImages();
    }

    /**
     * Assigns the Factor fields directly, including the stored rowId, instead of passing them to a
     * superclass constructor, then prefetches the same way.
     */
    WidgetStyle(JSONObject data, String factorId, long rowId, String wtIdentifier, String key) {
        this.factorId = factorId;
        this.data = data;
        this.rowId = rowId;
        this.wtIdentifier = wtIdentifier;
        this.key = key;
        this.completedDownloads = 0;
        this.pendingDownloads = 0;
        this.prefetchImages();
    }

    /**
     * Collects the distinct image URLs named under buttonImage (state to URL string) and
     * buttonBackgroundImage (state to an object whose name is the URL), in the order normal,
     * selected, highlighted, disabled, then starts a fetch for each URL not yet recorded for this
     * key.
     */
    private void prefetchImages() {
        // Without JSON data there is nothing to fetch and both counters stay zero.
        if (!this.hasData()) { return; }
        List<String> urls = new ArrayList<>();
        JSONObject data = super.getData();
        if (data == null) {
            Logger2.debug("processImageDownloads, data is null.");
            return;
        }

        // Each state value is the URL string itself; the contains checks keep a URL that several
        // states share from being fetched twice.
        if (data.has("buttonImage")) {
            try {
                JSONObject buttonImages = data.getJSONObject("buttonImage");
                if (buttonImages == null) {
                    Logger2.info("processImageDownloads, buttonImage data is null.");
                    return;
                }
                if (buttonImages.has("normal")) {
                    if (!urls.contains(buttonImages.getString("normal"))) {
                        urls.add(buttonImages.getString("normal"));
                    }
                }
                if (buttonImages.has("selected")) {
                    if (!urls.contains(buttonImages.getString("selected"))) {
                        urls.add(buttonImages.getString("selected"));
                    }
                }
                if (buttonImages.has("highlighted")) {
                    if (!urls.contains(buttonImages.getString("highlighted"))) {
                        urls.add(buttonImages.getString("highlighted"));
                    }
                }
                if (buttonImages.has("disabled")) {
                    if (!urls.contains(buttonImages.getString("disabled"))) {
                        urls.add(buttonImages.getString("disabled"));
                    }
                }
            } catch (JSONException e) {
                // The failure is logged and the method continues with the background images.
                Logger2.debug("processImageDownloads, get buttonImage exception:" + e.getMessage());
            }
        }

        // Background image states are objects whose name field is the URL; each state has its own
        // try, so one malformed state does not drop the others.
        if (data.has("buttonBackgroundImage")) {
            try {
                JSONObject buttonBackgroundImage = data.getJSONObject("buttonBackgroundImage");
                if (buttonBackgroundImage.has("normal")) {
                    try {
                        JSONObject normalImage = buttonBackgroundImage.getJSONObject("normal");
                        if (normalImage != null) {
                            if (normalImage.has("name")) {
                                if (!urls.contains(normalImage.getString("name"))) {
                                    urls.add(normalImage.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("processImageDownloads, get normal exception:" + e.getMessage());
                    }
                }
                if (buttonBackgroundImage.has("selected")) {
                    try {
                        JSONObject selectedImage = buttonBackgroundImage.getJSONObject("selected");
                        if (selectedImage != null) {
                            if (selectedImage.has("name")) {
                                if (!urls.contains(selectedImage.getString("name"))) {
                                    urls.add(selectedImage.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("processImageDownloads, get selected exception:" + e.getMessage());
                    }
                }
                if (buttonBackgroundImage.has("highlighted")) {
                    try {
                        JSONObject highlightedImage = buttonBackgroundImage.getJSONObject("highlighted");
                        if (highlightedImage != null) {
                            if (highlightedImage.has("name")) {
                                if (!urls.contains(highlightedImage.getString("name"))) {
                                    urls.add(highlightedImage.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("processImageDownloads, get highlighted exception:" + e.getMessage());
                    }
                }
                if (buttonBackgroundImage.has("disabled")) {
                    try {
                        JSONObject disabledImage = buttonBackgroundImage.getJSONObject("disabled");
                        if (disabledImage != null) {
                            if (disabledImage.has("name")) {
                                if (!urls.contains(disabledImage.getString("name"))) {
                                    urls.add(disabledImage.getString("name"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("processImageDownloads, get disabled exception:" + e.getMessage());
                    }
                }
            } catch (JSONException e) {
                Logger2.debug("processImageDownloads, get buttonBackgroundImage exception:" + e.getMessage());
            }
        }

        // The session URL map, keyed by this style's key, remembers every URL already claimed; a
        // URL is entered before its fetch is attempted, so it is never fetched twice for the same
        // key, even by another instance, and a malformed URL is never retried.
        if (data.has("buttonBackgroundImage") || data.has("buttonImage")) {
            CacheManager session = SdkCore.getCurrent().getSession();
            for (String urlStr : urls) {
                HashMap<String, String> experimentUrls = session.getUrlMap().get(this.key);
                if (experimentUrls == null) {
                    experimentUrls = new HashMap<>();
                    experimentUrls.put(urlStr, "");
                    session.getUrlMap().put(this.key, experimentUrls);
                } else  if (experimentUrls.get(urlStr) != null) {
                    continue;
                } else {
                    session.getUrlMap().get(this.key).put(urlStr, "");
                }

                try {
                    URL url = new URL(urlStr);
                    // pendingDownloads is raised before the fetch starts, so the count already
                    // includes this fetch when its callback runs.
                    this.pendingDownloads += 1;
                    this.startDownload(url);
                } catch (MalformedURLException  e) {
                    Logger2.debug("Exception at downloadImageWithURL:" + urlStr + "\n" + e.getMessage());
                }
            }
        }
    }

    /**
     * Any exception from starting the fetch is logged and swallowed; the caller has already
     * counted it as pending.
     */
    private void startDownload(URL url) {
        try {
            this.downloadImage(url);
        } catch (Exception e) {
            Logger2.debug("startDownloadWithURLString exception:" + e.getMessage());
        }
    }

    /**
     * Ready means every started fetch has succeeded; only successful fetches raise
     * completedDownloads, so after a failed fetch the counts stay unequal. With no images both are
     * zero. The ready event is dispatched on every call that finds them equal, not only the first.
     */
    @Override
    protected boolean isReady () {
        boolean isReady = this.completedDownloads == this.pendingDownloads;
        if (isReady) {
            SdkCore.getCurrent().dispatchEvent("WTFactorIsReady", this);
        }
        return isReady;
    }

    /**
     * Returns strings as they are and any other JSON value through String.valueOf, so a number 12
     * gives "12" and true gives "true"; a missing key or a data error gives null.
     */
    @SuppressWarnings("ConstantConditions")
    public String text() {
        if (!hasData()) { return null; }
        try {
            JSONObject data = super.getData();
            if (data.has("text")) {
                if (data.get("text") != null) {
                    Object temp = data.get("text");
                    if (temp instanceof String) {
                        return temp.toString(); // text case
                    } else {
                        return String.valueOf(temp); // other value types
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.debug("text JSONException:" + e.getMessage());
        }
        return null;
    }

    /**
     * getString throws when placeholder is absent; that is logged and null is returned.
     */
    protected String placeholder() {
        if (!hasData()) { return null; }
        try {
            JSONObject data = super.getData();
            return data.getString("placeholder");
        } catch (JSONException e) {
            Logger2.debug("placeholder JSONException:" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns 0 when there is no data, the key is missing, or parsing throws; 0 is also what
     * parseColor gives for an unrecognised string, so callers cannot tell these cases apart.
     */
    protected int backgroundColor() { // background
        int result = 0;
        if (!hasData()) { return result; }
        try {
            JSONObject data = super.getData();
            result = parseColor(data.getString("backgroundColor"));
        } catch (JSONException e) {
            Logger2.debug("backgroundColor JSONException:" + e.getMessage());
        } catch (Exception e) {
            Logger2.debug("backgroundColor exception:" + e.getMessage());
        }
        return result;
    }

    protected int textColor() { // color
        int result = 0;
        if (!hasData()) { return result; }
        try {
            JSONObject data = super.getData();
            // Checking for the key first avoids logging an exception when no color is set; as with
            // backgroundColor the result is then 0.
            if (!data.has("color")) {
                return result;
            }
            return parseColor(data.getString("color"));

        } catch (JSONException e) {
            Logger2.debug("textColor JSONException:" + e.getMessage());
        } catch (Exception e) {
            Logger2.debug("textColor exception:" + e.getMessage());
        }
        return result;
    }

    /**
     * Reads the font object through fontForKey; a font object lacking fontName or fontSize throws
     * there, which is logged and gives null.
     */
    protected Map<TextAttribute, Object> font() {
        if (!hasData()) { return null; }
        try {
            JSONObject data = super.getData();
            return fontForKey("font", data);
        } catch (JSONException e) {
            Logger2.debug("font JSONException:" + e.getMessage());
            return null;
        }
    }

    /**
     * Recursively converts a JSON object into a map through jsonToMap; nested failures propagate
     * as JSONException.
     */
    @SuppressWarnings("JavaDoc")
    protected static Map<String, Object> toAttributesMap(JSONObject object) throws JSONException {
        if (JSONObject.NULL != object) {
            return jsonToMap(object);
        }
        return null;
    }

    /**
     * Copies every key into a HashMap, turning nested arrays into lists and nested objects into
     * maps recursively, while strings, numbers, booleans and the JSON null sentinel are kept as
     * is. Key order is not preserved. Example: {"a":[1,{"b":2}]} becomes {a=[1, {b=2}]}.
     */
    @SuppressWarnings("JavaDoc")
    protected static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<>();
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = json.get(key);
            if (null == value) {
                continue;
            }
            if (value instanceof JSONArray) {
                value = toAttributesList((JSONArray) value);
            }
            else if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            retMap.put(key, value);
        }
        return retMap;
    }

    /**
     * Converts an array element by element in index order with the same recursion as jsonToMap; a
     * JSONException while reading this array or converting a nested object makes the whole list
     * null rather than partial.
     */
    @SuppressWarnings("JavaDoc")
    protected static List<Object> toAttributesList(JSONArray array) {
        List<Object> result = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (null == value) {
                    continue;
                }
                if (value instanceof JSONArray) {
                    value = toAttributesList((JSONArray) value);
                }
                else if (value instanceof JSONObject) {
                    value = jsonToMap((JSONObject) value);
                }

                result.add(value);
            }
            return result;
        } catch (JSONException e) {
            Logger2.debug("toAttributesMapList JSONException:" + e.getMessage());
            return null;
        }
    }

    /**
     * Builds a map with the plain text, the converted baseAttributes and, when present, the
     * converted attributes array. Both a non-null text() and a baseAttributes object are required;
     * without baseAttributes the result is null even if text exists, and an attributes value that
     * is not an array throws and also gives null.
     */
    protected Map<String, Object> attributedText() {
        Map<String, Object> resultDic = new HashMap<>();
        if (!hasData()) { return null; }
        if (text() == null) { return null; }
        try {
            JSONObject data = super.getData();
            if (data.has("baseAttributes")) {
                JSONObject baseAttributes = data.getJSONObject("baseAttributes");
                Map<String, Object> baseAttributesMap = toAttributesMap(baseAttributes);
                if (data.has("attributes")) {
                    JSONArray attributes = data.getJSONArray("attributes");
                    List<Object> attributesMap= toAttributesList(attributes);
                    resultDic.put("attributes", attributesMap);
                }
                resultDic.put("text", text());
                resultDic.put("baseAttributes", baseAttributesMap);
                return resultDic;
            } else {
                return null;
            }
        } catch (JSONException e) {
            Logger2.debug("attributedText get data JSONException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds one map per button state (normal, highlighted, selected, disabled), each holding the
     * colors and font attributes from buttonBaseAttributes for that state, the state's button text
     * under a key equal to the state name, and the converted buttonAttributes list under
     * "buttonAttributes". buttonBaseAttributes is required; buttonAttributes is optional.
     */
    protected Map<String, Object> buttonAttributedText() {

        if (!hasData()) { return null; }
        // buttonText must be present; attributes without buttonText are not supported
        if (this.buttonTextMap() == null) { return null; }
        try {
            JSONObject data = super.getData();

            if (data == null) {
                return null;
            }

            if (!data.has("buttonBaseAttributes")) {
                return null;
            }

            JSONObject buttonBaseAttributes = data.getJSONObject("buttonBaseAttributes");
            if (buttonBaseAttributes == null) {
                return null;
            }

            Map<String, Object> resultDic = new HashMap<>();
            Map<Object, Object> normals = new HashMap<>();
            Map<Object, Object> hights = new HashMap<>();
            Map<Object, Object> selects = new HashMap<>();
            Map<Object, Object> disables = new HashMap<>();
            JSONObject buttonAttributes = null;
            if (data.has("buttonAttributes")) {
                buttonAttributes = data.getJSONObject("buttonAttributes");
            }

            // attributesDictionary gives null for a state missing from buttonBaseAttributes, so
            // that state simply gets no style entries.
            if ((attributesDictionary("normal", buttonBaseAttributes) != null)) {
                 normals.putAll(attributesDictionary("normal",buttonBaseAttributes));
            }

            // buttonText falls back to the normal text, so with buttonText {"normal":"Buy"} and
            // buttonBaseAttributes {"normal":{"color":"FF0000"}} the result is
            // normal={color=-65536, normal=Buy}, highlighted={highlighted=Buy},
            // selected={selected=Buy}, disabled={disabled=Buy}.
            if ((buttonText("normal") != null)) {
                normals.put("normal", buttonText("normal"));
            }

            if ((attributesDictionary("highlighted", buttonBaseAttributes) != null)) {
                hights.putAll(attributesDictionary("highlighted", buttonBaseAttributes));
            }

            if (buttonText("highlighted") != null) {
                hights.put("highlighted", this.buttonText("highlighted"));
            }

            if (attributesDictionary("selected", buttonBaseAttributes) != null) {
                selects.putAll(attributesDictionary("selected",buttonBaseAttributes));
            }

            if (buttonText("selected") != null) {
                selects.put("selected", buttonText("selected"));
            }

            if (attributesDictionary("disabled", buttonBaseAttributes) != null) {
                disables.putAll(attributesDictionary("disabled",buttonBaseAttributes));
            }
            if (buttonText("disabled") != null) {
                disables.put("disabled", this.buttonText("disabled"));
            }

            // A state's list is added only when it converts and is non-empty; a state value that
            // is not an array makes getJSONArray throw, and the whole method then returns null.
            if (buttonAttributes != null) {
                if (buttonAttributes.has("normal")) {
                    JSONArray attributesNormal = buttonAttributes.getJSONArray("normal");
                    if (attributesNormal != null) {
                        List<Object> attributesDictionary = toAttributesList(attributesNormal);
                        if (attributesDictionary != null) {
                            if (attributesDictionary.size() > 0) {
                                normals.put("buttonAttributes", attributesDictionary);
                            }
                        }
                    }
                }

                if (buttonAttributes.has("highlighted")) {
                    JSONArray attributesHighlighted = buttonAttributes.getJSONArray("highlighted");
                    if (attributesHighlighted != null) {
                        List<Object> attributesDictionary = toAttributesList(attributesHighlighted);
                        if (attributesDictionary != null) {
                            if (attributesDictionary.size() > 0) {
                                hights.put("buttonAttributes", attributesDictionary);
                            }
                        }
                    }
                }
                if (buttonAttributes.has("selected")) {
                    JSONArray attributesSelected = buttonAttributes.getJSONArray("selected");
                    if (attributesSelected != null) {
                        List<Object> attributesDictionary = toAttributesList(attributesSelected);
                        if (attributesDictionary != null) {
                            if (attributesDictionary.size() > 0) {
                                selects.put("buttonAttributes", attributesDictionary);
                            }
                        }
                    }
                }
                if (buttonAttributes.has("disabled")) {
                    JSONArray attributesDisabled = buttonAttributes.getJSONArray("disabled");
                    if (attributesDisabled != null) {
                        List<Object> attributesDictionary = toAttributesList(attributesDisabled);
                        if (attributesDictionary != null) {
                            if (attributesDictionary.size() > 0) {
                                disables.put("buttonAttributes", attributesDictionary);
                            }
                        }
                    }
                }
            }

            // A state map is emitted only when it has at least one entry, so the result can be an
            // empty map when no state has any.
            if (normals.size() > 0) {
                resultDic.put("normal", normals);
            }
            if (hights.size() > 0) {
                resultDic.put("highlighted", hights);
            }
            if (selects.size() > 0) {
                resultDic.put("selected", selects);
            }
            if (disables.size() > 0) {
                resultDic.put("disabled", disables);
            }
            return resultDic;
        } catch (JSONException e) {
            Logger2.debug("buttonAttributedText JSONException:" + e.getMessage());
        }
        return null;
    }

    // Button: Text
    private String buttonText(String state) throws JSONException {
        // Returns the text for the given state when it is a non-empty string, otherwise the normal
        // text if that is a string; null when buttonText is absent or not an object. The
        // buttonTextMap call also refreshes the buttonTexts cache.
        if (!hasData()) { return null; }
        // buttonText must be present; attributes without buttonText are not supported
        if (this.buttonTextMap() == null) { return null; }
        JSONObject data = super.getData();
        if (data.has("buttonText")) {
            Object temp = data.get("buttonText");
            if (temp instanceof JSONObject) {
                JSONObject buttonTexts = data.getJSONObject("buttonText");
                if (buttonTexts.has(state)) {
                    String buttonTextNormal = buttonTexts.getString(state);
                    if (!StringUtils.isNullOrEmpty(buttonTextNormal)) {
                        return buttonTextNormal;
                    }
                }
                if (buttonTexts.has("normal") && buttonTexts.get("normal") instanceof String) {
                    return buttonTexts.getString("normal");
                }
            }
        }
        return null;
    }

    /**
     * Gathers color and backgroundColor as ints and merges in the TextAttribute font entries, so
     * the map mixes string and TextAttribute keys. Missing colors are left out; a font object
     * without fontName or fontSize throws JSONException to the caller.
     */
    private Map<Object, Object> attributesFrom(JSONObject data) throws JSONException {
        Map<Object, Object> result = new HashMap<>();
        Integer textColor = this.colorForKey("color", data);
        if (textColor != null) {
            result.put("color", textColor);
        }
        Integer backgroundColor = this.colorForKey("backgroundColor", data);
        if (backgroundColor != null) {
            result.put("backgroundColor", backgroundColor);
        }
        Map<TextAttribute, Object> font = this.fontForKey("font", data);
        if (font != null) {
            result.putAll(font);
        }

        return result;
    }

    /**
     * Returns null, after logging, when the key is missing, is not an object, or any read below
     * throws, so a bad font for one state drops all of that state's base attributes.
     */
    private Map<Object, Object> attributesDictionary(String key, JSONObject baseAttributes) {
        try {
            JSONObject data = baseAttributes.getJSONObject(key);
            if (data == null) {
                Logger2.debug(  "attributesDictionaryForKey key:" + key + ", data is null");
                return null;
            }
            return this.attributesFrom(data);
        } catch (Exception e) {
            Logger2.debug("attributesDictionaryForKey key:" + key + ", exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * A missing key gives null, but a present value in an unrecognised format does not: parseColor
     * returns 0 for it, and that 0 is stored.
     */
    private Integer colorForKey(String key, JSONObject data) {
        try {
            String str = data.getString(key);
            return parseColor(str);
        } catch(JSONException e) {
            Logger2.debug("colorForKey key:" + key + ", exception:" + e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            Logger2.debug("colorForKey key:" + key + ", exception:" + e.getMessage());
            return null;
        }
    }

    // textAlignment
    protected String textAlignment() {
        if (!hasData()) { return "left"; }
        String alignment = "left"; //default value
        try {
            JSONObject data = super.getData();
            if (data != null) {
                if (data.has("textAlignment")) {
                    String alignmentTmp = data.getString("textAlignment");
                    if (alignmentTmp != null) {
                        // Only left, center and right are accepted, ignoring case, and the value
                        // keeps its original casing, so "CENTER" stays "CENTER"; any other value
                        // keeps the default left.
                        if (alignmentTmp.equalsIgnoreCase("left") || alignmentTmp.equalsIgnoreCase("center") || alignmentTmp.equalsIgnoreCase("right")) {
                            alignment = alignmentTmp;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.debug("textAlignment JSONException:" + e.getMessage());
        }
        return alignment;
    }

    // Button: Image
    protected HashMap<String, Object> imageDictionary() {
        if (!hasData()) { return null; }
        LinkedHashMap<String, Object> dictionary = new LinkedHashMap<>();

        try {
            JSONObject data = super.getData();
            if (data == null) {
                return null;
            }
            if (!data.has("buttonImage")) {
                return null;
            }
            JSONObject buttonImage = data.getJSONObject("buttonImage");
            if (buttonImage == null) {
                return null;
            }

            if (buttonImage.has("normal")) {
                String normal = buttonImage.getString("normal");
                HashMap<String, String> dic = new HashMap<>();
                dic.put("normal", normal.toLowerCase());
                dictionary.put("normal", dic);
            }

            if (buttonImage.has("highlighted")) {
                String highlighted = buttonImage.getString("highlighted");
                HashMap<String, String> dic = new HashMap<>();
                dic.put("highlighted", highlighted.toLowerCase());
                dictionary.put("highlighted", dic);
            }

            if (buttonImage.has("selected")) {
                String selected = buttonImage.getString("selected");
                HashMap<String, String> dic = new HashMap<>();
                dic.put("selected", selected.toLowerCase());
                dictionary.put("selected", dic);
            }

            if (buttonImage.has("disabled")) {
                String disabled = buttonImage.getString("disabled");
                HashMap<String, String> dic = new HashMap<>();
                dic.put("disabled", disabled.toLowerCase());
                dictionary.put("disabled", dic);
            }

            if (dictionary.size() == 0) {
                return null;
            } else {
                return dictionary;
            }

        } catch (JSONException e) {
            Logger2.debug("imageDictionary JSONException:" + e.getMessage());
        }
        return null;
    }


    /**
     * Maps each present state, in the order normal, highlighted, selected, disabled, to what
     * ImageParser.parse returns for its object; no states gives null, and a state that is not a
     * JSON object throws so the whole result is null.
     */
    protected HashMap<String, Object> backgroundImageDictionary () {

        if (!hasData()) { return null; }

        LinkedHashMap<String, Object> dictionary = new LinkedHashMap<>();

        try {
            JSONObject data = super.getData();
            if (data == null) {
                return null;
            }

            if (!data.has("buttonBackgroundImage")) {
                return null;
            }

            JSONObject buttonBackgroundImage = data.getJSONObject("buttonBackgroundImage");
            if (buttonBackgroundImage == null) {
                return null;
            }

            if (buttonBackgroundImage.has("normal")) {
                JSONObject normalImage = buttonBackgroundImage.getJSONObject("normal");
                dictionary.put("normal", ImageParser.parse(normalImage));
            }

            if (buttonBackgroundImage.has("highlighted")) {
                JSONObject highlightedImage = buttonBackgroundImage.getJSONObject("highlighted");
                dictionary.put("highlighted", ImageParser.parse(highlightedImage));
            }

            if (buttonBackgroundImage.has("selected")) {
                JSONObject selectedImage = buttonBackgroundImage.getJSONObject("selected");
                dictionary.put("selected", ImageParser.parse(selectedImage));
            }

            if (buttonBackgroundImage.has("disabled")) {
                JSONObject disabledImage = buttonBackgroundImage.getJSONObject("disabled");
                dictionary.put("disabled", ImageParser.parse(disabledImage));
            }

            if (dictionary.size() == 0) {
                return null;
            } else {
                return dictionary;
            }

        } catch (JSONException e) {
            Logger2.debug("backgroundImageDictionary JSONException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Copies each state's text from the buttonText object into the buttonTexts cache and returns
     * the cache, or null when it is empty. Entries are only added or overwritten, never removed.
     * If buttonText is not an object the error is logged and the cache is returned as it stands.
     */
    protected HashMap<String, String> buttonTextMap() {
        if (!hasData()) {
            return null;
        }

        if (buttonTexts == null) {
            buttonTexts = new LinkedHashMap<>();
        }

        try {
            JSONObject data = super.getData();
            if (data != null && data.has("buttonText")) {
                JSONObject buttonText = data.getJSONObject("buttonText");
                if (buttonText != null) {
                    if (buttonText.has("normal")) {
                        String normal = buttonText.getString("normal");
                        buttonTexts.put("normal", String.valueOf(normal));
                    }
                    if (buttonText.has("highlighted")) {
                        String highlighted = buttonText.getString("highlighted");
                        buttonTexts.put("highlighted", String.valueOf(highlighted));
                    }
                    if (buttonText.has("selected")) {
                        String selected = buttonText.getString("selected");
                        buttonTexts.put("selected", String.valueOf(selected));
                    }
                    if (buttonText.has("disabled")) {
                        String disabled = buttonText.getString("disabled");
                        buttonTexts.put("disabled", String.valueOf(disabled));
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.debug("buttonText JSONException:" + e.getMessage());
        }
        return buttonTexts.size() == 0 ? null : buttonTexts;
    }

    /**
     * Parses each state's color from buttonColor into the buttonTextColors cache. A result of 0,
     * which parseColor returns for any unrecognised format, is left out, and each state has its
     * own try so one bad value does not drop the others. Returns null when nothing is cached.
     */
    protected HashMap<String, Integer> buttonColorMap() {
        if (!hasData()) {
            return null;
        }

        if (buttonTextColors == null) {
            buttonTextColors = new LinkedHashMap<>();
        }

        try {
            JSONObject data = super.getData();
            if (data != null && data.has("buttonColor")) {
                JSONObject buttonColor = data.getJSONObject("buttonColor");
                if (buttonColor != null) {
                    if (buttonColor.has("normal")) {
                        try {
                            int normal = parseColor(buttonColor.getString("normal"));
                            if (normal != 0) {
                                buttonTextColors.put("normal", normal);
                            }
                        } catch (Exception e) {
                            Logger2.debug("parseColor exception:" + e.getMessage());
                        }
                    }
                    if (buttonColor.has("highlighted")) {
                        try {
                            int highlighted = parseColor(buttonColor.getString("highlighted"));
                            if (highlighted != 0) {
                                buttonTextColors.put("highlighted", highlighted);
                            }
                        } catch (Exception e) {
                            Logger2.debug("parseColor exception:" + e.getMessage());
                        }
                    }
                    if (buttonColor.has("selected")) {
                        try {
                            int selected = parseColor(buttonColor.getString("selected"));
                            if (selected != 0) {
                                buttonTextColors.put("selected", selected);
                            }
                        } catch (Exception e) {
                            Logger2.debug("parseColor exception:" + e.getMessage());
                        }
                    }
                    if (buttonColor.has("disabled")) {
                        try {
                            int disabled = parseColor(buttonColor.getString("disabled"));
                            if (disabled != 0) {
                                buttonTextColors.put("disabled", disabled);
                            }
                        } catch (Exception e) {
                            Logger2.debug("parseColor exception:" + e.getMessage());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.debug("buttonTextColor exception:" + e.getMessage());
        }
        return buttonTextColors.size() == 0 ? null : buttonTextColors;
    }

    /**
     * Returns FONT and SIZE attributes only for an object with a non-empty fontName and a non-zero
     * fontSize, e.g. {"fontName":"serif","fontSize":14} gives {FONT=serif, SIZE=14}; a missing key
     * or non-object value gives null, while a missing fontName or fontSize throws JSONException.
     */
    private Map<TextAttribute, Object> fontForKey(String key, JSONObject data) throws JSONException {
        if (data.has(key)) {
            Object temp = data.get(key);
            if (temp instanceof JSONObject) {
                JSONObject font = data.getJSONObject(key);
                String fontName = font.getString("fontName");
                int fontSize = font.getInt("fontSize");
                if (!fontName.isEmpty() && fontSize != 0) {
                    Map<TextAttribute, Object> result = new HashMap<>();
                    result.put(TextAttribute.FONT, fontName);
                    result.put(TextAttribute.SIZE, fontSize);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * False when data is null or not a JSONObject; every reader checks this first.
     */
    private boolean hasData() {
        return this.data instanceof JSONObject;
    }


    // Helpers
    protected static int parseColor(String colorHex) {
        // Accepts hex with or without a leading #, in either case; upper-casing lets the pattern
        // check only A-F. The full-string match allows 6 to 8 digits, but only 6 (#RRGGBB) and 8
        // (#RRGGBBAA) are converted; 7 digits, null or any other text gives Color.TRANSPARENT,
        // which is 0. For an empty string, substring throws StringIndexOutOfBoundsException.
        String colorStr = null;
        if (colorHex != null) {
            if ( (colorHex.substring(0, 1).equals("#"))) {
                colorStr = colorHex.toUpperCase();
            } else {
                colorStr = "#" + colorHex.toUpperCase();
            }
        }
        if ( colorStr != null && colorStr.matches("^#[A-F0-9]{6,8}")) {
            // "ff0000" becomes "#FF0000", length 7, and is parsed directly; "FF000080" becomes
            // "#FF000080", length 9, and is reordered to "#80FF0000" before parsing.
            int cInt = colorStr.length();
            if (cInt == 7) {
                return Color.parseColor(colorStr);
            } else if (cInt == 9) {
                // convert #RRGGBBAA to #AARRGGBB
                return Color.parseColor("#" + colorStr.substring(7, 9) + colorStr.substring(1, 7));
            }
        }

        return android.graphics.Color.TRANSPARENT;
    }

    // Async Image Download

    private void downloadImage(URL url) {
        // Each fetch gets its own ImageCache and a PrefetchCallback bound to this style, whose
        // success raises completedDownloads.
        ImageCache.fetchImage(url, new PrefetchCallback(this, new ImageCache(), null));
    }

    // font name to Android typeface
    protected static Typeface typeface(String name) {
        // Matches the name case-insensitively against the three built-in families, e.g. "serif"
        // gives SERIF; every other name gives Typeface.DEFAULT.
        Typeface type;
        switch (name.toUpperCase()) {
            case "SERIF": type = Typeface.SERIF; break;
            case "SANS_SERIF": type = Typeface.SANS_SERIF; break;
            case "MONOSPACE": type = Typeface.MONOSPACE; break;
            default: type = Typeface.DEFAULT; break;
        }

        if (type == null) {
            try {
                String path = "fonts/" + name.toLowerCase() + ".ttf";
                type = Typeface.createFromAsset(SdkCore.getAppContext().getAssets(), path);
            } catch (Exception e) {
                Logger2.debug("Font typeface " + name + " not found in assets.");
                type = Typeface.DEFAULT;
            }
        }

        return type;
    }

    /**
     * Applies layer key paths from the keyPaths object to the drawable: cornerRadius is converted
     * through its string form to a float, and unknown keys are ignored. A missing keyPaths object
     * is printed as a stack trace and the drawable is left unchanged.
     */
    public void applyKeyPaths(GradientDrawable drawable) {
        try {
            JSONObject keyPaths = super.getData().getJSONObject("keyPaths");
            Iterator<String> keys = keyPaths.keys();

            String borderColor = null;
            Object borderWidth = null;
            // Width and color are only collected in the loop because keys arrive in any order and
            // setStroke needs both.
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = keyPaths.get(key);

                switch (key) {
                    case "layer.cornerRadius":
                        drawable.setCornerRadius(Float.valueOf(String.valueOf(value)));
                        break;
                    case "layer.borderWidth":
                        borderWidth = value;
                        break;
                    case "layer.borderColor":
                        borderColor = String.valueOf(value);
                        break;
                }
            }
            // The stroke is set only when both are present; the width must be a JSON integer for
            // the Integer cast, and the color must be a form Color.parseColor accepts, such as
            // #RRGGBB or #AARRGGBB, not the #RRGGBBAA form parseColor above converts.
            if (borderColor != null && borderWidth != null) {
                drawable.setStroke((Integer) borderWidth, Color.parseColor(borderColor));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the data of all given factors into one new style, later factors overwriting earlier
     * ones for the same key, and for each key isSupportedProperty accepts for the view records
     * which factor and test supplied it. A null list gives null; an empty list gives a style with
     * empty data. Any JSONException aborts and returns null.
     */
    public static WidgetStyle create(ArrayList<Factor> factors, View view) {
        if (factors == null) {
            return null;
        }

        WidgetStyle result = new WidgetStyle();
        JSONObject newValue = new JSONObject();

        result.attributesByKey = new HashMap<>();
        for (Factor factor : factors) {
            Iterator<String> keys = factor.getData().keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    // Every key is merged into the data, but only supported keys get a record
                    // below; unsupported keys still appear in data.
                    newValue.put(key, factor.getData().get(key));

                    if (!isSupportedProperty(view, key)) {
                        continue;
                    }

                    Map<String, Object> record = new HashMap<>();
                    record.put("projectTypeID", factor.test.type);
                    record.put("factorID", factor.factorId);
                    record.put("wtIdentifier", factor.wtIdentifier);
                    record.put("property", key);
                    record.put("projectID", factor.test.domainId);
                    record.put("testID", factor.test.testId);
                    record.put("experimentID", factor.test.experimentId);

                    // A later factor with the same key replaces the earlier record, matching the
                    // value that won in newValue.
                    result.attributesByKey.put(key, record);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        result.data = newValue;
        return result;
    }

    /**
     * A property counts only when the view is a TextInputView, StyledTextView or LabelView and the
     * key is one of these eleven names; keys such as buttonAttributes, buttonBaseAttributes or
     * keyPaths are not in the list.
     */
    private static boolean isSupportedProperty(View view, String key) {
        List<String> supportedProperties = new ArrayList<>();
        supportedProperties.add("buttonText");
        supportedProperties.add("backgroundColor");
        supportedProperties.add("font");
        supportedProperties.add("color");
        supportedProperties.add("buttonColor");
        supportedProperties.add("buttonImage");
        supportedProperties.add("buttonBackgroundImage");
        supportedProperties.add("baseAttributes");
        supportedProperties.add("textAlignment");
        supportedProperties.add("text");
        supportedProperties.add("placeholder");

        return (view instanceof TextInputView || view instanceof StyledTextView || view instanceof LabelView)
                && supportedProperties.contains(key);
    }
}
