/*
 * Turns a parsed contact into ContentProviderOperations queued on a shared BatchOperation, aimed
 * either at a raw contact inserted earlier in the same batch or at an existing raw contact id. A
 * writer is built by a constructor or factory, and then the setters each turn one kind of contact
 * data into data-row inserts. All setters reuse one ContentValues buffer, clearing it before they
 * fill it. queueOperation links every row to its raw contact, by back reference for a new contact
 * or by explicit id otherwise. The static entry points create the writer and hand it to a
 * manufacturer-specific handler; a replacement first executes the batch to delete the old data
 * rows and then queues the new ones.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.icloud.im.monitor.signing.DeviceInfo;
import com.chinamobile.icloud.im.sync.contacts.LunarCalendar;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.StructuredName;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class ContactWriter {
    /**
     * When true, every URI built by this writer carries CALLER_IS_SYNCADAPTER=true, so the
     * contacts provider treats the write as coming from a sync adapter.
     */
    private boolean isSyncAdapter;

    /**
     * Selects how queueOperation links data rows: true means a back reference to the RawContacts
     * insert queued by the constructor, false means the explicit rawContactId.
     */
    private boolean isNewRawContact;

    private final BatchOperation batch;

    /**
     * Scratch buffer shared by the raw-contact constructor and all setters; each setter clears it
     * before filling, so values from one row reach the next only if a put happens before that
     * clear.
     */
    private final ContentValues values = new ContentValues();

    /**
     * Batch position of this writer's RawContacts insert, used as the back-reference index;
     * meaningful only when isNewRawContact is true.
     */
    private int rawContactIndex;

    /**
     * Row id of an existing raw contact, written into each data row only when isNewRawContact is
     * false.
     */
    private long rawContactId;

    private final Context context;

    /**
     * Only the first data insert of this writer is built with yield allowed, so the provider's
     * yield point falls before this writer's rows rather than between them.
     */
    private boolean firstOperation = true;

    /**
     * Creates a writer that first queues the insert of a new raw contact.
     */
    public static ContactWriter newInsertForAccount(Context context, long server_id, String phone, boolean isSyncAdapter,
            BatchOperation batch) {
        return new ContactWriter(context, server_id, phone, isSyncAdapter, batch);
    }

    /**
     * inits the ContactWriter with an existing rawContactId
     */
    public static ContactWriter newForRawContact(Context context, long rawContactId, boolean isSyncAdapter,
            BatchOperation batch) {
        return new ContactWriter(context, rawContactId, isSyncAdapter, batch);
    }

    /**
     * Base constructor that queues nothing and leaves isNewRawContact false and rawContactId 0, so
     * rows written through a writer built only with it reference raw contact id 0.
     */
    public ContactWriter(Context context, boolean isSyncAdapter, BatchOperation batch) {
        this.isSyncAdapter = isSyncAdapter;
        this.context = context;
        this.batch = batch;
    }

    public ContactWriter(Context context, long server_id, String phone, boolean isSyncAdapter, BatchOperation batch) {
        this(context, isSyncAdapter, batch);
        // The index is captured before the add below, so it equals the position the RawContacts
        // insert will take; with 5 operations already queued, the insert becomes operation 5 and
        // every later data row back-references 5.
        this.rawContactIndex = batch.size();
        isNewRawContact = true;
        // SOURCE_ID holds the server id and ACCOUNT_NAME holds the phone, under a fixed
        // ACCOUNT_TYPE.
        values.put(RawContacts.SOURCE_ID, server_id);
        values.put(RawContacts.ACCOUNT_TYPE, "com.example.android.samplesync");
        values.put(RawContacts.ACCOUNT_NAME, phone);
        // A null phone discards all three values, the server id included, so the raw contact is
        // inserted with empty values; writeContactWithMode always takes this path.
        if (phone == null) {
            values.clear();
        }
        // The raw contact insert is always yield-allowed, whatever firstOperation holds.
        Builder builder = ContactWriter.newInsertBuilder(RawContacts.CONTENT_URI, isSyncAdapter, true).withValues(
                values);
        batch.add(builder.build());
    }

    /**
     * Existing-contact mode queues nothing at construction; each data row later gets rawContactId
     * put explicitly.
     */
    public ContactWriter(Context context, long rawContactId, boolean isSyncAdapter, BatchOperation batch) {
        this(context, isSyncAdapter, batch);
        isNewRawContact = false;
        this.rawContactId = rawContactId;
    }

    /**
     * Builds one StructuredName row from every non-empty name part and queues it only if at least
     * one part was set, then queues a separate Nickname row when the nickname is non-empty.
     */
    public ContactWriter setName(StructuredName sn) {
        values.clear();
        if (!TextUtils.isEmpty(sn.getName())) {
            values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, sn.getName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        }
        if (!TextUtils.isEmpty(sn.getMiddleName())) {
            // DATA5 is the StructuredName middle-name column, and DATA2 below is the given-name
            // column.
            values.put(Data.DATA5, sn.getMiddleName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(sn.getFamilyName())) {
            values.put(CommonDataKinds.StructuredName.FAMILY_NAME, sn.getFamilyName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        }

        if (!TextUtils.isEmpty(sn.getPrefix())) {
            values.put(CommonDataKinds.StructuredName.PREFIX, sn.getPrefix());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(sn.getGivenName())) {
            values.put(Data.DATA2, sn.getGivenName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(sn.getSuffix())) {
            values.put(CommonDataKinds.StructuredName.SUFFIX, sn.getSuffix());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        }
        if (!TextUtils.isEmpty(sn.getPhoneticGivenName())) {
            values.put(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, sn.getPhoneticGivenName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(sn.getPhoneticMiddleName())) {
            values.put(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, sn.getPhoneticMiddleName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(sn.getPhoneticFamilyName())) {
            values.put(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, sn.getPhoneticFamilyName());
            values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }
        // MIMETYPE is put only together with a part, so an all-empty name leaves values empty and
        // no row is queued.
        if (values.size() > 0) {
            queueOperation();
        }
        // The nickname row comes after the name row is queued, because setNickname clears the
        // shared buffer.
        if (!TextUtils.isEmpty(sn.getNickname())) {
            setNickname(sn);
        }
        return this;
    }

    /**
     * Always queues a row, since NAME and MIMETYPE make the size two even for a null or empty
     * nickname; setName checks for emptiness before calling, but other callers get a row
     * regardless.
     */
    public ContactWriter setNickname(StructuredName sn) {
        values.clear();
        values.put(Nickname.NAME, sn.getNickname());
        values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
        if (values.size() > 0) {
            queueOperation();
        }
        return this;
    }

    /**
     * One Email row per item with a non-empty label; the label becomes the address and the code
     * the type, and items with an empty label are skipped without notice.
     */
    public ContactWriter setEmails(List<NamedSyncItem> emails) {
        if (!emails.isEmpty()) {
            final int size = emails.size();
            for (int i = 0; i < size; i++) {
                final NamedSyncItem e = emails.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getLabel())) {
                    values.put(Email.ADDRESS, e.getLabel());
                    values.put(Email.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    queueOperation();
                }
            }

        }
        return this;
    }

    /**
     * One Event row per named item, with the name stored unchanged as the start date and the code
     * as the type.
     */
    public ContactWriter setEvents(List<TaggedSyncItem> events) {
        if (!events.isEmpty()) {
            final int size = events.size();
            for (int i = 0; i < size; i++) {
                final TaggedSyncItem e = events.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Event.START_DATE, e.getName());
                    values.put(Event.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }

        }
        return this;
    }

    /**
     * Writes one Event row per non-empty event, flagging each as lunar (DATA15 "1") or solar
     * (DATA15 "0") and storing a dotted date in DATA14. The lunar birthday comes from the notes:
     * the first note containing the marker is split on ']', and if that yields exactly two parts
     * the second one is used, so a note "[marker]1990-05-12" gives "1990-05-12".
     */
    public ContactWriter setLunarEvents(VCardContact contact, int isLunar) {
        if (contact == null) {
            return this;
        }
        // Declared outside the loop, so a value found for one event carries over to later events.
        String lunarBirthday = "";
        List<TaggedSyncItem> events = contact.getEvents();
        if (!events.isEmpty()) {
            final int size = events.size();
            for (int i = 0; i < size; i++) {
                final TaggedSyncItem e = events.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    // findLunarNote clears values, so it has to run before any put for this event.
                    String note = findLunarNote(contact);
                    if (!TextUtils.isEmpty(note)) {
                        String[] notes = note.split("]");
                        if (notes.length == 2) {
                            lunarBirthday = notes[1];
                        }
                    }
                    String contactEventTime = e.getName();
                    String contactSolarEventTime = "";
                    // Normalizes the date into a dash form for START_DATE and a dot form for
                    // DATA14: "2000-01-02" gives the dot form "2000.01.02", and "2000.01.02" keeps
                    // its dots while START_DATE becomes "2000-01-02". A date with neither
                    // separator keeps its text and leaves the dot form empty.
                    if (contactEventTime.contains("-")) {
                        String[] events_ = e.getName().split("-");
                        // A date that does not have exactly three parts ends the whole method, so
                        // later events are not written, while rows already queued for earlier
                        // events stay in the batch.
                        if (events_.length != 3) {
                            return this;
                        }
                        contactSolarEventTime = events_[0] + "." + events_[1] + "." + events_[2];
                    } else if (contactEventTime.contains(".")) {
                        // The dot is escaped because split takes a regular expression.
                        String[] events_ = e.getName().split("\\.");
                        if (events_.length != 3) {
                            return this;
                        }
                        contactEventTime = events_[0] + "-" + events_[1] + "-" + events_[2];
                        contactSolarEventTime = e.getName();
                    }
                    // The lunar form is used only for a birthday-type event whose note date passes
                    // ContactCursorParser.isValidDate; every other event takes the solar branch,
                    // even when a lunar note exists.
                    boolean isValidLunar = ContactCursorParser.getInstance().isValidDate(lunarBirthday);
                    if (!TextUtils.isEmpty(lunarBirthday) && isValidLunar && e.getCode() == Event.TYPE_BIRTHDAY) {
                        values.put(Event.START_DATE, lunarBirthday);
                        // data15 flags a lunar date, data14 holds the converted date
                        values.put(Data.DATA15, "1");
                        String[] lunarParts = lunarBirthday.split("-");
                        int year;
                        int month;
                        int day;
                        // A lunar date that does not split into three dash parts reaches
                        // convertDate as 0, 0, 0.
                        if (lunarParts.length == 3) {
                            year = Integer.valueOf(lunarParts[0]);
                            month = Integer.valueOf(lunarParts[1]);
                            day = Integer.valueOf(lunarParts[2]);
                        } else {
                            day = 0;
                            year = 0;
                            month = 0;
                        }
                        // The three ints of the result are joined with dots and no zero padding,
                        // so a result of 1990, 6, 5 becomes "1990.6.5", unlike the padded solar
                        // form "1990.06.05".
                        int[] LunarInt = LunarCalendar.convertDate(year, month, day, false);
                        // LunarInt[0]:year, LunarInt[1]:month,
                        // LunarInt[2]:day
                            values.put(Data.DATA14,
                                    LunarInt[0] + "." + LunarInt[1] + "." + LunarInt[2]);
                    } else {
                        values.put(Event.START_DATE, contactEventTime);
                        values.put(Data.DATA15, "0");
                        values.put(Data.DATA14, contactSolarEventTime);
                    }
                    values.put(Event.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Returns the first non-empty note that contains the marker text, or an empty string when
     * there are no notes or none match; as a side effect it clears the shared values buffer for
     * each note it checks.
     */
    private String findLunarNote(VCardContact contact) {
        List<SimpleSyncItem> notes = contact.getNotes();
        if (notes == null || notes.isEmpty()) {
            return "";
        } else {
            final int size = notes.size();
            for (int i = 0; i < size; i++) {
                String note = notes.get(i).getName();
                values.clear();
                if (!TextUtils.isEmpty(note)) {
                    if (note.contains("[农历生日]")) {
                        return note;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Writes one row per named item under a custom MIME type outside ContactsContract, with the
     * name in DATA1 and a fixed "0" in DATA2.
     */
    public ContactWriter setComingCalls(List<ContactSyncItem> calls) {
        if (!calls.isEmpty()) {
            final int size = calls.size();
            for (int i = 0; i < size; i++) {
                final ContactSyncItem e = calls.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Data.DATA1, e.getName());
                    values.put(Data.DATA2, "0");
                    values.put(Data.MIMETYPE, "vnd.android.cursor.item/comingcall.style");

                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }

        return this;
    }

    /**
     * One Identity row per named item; NAMESPACE is set only when the secondary key is non-empty,
     * otherwise the row carries the identity alone.
     */
    public ContactWriter setIdentities(List<DualKeySyncItem> identities) {
        if (!identities.isEmpty()) {
            final int size = identities.size();
            for (int i = 0; i < size; i++) {
                final DualKeySyncItem e = identities.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Identity.IDENTITY, e.getName());
                    if (!TextUtils.isEmpty(e.getSecondaryKey())) {
                        values.put(Identity.NAMESPACE, e.getSecondaryKey());
                    }
                    values.put(Data.MIMETYPE, Identity.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }

        return this;
    }

    /**
     * The item's name becomes the IM handle and its minor value the protocol; items with an empty
     * name are skipped.
     */
    public ContactWriter setInstantMessages(List<CompositeSyncItem> ims) {
        if (!ims.isEmpty()) {
            final int size = ims.size();
            for (int i = 0; i < size; i++) {
                final CompositeSyncItem e = ims.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Im.DATA, e.getName());
                    values.put(Im.PROTOCOL, e.getMinor());
                    values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }

        }
        return this;
    }

    /**
     * One Note row per item with non-empty text; an empty list or all-empty items queue nothing.
     */
    public ContactWriter setNotes(List<SimpleSyncItem> notes) {
        if (!notes.isEmpty()) {
            final int size = notes.size();
            for (int i = 0; i < size; i++) {
                final SimpleSyncItem e = notes.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Note.NOTE, e.getName());
                    values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Unlike most setters there is no emptiness check: COMPANY, MIMETYPE and TYPE are always put,
     * so each item yields a row even when the company is null. Optional fields go into fixed DATA
     * columns only when they are non-empty.
     */
    public ContactWriter setOrganizations(List<OrganizationInfo> orgas) {
        if (!orgas.isEmpty()) {
            final int size = orgas.size();
            for (int i = 0; i < size; i++) {
                final OrganizationInfo o = orgas.get(i);
                values.clear();
                values.put(Organization.COMPANY, o.getCompany());
                values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                if (!TextUtils.isEmpty(o.getJobTitle())) {
                    values.put(Data.DATA3, o.getJobTitle());
                }
                values.put(Organization.TYPE, o.getCode());

                if (!TextUtils.isEmpty(o.getPosition())) {
                    values.put(Data.DATA4, o.getPosition());
                }
                if (!TextUtils.isEmpty(o.getDepartment())) {
                    values.put(Organization.DEPARTMENT, o.getDepartment());
                }
                if (!TextUtils.isEmpty(o.getDivision())) {
                    values.put(Data.DATA6, o.getDivision());
                }
                if (!TextUtils.isEmpty(o.getEmployeeNumber())) {
                    values.put(Organization.SYMBOL, o.getEmployeeNumber());
                }
                if (!TextUtils.isEmpty(o.getOfficeLocation())) {
                    values.put(Data.DATA8, o.getOfficeLocation());
                }
                if (!TextUtils.isEmpty(o.getManager())) {
                    values.put(Data.DATA9, o.getManager());
                }
                if (!TextUtils.isEmpty(o.getCostCenter())) {
                    values.put(Data.DATA10, o.getCostCenter());
                }
                if (values.size() > 0) {
                    queueOperation();
                }
            }
        }
        return this;
    }

    /**
     * Only the relation name is written; no relation type is set on the row.
     */
    public ContactWriter setRelations(List<KeyedItem> relations) {
        if (!relations.isEmpty()) {
            final int size = relations.size();
            for (int i = 0; i < size; i++) {
                final KeyedItem e = relations.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(Relation.NAME, e.getName());
                    values.put(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    public ContactWriter setSipAddresses(List<DefaultItem> addresses) {
        if (!addresses.isEmpty()) {
            final int size = addresses.size();
            for (int i = 0; i < size; i++) {
                final DefaultItem e = addresses.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(SipAddress.SIP_ADDRESS, e.getName());
                    values.put(SipAddress.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);

                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Each address yields a row whatever its parts hold, because TYPE and MIMETYPE are always put,
     * so an address with every part empty still becomes a row that carries only its type.
     */
    public ContactWriter setPostalAddresses(List<PostalAddress> addresses) {
        if (!addresses.isEmpty()) {
            final int size = addresses.size();
            for (int i = 0; i < size; i++) {
                final PostalAddress e = addresses.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getName())) {
                    values.put(StructuredPostal.FORMATTED_ADDRESS, e.getName());
                }
                if (!TextUtils.isEmpty(e.getCountry())) {
                    values.put(Data.DATA3, e.getCountry());
                }
                if (!TextUtils.isEmpty(e.getStreet())) {
                    values.put(StructuredPostal.STREET, e.getStreet());
                }
                if (!TextUtils.isEmpty(e.getRegion())) {
                    values.put(Data.DATA5, e.getRegion());
                }
                if (!TextUtils.isEmpty(e.getUnit())) {
                    values.put(Data.DATA6, e.getUnit());
                }
                if (!TextUtils.isEmpty(e.getCity())) {
                    values.put(StructuredPostal.CITY, e.getCity());
                }
                if (!TextUtils.isEmpty(e.getArea())) {
                    values.put(StructuredPostal.REGION, e.getArea());
                }
                if (!TextUtils.isEmpty(e.getPostalCode())) {
                    values.put(StructuredPostal.POSTCODE, e.getPostalCode());
                }
                if (!TextUtils.isEmpty(e.getState())) {
                    values.put(Data.DATA10, e.getState());
                }
                TextUtils.isEmpty(e.getName());
                values.put(StructuredPostal.TYPE, e.getCode());
                values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                if (values.size() > 0) {
                    queueOperation();

                }
            }
        }
        return this;
    }

    public ContactWriter setWebsites(List<SingleValue> websites) {
        if (!websites.isEmpty()) {
            final int size = websites.size();
            for (int i = 0; i < size; i++) {
                final SingleValue e = websites.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getValue())) {
                    values.put(Website.URL, e.getValue());
                    values.put(Website.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);

                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }

        }
        return this;
    }

    /**
     * DATA10 stores the item's active flag as 1 or 0; items whose value is empty are skipped.
     */
    public ContactWriter setPhones(List<ActivatableItem> phones) {
        if (!phones.isEmpty()) {
            final int size = phones.size();
            for (int i = 0; i < size; i++) {
                final ActivatableItem e = phones.get(i);
                values.clear();
                if (!TextUtils.isEmpty(e.getValue())) {
                    values.put(Phone.NUMBER, e.getName());
                    values.put(Phone.TYPE, e.getCode());
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Data.DATA10, e.isActive() ? 1 : 0);

                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    /**
     * The version field is written as the group row id, and items whose version is -1 are skipped.
     */
    public ContactWriter setGroupMemberships(List<VersionedSyncItem> groups) {
        if (!groups.isEmpty()) {
            final int size = groups.size();
            for (int i = 0; i < size; i++) {
                final VersionedSyncItem e = groups.get(i);
                values.clear();
                if (e.getVersion() != -1L) {
                    values.clear();
                    values.put(GroupMembership.GROUP_ROW_ID, e.getVersion());
                    values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    if (values.size() > 0) {
                        queueOperation();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Fetches the image bytes through SyncHttpClient.downloadJpeg before returning and queues a
     * Photo row only when bytes come back; a null uri or a null result queues nothing.
     */
    public ContactWriter setPhoto(String uri) {
        if (uri != null) {
            byte[] photoBytes = SyncHttpClient.downloadJpeg(uri);
            if (photoBytes != null) {
                values.clear();
                values.put(Photo.PHOTO, photoBytes);
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                if (values.size() > 0) {
                    queueOperation();
                }
            }
        }
        return this;
    }

    /**
     * Turns the current contents of values into one Data insert and appends it to the batch;
     * callers fill values first, and the next setter's clear is what resets it.
     */
    private void queueOperation() {
        if (!isNewRawContact) {
            // Existing contact: the id goes straight into the row.
            values.put(Data.RAW_CONTACT_ID, this.rawContactId);
        }
        // Only this writer's first data row is yield-allowed; the flag is cleared right after the
        // builder is made.
        final Builder builder = ContactWriter.newInsertBuilder(Data.CONTENT_URI, isSyncAdapter, this.firstOperation);
        builder.withValues(values);
        if (isNewRawContact) {
            // Reference the new RawContact inserted at the beginning
            builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactIndex);
        }
        this.firstOperation = false;
        batch.add(builder.build());
    }

    /**
     * Every insert built here follows the sync-adapter URI rule of appendSyncAdapterParam;
     * newDeleteBuilder below does the same for deletes.
     */
    public static Builder newInsertBuilder(Uri contentUri, boolean isSyncAdapter, boolean isYieldAllowed) {
        return ContentProviderOperation.newInsert(appendSyncAdapterParam(contentUri, isSyncAdapter)).withYieldAllowed(
                isYieldAllowed);
    }

    public static Builder newDeleteBuilder(Uri contentUri, boolean isSyncAdapter, boolean isYieldAllowed) {
        return ContentProviderOperation.newDelete(appendSyncAdapterParam(contentUri, isSyncAdapter))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Adds CALLER_IS_SYNCADAPTER=true to the query when isSyncAdapter is set, and otherwise
     * returns the URI unchanged.
     */
    private static Uri appendSyncAdapterParam(Uri uri, boolean isSyncAdapter) {
        if (isSyncAdapter) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        } else {
            return uri;
        }
    }

    public static void writeContact(Context context, VCardContact contact, BatchOperation batch) {
        writeContactWithMode(context, contact, batch, 0);
    }

    public static void writeContactWithMode(Context context, VCardContact contact, BatchOperation batch, int isLunar) {
        // Queues a fresh raw contact with a null phone, so its insert carries no values, and all
        // its rows use the sync-adapter URI.
        ContactWriter w = ContactWriter.newInsertForAccount(context, contact.getServerContactId(), null, true, batch);
        // The data rows are queued by the handler chosen by manufacturer, not here.
        ContactWriter.notifyWritten(context, contact, w,isLunar);
    }

    public static void replaceContact(Context context, VCardContact contact, BatchOperation batch) {
        replaceContactWithMode(context, contact, batch, 0);
    }

    /**
     * Replaces the data rows of an existing raw contact. It deletes every non-photo row, executes
     * the batch at once, and only then queues the new rows into the same batch, which the caller
     * has to execute again for them to be written.
     */
    public static void replaceContactWithMode(Context context, VCardContact contact, BatchOperation batch, int isLunar) {
        String Model = DeviceInfo.getManufacturer();
        // Only in lunar mode on a device whose manufacturer is Samsung (ignoring case) are the
        // stored events compared with the incoming ones before the rewrite.
        if(isLunar == 1 && "SAMSUNG".equalsIgnoreCase(Model)) {
            VCardContact mContact = new VCardContact();
            mContact.setContactId(contact.getContactId());
            ContactCursorParser contactCursorParser = ContactCursorParser.getInstance();
            // Reads the events currently stored for this contact id into a throwaway contact.
            contactCursorParser.readContactEvents(context.getContentResolver(),mContact);

            List<TaggedSyncItem> oldEvents = mContact.getEvents();
            List<TaggedSyncItem> events = contact.getEvents();

            if (!oldEvents.isEmpty()) {
                final int size = oldEvents.size();
                for (int i = 0; i < size; i++) {
                    final TaggedSyncItem oldEvent = oldEvents.get(i);
                    String oldBirthday = oldEvent.getName();

                    if(TextUtils.isEmpty(oldBirthday)) {
                        continue;
                    }

                    // Each non-empty stored date is compared with every incoming event, and any
                    // pair whose yyyy-MM-dd dates differ removes the lunar birthday notes from the
                    // incoming contact. Stored "1990-05-12" against incoming "1990-05-12" and
                    // "2001-01-01" still removes them, because the second pair differs.
                    for (int k = 0; k < events.size(); k++) {
                        TaggedSyncItem e = events.get(k);
                        if (e != null) {
                            String newBirthdate = e.getName();

                            try{
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                java.util.Date oldDate = format.parse(oldBirthday);
                                java.util.Date newDate = format.parse(newBirthdate);
                                if(!oldDate.equals(newDate)) {
                                    ContactCursorParser.getInstance().removeLunarBirthdayNotes(contact);
                                }
                            }catch(Exception exception) {
                                // A date not in dash form, such as "1990.05.12", or a null name
                                // makes parsing throw; that pair is then skipped after the stack
                                // trace is printed.
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // The contact id is used as the raw contact id; this writer queues nothing until
        // notifyWritten runs.
        ContactWriter w = ContactWriter.newForRawContact(context, contact.getContactId(), true, batch);
        // Removes every data row of the raw contact except its photo, so the stored photo is kept
        // through the rewrite.
        batch.add(ContentProviderOperation.newDelete(Data.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                .withSelection(Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "!=?",
                        new String[] { String.valueOf(contact.getContactId()), Photo.CONTENT_ITEM_TYPE }).build());
        // Executes everything queued so far, including any operations the caller added before this
        // call.
        List<Uri> uri = batch.execute();
        // New rows are queued only when execute returned at least one result; otherwise only a
        // message goes to stderr and no new rows are queued.
        if (uri != null && uri.size() > 0) {
            ContactWriter.notifyWritten(context, contact, w,isLunar);
        } else {
            System.err.print("List uri:无法删除");
        }
    }

    /**
     * Queues a delete of the raw contact row by id, always as a sync adapter and yield-allowed;
     * nothing runs until the batch is executed.
     */
    public static void deleteRawContact(Context context, long id, BatchOperation batch) {
        final Builder builder = ContactWriter.newDeleteBuilder(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), true, true);

        batch.add(builder.build());
    }

    /**
     * Passes the mode (named isSamSung here, but given the isLunar value by callers) to the
     * handler picked from DeviceInfo.getManufacturer(); that handler decides which setters run on
     * the writer.
     */
    public static void notifyWritten(Context context, VCardContact contact,ContactWriter w,int isSamSung) {
        HandlerFactory.forManufacturer(DeviceInfo.getManufacturer()).writeContact(w, contact, isSamSung);
    }

}
