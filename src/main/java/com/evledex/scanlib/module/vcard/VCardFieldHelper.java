package com.evledex.scanlib.module.vcard;

import android.app.Activity;
import android.text.TextUtils;

import com.evledex.scanlib.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns a business card into the editable field lines and back: at most three phones and three
 * e-mails, one company, department, title and address, kept in that order.
 */
class VCardFieldHelper {
    private static final String[] KINDS = { VCardField.KIND_TEL, VCardField.KIND_EMAIL, VCardField.KIND_COMPANY,
            VCardField.KIND_DEPARTMENT, VCardField.KIND_TITLE, VCardField.KIND_ADDRESS };
    private static final String[] LABELS = { "电话", "邮箱", "公司", "部门", "职位", "地址" };
    private static final int[] MAX = { 3, 3, 1, 1, 1, 1 };

    VCardFieldHelper(Activity activity) {
    }

    void fillFields(ContactInfo contact, List<VCardField> fields) {
        fields.clear();
        for (String phone : contact.getPhones()) {
            fields.add(field(0, phone));
        }
        for (String email : contact.getEmails()) {
            fields.add(field(1, email));
        }
        addIfSet(fields, 2, contact.getCompany());
        addIfSet(fields, 3, contact.getDepartment());
        addIfSet(fields, 4, contact.getTitle());
        addIfSet(fields, 5, contact.getAddress());
    }

    /** One empty line of each kind that still has room. */
    ArrayList<VCardField> getAddableFields(List<VCardField> fields) {
        ArrayList<VCardField> addable = new ArrayList<VCardField>();
        for (int k = 0; k < KINDS.length; k++) {
            int count = 0;
            for (VCardField f : fields) {
                if (KINDS[k].equals(f.getKind())) {
                    count++;
                }
            }
            if (count < MAX[k]) {
                addable.add(field(k, ""));
            }
        }
        return addable;
    }

    ContactInfo buildContact(List<VCardField> fields) {
        ContactInfo contact = new ContactInfo();
        for (VCardField f : fields) {
            String value = f.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (VCardField.KIND_TEL.equals(f.getKind())) {
                contact.getPhones().add(value);
            } else if (VCardField.KIND_EMAIL.equals(f.getKind())) {
                contact.getEmails().add(value);
            } else if (VCardField.KIND_COMPANY.equals(f.getKind())) {
                contact.setCompany(value);
            } else if (VCardField.KIND_DEPARTMENT.equals(f.getKind())) {
                contact.setDepartment(value);
            } else if (VCardField.KIND_TITLE.equals(f.getKind())) {
                contact.setTitle(value);
            } else if (VCardField.KIND_ADDRESS.equals(f.getKind())) {
                contact.setAddress(value);
            }
        }
        return contact;
    }

    /** Puts the lines back in kind order after one was added. */
    void updateFields(List<VCardField> fields) {
        Collections.sort(fields, new Comparator<VCardField>() {
            @Override
            public int compare(VCardField a, VCardField b) {
                return kindIndex(a.getKind()) - kindIndex(b.getKind());
            }
        });
    }

    private static int kindIndex(String kind) {
        for (int k = 0; k < KINDS.length; k++) {
            if (KINDS[k].equals(kind)) {
                return k;
            }
        }
        return KINDS.length;
    }

    private static VCardField field(int k, String value) {
        return new VCardField(KINDS[k], LABELS[k], value);
    }

    private static void addIfSet(List<VCardField> fields, int k, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.add(field(k, value));
        }
    }
}
