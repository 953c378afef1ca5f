package com.chinamobile.contacts.im.mms2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms139.Message139ListView;
import com.chinamobile.contacts.im.mms2.adapter.ConversationListAdapter;
import com.chinamobile.contacts.im.mms2.data.CollectionMessage;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.interfaces.GroupSearchCallback;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.ui.FeixinMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.NotificationMessageActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.GroupSearchMessageUtil;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.List;

/**
 * 主界面的“信息”页：会话列表（139 邮箱、通知和飞信会话各合成一行），点一行进入会话，
 * 长按多选后可删除、标为已读、加入黑名单、群发回复和拨号。不是默认短信应用时在列表上方提示设置。
 */
public class ConversationListFragment extends ICloudMainFragment implements
        ConversationListAdapter.ContentChangedListener, GroupSearchCallback,
        AdapterView.OnItemClickListener, View.OnClickListener, GroupSearchMessages.GroupSearchMessageCallback {

    /** 会话列表的第一次查询是否已经完成。 */
    public static boolean queryCompleted = false;

    /** 消息页在主界面各页中的位置。 */
    private static final int TAB_POSITION = 2;

    private ListView listView;
    private View emptyView;
    private View newMessageButton;
    private SettingDefaultAppView defaultAppView;
    private GroupSearchMessages searchView;
    private ConversationListAdapter adapter;
    private GroupSearchMessageUtil searchUtil;
    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.conversation_list_fragment, container, false);
        listView = (ListView) root.findViewById(R.id.conversation_list);
        emptyView = root.findViewById(R.id.conversation_empty);
        newMessageButton = root.findViewById(R.id.conversation_new_message);
        defaultAppView = (SettingDefaultAppView) root.findViewById(R.id.conversation_default_app);
        newMessageButton.setOnClickListener(this);
        searchView = (GroupSearchMessages) root.findViewById(R.id.conversation_search);
        searchView.setGroupSearchMessageCallback(this);
        searchView.setAdapter(0);

        adapter = new ConversationListAdapter(getActivity(), null, this, savedInstanceState);
        adapter.setContentChangedListener(this);
        adapter.setAdapterView(listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        searchUtil = GroupSearchMessageUtil.getInstance();
        searchUtil.initData(adapter, getActivity().getApplicationContext(), null);
        searchUtil.setContext(getActivity());
        searchUtil.setCallback(this);
        adapter.setGroupSearchUtil(searchUtil);
        searchUtil.showInitResult();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNetPlugView();
        reLoadMsgData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /** 重新查询当前分组的会话。 */
    public void reLoadMsgData() {
        if (searchUtil != null) {
            CommonTools.getInstance().loadUnreadAll(listView.getContext());
            searchUtil.getMessageByGroupId(currentPosition);
        }
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    public ListView getListview() {
        return listView;
    }

    public void setTitleActionBar() {
        if (getActivity() instanceof ICloudActivity) {
            IcloudActionBar actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
            if (actionBar != null) {
                actionBar.setDisplayAsUpTitle(getString(R.string.mms_tab_title));
            }
        }
    }

    /** 退出多选（删除、标记等操作结束后）。 */
    public void cancelSearchBtn() {
        if (adapter != null && adapter.isMultiChoiceMode()) {
            destoryIcloudActionMode();
        }
    }

    /** 不是默认短信应用时显示设置提示。 */
    public void refreshNetPlugView() {
        if (defaultAppView != null && getActivity() != null) {
            defaultAppView.setVisibility(CommonTools.getInstance().isDefaultApp(getActivity()) ? View.GONE : View.VISIBLE);
        }
    }

    public void createActionMode() {
        newMessageButton.setVisibility(View.GONE);
    }

    public void destoryActionMode() {
        newMessageButton.setVisibility(View.VISIBLE);
    }

    public void destoryIcloudActionMode() {
        if (getActivity() instanceof ICloudActivity) {
            ((ICloudActivity) getActivity()).destoryIcloudActionMode();
        }
    }

    @Override
    public void onContentChanged(ConversationListAdapter adapter) {
        reLoadMsgData();
    }

    @Override
    public void showOrHide(int type) {
        queryCompleted = true;
        boolean empty = type == 4;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** 搜索框：搜索时收起会话列表和新建按钮、显示取消按钮，清空或取消后放回。 */
    @Override
    public void show(int code) {
        if (code == HIDE_CONTENT || code == SHOW_CONTENT) {
            listView.setVisibility(code == HIDE_CONTENT ? View.GONE : View.VISIBLE);
        } else {
            newMessageButton.setVisibility(code == HIDE ? View.GONE : View.VISIBLE);
            searchView.getCancelSearchBtn().setVisibility(code == HIDE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void queryCollection(List<CollectionMessage> list, boolean isComplete) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(view instanceof ConversationListItem)) {
            return;
        }
        ConversationListItemData data = ((ConversationListItem) view).getConversationData();
        if (data == null) {
            return;
        }
        Intent intent;
        if (data.is139Header()) {
            intent = new Intent(getActivity(), Message139ListView.class);
        } else if (data.isNotificationHeader()) {
            intent = new Intent(getActivity(), NotificationMessageActivity.class);
        } else if (data.isFeixinHeader()) {
            intent = new Intent(getActivity(), FeixinMessageActivity.class);
        } else {
            intent = ComposeMessageActivity.createIntent(getActivity(), data.getThreadId());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conversation_new_message) {
            startActivity(CreateMmsActivity.createIntent(getActivity(), null, -1));
        }
    }

    @Override
    public void reAllocateFloatPop() {
        if (newMessageButton != null) {
            setPopLocation(newMessageButton);
        }
    }
}
