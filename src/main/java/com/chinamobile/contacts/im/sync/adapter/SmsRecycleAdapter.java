/*
 * Backs a list of messages held in a cloud message trash and lets the user restore them or delete
 * them for good, one row at a time or in bulk through a multi-choice action mode. A row's restore
 * button, or the action bar's restore and delete buttons, fill restoreNodes or deleteNodes,
 * confirm through a dialog, and then queue restoreTask or deleteTask on Main.executor. A
 * successful restore chains into deleteTask with the same nodes, so restored messages also leave
 * the trash. deleteListener then removes the nodes from the list and from
 * SmsRecycleFragment.recycleList, and back on the UI thread resets the rows and reports the
 * result. restoreNodes and deleteNodes are shared between the UI thread and the executor, and
 * whether restoreNodes is empty decides if a finished delete is reported as a restore.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.sync.SmsRecycleFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SmsRecycleAdapter extends MultiChoiceBaseAdapter {

	private Context context;
	private ListView listView;
	/**
	 * Rows shown by the adapter; getItemId returns the position, so the ids from getCheckedItems
	 * are used directly as indexes into this list.
	 */
	private ArrayList<McloudMsgNode> messages;
	/**
	 * setMessages resets this to -1, and getViewImpl only consults checkedStates when it is not
	 * -1.
	 */
	private int selectedPosition;
	/**
	 * One check flag per message, reallocated to the new size on every setMessages.
	 */
	private boolean[] checkedStates;
	/**
	 * True from onCreateActionMode until onDestroyActionMode; ViewHolder reads it to hide each
	 * row's own restore button.
	 */
	private boolean isMultiChoice;
	private Set<Long> checkedIds;
	private RecoverListener recoverListener;
	private MultiChoiceListener multiChoiceListener;
	private EmptyListener emptyListener;
	private ProgressDialog progressDialog;
	/**
	 * Nodes that deleteTask sends to the server; filled either by the delete confirmation or by
	 * restoreListener after a successful restore.
	 */
	private ArrayList<McloudMsgNode> deleteNodes = new ArrayList<McloudMsgNode>();
	/**
	 * Nodes to restore; deleteListener also checks whether it is empty to decide whether to show
	 * the restore success dialog.
	 */
	private ArrayList<McloudMsgNode> restoreNodes = new ArrayList<McloudMsgNode>();

	public interface RecoverListener {
		public void onRecover();
	}

	public interface MultiChoiceListener {
		public void onMultiChoiceChanged(boolean isMultiChoice);
	}

	public interface EmptyListener {
		public void onEmpty();
	}

	public ArrayList<McloudMsgNode> getMessages() {
		return messages;
	}

	public SmsRecycleAdapter(Bundle bundle, Context context, RecoverListener listener) {
		super(bundle);
		this.context = context;
		messages = new ArrayList<McloudMsgNode>();
		this.recoverListener = listener;
	}

	/**
	 * Walks backwards so that remove(i) never shifts entries not yet visited, and removes every
	 * entry whose id matches, duplicates included; null entries are skipped, and a null node
	 * removes nothing.
	 */
	private void removeNode(ArrayList<McloudMsgNode> arrays, McloudMsgNode node) {
		if (arrays != null) {
			for (int i = arrays.size() - 1; i >= 0; i--) {
				McloudMsgNode m = arrays.get(i);
				if (m == null || node == null)
					continue;
				if (node.id.equals(m.id)) {
					arrays.remove(i);
				}
			}
		}
	}
	
	/**
	 * Same backward removal as removeNode, applied to the static recycleList for each node the
	 * server returned; a null node skips that node, null input does nothing, and any exception is
	 * printed and stops the remaining nodes.
	 */
	private void removeFromSyncCache(McloudMsgNode[] nodes){
		if (nodes != null) {
			try{
				for (int j=0; j<nodes.length; j++) {
					McloudMsgNode lnode = nodes[j];
					for (int i=SmsRecycleFragment.recycleList.size() -1; i>=0; i--) {
						McloudMsgNode m = SmsRecycleFragment.recycleList.get(i);
						if (lnode == null)
							break;
						if (lnode.id.equals(m.id)) {
							SmsRecycleFragment.recycleList.remove(i);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refills the existing list instead of replacing it, so a reference obtained from getMessages
	 * sees the new rows; deleteListener passes a copy, so clearing first loses nothing.
	 */
	public void setMessages(ArrayList<McloudMsgNode> nodes) {
		if (messages != null)
			messages.clear();
		messages.addAll(nodes);
		this.selectedPosition = -1;
		checkedStates = new boolean[messages.size()];
		notifyDataSetChanged();
	}

	/**
	 * Enters multi-choice, installs the select-all top bar and the restore/delete bottom bar,
	 * tells the listener, and hides the tab bar.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		isMultiChoice = true;
		menu.setTopMenu(R.layout.mca_custom_top_select);
		menu.setBottomMenu(R.layout.sync_crecycle_bottom_action);
		if (multiChoiceListener != null) {
			multiChoiceListener.onMultiChoiceChanged(isMultiChoice);
		}
		hideTabLayout();
		return false;
	}

	/**
	 * Casts context to Activity and expects its layout to contain tab_layout.
	 */
	public void hideTabLayout() {
		LinearLayout tabLayout = (LinearLayout) ((Activity) context).findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		if (mode == null)
			return false;
		// With three rows checked the title reads "已选（3）"; it is refreshed each time the mode is
		// prepared.
		mode.setTitle("已选（" + getCheckedItemCount() + "）");
		// 设置底部按钮点击事件
		setupActionButtons(mode);

		Button button2 = (Button) mode.getViewById(R.id.doublebutton_2);
		DoubleClickHelper.getInstance().setupLongPress(listView, button2, 15);
		return true;
	}

	/**
	 * Binds both bottom buttons to their listeners and enables or greys them together, so with
	 * zero checked rows neither can be pressed.
	 */
	private void setupActionButtons(IcloudActionMode mode) {

		RelativeLayout syncContactRecover = (RelativeLayout) mode.getViewById(R.id.sync_contact_recover_layout);
		syncContactRecover.setOnClickListener(recoverClickListener);

		RelativeLayout syncContactDelete = (RelativeLayout) mode.getViewById(R.id.sync_contact_delete_layout);
		syncContactDelete.setOnClickListener(deleteClickListener);

		syncContactRecover.findViewById(R.id.sync_recover_txt);

		if (getCheckedItemCount() == 0) {
			setGroupEnabled(syncContactRecover, false);
			setGroupEnabled(syncContactDelete, false);
		} else {
			setGroupEnabled(syncContactRecover, true);
			setGroupEnabled(syncContactDelete, true);

		}
	}

	/**
	 * Children are switched one by one because an Android ViewGroup does not pass its enabled
	 * state on to its children.
	 */
	private void setGroupEnabled(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(enabled);
		}
		group.setEnabled(enabled);
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View v) {
		// Only the header select-all control is handled here; other views fall through and return
		// false.
		if (v.getId() == R.id.mca_ib_select) {
			toggleSelectAll(mode, v);
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		if (messages != null) {
			return messages.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (messages != null)
			return messages.get(position);
		else
			return null;
	}

	/**
	 * The id is the row position, which recoverClickListener and deleteClickListener turn back
	 * into nodes with messages.get.
	 */
	@Override
	public long getItemId(int position) {
		if (messages == null) {
			return 0;
		}
		return position;
	}

	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (messages == null) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}

		if (convertView == null) {
			view = createView(context, parent);
		} else {
			view = convertView;
		}
		// When a single selected position is set, every other row's flag is cleared as it is
		// drawn; with -1, nothing is cleared and selected stays false.
		if (selectedPosition == -1 || selectedPosition == position) {
		} else if (checkedStates != null) {
			checkedStates[position] = false;
		}

		boolean selected = false;
		if (selectedPosition != -1 && checkedStates != null) {
			selected = checkedStates[position];
		}

		if (messages != null && messages.size() > position) {
			bindView(context, view, parent, messages.get(position), selected);
		}

		return view;
	}

	/**
	 * The view must come from createView, so that its tag is a ViewHolder; the binding itself is
	 * done by ViewHolder.bind.
	 */
	private void bindView(Context context, View view, ViewGroup parent, McloudMsgNode node, boolean selected) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.node = node;
		holder.bind(context);
	}

	/**
	 * Each inflated row gets its ViewHolder as its tag, which lets recycled views skip the
	 * findViewById lookups.
	 */
	public View createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.syn_smsrecycle_list_item, null, false);
		initViewHolder(context, v);
		return v;
	}

	@NBSInstrumented
	public final class ViewHolder implements View.OnClickListener {

		private WeakReference<Context> contextRef;
		private Context context;
		private ImageView avatarView;
		private TextView nameView;
		private TextView dateView;
		private TextView contentView;
		private McloudMsgNode node;
		public CheckBox checkBox;
		private View selectView;

		/**
		 * Shows the other party of the message: the receiver for a message the user sent, the
		 * sender otherwise. Name and photo come from the cached contact, using the bitmap from
		 * ContactPhotoManager when one is loaded and loadPhoto into the avatar view otherwise.
		 */
		public void bind(Context context) {
			this.context = context;
			if (this.context == null) {
				return;
			}
			String phone = node.sender;
			if (node.isSend) {        /* 如果该短信是我发送的 */
				phone = node.receiver;
			}
			CachedContact contact = CachedContact.getContact(phone);
			nameView.setText(contact.getDisplayName());
			Bitmap bitmap = ContactPhotoManager.getInstance().loadBitmap(Integer.parseInt(String.valueOf(contact.getRawContactId())));
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			} else {
				contact.loadPhoto(this.avatarView, 0L, true);
			}
			String time = node.time;
			// Takes characters 0–3, 4–5 and 6–7 of a time string of at least ten characters and
			// joins them with hyphens, giving a ten-character day; shorter strings are kept as
			// they are.
			if (time != null && time.length() >= 10) {
				time = (new StringBuilder(String.valueOf(time.substring(0, 4))).append("-").append(time.substring(4, 6)).append("-").append(time.substring(6, 8))).toString();
			}
			// Anything longer than ten characters is cut to the first ten, so the date view only
			// ever shows a day.
			if (time.length() > 10) {
				time = time.substring(0, 10);
			}
			dateView.setText(time);
			String content = node.content;
			if (content != null) {
				content = content.trim();
			}
			// An MMS whose trimmed content is empty is labelled "彩信"; otherwise the untrimmed
			// content is shown. The non-short-circuit & evaluates both sides.
			if (McloudMsgNode.MsgType.mms == node.msgType & TextUtils.isEmpty(content)) {
				contentView.setText("彩信");
			} else {
				contentView.setText(node.content);
			}
			// The button is first made visible and then possibly hidden, so a recycled row always
			// follows the current mode.
			selectView.setVisibility(View.VISIBLE);
			updateCheckVisibility();
		}

		/**
		 * INVISIBLE rather than GONE keeps the row layout the same size while the bottom bar takes
		 * over the actions.
		 */
		private void updateCheckVisibility() {
			if (SmsRecycleAdapter.this.isMultiChoice) {
				selectView.setVisibility(View.INVISIBLE);
			} else {
				selectView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * A row's restore button replaces restoreNodes with just this row's node and opens the
		 * same confirmation as the bulk restore.
		 */
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			int id = v.getId();
			if (id == R.id.contact_recycle) {
				ClickStatistics.onEvent(context, "msgRecycle_item_recoverBtn");
				restoreNodes.clear();
				restoreNodes.add(node);
				showRestoreDialog();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * The contact_recycle view acts as the row's restore button, with the holder itself as its
	 * click listener.
	 */
	private void initViewHolder(Context context, View view) {
		ViewHolder holder = new ViewHolder();
		holder.contextRef = new WeakReference<Context>(context);
		holder.avatarView = (ImageView) view.findViewById(R.id.sms_recycle_avatar);
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.dateView = (TextView) view.findViewById(R.id.recdata);
		holder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
		holder.selectView = view.findViewById(R.id.contact_recycle);
		holder.selectView.setOnClickListener(holder);
		holder.contentView = (TextView) view.findViewById(R.id.sms_recycle_content);
		view.setTag(holder);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setMultiChoiceListener(MultiChoiceListener listener) {
		this.multiChoiceListener = listener;
	}

	public void setEmptyListener(EmptyListener listener) {
		this.emptyListener = listener;
	}

	/**
	 * An empty restoreNodes only shows a toast. The message is singular for one node and counted
	 * otherwise, e.g. three nodes give "确定还原选中的3条信息吗?". The positive button checks the network,
	 * then the default SMS app, then the permission hint, and stops at the first that fails.
	 */
	private void showRestoreDialog() {
		if (restoreNodes == null || restoreNodes.size() <= 0) {
			BaseToast.makeText(context, "请选择信息", 500).show();
			return;
		}
		String msg = "确定还原选中的信息吗?";
		if (restoreNodes.size() > 1) {
			msg = "确定还原选中的" + restoreNodes.size() + "条信息吗?";
		}
		final HintsDialog dialog = new HintsDialog(context, "还原信息", msg);
		dialog.setpositive("还原");
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String code) {

				if (!ApplicationUtils2.isNetworkAvailable(context)) {
					BaseToast.makeText(context, context.getString(R.string.netword_error), 500).show();
					return;
				}

				boolean defaultApp = CommonTools.getInstance().isDefaultApp(context);
				if (!defaultApp) {
					BaseToast.makeText(context, "请将和通讯录设为默认应用，才能正常使用短信功能", 3000).show();
					// Waits off the UI thread for the 3000 ms that the toast is shown, then asks
					// to become the default app; the restore is not started.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								CommonTools.getInstance().setDefaultApp(context);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
					return;
				}

				String title = context.getResources().getString(R.string.permission_sms_recycle_fail_title);
				String msg = context.getResources().getString(R.string.permission_sms_recycle_fail_content);
				if (!HintDialogHelper.checkAndShow(context, title, msg, 15)) {
					return;
				}

				// The progress dialog is shown before the task is queued, and the action mode is
				// ended afterwards; restoreNodes is already filled, so leaving the mode does not
				// change what is restored.
				showProgress("正在还原...");
				Main.executor.execute(restoreTask);
				finishActionMode();
			}
		});
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String code) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Turns the checked positions into nodes for a bulk restore.
	 */
	View.OnClickListener recoverClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			ClickStatistics.onEvent(context, "msgRecycle_longClick_recoverBtn");
			checkedIds = getCheckedItems();
			restoreNodes.clear();
			for (Long l : checkedIds) {
				restoreNodes.add(messages.get(l.intValue()));
			}
			showRestoreDialog();
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * On confirmation the action mode is ended first. restoreNodes is cleared so that
	 * deleteListener reports a plain delete, and deleteNodes is filled from the positions captured
	 * when the button was pressed.
	 */
	View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			ClickStatistics.onEvent(context, "msgRecycle_longClick_deleteBtn");
			checkedIds = getCheckedItems();
			if (checkedIds.size() > 0) {
				final HintsDialog dialog = new HintsDialog(context, "删除信息", "彻底删除信息将无法恢复，确定删除选中的" + getCheckedItemCount() + "条信息吗?");
				dialog.setpositive("删除");
				dialog.setButton(new BaseDialog.ButtonListener() {

					@Override
					public void OnPositiveButtonClickListener(String code) {
						finishActionMode();
						if (!ApplicationUtils2.isNetworkAvailable(context)) {
							BaseToast.makeText(context, context.getString(R.string.netword_error), 500).show();
						} else {
							showProgress("正在删除...");
							restoreNodes.clear();
							deleteNodes.clear();
							for (Long l : checkedIds) {
								deleteNodes.add(messages.get(l.intValue()));
							}
							Main.executor.execute(deleteTask);
						}

					}
				});
				dialog.show();

			} else {
				BaseToast.makeText(context, "请选择信息", 500).show();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	/**
	 * On success, the same nodes are queued for deletion from the trash while restoreNodes is
	 * kept, so deleteListener then shows the restore success dialog. Errors go to the UI thread
	 * because the callback does not run on it.
	 */
	private final McloudMsgListener restoreListener = new McloudMsgListener() {
		@Override
		public int onMcloudMsgEvent(Object opt, McloudOperation rlt, McloudEvent event, McloudParam param, McloudMsgNode[] results) {
			switch (event) {
			case success:
				// restored messages are then removed from the trash
				deleteNodes.clear();
				deleteNodes.addAll(restoreNodes);
				Main.executor.execute(deleteTask);
				break;
			case error:
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						dismissProgress();
						BaseToast.makeText(context, "还原失败..", 500).show();
					}
				});
				break;
			default:
				break;
			}
			return 0;
		}

	};

	/**
	 * Uses every position as an id, e.g. four messages give {0,1,2,3}, and unchecks all of them
	 * when the select-all box reads checked, or checks all of them otherwise.
	 */
	private void toggleSelectAll(IcloudActionMode mode, View view) {
		CheckBox selectCheckBox = (CheckBox) mode.getViewById(R.id.mca_ib_select);
		boolean isChecked = selectCheckBox.isChecked();
		Set<Long> ids = new HashSet<Long>();
		for (long i = 0; i < messages.size(); i++) {
			ids.add(i);
		}
		if (isChecked) {
			setMultiItemChecked(ids, false);
		} else {
			setMultiItemChecked(ids, true);
		}
	}	

	/**
	 * 恢复
	 */
	private Runnable restoreTask = new Runnable() {
		@Override
		public void run() {
			// Copies restoreNodes into an array, builds a restore operation on the trash box that
			// reports to restoreListener, and executes it; any exception is passed to
			// restoreListener as an error, so the progress dialog is dismissed.
			try {
				/* 调用彩云API */
				if (restoreNodes != null && restoreNodes.size() > 0) {
					McloudMsgApi mMsgApi = McloudSdk.getInstance().mCloudMsgApi();
					McloudMsgNode[] nodes = new McloudMsgNode[restoreNodes.size()];
					for (int i = 0; i < nodes.length; i++) {
						nodes[i] = restoreNodes.get(i);
					}
					Object source = this;
					McloudOperation opt = mMsgApi.restoreMsg(source, restoreListener, nodes, null);

					/* 选项 */
					Map<String, String> options = new HashMap<String, String>();
					options.put("boxtype", "trash");
					opt.option(options);
					/* 执行 */
					opt.exec();
				}
			} catch (Exception e) {
				e.printStackTrace();
				restoreListener.onMcloudMsgEvent(this, null, McloudEvent.error, null, null);
			}
		}
	};

	/**
	 * 删除
	 */
	private Runnable deleteTask = new Runnable() {
		@Override
		public void run() {
			// Mirrors restoreTask for deleteNodes, reporting to deleteListener, and passes
			// exceptions on as an error in the same way.
			try {
				/* 调用彩云API */
				if (deleteNodes != null && deleteNodes.size() > 0) {
					McloudMsgApi mMsgApi = McloudSdk.getInstance().mCloudMsgApi();
					McloudMsgNode[] nodes = new McloudMsgNode[deleteNodes.size()];
					for (int i = 0; i < nodes.length; i++) {
						nodes[i] = deleteNodes.get(i);
					}
					Object source = this;
					McloudOperation opt = mMsgApi.deleteMsg(source, deleteListener, nodes, null, false);

					/* 选项 */
					Map<String, String> options = new HashMap<String, String>();
					options.put("boxtype", "trash");
					opt.option(options);
					/* 执行 */
					opt.exec();
				}
			} catch (Exception e) {
				e.printStackTrace();
				deleteListener.onMcloudMsgEvent(this, null, McloudEvent.error, null, null);
			}
		}
	};

	/**
	 * On success, builds a filtered copy of messages off the UI thread, e.g. five messages with
	 * two deleted leave three, and also prunes the static cache using the nodes the server
	 * returned. Only the UI-thread runnable replaces the adapter's rows, which also resizes
	 * checkedStates.
	 */
	private final McloudMsgListener deleteListener = new McloudMsgListener() {
		@Override
		public int onMcloudMsgEvent(Object opt, McloudOperation rlt, McloudEvent event, McloudParam param, McloudMsgNode[] results) {
			switch (event) {
			case success:
				final ArrayList<McloudMsgNode> tempMessage = new ArrayList<McloudMsgNode>(messages);
				for (int i = 0; i < deleteNodes.size(); i++) {
					McloudMsgNode node = deleteNodes.get(i);
					removeNode(tempMessage, node);
				}
				removeFromSyncCache(results);
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						dismissProgress();
						setMessages(tempMessage);
						/* 恢复成功提示 */
						if (restoreNodes.size() > 0) {
							// A single message is written as "一"; larger counts appear as digits,
							// e.g. "3".
							String count = restoreNodes.size() > 1 ? "" + restoreNodes.size() : "一";
							
							final HintsDialog dialog = new HintsDialog(context, "还原成功", "已成功还原" + count + "条信息");
							 dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
							 dialog.setButton(new BaseDialog.ButtonListener() {
								 
							   @Override
							   public void OnPositiveButtonClickListener(String code) {
								  dialog.dismiss();
								  // The recover callback fires only after the user dismisses the
								  // success dialog.
								  if (recoverListener != null) {
										recoverListener.onRecover();
									}
							   }
							  });
							dialog.show();
							
						}
						if (tempMessage.size() <= 0) {
							emptyListener.onEmpty();
						}
					}
				});
				break;
			case error:
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						dismissProgress();
						BaseToast.makeText(context, "删除信息失败!", 500).show();
					}
				});
				break;
			default:
				break;
			}
			return 0;
		}
	};

	/**
	 * Any previous dialog is dismissed first so that only one shows; it is not cancelable, so it
	 * stays until dismissProgress. Exceptions are printed and ignored.
	 */
	private void showProgress(String msg) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(context, msg);
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing())
				progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is set to null after dismissing, so later calls do nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Undoes onCreateActionMode's flag and notifies the listener before the base class ends the
	 * mode.
	 */
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		isMultiChoice = false;
		if (multiChoiceListener != null) {
			multiChoiceListener.onMultiChoiceChanged(isMultiChoice);
		}
		onModeEnded();
		super.onDestroyActionMode(mode);
	}

	/**
	 * Empty hook called from onDestroyActionMode before the base class runs.
	 */
	public void onModeEnded() {

	}
}
