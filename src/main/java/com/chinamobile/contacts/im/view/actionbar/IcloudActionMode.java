/*
 * Runs a custom action mode on views already in the activity's layout. The constructor looks up
 * the title, the subtitle and the action buttons by id and registers itself as the click listener
 * on each one it finds. Every click is forwarded to Callback.onActionItemClicked, and a false
 * result ends the mode through the ICloudActivity host. updateCount rewrites the count inside the
 * title's full-width brackets. Several methods mirror the platform ActionMode API but return null
 * or false, or do nothing.
 */
package com.chinamobile.contacts.im.view.actionbar;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class IcloudActionMode implements View.OnClickListener {
	private Activity activity;
	private TextView titleView;
	private TextView subTitleView;
	private CheckBox selectButton;
	private Button sureButton;
	private RelativeLayout dialLayout;
	private RelativeLayout addLayout;
	private RelativeLayout markLayout;
	private RelativeLayout delLayout;
	private RelativeLayout muchLayout;

	private Callback callback;
	/**
	 * Opaque value for callers; this class only stores and returns it.
	 */
	private Object mTag;
	// 标识title括号内的总数是否可选，true代表可选 , false 代表不可选 , 默认不可选。
	private boolean mTitleOptionalHint;
	private View call;
	private View msg;
	private View delete;
	// 设置分享
	private View share;
	private View remove;

	private RelativeLayout delClassLayout;

	// Top menu and bottom menu of action mode
	private FrameLayout root;
	private ViewGroup topView;
	private ViewGroup bottomView;
	private ViewGroup backArea;

	// 私密好友相关按钮
	private RelativeLayout privacydialLayout;
	private RelativeLayout privacyrecoLayout;
	private RelativeLayout privacydelLayout;
	private LinearLayout mcaSureLy;

	/**
	 * initView runs at once, so the activity's content view must already be set when the mode is
	 * created.
	 */
	public IcloudActionMode(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		initView();
	}

	// 初始化按钮。
	private void initView() {

		// setTitle, setSubtitle and updateCount use the title views without null checks, so the
		// layout must contain them.
		titleView = (TextView) this.activity.findViewById(R.id.mca_title);
		subTitleView = (TextView) this.activity.findViewById(R.id.mca_sub_title);

		backArea = (ViewGroup) this.activity.findViewById(R.id.mca_ex_area);
		// Each button is optional: when the layout lacks an id, that field stays null and gets no
		// listener.
		if (backArea != null) {
			backArea.setOnClickListener(this);
		}

		selectButton = (CheckBox) this.activity.findViewById(R.id.mca_ib_select);
		if (selectButton != null) {
			selectButton.setOnClickListener(this);
		}
		
		// If the view with this id is not a LinearLayout, the ClassCastException is printed and
		// mcaSureLy stays null.
		try {
			mcaSureLy = (LinearLayout) this.activity.findViewById(R.id.mca_sure_ly);
			if (mcaSureLy != null) {
				mcaSureLy.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sureButton = (Button) this.activity.findViewById(R.id.mca_sure);
		if (sureButton != null) {
			sureButton.setOnClickListener(this);
		}
		
		dialLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_dial_layout);
		if (dialLayout != null) {
			dialLayout.setOnClickListener(this);
		}

		addLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_add_layout);
		if (addLayout != null) {
			addLayout.setOnClickListener(this);
		}

		markLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_mark_layout);

		if (markLayout != null) {
			markLayout.setOnClickListener(this);
		}

		delLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_del_layout);

		if (delLayout != null) {
			delLayout.setOnClickListener(this);
		}

		muchLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_much_reply);
		if (muchLayout != null) {
			muchLayout.setOnClickListener(this);
		}

		privacydialLayout = (RelativeLayout) this.activity.findViewById(R.id.privacy_bottom_detail);
		if(privacydialLayout!=null){
			privacydialLayout.setOnClickListener(this);
		}
		
		privacyrecoLayout = (RelativeLayout) this.activity.findViewById(R.id.privacy_bottom_recover);
		if(privacyrecoLayout!=null){
			privacyrecoLayout.setOnClickListener(this);
		}
		
		privacydelLayout = (RelativeLayout) this.activity.findViewById(R.id.privacy_bottom_del);
		if(privacydelLayout !=null){
			privacydelLayout.setOnClickListener(this);
		}

		call = this.activity.findViewById(R.id.mca_call_layout);
		if (call != null) {
			call.setOnClickListener(this);
		}

		msg = this.activity.findViewById(R.id.mca_msg_layout);
		if (msg != null) {
			msg.setOnClickListener(this);
		}
		delete = this.activity.findViewById(R.id.mca_delete_layout);
		if (delete != null) {
			delete.setOnClickListener(this);
		}

		share = this.activity.findViewById(R.id.mca_share_layout);
		if (share != null) {
			share.setOnClickListener(this);
		}
		remove = this.activity.findViewById(R.id.mca_remove_layout);
		if (remove != null) {
			remove.setOnClickListener(this);
		}

		delClassLayout = (RelativeLayout) this.activity.findViewById(R.id.mca_del_class_layout);

		if (delClassLayout != null) {
			delClassLayout.setOnClickListener(this);
		}

		// These four buttons are kept only as locals; once the listener is set, the mode holds no
		// reference to them.
		View copyLayout = this.activity.findViewById(R.id.mca_copy_layout);

		if (copyLayout != null) {
			copyLayout.setOnClickListener(this);
		}

		View forwardLayout = this.activity.findViewById(R.id.mca_forward_layout);

		if (forwardLayout != null) {
			forwardLayout.setOnClickListener(this);
		}
		View favoLayout = this.activity.findViewById(R.id.mca_favo_layout);

		if (favoLayout != null) {
			favoLayout.setOnClickListener(this);
		}
		View addBlackLayout = this.activity.findViewById(R.id.mca_add_black_layout);

		if (addBlackLayout != null) {
			addBlackLayout.setOnClickListener(this);
		}

		// The last two children of the content frame are taken as the bottom and top bars: with
		// three children, index 2 becomes bottomView and index 1 becomes topView.
		root = (FrameLayout)this.activity.findViewById(android.R.id.content);
		int count = root.getChildCount();
		bottomView = (ViewGroup) root.getChildAt(count-1);
		topView = (ViewGroup) root.getChildAt(count-2);
	}

	public void setTag(Object object) {
		mTag = object;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int id) {
		titleView.setText(id);
	}

	public void setSubtitle(CharSequence subtitle) {
		subTitleView.setText(subtitle);
	}

	public void setSubtitle(int id) {
		subTitleView.setText(id);
	}

	/**
	 * Stored for callers only; isTitleOptional does not read it and always returns false.
	 */
	public void setTitleOptionalHint(boolean titleOptionalHint) {
		mTitleOptionalHint = titleOptionalHint;
	}

	public boolean getTitleOptionalHint() {
		return mTitleOptionalHint;
	}

	/**
	 * The activity must be an ICloudActivity, or the cast fails.
	 */
	public void finish() {
		if (this.activity != null) {
			((ICloudActivity) this.activity).destoryIcloudActionMode();
		}
	}

	public Menu getMenu() {
		return null;
	}

	public MenuInflater getMenuInflater() {
		return null;
	}

	public void invalidate() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A true result keeps the mode open and false finishes it; with no callback, every click
		// is ignored.
		if ((callback != null) && !callback.onActionItemClicked(this, v)) {
			finish();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Searches the whole activity layout, not only the mode's bars.
	 */
	public View getViewById(int id) {
		return this.activity.findViewById(id);
	}

	public CharSequence getSubtitle() {
		return null;
	}

	public CharSequence getTitle() {
		return null;
	}

	public boolean isTitleOptional() {
		return false;
	}
	
	/**
	 * 更新title，有(xxx)处理一下括号内总数，没有的话加一对括号上去
	 */
	public void updateCount(int count) {
		// Only the first full-width bracket pair is rewritten: "Selected（3）" with count 5 becomes
		// "Selected（5）", and "Selected" becomes "Selected（5）".
		StringBuilder sb = new StringBuilder(this.titleView.getText().toString());
		if(sb.indexOf("（") != -1) {
			sb.replace(sb.indexOf("（") + 1, sb.indexOf("）"), String.valueOf(count));
		}else {
			sb.append("（").append(count).append("）");
		}
		this.titleView.setText(sb);
	}

	public boolean isUiFocusable() {
		return true;
	}

	public View getCustomView() {
		return null;
	}

	public void setCustomView(View view) {
	}

	/**
	 * Of these, this class invokes only onActionItemClicked, from onClick.
	 */
	public interface Callback {
		boolean onActionItemClicked(IcloudActionMode actionMode,
				View actionView);

		boolean onCreateActionMode(IcloudActionMode actionMode, IcloudActionMenu IcloudActionMenu);

		void onDestroyActionMode(IcloudActionMode actionMode);

		boolean onPrepareActionMode(IcloudActionMode actionMode, IcloudActionMenu IcloudActionMenu);
	}
}
