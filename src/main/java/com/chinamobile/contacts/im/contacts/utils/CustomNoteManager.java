/*
 * Keeps the list of note texts as a JSON array in a private app file. The constructor loads an
 * existing file into memory, or, when there is none, turns the predefined resource strings into
 * the list and writes it out. getSelectableNoteList returns the in-memory list sorted by weight
 * and then by time, and addNote changes only memory, so saveCustomNoteList must be called to make
 * changes last. getInstance builds one shared instance on its first call, using the context passed
 * then.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CustomNoteList;
import com.chinamobile.contacts.im.contacts.model.CustomNote;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomNoteManager {
	private static CustomNoteManager mInstance;
	private static String TAG = "CustomNoteManager";
	private CustomNoteList mCustomNoteList;
	private static final String NOTE_LIST_FILE_NAME = "note_list_data2.dat";
	private Context mContext;

	public CustomNoteManager(Context context) {
		mContext = context;
		initDataIfNeed();
	}

	/**
	 * At construction mCustomNoteList is still null, so getSelectableNoteList takes its
	 * file-reading branch instead of sorting.
	 */
	private void initDataIfNeed() {
		if (mContext.getFileStreamPath(NOTE_LIST_FILE_NAME).exists()) {
			getSelectableNoteList();
		} else {
			mCustomNoteList = getPredefinedNoteList();
			saveCustomNoteList();
		}
	}

	public static CustomNoteManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CustomNoteManager(context);
		}
		return mInstance;
	}

	/**
	 * Notes built from the resource strings get type 0, while notes made by addNote get type 1.
	 */
	private CustomNoteList getPredefinedNoteList() {
		CustomNoteList list = new CustomNoteList();
		String[] strs = mContext.getResources().getStringArray(R.array.note_text);
		for (int i = 0; i < strs.length; i++) {
			CustomNote note = new CustomNote();
			note.setNote(strs[i]);
			note.setType(0);
			list.add(note);
		}
		return list;
	}

	/**
	 * Once loaded, the shared list is sorted in place on every call, so anyone already holding it
	 * sees the new order. The call that first reads the file returns the entries in file order.
	 */
	public CustomNoteList getSelectableNoteList() {
		if (mCustomNoteList != null) {
			Collections.sort(mCustomNoteList, new CustomNoteComparator());
			return mCustomNoteList;
		} else {
			// 读取位于data/data/packname/
			try {
				// The list exists before reading starts, so after an I/O or JSON error it keeps
				// the entries parsed so far (possibly none), and later calls use it without
				// reading the file again.
				mCustomNoteList = new CustomNoteList();
				FileInputStream in = mContext.openFileInput(NOTE_LIST_FILE_NAME);
				// Reads the whole file into one buffer sized by available() and decodes it with
				// the platform default charset.
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				JSONArray jsonArray = new JSONArray(new String(buffer));
				LogUtils.e(TAG, "get note_list_data:" + jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					if (!jsonArray.isNull(i)) {
						CustomNote bean = CustomNote.parser(jsonArray.getJSONObject(i));
						mCustomNoteList.add(bean);
					}
				}
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCustomNoteList;
	}

	public void saveCustomNoteList() {
		JSONArray jsonArray = new JSONArray();
		// Each save rewrites the whole file from the current in-memory list.
		for (int i = 0; i < mCustomNoteList.size(); i++) {
			jsonArray.put(mCustomNoteList.get(i).toJsonObject());
		}

		try {
			// 保存在data/data/packname/
			FileOutputStream in = mContext.openFileOutput(NOTE_LIST_FILE_NAME, Context.MODE_PRIVATE);
			LogUtils.e(TAG, "save " + jsonArray.toString());
			in.write(jsonArray.toString().getBytes());
			if (in != null)
				in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final static class CustomNoteComparator implements Comparator<CustomNote>, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(CustomNote o1, CustomNote o2) {
			// Higher weight sorts first: weights 3 and 1 give 1 - 3 = -2, so the weight-3 note
			// comes first. With equal weights the later time comes first: times 200 and 100 give
			// Long.compare(100, 200) = -1.
			int result = o2.getWeight() - o1.getWeight();
			if (result == 0) {
				return Long.compare(o2.getTime(), o1.getTime());
			}
			return result;
		}
	}

	/**
	 * Picks one of five note backgrounds with equal chance, using a new Random on each call.
	 */
	public final static int getRandomColor(int length) {
		int index = new Random().nextInt(5);
		int nRet = 0;
		switch (index) {
		case 0:
			nRet = R.drawable.note_item_bg1;
			break;
		case 1:
			nRet = R.drawable.note_item_bg2;
			break;
		case 2:
			nRet = R.drawable.note_item_bg3;
			break;
		case 3:
			nRet = R.drawable.note_item_bg4;
			break;
		case 4:
			nRet = R.drawable.note_item_bg5;
			break;
		default:
			break;
		}

		return nRet;

	}

	// 添加新note时候能用到
	public void addNote(String info) {

		// Null or empty text is ignored.
		if (TextUtils.isEmpty(info)) {
			return;
		}

		// When the list returns an existing note for this text, that same object is added.
		// Otherwise a new user note of type 1 and weight 1 is made.
		CustomNote note = mCustomNoteList.get(info);
		if (note == null) {
			note = new CustomNote();
			note.setNote(info);
			note.setType(1);
			note.setWeight(1);
		}
		mCustomNoteList.add(note);
	}
}
