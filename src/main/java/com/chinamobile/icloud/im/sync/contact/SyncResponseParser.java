/*
 * Turns the JSON body of a contact sync response into a SyncChangeSet and a statistics text.
 * handleSyncResponse is the entry point: it stores the sync token on the SyncInfo, builds the
 * stats text, gets the server's added, replaced and deleted contacts from parseServerChanges and
 * the id maps from parseIdMappings, then passes the text and the counts to ContactSyncManager.
 * parseContact builds each VCardContact field by field through the phone, email, address and
 * website helpers. All of these read JSON through the opt helpers, which turn a missing or
 * JSON-null key into null or 0. A separate path, parseFlatMap with flattenInto, collapses nested
 * JSON into one static map shared by both.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.Context;

import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SyncAction;
import com.chinamobile.icloud.im.sync.model.SyncChange;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.StructuredName;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extract the useful information from the response content.
 */
@NBSInstrumented
public class SyncResponseParser {

    /**
     * Static and shared: parseFlatMap replaces it and flattenInto writes into it, so flattening
     * calls must not overlap. It stays null until the first successful parseFlatMap.
     */
    private static HashMap<String, String> flatValues;  //map used to compact nested json to one level
    private static Pattern semicolonPattern = Pattern.compile(";");
    private static Pattern escapedSlashPattern = Pattern.compile("\\\\/");
    public static Pattern keyValuePattern = Pattern.compile("(.*?):(.*?)\n");
    /**
     * Group 1 is the action word and group 2 the first number. Group 3 is an optional second
     * number after a colon, and group 5 is the optional vCard body between BEGIN:VCARD and
     * END:VCARD. DOTALL lets that body span lines.
     */
    private static Pattern changeLinePattern = Pattern.compile("(?ms)(Add|Replace|Delete|Equal):(\\d++):?(\\d++)?(:?BEGIN:VCARD\n(.*?)END:VCARD)?");
    /**
     * Group 1 is a single result digit and group 3 the optional sync token; the trailing .* line
     * must also end in a newline.
     */
    static Pattern resultPattern = Pattern.compile("result:(\\d)\n(sync_token:(.*?)\n)?.*\n");
    /**
     * Group 1 is the session value and group 3 the optional MAP body. Group 4 is the result digit,
     * group 6 the optional sync token, group 7 the rest of the INFO block and group 8 everything
     * after END:INFO.
     */
    static Pattern authOkPattern = Pattern.compile("(?ms)auth:ok\n\nBEGIN:SESSION\nsession=(.*)\nEND:SESSION\n(BEGIN:MAP\n(.*)END:MAP\n\n?)?BEGIN:INFO\nresult:(\\d)\n(sync_token:(.*?)\n)?(.*)\nEND:INFO\n\n?(.*)");
    /**
     * Group 1 is the AUTH body, group 3 the optional MAP body, group 4 the INFO body and group 5
     * whatever follows the INFO block.
     */
    static Pattern authPattern = Pattern.compile("(?ms)BEGIN:AUTH\n(.*)\nEND:AUTH\n(BEGIN:MAP\n(.*)END:MAP\n\n?)?BEGIN:INFO\n(.*)\nEND:INFO\n\n?(.*)");


    /**
     * Extract the json contents from response content and convert them into SyncChangeSet.
     * @param context
     * @param responseContent response content
     * @param info basic context information related to sync
     * @param syncMode sync mode written into the statistics
     * @return the change set, or null if the response is null or carries an error
     * @throws Exception if the response holds neither a result nor an error
     */
    public static SyncChangeSet handleSyncResponse(Context context, String responseContent, SyncInfo info, int syncMode) throws Exception {
        SyncChangeSet changes = null;
        // A null body returns null without touching info; an error response also returns null, but
        // only after writing into info.
        if (responseContent != null) {
            JSONObject response = NBSJSONObjectInstrumentation.init(responseContent);
            JSONObject result = optObject("result", response);
            if (result != null) {
                StringBuffer errorBuffer;
                // The token is null when the result has no sync_token key, because optString maps
                // a missing key to null.
                info.setSyncToken(optString("sync_token", result));
                errorBuffer = new StringBuffer();
                appendSyncStats(errorBuffer, result, syncMode);
                // parseServerChanges never returns null, so setIdMappings can be called directly.
                // parseIdMappings always returns a list, possibly empty.
                changes = parseServerChanges(context, result);
                changes.setIdMappings(parseIdMappings(result));
                // The stats text is sent only after both parses succeed, so a parse exception
                // means no message is sent.
                ContactSyncManager.getInstance().notifyMessage(errorBuffer.toString(), "1");
                ContactSyncManager.getInstance().setServiceCounts(result);
            } else {
                JSONObject error = optObject("error", response);
                if (error != null) {
                    info.setNetworkErrorMsg(optString("message", error));
                    // The code is read as a string and then parsed, so {"code":"7"} sets total 7.
                    // A missing code passes null to parseInt, which throws NumberFormatException.
                    info.setTotal(Integer.parseInt(optString("code", error)));
                } else {
                    // With neither result nor error, the raw body becomes the exception message.
                    throw new Exception(responseContent);
                }
            }
        }
        return changes;
    }

    /**
     * Read content from json node and save them to a StringBuffer
     * @param errorBuffer the stringBuffer used to append contents.
     * @param result jsonobject read from response.
     * @param syncMode
     * @throws Exception
     */
    private static void appendSyncStats(StringBuffer errorBuffer, JSONObject result, int syncMode) throws Exception {
        int sAdd;
        int sUpdate;
        int sDelete;

        // Writes one label:value line per counter. Absent counters print 0 through optInt, and an
        // absent sync_id prints "null" because StringBuffer appends a null String that way. For
        // example, {"before_count":5} with no sync_id begins "sync_id:null\nserverbefore:5\n".
        errorBuffer.append("sync_id:");
        errorBuffer.append(optString("sync_id", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverbefore:");
        errorBuffer.append(optInt("before_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverafter:");
        errorBuffer.append(optInt("after_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverskip:");
        errorBuffer.append(optInt("skip_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverNotSync:");
        errorBuffer.append(optInt("input_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverequal:");
        errorBuffer.append(optInt("equal_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serversuccess:");
        errorBuffer.append(optInt("success_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverfail:");
        errorBuffer.append(optInt("fail_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverAddIds:");
        errorBuffer.append(optInt("add_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverUpdateIds:");
        errorBuffer.append(optInt("update_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("serverDeleteIds:");
        errorBuffer.append(optInt("delete_count", result));
        errorBuffer.append("\n");
        errorBuffer.append("sync_mode:");
        errorBuffer.append(syncMode);
        errorBuffer.append("\n");
        // The server_* counts are written under the add, replace and delete labels after the
        // sync_mode line.
        sAdd = optInt("server_add_count", result);
        sUpdate = optInt("server_update_count", result);
        sDelete = optInt("server_delete_count", result);
        errorBuffer.append("add:");
        errorBuffer.append(sAdd);
        errorBuffer.append("\n");
        errorBuffer.append("replace:");
        errorBuffer.append(sUpdate);
        errorBuffer.append("\n");
        errorBuffer.append("delete:");
        errorBuffer.append(sDelete);
        errorBuffer.append("\n");
    }

    //parse the id field from json result
    private static ArrayList<SyncChange> parseIdMappings(JSONObject result) throws Exception {
        // Entries come from the add, update, delete and equal maps, in that order; within one map
        // the order follows JSONObject key iteration. A missing map adds nothing.
        ArrayList<SyncChange> idMappings = new ArrayList<SyncChange>();

        JSONObject addIdMap = optObject("add_id_map", result);
        if (addIdMap != null) {
            Iterator<String> iter = addIdMap.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = addIdMap.getString(key);
                SyncChange change = new SyncChange();
                change.setOperation(SyncAction.SeverADD);
                // The key becomes the timestamp and the value the version, both parsed as long, so
                // {"1001":"42"} gives timestamp 1001 and version 42. A non-numeric key or value
                // throws NumberFormatException up through handleSyncResponse.
                change.setTimestamp(Long.parseLong(key));
                change.setVersion(Long.parseLong(value));
                idMappings.add(change);
            }
        }

        JSONObject updateIdMap = optObject("update_id_map", result);
        if (updateIdMap != null) {
            Iterator<String> iter = updateIdMap.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = updateIdMap.getString(key);
                SyncChange change = new SyncChange();
                change.setOperation(SyncAction.SeverREP);
                change.setTimestamp(Long.parseLong(key));
                change.setVersion(Long.parseLong(value));
                idMappings.add(change);
            }
        }

        JSONObject deleteIdMap = optObject("delete_id_map", result);
        if (deleteIdMap != null) {
            Iterator<String> iter = deleteIdMap.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = deleteIdMap.getString(key);
                SyncChange change = new SyncChange();
                change.setOperation(SyncAction.ServerDEL);
                change.setTimestamp(Long.parseLong(key));
                change.setVersion(Long.parseLong(value));
                idMappings.add(change);
            }
        }

        JSONObject equalIdMap = optObject("equal_id_map", result);
        if (equalIdMap != null) {
            Iterator<String> iter = equalIdMap.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = equalIdMap.getString(key);
                SyncChange change = new SyncChange();
                change.setOperation(SyncAction.ServerEQUAL);
                change.setTimestamp(Long.parseLong(key));
                change.setVersion(Long.parseLong(value));
                idMappings.add(change);
            }
        }

        return idMappings;
    }

    /**
     * Convert nested json to a one level hashmap
     * @param json String representing a nested json.
     * @return the flattened map; the previous map if the json cannot be parsed
     */
    public static HashMap<String, String> parseFlatMap(String json) {
        // Null or unparsable input leaves flatValues as it was, so the return value is the
        // previous map, or null if no earlier call succeeded.
        JSONObject o = parseJsonOrNull(json);
        if (o != null) {
            // A new map on each success means earlier results are never merged in, and a map
            // returned earlier is not changed.
            flatValues = new HashMap<String, String>();

            flattenInto(o);
        }
        return flatValues;
    }

    private static void flattenInto(JSONObject jSONObject) {
        try {
            Iterator<String> iter = jSONObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = jSONObject.opt(key);
                // Values that are null or whose text equals "null" in any letter case are skipped
                // entirely.
                if (value != null && !value.toString().equalsIgnoreCase("null")) {
                    // Any value whose text parses as a JSON object is descended into, including a
                    // string that holds JSON, and its own key is dropped. Arrays do not parse as
                    // objects, so they are stored as text. For example, {"a":{"b":"1"},"c":"2"}
                    // gives {b=1, c=2}.
                    JSONObject child = parseJsonOrNull(value.toString());
                    if (child != null) {
                        flattenInto(child);
                    } else {
                        // When the same leaf key occurs at different depths, the value written
                        // last wins.
                        flatValues.put(key, value.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // Any error stops the walk, and the map keeps only the entries put before it.
            e.printStackTrace();
        }
    }

    public static JSONObject parseJsonOrNull(String target) {
        // Any throwable, including one from null input, is swallowed and yields null.
        JSONObject o = null;
        try {
            o = NBSJSONObjectInstrumentation.init(target);
        } catch (Throwable ignore) {
        }
        return o;
    }

    //build the set of server-side contact changes from the json result
    public static SyncChangeSet parseServerChanges(Context context, JSONObject jSONObject) throws Exception {
        SyncChangeSet changes = new SyncChangeSet();

        ArrayList<VCardContact> addedContacts = new ArrayList<VCardContact>();
        ArrayList<VCardContact> replacedContacts = new ArrayList<VCardContact>();
        ArrayList<VCardContact> deletedContacts = new ArrayList<VCardContact>();
        // Declared but only checked for emptiness below; deletions from shadow_delete_ids go into
        // deletedContacts instead.
        ArrayList<String> shadowDeleteIds = new ArrayList<String>();

        JSONObject serverItems = optObject("server_items", jSONObject);
        JSONArray addIds = optArray("server_add_ids", jSONObject);
        JSONObject updateIdMap = optObject("server_update_id_map", jSONObject);
        JSONObject deleteIdMap = optObject("server_delete_id_map", jSONObject);
        JSONArray shadowDeletes = optArray("shadow_delete_ids", jSONObject);

        int n;
        if (addIds != null) {
            for (n = 0; n < addIds.length(); n++) {
                // The lookup in server_items sits outside the try, so an id with no matching item
                // throws JSONException out of the method. Only a failure inside parseContact is
                // caught, and then just that contact is skipped.
                JSONObject jo = serverItems.getJSONObject(addIds.getString(n));
                if (jo != null) {
                    try {
                        VCardContact c = parseContact(context, jo);
                        c.setState(SyncAction.ADD);
                        addedContacts.add(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (updateIdMap != null && updateIdMap.length() > 0) {
            JSONArray idNames = updateIdMap.names();
            for (n = 0; n < idNames.length(); n++) {
                String key = idNames.getString(n);
                // The key names the item in server_items and the value is the local contact id.
                // For example, {"77":"12"} parses server_items["77"] and sets contactId 12.
                String val = optString(key, updateIdMap);
                JSONObject jo = serverItems.getJSONObject(key);
                if (jo != null) {
                    try {
                        VCardContact c = parseContact(context, jo);
                        c.setState(SyncAction.REP);
                        c.setContactId(Long.parseLong(val));
                        replacedContacts.add(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (deleteIdMap != null && deleteIdMap.length() > 0) {
            JSONArray deleteNames = deleteIdMap.names();
            for (n = 0; n < deleteNames.length(); n++) {
                String key = deleteNames.getString(n);
                // The key is the server id and the value the local id, so {"500":"12"} gives
                // serverContactId 500 and contactId 12. No contact content is read for deletions.
                String value = deleteIdMap.getString(key);
                VCardContact c = new VCardContact();
                c.setContactId(Long.parseLong(value));
                c.setServerContactId(Long.parseLong(key));
                c.setState(SyncAction.DEL);
                deletedContacts.add(c);
            }
        }

        if (shadowDeletes != null) {
            for (n = 0; n < shadowDeletes.length(); n++) {
                String key = shadowDeletes.getString(n);
                VCardContact c = new VCardContact();
                // Shadow ids set only the local contact id; the server id is left at its default.
                c.setContactId(Long.parseLong(key));
                c.setState(SyncAction.DEL);
                deletedContacts.add(c);
            }
        }

        // A list is attached only when it is non-empty, so an empty category stays null in the
        // returned set.
        if (!addedContacts.isEmpty()) {
            changes.setAddedContacts(addedContacts);
        }
        if (!replacedContacts.isEmpty()) {
            changes.setReplacedContacts(replacedContacts);
        }
        if (!deletedContacts.isEmpty()) {
            changes.setDeletedContacts(deletedContacts);
        }

        shadowDeleteIds.isEmpty();

        return changes;
    }

    //parse vcardcontact from json object
    public static VCardContact parseContact(Context context, JSONObject jsonObject) throws Exception {
        VCardContact contact = new VCardContact();

        // A missing or empty contact_id gives server id 0; a non-numeric one throws
        // NumberFormatException.
        String contactId = optString("contact_id", jsonObject);
        if (contactId != null && contactId.length() > 0) {
            contact.setServerContactId(Long.parseLong(jsonObject.getString("contact_id")));
        } else {
            contact.setServerContactId(0L);
        }

        JSONArray groups = optArray("group_name", jsonObject);
        if (groups != null) {
            ArrayList<String> groupNames = new ArrayList<String>();
            for (int i = 0; i < groups.length(); i++) {
                VersionedSyncItem group = new VersionedSyncItem();
                group.setKey(groups.getString(i));
                // ensureSampleGroupExists is called once per group name, and its return value is
                // stored as the group's version.
                group.setVersion(ContactAccessor.getInstance().ensureSampleGroupExists(context, groups.getString(i)));
                contact.getGroups().add(group);
            }
        }

        StructuredName sn = contact.getStructuredName();
        // Each absent name part is stored as null, because optString maps missing keys to null.
        sn.setDisplayName(optString("name", jsonObject));
        sn.setFamilyName(optString("family_name", jsonObject));
        // Reads given_name into the given name and middle_name into the middle name.
        sn.setMiddleName(optString("middle_name", jsonObject));
        sn.setGivenName(optString("given_name", jsonObject));
        sn.setNickname(optString("nick_name", jsonObject));
        sn.setPrefix(optString("prefix", jsonObject));
        sn.setSuffix(optString("suffix", jsonObject));

        parsePhones(contact, jsonObject);
        parseEmails(contact, jsonObject);

        JSONArray ref = optArray("birthday", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                TaggedSyncItem event = new TaggedSyncItem();
                event.setName(ref.getString(i));
                // Birthdays get code 3 and anniversaries code 1. Events keep array order, with all
                // birthdays added before any anniversary.
                event.setCode(3);
                contact.getEvents().add(event);
            }
        }
        ref = optArray("anniversary", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                TaggedSyncItem event = new TaggedSyncItem();
                event.setName(ref.getString(i));
                event.setCode(1);
                contact.getEvents().add(event);
            }
        }
        ref = optArray("qq", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                CompositeSyncItem im = new CompositeSyncItem();
                im.setName(ref.getString(i));
                // qq and msn entries differ only in the minor value, 4 or 1.
                im.setMinor(4);
                contact.getIms().add(im);
            }
        }
        ref = optArray("msn", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                CompositeSyncItem im = new CompositeSyncItem();
                im.setName(ref.getString(i));
                im.setMinor(1);
                contact.getIms().add(im);
            }
        }
        ref = optArray("org", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                OrganizationInfo organization = new OrganizationInfo();
                // getJSONObject throws JSONException when an element is not an object, which ends
                // the whole parse of this contact.
                JSONObject job = ref.getJSONObject(i);
                if (job != null) {
                    organization.setCompany(optString("company", job));
                    organization.setPosition(optString("position", job));
                    organization.setDepartment(optString("department", job));
                    contact.getOrganizations().add(organization);
                }
            }
        }
        ref = optArray("note", jsonObject);
        if (ref != null) {
            for (int i = 0; i < ref.length(); i++) {
                SimpleSyncItem note = new SimpleSyncItem();
                note.setValue(ref.getString(i));
                contact.getNotes().add(note);
            }
        }

        // The call order fixes list order: phones and emails are added before addresses and
        // websites.
        parseAddresses(contact, jsonObject);
        parseWebsites(contact, jsonObject);
        return contact;
    }


    public static void parseWebsites(VCardContact contact, JSONObject jsonObject) throws Exception {
        // Each key maps to a fixed type code, and the websites are appended in the key order
        // shown.
        addWebsites(contact, optArray("website", jsonObject), 1);
        addWebsites(contact, optArray("work_website", jsonObject), 5);
        addWebsites(contact, optArray("home_website", jsonObject), 4);
        addWebsites(contact, optArray("other_website", jsonObject), 7);
    }

    public static void addWebsites(VCardContact contact, JSONArray webs, int type)
            throws Exception {
        if (webs != null) {
            for (int i = 0; i < webs.length(); i++) {
                SingleValue value = new SingleValue();
                value.setValue(webs.getString(i));
                value.setCode(type);
                contact.getWebsites().add(value);
            }
        }
    }

    public static void parseAddresses(VCardContact contact, JSONObject jsonObject) throws Exception {
        // "address" and "other_address" both use type 3, so entries from the two keys cannot be
        // told apart after parsing.
        addPostals(contact, optArray("address", jsonObject), 3);
        addPostals(contact, optArray("home_address", jsonObject), 1);
        addPostals(contact, optArray("work_address", jsonObject), 2);
        addPostals(contact, optArray("other_address", jsonObject), 3);
    }

    public static void addPostals(VCardContact contact, JSONArray addresses, int type) throws Exception {
        if (addresses != null) {
            for (int i = 0; i < addresses.length(); i++) {
                // Each absent address field is stored as null. A non-object element throws
                // JSONException.
                JSONObject add = addresses.getJSONObject(i);
                if (add != null) {
                    PostalAddress address = new PostalAddress();
                    address.setState(optString("state", add));
                    address.setArea(optString("area", add));
                    address.setCity(optString("city", add));
                    address.setStreet(optString("street", add));
                    address.setPostalCode(optString("postal_code", add));
                    address.setType(type);
                    contact.getStructuredPostals().add(address);
                }
            }
        }
    }

    public static void parseEmails(VCardContact contact, JSONObject jsonObject) throws Exception {
        // "email" and "other_mail" share code 3, so entries from them look the same once parsed.
        addEmails(contact, optArray("email", jsonObject), 3);
        addEmails(contact, optArray("work_mail", jsonObject), 2);
        addEmails(contact, optArray("home_mail", jsonObject), 1);
        addEmails(contact, optArray("other_mail", jsonObject), 3);
    }

    public static void addEmails(VCardContact contact, JSONArray emails, int type) throws Exception {
        if (emails != null) {
            for (int i = 0; i < emails.length(); i++) {
                NamedSyncItem label = new NamedSyncItem();
                label.setLabel(emails.getString(i));
                label.setCode(type);
                contact.getEmails().add(label);
            }
        }
    }

    public static void parsePhones(VCardContact contact, JSONObject jsonObject) throws Exception {
        // Several keys share a code: mobile, home_mobile, other_mobile and iphone all use 2, tel
        // and home_tel use 1, and fax and other_fax use 13.
        addPhones(contact, optArray("mobile", jsonObject), 2);
        addPhones(contact, optArray("work_mobile", jsonObject), 17);
        addPhones(contact, optArray("home_mobile", jsonObject), 2);
        addPhones(contact, optArray("other_mobile", jsonObject), 2);

        addPhones(contact, optArray("iphone", jsonObject), 2);

        addPhones(contact, optArray("tel", jsonObject), 1);
        addPhones(contact, optArray("work_tel", jsonObject), 3);
        addPhones(contact, optArray("home_tel", jsonObject), 1);
        addPhones(contact, optArray("other_tel", jsonObject), 7);
        addPhones(contact, optArray("car_tel", jsonObject), 9);

        addPhones(contact, optArray("pager", jsonObject), 6);

        addPhones(contact, optArray("fax", jsonObject), 13);
        addPhones(contact, optArray("work_fax", jsonObject), 4);
        addPhones(contact, optArray("home_fax", jsonObject), 5);
        addPhones(contact, optArray("other_fax", jsonObject), 13);
    }

    public static void addPhones(VCardContact contact, JSONArray phones, int type) throws JSONException {
        if (phones != null) {
            for (int i = 0; i < phones.length(); i++) {
                ActivatableItem phone = new ActivatableItem();
                phone.setCode(type);
                // getString throws JSONException for a JSON-null element, which stops the parse of
                // this contact.
                phone.setValue(phones.getString(i));
                contact.getPhones().add(phone);
            }
        }
    }

    /**
     * 此方法用来从JSON对象获取key所对应的子对象（JSONArray）
     */
    public static JSONArray optArray(String key, JSONObject jsonObject) throws Exception {
        // isNull is true for both a missing key and a JSON null, so both give null. A present
        // value of the wrong type throws JSONException instead.
        return jsonObject.isNull(key) ? null : jsonObject.getJSONArray(key);
    }

    /**
     * 此方法用来从JSON对象获取key所对应的子对象（JSONObject）
     */
    public static JSONObject optObject(String key, JSONObject jsonObject) throws Exception {
        return jsonObject.isNull(key) ? null : jsonObject.getJSONObject(key);
    }

    public static String optString(String key, JSONObject jsonObject) throws Exception {
        // Missing and JSON-null keys both give null, so callers cannot tell them apart.
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    public static int optInt(String key, JSONObject jsonObject) throws Exception {
        // Missing or null keys give 0, so an absent counter and a real 0 look the same.
        return jsonObject.isNull(key) ? 0 : jsonObject.getInt(key);
    }

}
