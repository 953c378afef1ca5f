/*
 * Fills a bean from a JSON object string by reflection. The text is parsed into a map of top-level
 * keys and values. Then each declared setter is called with the value whose key is the setter name
 * after "set", with its first letter in lower case. Setter failures are printed and skipped, while
 * malformed JSON throws JSONException.
 */
package com.chinamobile.callview.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonBeanMapper {
    public static Map<String, Object> parseJsonToMap(
            String jsonString) throws JSONException
    {
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);

        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext())
        {
            String key = keysItr.next();
            // Values stay as org.json types: nested objects remain JSONObject, and JSON null
            // becomes JSONObject.NULL.
            Object value = jsonObject.opt(key);
            map.put(key, value);
        }
        return map;
    }

    public static Object invokeSetters(Object obj, Map<String, Object> args) {
        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method : methods) {
            try {
                if (method.getName().startsWith("set")) {
                    String field = method.getName();
                    field = field.substring(field.indexOf("set") + 3);
                    // For example, setUserName maps to the key "userName". A missing key passes
                    // null, which throws for a primitive parameter and is then caught.
                    field = field.toLowerCase().charAt(0) + field.substring(1);
                    method.invoke(obj, args.get(field));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public static void fillObjectFromJson(Object obj, String jsonStr) throws ParseException, JSONException {
        JSONObject jObject = null;
        jObject = NBSJSONObjectInstrumentation.init(jsonStr);

        Map<String, Object> retMap = parseJsonToMap(NBSJSONObjectInstrumentation.toString(jObject));

        invokeSetters(obj, retMap);
    }
}
