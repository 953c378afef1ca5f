/*
 * Keeps up to 18 custom notes, unique by note text ignoring case; adding a note whose text is
 * already present raises that entry's weight instead of adding it.
 */
package com.chinamobile.contacts.im.contacts.data;

import com.chinamobile.contacts.im.contacts.model.CustomNote;

import java.util.ArrayList;

public class CustomNoteList extends ArrayList<CustomNote> {

  private static final long serialVersionUID = 1L;

  /* 最多保存的自定义状态个数 */
  private static final int DEFAULT_SIZE = 18;

  @Override
  public boolean add(CustomNote customNote) {
    // A null note or a duplicate returns false; a duplicate only bumps the stored entry's weight.
    if (customNote == null) return false;
    int position = isContain(customNote);
    if (position != -1) {
      get(position).addWeight();
      return false;
    }
    // When full, the last type-1 note is removed first; if no entry has type 1, nothing is removed
    // and the list grows past 18.
    if (size() >= DEFAULT_SIZE) {
      removeLastCustomNote();
    }
    return super.add(customNote);
  }

  /* 移除最后一个类型为 1 的自定义状态 */
  private void removeLastCustomNote() {
    for (int i = size() - 1; i >= 0; i--) {
      if (get(i).getType() == 1) {
        remove(i);
        break;
      }
    }
  }

  /**
   * Returns the index of the first entry with the same text ignoring case, or -1.
   */
  public int isContain(CustomNote customNote) {
    for (int i = 0; i < size(); i++) {
      if (customNote.getNote().equalsIgnoreCase(get(i).getNote())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * 根据自定义状态的描述文案来获取自定义状态
   */
  public CustomNote get(String text) {
    for (int i = 0; i < size(); i++) {
      if (get(i).getNote().equalsIgnoreCase(text)) {
        return get(i);
      }
    }
    return null;
  }

}
