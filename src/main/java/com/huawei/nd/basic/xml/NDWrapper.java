/*
 * Serializes a request bean into XML bytes by reflection. wrap takes the @RequestObject command of
 * the request's class and builds one root element, or one nested element per slash-separated
 * segment. It then hands the innermost element and the bean to XMLWrapper.wrap, which walks the
 * fields in @Order order and writes simple values as text elements, value objects as recursive
 * sub-trees and arrays through convertArrayToXMLArray. Fields that are hidden or unset are left
 * out, and the normalized DOM is written by XMLUtil.transfer into a new ByteArrayOutputStream.
 */
package com.huawei.nd.basic.xml;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.annotation.ValueObject;
import com.huawei.nd.basic.exception.FieldNotInitException;
import com.huawei.nd.basic.exception.UnknownTypeException;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.util.Log;
import com.huawei.nd.basic.util.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Java bean to XML String
 */

public class NDWrapper {
    /**
     * Log tag used by both the outer class and XMLWrapper.
     */
    private final static String TAG = NDWrapper.class.getName();

    public static ByteArrayOutputStream wrap(NDRequest<?> ndRequest) throws ParserConfigurationException, IllegalArgumentException, DOMException, IllegalAccessException, UnknownTypeException, FieldNotInitException, UnsupportedEncodingException, IOException {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setIgnoringComments(true);
        docBuilderFactory.setIgnoringElementContentWhitespace(true);//忽略换行
        docBuilderFactory.setCoalescing(true);//设置将CDATA节点转换成 Text 节点
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document dom = docBuilder.newDocument();
        // Element that receives the next child; after the branch below it is the deepest element
        // of the command path.
        Element neareastRoot = null;

        RequestObject reqObj = ndRequest.getRequest().getClass().getAnnotation(RequestObject.class);
        String rootLabel = reqObj.command();
        // Splitting happens only when a slash appears after the first character: "a/b" yields
        // <a><b>…</b></a> with the fields in <b>, while "getDiskInfo" or "/x" take the else
        // branch, which strips a leading slash.
        if (rootLabel.indexOf("/") > 0) {
            // nest one element per path segment of the command
            String[] hierarchy = rootLabel.split("\\/");
            for (String hierarchyRoot : hierarchy) {
                Element hierarchyElement;
                if (neareastRoot == null) {
                    hierarchyElement = dom.createElement(hierarchyRoot);
                    dom.appendChild(hierarchyElement);
                } else {
                    hierarchyElement = dom.createElement(hierarchyRoot);
                    neareastRoot.appendChild(hierarchyElement);
                }
                neareastRoot = hierarchyElement;
            }
        } else {
            neareastRoot = dom.createElement(rootLabel.replaceFirst("^\\/", ""));
            dom.appendChild(neareastRoot);
        }
        MyApp.log.i(TAG,"before XMLWrapper wrap:" + System.currentTimeMillis());
        XMLWrapper.wrap(dom, neareastRoot, ndRequest.getRequest());
        MyApp.log.i(TAG,"after XMLWrapper wrap:" + System.currentTimeMillis());
        dom.normalize();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLUtil.transfer(dom, baos, 1);
        return baos;
    }

    private static class XMLWrapper {

        public static Element wrap(Document doc, Element root, Object javaObj) throws IllegalArgumentException, IllegalAccessException, UnknownTypeException, FieldNotInitException {
            // getDeclaredFields returns only this class's own fields, so inherited fields are
            // never written.
            Field[] fieldsSrc = javaObj.getClass().getDeclaredFields();
            final Field[] fields = sortFields(fieldsSrc, javaObj);

            // Lets the field.get calls below read private fields; without it they throw
            // IllegalAccessException.
            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                public Void run() {
                    AccessibleObject.setAccessible(fields, true);
                    return null;
                }
            });

            for (Field field : fields) {
                FieldProp fp = field.getAnnotation(FieldProp.class);
                if (fp != null) {
                    boolean hide = fp.hide();
                    if (hide) {
                        continue;
                    }
                }

                // Unset fields are skipped with a warning instead of being written as "null" or a
                // sentinel number.
                if (!isFieldInit(field, javaObj)) {
                    Log.w(TAG, "Field Not init: " + javaObj.getClass().getName() + "." + field.getName());
                    continue;
                }
                Class<?> type = field.getType();
                if (NDTypeChecker.isSimpleType(type)) {//is Simple Type like int,String,...
                    // create element, stripping control characters not allowed in XML
                    Element child = doc.createElement(field.getName());
                    // Removes control characters and DEL, which XML 1.0 forbids, while keeping
                    // tab, line feed and carriage return.
                    Text cdata = doc.createTextNode(String.valueOf(field.get(javaObj)).replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f\\x7f]", ""));
                    child.appendChild(cdata);
                    root.appendChild(child);
                } else if (NDTypeChecker.isVOType(type, ValueObject.class)) {
                    // The nested object is non-null, because isFieldInit checked it above, so the
                    // recursion can read its class.
                    Element child = doc.createElement(field.getName());
                    Object obj = field.get(javaObj);
                    root.appendChild(child);
                    XMLWrapper.wrap(doc, child, obj);
                } else if (type.isArray()) {
                    // The wrapper is named "array" unless @ArrayDesc gives arrName; its length
                    // attribute holds the item count, e.g. length="3".
                    String arrName = "array";
                    ArrayDesc ad = field.getAnnotation(ArrayDesc.class);
                    if (ad != null) {
                        arrName = ad.arrName();
                    }
                    Element child = doc.createElement(arrName);
                    child.setAttribute("length", "" + Array.getLength(field.get(javaObj)));
                    root.appendChild(child);
                    Object arr = field.get(javaObj);
                    convertArrayToXMLArray(doc, child, arr, field);
                } else {
                    // Any type that the checks above reject aborts the whole wrap.
                    throw new UnknownTypeException(type.getName());
                }
            }
            // Always null; callers rely on the children added to root.
            return null;
        }

        private static Field[] sortFields(Field[] fields, Object javaObj) {
            ArrayList<Field> list = new ArrayList<Field>();
            Order order = javaObj.getClass().getAnnotation(Order.class);
            if (order != null) {
                String[] strs = order.sort().split(",");
                for (int i = 0; i < strs.length; i++) {
                    String s = strs[i];
                    for (Field field : fields) {
                        if (field.getName().equals(s)) {
                            list.add(field);
                            break;
                        }
                    }
                }
                fields = list.toArray(new Field[0]);
                return fields;
            } else {
                return fields;
            }

        }

        // MIN_VALUE of a primitive type marks the field as not set
        private static boolean isFieldInit(Field field, Object reqBean) throws IllegalArgumentException, IllegalAccessException {
            // get boxes primitives, so they are never null and go on to the sentinel checks; char
            // and boolean have no sentinel and always count as set.
            if (field.get(reqBean) == null) {
                return false;
            } else if (field.getType().getName().equals(byte.class.getName()) && field.getByte(reqBean) == Byte.MIN_VALUE) {
                return false;
            } else if (field.getType().getName().equals(short.class.getName()) && field.getShort(reqBean) == Short.MIN_VALUE) {
                return false;
            } else if (field.getType().getName().equals(int.class.getName()) && field.getInt(reqBean) == Integer.MIN_VALUE) {
                return false;
            } else if (field.getType().getName().equals(long.class.getName()) && field.getLong(reqBean) == Long.MIN_VALUE) {
                return false;
            } else if (field.getType().getName().equals(float.class.getName()) && field.getFloat(reqBean) == Float.MIN_VALUE) {
                return false;
            } else if (field.getType().getName().equals(double.class.getName()) && field.getDouble(reqBean) == Double.MIN_VALUE) {
                return false;
            }
            return true;
        }

        private static void convertArrayToXMLArray(Document doc, Element root, Object objs, Field field) throws IllegalArgumentException, IllegalAccessException,
                UnknownTypeException, FieldNotInitException {
            String eleName = field.getName();
            ArrayDesc ad = field.getAnnotation(ArrayDesc.class);
            if (ad != null) {
                eleName = ad.eleName();
            }
            int length = Array.getLength(objs);
            for (int i = 0; i < length; i++) {
                // Array.get boxes primitive items, so the checks see wrapper classes such as
                // Integer.
                Object object = Array.get(objs, i);
                if (NDTypeChecker.isSimpleType(object.getClass())) {
                    Element child = doc.createElement(eleName);
                    // Item text does not go through the control-character filter that scalar
                    // fields get.
                    child.appendChild(doc.createTextNode(String.valueOf(object)));
                    root.appendChild(child);
                } else if (NDTypeChecker.isVOType(object.getClass(), ValueObject.class)) {
                    Element child = doc.createElement(eleName);
                    root.appendChild(child);
                    XMLWrapper.wrap(doc, child, object);
                } else {
                    throw new UnknownTypeException(object.getClass().getName());
                }
            }
        }
    }

}
