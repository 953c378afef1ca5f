/*
 * Loads key/value pairs from the scene_data.xml asset once and serves them from a map. The private
 * constructor parses the XML with the standard DOM parser. Both init and getInstance create the
 * single shared instance only on their first call, so a Context passed later is ignored.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SceneMsgXmlCache {
    private HashMap<String, String> sceneXml = new HashMap<>();
    private static SceneMsgXmlCache sceneMsgXmlCache;

    private SceneMsgXmlCache(Context context) {
        try {
            InputStream stream = context.getAssets().open("scene_data.xml");
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            org.w3c.dom.Document doc;
            Element element;
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            doc = builder.parse(stream);
            element = doc.getDocumentElement();
            // Every data element at any depth under the root adds its key and value attributes; a
            // later element with the same key overwrites an earlier one.
            NodeList nodeList = element.getElementsByTagName("data");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element e = (Element) nodeList.item(i);
                String key = e.getAttribute("key");
                String value = e.getAttribute("value");
                sceneXml.put(key, value);
            }
        } catch (Exception e) {
            // Any failure while opening or parsing is printed and swallowed, leaving the map with
            // only the entries added before it, possibly none.
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        if(sceneMsgXmlCache == null) {
            sceneMsgXmlCache = new SceneMsgXmlCache(context);
        }
    }

    public static SceneMsgXmlCache getInstance(Context context) {
        if (sceneMsgXmlCache == null) {
            sceneMsgXmlCache = new SceneMsgXmlCache(context);
        }
        return sceneMsgXmlCache;
    }

    /**
     * Returns the live map, so a caller's changes are seen by every other user of the cache.
     */
    public HashMap<String, String> getSceneXml() {
        return sceneXml;
    }

}
