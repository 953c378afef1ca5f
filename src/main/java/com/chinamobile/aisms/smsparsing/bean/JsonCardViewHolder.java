/*
 * Per-card lookup state for a template view built from JSON: string keys mapped to view ids, the
 * ad views, per-message expand and show-original flags, and child holders. Key lookups check this
 * holder's own ids first, then each child's ids in list order, and return the first match. A
 * message id that was never stored reads as false for both flags.
 */
package com.chinamobile.aisms.smsparsing.bean;

import android.view.View;

import com.chinamobile.aisms.lib.json2view.JsonChildViewHolder;
import com.chinamobile.aisms.sdk.PublicApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JsonCardViewHolder
 * 用来操作jsonView View 中包含的 子数据、View、列表等
 */
@PublicApi
public class JsonCardViewHolder {

    /**
     * 模板中View的唯一标识
     */
    public int jsonViewId;

    /**
     * 模板中的唯一Id
     */
    public HashMap<String, Integer> ids = new HashMap<>();

    /**
     * 所有的广告Id对应的view
     */
    public List<View> adViews = new ArrayList<>();

    /**
     * Map<每条短信的唯一标识,  是否展开>
     */
    public Map<Long, Boolean> expandMsgIds = new HashMap<>();

    /**
     * Map<每条短信的唯一标识,  是否展示原短信>
     */
    public Map<Long, Boolean> textMsgIds = new HashMap<>();

    /**
     * 模版中的所有数据
     */
    public List<JsonChildViewHolder> jsonCardViewHolders = new ArrayList<>();

    /**
     * 模板是否展开
     */
    public boolean isExpand(long MessageId) {
        // containsKey guards the unboxing of get, which returns null for an absent id, so an
        // unseen message reads as collapsed rather than failing.
        if (expandMsgIds.containsKey(MessageId)) {
            return expandMsgIds.get(MessageId);
        }
        return false;
    }

    /**
     * 模板是否有原短信
     */
    public boolean isShowOriginal(long MessageId) {
        // Uses the same default as isExpand: a message id that was never recorded reads as not
        // showing the original text.
        if (textMsgIds.containsKey(MessageId)) {
            return textMsgIds.get(MessageId);
        }
        return false;
    }

    /**
     * 是否包含key对应的值
     */
    public boolean containViewId(String key) {
        // This holder's own ids are checked first; otherwise the children are searched in list
        // order, and the first child holding the key ends the search.
        if (ids.containsKey(key)) {
            return true;
        } else {
            for (JsonChildViewHolder jsonChildViewHolder : jsonCardViewHolders) {
                if (jsonChildViewHolder.ids.containsKey(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得key值对应的viewId
     */
    public int getViewId(String key) {
        // Mirrors containViewId. If a key exists only in the second child, that child's id is
        // returned; a key in both the holder and a child yields the holder's id.
        if (ids.containsKey(key)) {
            return ids.get(key);
        } else {
            for (JsonChildViewHolder jsonChildViewHolder : jsonCardViewHolders) {
                if (jsonChildViewHolder.ids.containsKey(key)) {
                    return jsonChildViewHolder.ids.get(key);
                }
            }
        }
        // -1 signals that neither this holder nor any of its children has the key.
        return -1;
    }
}
