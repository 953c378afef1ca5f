package com.chinamobile.contacts.im.mms2.action;

import java.util.Set;

/**
 * 信息列表多选后的操作（会话列表、会话、收藏、通知、飞信列表各有一套实现）。ids 为选中行的 id。
 */
public interface MessageActions {

    boolean delete(Set<Long> ids, long threadId);

    boolean mark(Set<Long> ids);

    boolean addToFavo(Set<Long> ids);

    boolean addBlack(Set<Long> ids, boolean flag);

    boolean call(Set<Long> ids);

    boolean copyMsgs(Set<Long> ids);

    boolean fowardMsg(Set<Long> ids);

    /** 确认删除后真正删除选中的信息。 */
    void deleteMessage();

    /** 操作完成后重新读出列表。 */
    void refreshData();
}
