package com.chinamobile.contacts.im.enterpriseContact.data;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.cancel.PinyinHelper;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.utils.CacheHttp;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseConfig;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The enterprise directory as the screens browse it: the user's companies (eab/enterprise/list),
 * a company's department tree (read from the server once per company and kept in memory; offline,
 * the one the eab sync saved in EnterprisePrefs) and the members synced into EnterpriseDBManager,
 * plus the breadcrumb of the screens opened.
 */
public class EnterpriseDataManager {

	/** The companies and departments opened, from the list screen down to the current one. */
	public static final List<CompanyParams> navigationPath = new ArrayList<CompanyParams>();

	/** Company id -> its department tree as last read from the server. */
	private static final HashMap<String, List<EnterpriseInfo>> trees = new HashMap<String, List<EnterpriseInfo>>();

	/** Forgets every company's tree: the next browse reads it from the server again. */
	public static void forgetTrees() {
		synchronized (trees) {
			trees.clear();
		}
	}

	/**
	 * What a pull on a company's screen does: the company's tree is read again and the members
	 * changed on the server since the last download are fetched (incremental eab sync).
	 */
	public static void refresh(Context context, String companyId) {
		synchronized (trees) {
			trees.remove(companyId);
		}
		if (EnterpriseUtils.isNetworkAvailable(context)) {
			EnterpriseUtils.syncEnterprise(context, companyId);
		}
	}

	/**
	 * The rows of the company list: one {"data": info} map per company and its row type, as
	 * DepartmentListAdapter draws it. An id with "-" is an enterprise of its own (type 4), any other
	 * a company (type 0).
	 */
	public static void loadEnterpriseList(Context context, String companyId,
			List<HashMap<String, EnterpriseInfo>> items, List<String> titles) {
		List<EnterpriseInfo> companies = new ArrayList<EnterpriseInfo>();
		EnterpriseUtils.loadCompany(context, ContactAccessor.getAuth(context).getUsername(), companies);
		for (EnterpriseInfo info : companies) {
			// parseEnterpriseList keeps the name in fullName and the enterprise id in email.
			String id = info.getEmail();
			if (!TextUtils.isEmpty(companyId) && !companyId.equals(id)) {
				continue;
			}
			info.setType(id.contains("-") ? 4 : 0);
			info.setCompanyId(id);
			info.setEnterpriseId(id);
			info.setCompanyName(info.getFullName());
			info.setDisplayName(info.getFullName());
			info.setOrgId("0");
			HashMap<String, EnterpriseInfo> item = new HashMap<String, EnterpriseInfo>();
			item.put("data", info);
			items.add(item);
			titles.add(String.valueOf(info.getType()));
		}
	}

	/** The user's companies, each as a DeptInfo (name, code = company id). */
	public static void loadCompanies(Context context, String authToken, List<DeptInfo> companies,
			List<EnterpriseInfo> departments) {
		List<EnterpriseInfo> infos = new ArrayList<EnterpriseInfo>();
		EnterpriseUtils.loadCompany(context, ContactAccessor.getAuth(context).getUsername(), infos);
		for (EnterpriseInfo info : infos) {
			DeptInfo company = new DeptInfo();
			company.setName(info.getFullName());
			company.setCode(info.getEmail());
			companies.add(company);
		}
	}

	/** The top departments of one company. */
	public static void loadCompany(Context context, String authToken, List<DeptInfo> companies,
			List<EnterpriseInfo> departments, String companyId) {
		departments.addAll(subDepartments(context, companyId, "0"));
	}

	/** The departments under orgId and the members of that department ("0": the company's top). */
	public static void loadOrganization(Context context, String authToken,
			List<EnterpriseInfo> departments, List<ContactEntry> members, String companyId,
			String orgId, boolean isSearching) {
		List<EnterpriseInfo> children = subDepartments(context, companyId, orgId);
		departments.addAll(children);
		String orgName = null;
		for (EnterpriseInfo info : allDepartments(context, companyId)) {
			if (info.getPhone().equals(orgId)) {
				orgName = info.getFullName();
			}
		}
		if (orgName == null) {
			return;
		}
		for (EnterpriseContact contact : EnterpriseDBManager.getInstance(context).DBselectByOrg(companyId, orgName)) {
			ContactEntry entry = toEntry(contact.data);
			if (entry != null) {
				members.add(entry);
			}
		}
	}

	/**
	 * Forgets the enterprise data of the account signed in before, when another account signs in:
	 * the synced members, the caller cache and the breadcrumb.
	 */
	public static void onAccountChanged(Context context, String oldAccount) {
		String current = ContactAccessor.getAuth(context).getUsername();
		if (TextUtils.isEmpty(oldAccount) || oldAccount.equals(current)) {
			return;
		}
		EnterpriseDBManager.getInstance(context).DBempty();
		EnterpriseContactUtils.enterpriseCache = null;
		navigationPath.clear();
		forgetTrees();
		EnterprisePrefs.saveCompanyIds(context, "");
	}

	/**
	 * Sends the user's own card (name, first number, first email, company and title) to the
	 * enterprise directory as the member entry (adc/contact/merge), on a worker thread.
	 */
	public static void upload(VCardContact contact) {
		final Context context = com.chinamobile.contacts.im.App.getAppContext();
		final JSONObject request = new JSONObject();
		try {
			JSONObject member = new JSONObject();
			member.put(EnterpriseConfig.NAME, contact.getStructuredName().getDisplayName());
			if (!contact.getPhones().isEmpty()) {
				member.put(EnterpriseConfig.MOBILE, contact.getPhones().get(0).getValue());
			}
			if (!contact.getEmails().isEmpty()) {
				member.put("email", contact.getEmails().get(0).getValue());
			}
			if (!contact.getOrganizations().isEmpty()) {
				member.put(EnterpriseConfig.COMPANY_NAME, contact.getOrganizations().get(0).getCompany());
				member.put(EnterpriseConfig.DUTY, contact.getOrganizations().get(0).getTitle());
			}
			JSONObject params = new JSONObject();
			params.put(EnterpriseConfig.SESSION, ContactAccessor.getAuth(context).getSession());
			params.put(EnterpriseConfig.DEVICE_ID, ApplicationUtils.getUUID(context));
			params.put(EnterpriseConfig.MEMBER, member);
			request.put(EnterpriseConfig.ID, ApplicationUtils.generateString(4));
			request.put(EnterpriseConfig.JSONRPC, EnterpriseConfig.POST_JSONRPC);
			request.put(EnterpriseConfig.METHOD, EnterpriseConfig.POST_MERGE_METHED);
			request.put(EnterpriseConfig.PARAMS, params);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		com.chinamobile.contacts.im.Main.executor.execute(new Runnable() {
			public void run() {
				CacheHttp.getCacheOrRemoteDataByPost(context, null, request.toString(), true);
			}
		});
	}

	/** The departments whose parent is parentId; the company is synced first when none is saved. */
	private static List<EnterpriseInfo> subDepartments(Context context, String companyId, String parentId) {
		List<EnterpriseInfo> all = allDepartments(context, companyId);
		if (all.isEmpty() && EnterpriseUtils.isNetworkAvailable(context)) {
			EnterpriseUtils.syncEnterprise(context, companyId);
			all = allDepartments(context, companyId);
		}
		List<EnterpriseInfo> result = new ArrayList<EnterpriseInfo>();
		for (EnterpriseInfo info : all) {
			// parseDepartments keeps parentId in title and departmentId in phone.
			if (parentId.equals(info.getTitle())) {
				info.setCompanyId(companyId);
				info.setOrgId(info.getPhone());
				info.setDepartmentName(info.getFullName());
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * The department tree of a company: from the server (kept until the next refresh), else the
	 * complete tree the sync saves for department-level privilege, else (full privilege) the
	 * departments it downloaded.
	 */
	private static List<EnterpriseInfo> allDepartments(Context context, String companyId) {
		synchronized (trees) {
			List<EnterpriseInfo> cached = trees.get(companyId);
			if (cached != null) {
				return new ArrayList<EnterpriseInfo>(cached);
			}
		}
		List<EnterpriseInfo> all = new ArrayList<EnterpriseInfo>();
		if (EnterpriseUtils.isNetworkAvailable(context)) {
			all.addAll(EnterpriseUtils.loadDepartmentTree(context, companyId));
			if (!all.isEmpty()) {
				synchronized (trees) {
					trees.put(companyId, new ArrayList<EnterpriseInfo>(all));
				}
				return all;
			}
		}
		String saved = EnterprisePrefs.getAllDepartments(context, companyId);
		if (TextUtils.isEmpty(saved)) {
			saved = EnterprisePrefs.getDownloadDepartments(context, companyId);
		}
		if (!TextUtils.isEmpty(saved)) {
			try {
				EnterpriseUtils.parseDepartments(new JSONArray(saved), all, companyId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return all;
	}

	private static ContactEntry toEntry(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			VCardContact contact = EnterpriseUtils.parseContact(new JSONObject(json));
			ContactEntry entry = new ContactEntry();
			entry.setSortKey(json);
			entry.setContactData(contact);
			entry.setNote(PinyinHelper.getInstance().getPinyinString(contact.getStructuredName().getDisplayName()));
			return entry;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
