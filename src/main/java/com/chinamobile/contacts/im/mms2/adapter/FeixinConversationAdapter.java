/*
 * Backs the conversation list with a cursor and adds a multi-choice action mode whose bottom bar
 * acts on the checked thread ids. newView inflates conversation_list_item, and bindView turns each
 * cursor row into a Conversation and hands its item data to a ConversationListItem. When the mode
 * starts, isMultiChoice is set and the listener is told. Each prepare pass reads the checked
 * count, updates the bottom bar through FeixinButtomImp and reports the count. Prepare also
 * rescans the checked recipients to set the blacklist label and addBlackMode, which a later
 * add-blacklist click passes on. Clicks are dispatched by view id to FeixinButtomImp.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.FeixinButtomImp;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.Set;

public class FeixinConversationAdapter extends MultiChoiceSimpleCursorAdapter {

    private final static String logTag = "FeixinListAdapter";

    private final LayoutInflater inflater;
    private Context context;
    /**
     * Receives this adapter at construction and carries out every bottom-bar operation on the
     * checked thread ids.
     */
    private FeixinButtomImp bottomActions;
    private ConversationActionListener actionListener;
    /**
     * Passed to the bottom bar when the mode is created and prepared; onDestroyActionMode resets
     * it to false.
     */
    private boolean selectAllChecked;
    /**
     * Set only by updateBlackLabel during prepare: false means the checked threads should be added
     * to the blacklist, true that they should be removed.
     */
    private boolean addBlackMode = false;
    private CheckedCountListener countListener;
    private ListView listView;


    public FeixinConversationAdapter(Bundle bundle, Context context, Cursor cursor) {
        super(bundle, context, cursor);
        inflater = LayoutInflater.from(context);
        bottomActions = new FeixinButtomImp(context, this);
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(IcloudActionMode mode,
                                      IcloudActionMenu menu) {
        this.isMultiChoice = true;
        bottomActions.onCreateActionMode(selectAllChecked, menu);
        if (actionListener != null) {
            actionListener.onModeToggled(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode,
                                       IcloudActionMenu menu) {
        // The bottom bar gets both the checked count and the total row count from getCount.
        int count = getCheckedItemCount();
        bottomActions.onPrepareActionMode(selectAllChecked, count, mode, getCount());
        updateBlackButton(mode, count);

        if (countListener != null) {
            countListener.onCheckedCountChanged(count);
        }

        if (mode != null) {
            Button button = (Button) mode.getViewById(R.id.doublebutton_2);
            // The second double button gets long-press handling tied to listView, which holds
            // whatever setListView stored and is null if it was never called.
            DoubleClickHelper.getInstance().setupLongPress(listView, button, 13);
        }

        // Returning false reports that the menu was not changed by this call.
        return false;
    }

    private void updateBlackButton(IcloudActionMode mode, int count) {
        if (mode == null)
            return;
        ImageView iv = (ImageView) mode.getViewById(R.id.mca_add_black);
        TextView tv = (TextView) mode.getViewById(R.id.mca_contacts_txt);
        if (iv == null || tv == null)
            return;

        // With nothing checked, the button falls back to the add-to-blacklist icon and label
        // without scanning any recipients.
        if (count >= 1) {
            updateBlackLabel(iv, tv);
        } else {
            iv.setImageResource(R.drawable.bottom_add_black_icon_state);
            tv.setText("加入黑名单");
        }
    }

    private void updateBlackLabel(ImageView iv, TextView tv) {
        Set<Long> threadIds = getCheckedItems();
        boolean isLeft = false;
        // isLeft becomes true as soon as any recipient number of any checked thread gets 0 from
        // the black/white list lookup. The break leaves only the inner loop, so the remaining
        // threads are still visited, but isLeft stays true.
        for (long threadId : threadIds) {
            Conversation c = Conversation.get(this.context, threadId, false);
            // Threads with no recipients are skipped, so a selection made only of such threads
            // leaves isLeft false and the label switches to removal.
            if (c.getRecipients().isEmpty())
                continue;
            ContactList contacts = c.getRecipients();
            if (contacts != null) {
                for (CachedContact cachedContact : contacts) {

                    if (cachedContact != null) {
                        String number = cachedContact.getNumber();
                        if (!TextUtils.isEmpty(number) && BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0) == 0) {
                            isLeft = true;
                            break;
                        }
                    }
                }
            }
        }

        // Example: two checked threads, one with a recipient whose lookup returns 0, give the add
        // label and addBlackMode false. If no lookup returns 0, the label offers removal and
        // addBlackMode is true.
        if (isLeft) {
            iv.setImageResource(R.drawable.bottom_add_black_icon_state);
            tv.setText("加入黑名单");
            addBlackMode = false;
        } else {
            iv.setImageResource(R.drawable.bottom_add_black_icon_state);
            tv.setText("取消黑名单");
            addBlackMode = true;
        }
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // The mode flags are cleared before the listener and super run, so both already see the
        // adapter out of multi-choice.
        this.isMultiChoice = false;
        selectAllChecked = false;
        if (this.actionListener != null) {
            this.actionListener.onModeToggled(false);
        }
        super.onDestroyActionMode(mode);
    }

    @Override
    public boolean onActionItemClicked(IcloudActionMode mode, View view) {
        CheckBox cb;
        int id = view.getId();
        Set<Long> threadIds = getCheckedItems();
        // With nothing checked, every action except the exit area and the select-all checkbox
        // shows a prompt and consumes the click. A null set skips this guard.
        if (threadIds != null && threadIds.size() == 0 && id != R.id.mca_ex_area && id != R.id.mca_ib_select) {
            String sr = context.getString(R.string.sms_choose_one_msg);
            BaseToast.makeText(context, sr, 0)
                    .show();
            return true;
        }
        switch (id) {
            case R.id.mca_dial_layout:
                bottomActions.call(threadIds);
                break;
            case R.id.mca_add_layout:

                // Uses the addBlackMode computed on the latest prepare pass, so the action matches
                // the label currently shown.
                bottomActions.addBlack(threadIds, addBlackMode);
                break;
            case R.id.mca_mark_layout:
                // Marking needs this app to be the default messaging app; otherwise the click only
                // starts the switch to default and nothing is marked.
                if (!CommonTools.getInstance().isDefaultApp(context))
                    CommonTools.getInstance().setDefaultApp(context);
                else
                    bottomActions.mark(threadIds);
                // The mark, delete, select-all and confirm branches return true, while the others
                // fall out of the switch and return false.
                return true;
            case R.id.mca_del_layout:
                bottomActions.delete(threadIds,-1);
                return true;
            case R.id.mca_much_reply:
                // Group reply is not offered for archived messages; the click only shows a notice.
                BaseToast.makeText(context, "不支持群回归档短信", 0).show();
                break;
            case R.id.mca_del_class_layout:
                bottomActions.delClass(threadIds);
                BaseToast.makeText(context, "成功移出通知信息归档", 0).show();
                if (actionListener != null) {
                    // Moving threads out of the notification archive changes this list's content,
                    // so the listener is told right away.
                    actionListener.onAdapterChanged(this);
                }
                break;
            case R.id.mca_ex_area:
                bottomActions.back();
                break;
            case R.id.mca_ib_select:
                cb = (CheckBox) view;
                // The checkbox's new checked state decides whether the bottom bar selects or
                // clears all rows.
                boolean isSelect = cb.isChecked();
                bottomActions.isTopSelect(isSelect);
                return true;
            case R.id.mca_sure:
                bottomActions.delete(threadIds,-1);
                return true;
        }
        return false;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Views that are not ConversationListItem are logged and left unbound.
        if (!(view instanceof ConversationListItem)) {
            Logger2.error(logTag, "Unexpected bound view: " + view);
            return;
        }
        
        // The application context is used to build the Conversation, while the item data and
        // binding use the passed context.
        Conversation conv = Conversation.from(context.getApplicationContext(), cursor);
        // A row that yields no Conversation leaves the view showing whatever it was last bound to.
        if (null == conv) {
            return;
        }
        ConversationListItemData ch = new ConversationListItemData(context, conv);
        ConversationListItem headerView = (ConversationListItem) view;
        headerView.bind(context, ch);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.conversation_list_item, parent, false);
    }

    public void setActionListener(ConversationActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onContentChanged() {
        // Only forwards the change to the listener and does not call super, so any requery is up
        // to the listener. Nothing is sent when the cursor is missing or already closed.
        if (getCursor() != null && !getCursor().isClosed()) {
            if (this.actionListener != null) {
                this.actionListener.onAdapterChanged(this);
            }
        }
    }

    /**
     * Lets the hosting screen follow action-mode start and end and react to content changes in
     * this adapter.
     */
    public interface ConversationActionListener {
        void onModeToggled(boolean enabled);

        void onAdapterChanged(FeixinConversationAdapter adapter);
    }

    /**
     * Receives the checked count on every prepare pass; no setter for it appears here, so the
     * field stays null unless assigned elsewhere in the class.
     */
    public interface CheckedCountListener {

        void onCheckedCountChanged(int count);
    }

    public void setListView(ListView listView2) {
        listView = listView2;
    }
}
