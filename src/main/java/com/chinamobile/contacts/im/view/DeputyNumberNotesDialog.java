/*
 * Shows a dialog where the user picks a label for a deputy number: one of three preset rows (word,
 * shopping, friend) or custom text. It then submits the application on a background executor and
 * reports back through a Handler. The chosen row is stored only as which "seleted" button is
 * enabled; the positive handler reads that state to find the label. After a successful application
 * the sub-phone cache is reloaded from the network and the label is uploaded as an alias. Message
 * 1 ends the flow (toast and navigation), and message 2 reports a failed alias upload.
 * setSeleteNumber must be called before the positive button is pressed.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController.OnLoadCompletedListener;
import com.chinamobile.contacts.im.mobilecard.controller.ApplicationNumberController;
import com.chinamobile.contacts.im.mobilecard.controller.UpLoadSubPhoneAliasController;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMActivity;
import com.chinamobile.contacts.im.setting.UsingHelpActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.OneCardUtils;

import java.util.ArrayList;
import java.util.List;

public class DeputyNumberNotesDialog extends BaseDialog implements
		OnLoadCompletedListener, TextWatcher {
	Context mContext;
	private String mTitle;
	private String mWordNumber;
	private String mFriendNumber;
	private String mShoppingNumber;
	private String mCustomNumber;
	private TextView tvTitle, custom_number;
	TextView word_number, shopping_number, friend_number;
	Button word_seleted, shopping_seleted, friend_seleted,
			custom_seleted;
	private RelativeLayout word, shopping, friend, custom;
	EditText custom_number_edit;
	Button positiveBtn;
	private Button negativeBtn;
	LinearLayout all_list_dialog;
	ListDialogEx.OnPositiveListener mPositiveListener;
	/**
	 * Number sent to applyFor and used as the key for the alias upload and saved prefs; it stays
	 * null unless setSeleteNumber was called.
	 */
	String mSeletedNumber;
	/**
	 * Written on the executor thread and inside the reload callback, then copied into the message
	 * sent to the Handler.
	 */
	boolean isAppay = false;
	boolean isAliaSuccess = false;
	private ProgressDialog progressDialog;
	/**
	 * Built with no explicit Looper, so it runs on the thread that constructs the dialog. Every
	 * outcome of applay ends here through message 1.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Outcome of the whole application: dismiss the progress dialog, then either navigate
			// or show a failure toast.
			case 1:
				dismissProgressDialog();
				boolean isApplay = (Boolean) msg.obj;
				LogUtils.debug("su", "申请结果----》》》" + isApplay);
				if (isApplay) {
					Toast.makeText(App.getAppContext(), "已成功提交申请,具体申请情况请以短信为准。",
							Toast.LENGTH_LONG).show();
					// With a sub phone on record, the listener is notified and the management
					// screen opens with "isApplayed" set; otherwise the help screen opens.
					if (LoginInfoSP.isHaveSubPhone(mContext)) {
						if (mPositiveListener != null)
							mPositiveListener.OnPositived();
						Intent intent = new Intent(mContext,
								ManageSIMMActivity.class);
						intent.putExtra("isApplayed", true);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								UsingHelpActivity.class);
						mContext.startActivity(intent);

					}

				} else {
					BaseToast.makeText(App.getAppContext(), "申请失败，请稍后重试。", 1000)
							.show();
				}
				break;
			// Sent only when the application succeeded but the alias upload failed; message 1
			// still follows it.
			case 2:
				boolean isAlias = (Boolean) msg.obj;
				if (!isAlias)
					BaseToast.makeText(App.getAppContext(),
							"上传副号名称失败，请手动创建副号分组！", 1500).show();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * The layout is inflated and wired here in the constructor rather than in onCreate, so the
	 * setters can be used as soon as the object exists.
	 */
	public DeputyNumberNotesDialog(Context context, String title,
			ListDialogEx.OnPositiveListener positiveListener) {
		super(context);
		this.mContext = context;
		this.mTitle = title;
		this.mPositiveListener = positiveListener;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		setContentView(R.layout.deputy_number_notes_dialog);

		all_list_dialog = (LinearLayout) findViewById(R.id.all_list_dialog);
		// Returns false so the touch still reaches child views after the keyboard is hidden.
		all_list_dialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput(all_list_dialog);
				return false;
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(mTitle);
		word_number = (TextView) findViewById(R.id.word_number);
		word_seleted = (Button) findViewById(R.id.word_seleted);
		shopping_number = (TextView) findViewById(R.id.shopping_number);
		shopping_seleted = (Button) findViewById(R.id.shopping_seleted);
		friend_number = (TextView) findViewById(R.id.friend_number);
		friend_seleted = (Button) findViewById(R.id.friend_seleted);
		custom_number = (TextView) findViewById(R.id.custom_number);
		custom_seleted = (Button) findViewById(R.id.custom_seleted);
		custom_number_edit = (EditText) findViewById(R.id.custom_number_edit);
		custom_number_edit.addTextChangedListener(this);
		word = (RelativeLayout) findViewById(R.id.word2);
		shopping = (RelativeLayout) findViewById(R.id.shopping);
		friend = (RelativeLayout) findViewById(R.id.friend);
		custom = (RelativeLayout) findViewById(R.id.custom);
		positiveBtn = (Button) findViewById(R.id.dialog_btn_positive);
		negativeBtn = (Button) findViewById(R.id.dialog_btn_negative);
		// These checks use the texts present right after inflation; later calls to setWordNumber
		// and the other setters do not repeat them.
		setRadioButton(word_seleted, word_number);
		setRadioButton(shopping_seleted, shopping_number);
		setRadioButton(friend_seleted, friend_number);
		// Leaves at most one preset enabled, with priority word, then shopping, then friend.
		// Custom keeps its layout state only when all three presets are disabled.
		checkOneRadioBtn();
		// The preset click handlers check at click time whether the row's current text is already
		// saved as a sub-phone name. If it is not, they enable only this row's button and hide the
		// custom field.
		word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addName = word_number.getText().toString();
				if (isNameSelected(addName)) {
					Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
				} else {
					word_seleted.setEnabled(true);
					shopping_seleted.setEnabled(false);
					friend_seleted.setEnabled(false);
					custom_seleted.setEnabled(false);
					custom_number_edit.setVisibility(View.GONE);
					positiveBtn.setEnabled(true);
				}
			}
		});
		shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addName = shopping_number.getText().toString();
				if (isNameSelected(addName)) {
					Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
				} else {
					word_seleted.setEnabled(false);
					shopping_seleted.setEnabled(true);
					friend_seleted.setEnabled(false);
					custom_seleted.setEnabled(false);
					custom_number_edit.setVisibility(View.GONE);
					positiveBtn.setEnabled(true);
				}
			}
		});
		friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addName = friend_number.getText().toString();
				if (isNameSelected(addName)) {
					Toast.makeText(mContext, "已被使用!", Toast.LENGTH_SHORT).show();
				} else {
					word_seleted.setEnabled(false);
					shopping_seleted.setEnabled(false);
					friend_seleted.setEnabled(true);
					custom_seleted.setEnabled(false);
					custom_number_edit.setVisibility(View.GONE);
					positiveBtn.setEnabled(true);
				}
			}
		});
		// Custom is never blocked by isNameSelected. The positive button depends on whether the
		// edit field already holds non-blank text.
		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				word_seleted.setEnabled(false);
				shopping_seleted.setEnabled(false);
				friend_seleted.setEnabled(false);
				custom_seleted.setEnabled(true);
				custom_number_edit.setVisibility(View.VISIBLE);
				if (custom_number_edit.getText().toString().trim().length() > 0)
					positiveBtn.setEnabled(true);
				else
					positiveBtn.setEnabled(false);
			}
		});
		// Checks run in the order word, shopping, friend, custom, and the first enabled button
		// decides which text is applied. Any label equal to an existing sub phone's order label is
		// refused before applay.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (word_seleted.isEnabled()) {
					if (!isRepeat(word_number.getText().toString()))
						applay(word_number.getText().toString());
					else {
						BaseToast.makeText(mContext, "已有备注名不能重复!",
								Toast.LENGTH_SHORT).show();
					}

				} else if (shopping_seleted.isEnabled()) {
					if (!isRepeat(shopping_number.getText().toString()))
						applay(shopping_number.getText().toString());
					else {
						BaseToast.makeText(mContext, "已有备注名不能重复!",
								Toast.LENGTH_SHORT).show();
					}

				} else if (friend_seleted.isEnabled()) {
					if (!isRepeat(friend_number.getText().toString()))
						applay(friend_number.getText().toString());
					else {
						BaseToast.makeText(mContext, "已有备注名不能重复!",
								Toast.LENGTH_SHORT).show();
					}

				} else if (custom_seleted.isEnabled()) {
					// TextUtils.isEmpty sees untrimmed text, but afterTextChanged already keeps
					// the button disabled for blank input such as "  ".
					String addName = custom_number_edit.getText().toString();
					if (!TextUtils.isEmpty(addName)) {
						if (!isRepeat(addName))
							applay(addName);
						else {
							BaseToast.makeText(mContext, "已有备注名不能重复!",
									Toast.LENGTH_SHORT).show();
						}

					} else
						BaseToast.makeText(mContext, "自定义内容不能为空",
								Toast.LENGTH_LONG).show();

				}
			}
		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns true when the name equals the order label of any cached sub phone. A null cache list
	 * gives false.
	 */
	final boolean isRepeat(String string) {
		boolean isRepeat = false;
		List<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
		if (subPhones != null) {
			for (int i = 0; i < subPhones.size(); i++) {
				if (string.equals(OneCardUtils.getOrderLabel(String.valueOf(subPhones.get(i).getOrder())))) {
					isRepeat = true;
					break;
				}

			}
		}
		return isRepeat;
	}

	/**
	 * Resets both result flags, closes this dialog, shows a non-cancelable progress dialog and
	 * does the network work on Main.executor. Each path posts message 1 exactly once.
	 */
	final void applay(final String name) {
		isAppay = false;
		isAliaSuccess = false;
		dismiss();
		showProgessDialog();
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				isAppay = ApplicationNumberController.applyFor(mSeletedNumber);
				LogUtils.info("su", "申请副号结果---》》" + isAppay);
				if (isAppay) {
					// Cache size before the reload. Success is confirmed only if the reload grows
					// the cache: for example, with 2 before and 3 after the application counts as
					// done, while 2 and 2 turns a true applyFor into a failure.
					final int size = SubPhonesCache.getInstance().getSubPhones()
							.size();
					SubPhonesCache.getInstance().loadSubPhonesFromNet(
							new OnLoadCompletedListener() {

								@Override
								public void onLoadCompleted(String errorMsg) {
									LogUtils.debug("su", "errorMsg---->>" + errorMsg);
									// A non-empty errorMsg from the reload also marks the
									// application as failed.
									if (TextUtils.isEmpty(errorMsg)) {
										if (SubPhonesCache.getInstance()
												.getSubPhones().size() > size)
											isAppay = true;
										else
											isAppay = false;
									} else
										isAppay = false;
									if (isAppay) {
										// The alias upload runs inside the reload callback, after
										// the new sub phone should be in the cache.
										isAliaSuccess = UpLoadSubPhoneAliasController
												.upLoadAlias(mSeletedNumber, name,
														null);
										if (isAliaSuccess) {
											String groupName = OneCardUtils
													.toGroupName(name);
											// The group id comes from looking up the group named
											// after the label. It is saved with the label under
											// mSeletedNumber, and isNameSelected reads these names
											// later.
											int groupId = (int) ContactAccessor.getInstance()
													.isExistGroup(groupName);
											AppPrefs2.setSubPhoneGroupId(mContext,
													mSeletedNumber, groupId);
											AppPrefs2.saveSubPhoneName(mContext,
													mSeletedNumber, name);
										} else {
											Message msg1 = Message.obtain();
											msg1.what = 2;
											msg1.obj = isAliaSuccess;
											mHandler.sendMessage(msg1);
										}
									}

									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = isAppay;
									mHandler.sendMessage(msg);
								}
							});
				} else {
					// applyFor returned false, so the reload is skipped and message 1 reports
					// failure straight away.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = isAppay;
					mHandler.sendMessage(msg);
				}

			}
		});

	}

	public void setDialogTitle(String title) {
		this.mTitle = title;
		if (tvTitle != null) {
			tvTitle.setText(mTitle);
		}
	}

	/**
	 * Updates only the field and text when the value is non-null. Radio state set during initView
	 * is not recomputed; a row click re-checks the new text.
	 */
	public void setWordNumber(String title) {
		this.mWordNumber = title;
		if (mWordNumber != null) {
			word_number.setText(mWordNumber);
		}
	}

	public void setmShoppingNumber(String title) {
		this.mShoppingNumber = title;
		if (mShoppingNumber != null) {
			shopping_number.setText(mShoppingNumber);
		}
	}

	public void setFriendNumber(String title) {
		this.mFriendNumber = title;
		if (mFriendNumber != null) {
			friend_number.setText(mFriendNumber);
		}
	}

	public void setCustomNumber(String title) {
		this.mCustomNumber = title;
		if (mCustomNumber != null) {
			custom_number.setText(mCustomNumber);
		}
	}

	/**
	 * Gives callers direct access to the custom label field, whose text changes also drive
	 * afterTextChanged.
	 */
	public EditText getEditText() {
		return custom_number_edit;
	}

	/**
	 * Supplies mSeletedNumber, which applay sends to the server.
	 */
	public void setSeleteNumber(String title) {
		this.mSeletedNumber = title;
	}

	public void showPositiveBtn() {
		positiveBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Required by OnLoadCompletedListener and does no work; applay passes its own listener to the
	 * reload.
	 */
	@Override
	public void onLoadCompleted(String errorMsg) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Keeps the positive button enabled only while the trimmed custom text is non-empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (custom_number_edit.getText().toString().trim().length() > 0)
			positiveBtn.setEnabled(true);
		else
			positiveBtn.setEnabled(false);
	}

	// 隐藏键盘
	public void hideSoftInput(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Moves focus to the given view first, so getCurrentFocus has a window token to pass to
		// hideSoftInputFromWindow.
		view.requestFocus();
		View localView = getCurrentFocus();
		if (localView != null) {
			inputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * A new progress dialog is created on each call and replaces the one held before. Cancelable
	 * false keeps the user from dismissing it while the request is running.
	 */
	private void showProgessDialog() {
		progressDialog = new ProgressDialog(mContext, "申请中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The null check covers a result message arriving when no progress dialog was ever shown.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Returns true when any cached sub phone already has this name saved in AppPrefs2. Sub phones
	 * with no saved name are skipped.
	 */
	final boolean isNameSelected(String name) {
		boolean isSeleted = false;
		ArrayList<SubPhone> datas = SubPhonesCache.getInstance().getSubPhones();
		for (int i = 0; i < datas.size(); i++) {
			String number_1 = datas.get(i).getSubphone();
			String owner = AppPrefs2.getSubPhoneName(mContext, number_1);
			if (!TextUtils.isEmpty(owner) && owner.equals(name)) {
				isSeleted = true;
				break;
			}

		}
		return isSeleted;
	}

	/**
	 * Enables the button only when the text is not yet used as a sub-phone name, so an enabled
	 * button means the row can be picked.
	 */
	private void setRadioButton(Button selectedBtn, TextView numberText) {
		if (numberText.getText() != null) {
			if (isNameSelected(numberText.getText().toString()))
				selectedBtn.setEnabled(false);
			else
				selectedBtn.setEnabled(true);
		}
	}

	private void checkOneRadioBtn() {
		if (word_seleted.isEnabled()) {
			shopping_seleted.setEnabled(false);
			friend_seleted.setEnabled(false);
			custom_seleted.setEnabled(false);
		} else if (shopping_seleted.isEnabled()) {
			friend_seleted.setEnabled(false);
			custom_seleted.setEnabled(false);
		} else if (friend_seleted.isEnabled()) {
			custom_seleted.setEnabled(false);
		}
	}
}
