/*
 * Keeps the list of quick note texts in memory and persists it as a JSON array in a private app
 * file. On construction the file is read if it exists; otherwise default notes from a string-array
 * resource are built and written out at once. Later loadNotes calls sort and return the in-memory
 * list without re-reading the file, and addNote changes only memory, so saveNotes must be called
 * to persist.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.RecentEntryList;
import com.chinamobile.contacts.im.contacts.model.CallNote;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.File;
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

/***
 * 存储和管理留言数据
 *
 */
@NBSInstrumented
public class NoteManager {
	private static NoteManager instance;
	private static String TAG = "CustomNoteManager";
	/**
	 * Stays null only until initNotes runs; loadNotes uses null to decide whether to read the
	 * file.
	 */
	private RecentEntryList noteList;
	private Context context;

	public NoteManager(Context context) {
		// The application context is held so the shared instance does not keep a caller's activity
		// alive.
		this.context = context.getApplicationContext();
		initNotes();
	}

	private void initNotes() {
		File file = context.getFileStreamPath("note_list_data2.dat");
		if (file.exists()) {
			loadNotes();
		} else {
			noteList = createDefaultNotes();
			saveNotes();
		}
	}

	public static NoteManager getInstance(Context cxt) {
		if (instance == null) {
			// Only the first call's context is used; contexts passed later are ignored.
			instance = new NoteManager(cxt);
		}
		return instance;
	}

	private RecentEntryList createDefaultNotes() {
		RecentEntryList list = new RecentEntryList();
		String[] arrays = context.getResources().getStringArray(R.array.note_text);
		for (int i = 0; i < arrays.length; i++) {
			CallNote note = new CallNote();
			note.setNote(arrays[i]);
			// Built-in defaults get type 0, while notes added through addNote get type 1.
			note.setType(0);
			list.addUnique(note);
		}
		return list;
	}

	public RecentEntryList loadNotes() {
		// After the first load the cached list is sorted in place with NoteComparator and
		// returned, so every caller shares the same object.
		if (null != noteList) {
			Collections.sort(noteList, new NoteComparator());
			return noteList;
		}
		try {
			// The list is assigned before the file is opened, so on a read or JSON error an empty
			// or partly filled list is returned instead of null.
			noteList = new RecentEntryList();
			FileInputStream in = context.openFileInput("note_list_data2.dat");
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(new String(bytes));
			Logger2.error(TAG,
					"get note_list_data:" + (!(jsonArray instanceof JSONArray) ? jsonArray.toString()
							: NBSJSONArrayInstrumentation.toString((JSONArray) jsonArray)));
			for (int i = 0; i < jsonArray.length(); i++) {
				if (!jsonArray.isNull(i)) {
					CallNote note = CallNote.fromJson(jsonArray.getJSONObject(i));

					noteList.addUnique(note);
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

		return noteList;
	}

	public void saveNotes() {
		JSONArray jsonArray = new JSONArray();
		// Entries are written in list order through their toJson form; MODE_PRIVATE replaces the
		// previous file contents.
		for (int i = 0; i < noteList.size(); i++) {

			jsonArray.put(((CallNote) noteList.get(i)).toJson());
		}

		FileOutputStream out;
		try {
			out = context.openFileOutput("note_list_data2.dat", Context.MODE_PRIVATE);
			Logger2.error(TAG, "save " + (!(jsonArray instanceof JSONArray) ? jsonArray.toString()
					: NBSJSONArrayInstrumentation.toString((JSONArray) jsonArray)));
			out.write((!(jsonArray instanceof JSONArray) ? jsonArray.toString()
					: NBSJSONArrayInstrumentation.toString((JSONArray) jsonArray)).getBytes());
			if (out != null) {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static final int randomNoteBackground(int index) {
		int noteBackground = 0;

		Random random = new Random();
		// nextInt(5) yields 0 to 4, each picking one of the five backgrounds.
		int type = random.nextInt(5);
		switch (type) {
		case 0:
			noteBackground = R.drawable.note_item_bg1;
			break;

		case 1:
			noteBackground = R.drawable.note_item_bg2;
			break;
		case 2:
			noteBackground = R.drawable.note_item_bg3;
			break;
		case 3:
			noteBackground = R.drawable.note_item_bg4;
			break;
		case 4:
			noteBackground = R.drawable.note_item_bg5;
			break;
		default:
			break;
		}
		return noteBackground;

	}

	public void addNote(String note) {
		if (!TextUtils.isEmpty(note)) {
			// An existing entry with the same text is reused with its type and weight kept; a new
			// entry starts with weight 1. Nothing is written to disk here.
			CallNote e = noteList.findByKey(note);
			if (null == e) {
				e = new CallNote();
				e.setNote(note);
				e.setType(1);
				e.setWeight(1);
			}
			noteList.addUnique(e);
		}
	}

	public static final class NoteComparator implements Serializable, Comparator {

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareNotes((CallNote) obj1, (CallNote) obj2);
		}

		public int compareNotes(CallNote group1, CallNote group2) {
			// Higher weight sorts first, then larger getTime value: weights 3 and 1 give 1-3=-2,
			// so the weight-3 note comes first.
			int result = group2.getWeight() - group1.getWeight();
			if (result == 0) {
				// The times are compared directly rather than subtracted.
				return group2.getTime() > group1.getTime() ? 1
						: (group2.getTime() < group1.getTime() ? -1 : 0);
			}
			return result;
		}
	}
}
