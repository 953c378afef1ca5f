/*
 * Static helpers that link the device's contacts to the iFlytek speech SDK. Contact data is read
 * from three places: the platform phone provider gives a comma-joined name list, the in-app
 * ContactsCache feeds getListVoice, and the SDK's ContactManager feeds uploadContacts.
 * getListVoice turns every cached contact into a Model with its numbers and their locations, and
 * getContactList filters that list by comparing pinyin. uploadContacts pushes the contact names to
 * the cloud recognizer's lexicon. Recognition results become a VoiceAction either by substring
 * scanning in parseVoiceAction or by DOM parsing in parseXmlResult.
 */
package com.chinamobile.contacts.im.voice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VoiceUtils {

	private static final String TAG = "king";

	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER};

	/**
	 * Joins the display names of phone rows that have a non-empty number, separated by commas.
	 * Each phone row is visited, so a contact with two numbers is listed twice. The method returns
	 * null when nothing was collected, and that includes a query that throws, because the error is
	 * only printed. Otherwise the trailing comma is cut, so rows Ann and Bob give "Ann,Bob".
	 */
	public static String getContactName(Context context) {

		StringBuffer sb = new StringBuffer();
		ContentResolver cr = context.getContentResolver();
		try {
			Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION,
					null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String phoneNumber = cursor
							.getString(cursor.getColumnIndex(Phone.NUMBER));
					if (phoneNumber != null && !phoneNumber.equals("")) {
						sb.append(cursor
								.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)) + ",");
					}
				}
				cursor.close();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (sb.length() == 0) {
			return null;
		}
		return sb.substring(0, sb.length() - 1).toString();
	}

	/**
	 * 返回名称的拼音
	 */
	public static String getContactByName(Context context, String name) {

		return PinyinUtils.getInstance().getPinyinsString(name);

	}

	/**
	 * Builds one Model per cached contact, each carrying every address as a VoicePhoneModel with
	 * its number and a location from Jni.findLoc. It returns an empty list, never null, when the
	 * cache is null or empty.
	 */
	public static List<Model> getListVoice() {

		ContactList contactList = ContactsCache.getInstance().getContactList();
		List<Model> listmodel = new ArrayList<Model>();
		if (contactList != null && contactList.size() > 0) {
			for (SimpleContact simpleContact : contactList) {
				Model model = new Model();
				model.setId("" + simpleContact.getId());
				model.setName(simpleContact.getName());
				List<VoicePhoneModel> phonelist = new ArrayList<VoicePhoneModel>();
				for (int i = 0; i < simpleContact.getAddressList().size(); i++) {
					// numloc stays null for an address whose value is null, so that entry keeps a
					// null phone and falls through to the fixed place label below.
					String numloc = null;
					VoicePhoneModel vmodel = new VoicePhoneModel();
					if (simpleContact.getAddress(i).getValue() != null) {
						vmodel.setVo_phone(simpleContact.getAddress(i).getValue());
						numloc = Jni.findLoc(simpleContact.getAddress(i)
								.getValue());
					}
					if (!TextUtils.isEmpty(numloc)) {
						vmodel.setVo_place(numloc);
					} else {
						// The fixed unknown-place label is used whenever the lookup returned an
						// empty result or was skipped.
						vmodel.setVo_place("未知地方");
					}
					phonelist.add(vmodel);
				}
				model.setPhone(phonelist);
				listmodel.add(model);
			}
		}
		return listmodel;

	}

	/**
	 * 根据名称查拼音返回集合中有该拼音的联系人集合
	 */
	public static List<Model> getContactList(Context context, String names) {
		// Rebuilds the full list from the cache on every call. It then keeps each contact whose
		// pinyin string equals the pinyin of names, so names written with different characters but
		// the same pinyin also match. Each match is copied into a new Model, but the phone list
		// object is shared with the source entry. Matches without any number are dropped.
		List<Model> modellist = VoiceUtils.getListVoice();
		List<Model> list = new ArrayList<Model>();
		String name = PinyinUtils.getInstance().getPinyinsString(names);
		if (modellist != null && modellist.size() > 0) {
			for (int i = 0; i < modellist.size(); i++) {
				String str = PinyinUtils.getInstance().getPinyinsString(
						modellist.get(i).getName());
				if (name.equals(str)) {
					Model entity = new Model();
					entity.setId("" + modellist.get(i).getId());
					entity.setName(modellist.get(i).getName());
					entity.setPhoto("" + modellist.get(i).getPhoto());
					entity.setPhone(modellist.get(i).getPhone());
					if (modellist.get(i).getPhone() != null && modellist.get(i).getPhone().size() > 0){
					    list.add(entity);
					}
					
				}
			}
		}
		return list;

	}

	public static void stopAnimation(ImageView mImageView) {
		mImageView.clearAnimation();
	}

	/**
	 * Fields filled from a recognition result; a tag absent from the result leaves its field null.
	 */
	public static class VoiceAction {
		public String content;
		public String action;
		public String parsedtext;
		public String name;
		public String rawtext;
	}

	/**
	 * Extracts each field by plain substring search rather than XML parsing. It finds the opening
	 * tag, takes the text up to the next matching closing tag, and trims it. Because the check is
	 * start > 0, a tag at index 0 is ignored, so a tag must not open the string. For example,
	 * "<r><name> Li </name></r>" finds the name tag at 3 and yields name "Li".
	 */
	public static VoiceAction parseVoiceAction(String json) {
		LogUtils.e("TEST", json);
		VoiceAction voiceAction = new VoiceAction();
		int start = json.indexOf("<operation>");
		if (start > 0) {
			int end = json.indexOf("</operation>", start);
			voiceAction.action = json.substring(start + "<operation>".length(),
					end).trim();
		}
		start = json.indexOf("<content>");
		if (start > 0) {
			int end = json.indexOf("</content>", start);
			voiceAction.content = json.substring(start + "<content>".length(),
					end).trim();
		}
		start = json.indexOf("<parsedtext>");
		if (start > 0) {
			int end = json.indexOf("</parsedtext>", start);
			voiceAction.parsedtext = json.substring(
					start + "<parsedtext>".length(), end).trim();
		}
		start = json.indexOf("<name>");
		if (start > 0) {
			int end = json.indexOf("</name>", start);
			voiceAction.name = json.substring(start + "<name>".length(), end)
					.trim();
		}
		// The code value goes into the same name field after the name tag is read, so it replaces
		// the name when both tags are present.
		start = json.indexOf("<code>");
		if (start > 0) {
			int end = json.indexOf("</code>", start);
			voiceAction.name = json.substring(start + "<code>".length(), end)
					.trim();
		}
		start = json.indexOf("<rawtext>");
		if (start > 0) {
			int end = json.indexOf("</rawtext>", start);
			voiceAction.rawtext = json.substring(
					start + "<rawtext>".length(), end).trim();
		}
		return voiceAction;
	}

	/**
	 * One listener shared by every upload; it only logs whether the lexicon update reported an
	 * error.
	 */
	private static LexiconListener uploadContactsListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String arg0, SpeechError error) {
			if (error != null) {
				 LogUtils.d("king", error.toString());
			} else {
				 LogUtils.d("king", "upload success");
			}

		}
	};

	// 上传联系人
	public static void uploadContacts(final Context context) {
		// Returns at once. The SDK queries all contact names and calls back with them, and only
		// then is a cloud recognizer created, set to UTF-8 text, and given the names as the
		// "contact" lexicon. A nonzero return from updateLexicon is logged here; the final outcome
		// arrives in uploadContactsListener.
		ContactManager mgr = ContactManager.createManager(context,
				new ContactManager.ContactListener() {
					@Override
					public void onContactQueryFinish(String contactInfos,
							boolean changeFlag) {
						// 指定引擎类型
						SpeechRecognizer speechRecognizer = SpeechRecognizer
								.createRecognizer(context, new InitListener() {

									@Override
									public void onInit(int code) {
										LogUtils.d(TAG,
												"SpeechRecognizer init() code = "
														+ code);
									}
								});
						speechRecognizer.setParameter(
								"engine_type",
								"cloud");
						speechRecognizer.setParameter(
								"text_encoding", "utf-8");
						int ret = speechRecognizer.updateLexicon("contact",
								contactInfos, uploadContactsListener);
						if (ret != 0) {
							LogUtils.d(TAG, "上传联系人失败：" + ret);
						}
					}
				});
		// Starts the query that later fires onContactQueryFinish above.
		mgr.asyncQueryAllContactsName();
	}

	/**
	 * Parses the result into a DOM and reads the first rawtext and parsedtext anywhere in the
	 * tree. It then reads name under the first result/object, content anywhere under result, and
	 * operation under result/action. Each value is the text of the element's first child. Any
	 * exception, including one from a missing result or object element, is printed and ends
	 * parsing, and the fields set so far are still returned.
	 */
	public static VoiceAction parseXmlResult(String xml) {
		VoiceAction voiceAction = new VoiceAction();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					xml.getBytes());
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			Element rawTextElement = (Element) root.getElementsByTagName(
					"rawtext").item(0);
			if (rawTextElement != null) {
				voiceAction.rawtext = rawTextElement.getFirstChild()
						.getNodeValue();
			}
			Element parseTextTextElement = (Element) root.getElementsByTagName(
					"parsedtext").item(0);
			if (parseTextTextElement != null) {
				voiceAction.parsedtext = parseTextTextElement.getFirstChild()
						.getNodeValue();
			}
			Element resultElement = (Element) root
					.getElementsByTagName("result").item(0);
			Element objectElement = (Element) resultElement
					.getElementsByTagName("object").item(0);
			Element nameElement = (Element) objectElement
					.getElementsByTagName("name").item(0);
			if (nameElement != null) {
				voiceAction.name = nameElement.getFirstChild().getNodeValue();
			}
			Element contentElement = (Element) resultElement
					.getElementsByTagName("content").item(0);
			if (contentElement != null) {
				voiceAction.content = contentElement.getFirstChild()
						.getNodeValue();
			}
			Element actionElement = (Element) resultElement
					.getElementsByTagName("action").item(0);
			if (actionElement != null) {
				Element codeElement = (Element) actionElement
						.getElementsByTagName("operation").item(0);
				if (codeElement != null) {
					voiceAction.action = codeElement.getFirstChild()
							.getNodeValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return voiceAction;
	}

}
