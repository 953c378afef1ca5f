/*
 * An activity that lists the alumni cards handed to it and, on either of its two buttons, submits
 * them as members of one alumni record, with an invite type of 0 or 1. createIntent must run
 * first: it stores the cards in a static field and packs the record into extras, which onCreate
 * reads back. The activity also handles a contact-picker result (request code 1). The picked
 * contacts are read on a worker thread, grouped by number on the main thread, and then either this
 * screen is relaunched with unique cards or AlumniChooseAddCards is opened for the duplicates.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniUnClickListAdapter;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.model.AddResult;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.view.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送短信界面
 * 
 */
public class AlumniSendMMSInvite extends ICloudActivity implements
        View.OnClickListener {
    
    /**
     * Static, so it outlives each instance; createIntent sets it, onCreate shows it and InviteTask
     * submits it.
     */
    static ArrayList<AlumniCard> selectedCards;
    ProgressDialog progressDialog;
    
    Context context;
    
    ArrayList<Integer> selectedIndexes;
    ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
    
    /**
     * Set by SelectionLoadRunnable: totalCount is what readContactCards returns, validCount is how
     * many cards it produced; their difference is the filtered-out count shown in the toast.
     */
    int validCount = 0;
    int totalCount = 0;
    
    private ListView inviteListView;
    private AlumniUnClickListAdapter cardAdapter;
    private Button inviteButton;
    private Button uninviteButton;
    
    /**
     * Bound to the main looper, so filterDuplicateCards runs on the UI thread even though the
     * message comes from a worker thread.
     */
    Handler handler = new InviteHandler(this);
    
    /**
     * Returns an intent for this activity; the card list travels through a static field, not the
     * intent.
     */
    public static Intent createIntent(Context context,
            AlumniInfo alumni, ArrayList<AlumniCard> selectedCards) {
        Intent i = new Intent(context, AlumniSendMMSInvite.class);
        
        // A null list leaves the previous static value in place, so the new screen shows whatever
        // was stored last.
        if (selectedCards != null) {
            AlumniSendMMSInvite.selectedCards = selectedCards;
        }
        
        if (alumni != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name", alumni.getName());
            bundle.putString("creator_user_id", alumni.getCreator_user_id());
            bundle.putString("creator_card_id", alumni.getCreator_card_id());
            bundle.putString("creator_name", alumni.getCreator_name());
            bundle.putString("alumni_record_id", alumni.getAlumni_record_id());
            
            i.putExtras(bundle);
        }
        return i;
    }
    
    /**
     * Both the null-data case and the empty-selection case dismiss the progress dialog here;
     * otherwise it stays up until InviteHandler dismisses it.
     */
    private void processSelection(Intent data) {
        if (data == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            
            selectedIndexes = data
                    .getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
            
            if (selectedIndexes != null && !selectedIndexes.isEmpty()) {
                new Thread(new SelectionLoadRunnable(this)).start();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
    
    AlumniInfo alumniInfo;
    /**
     * onCreate points these at AlumniMoreAdministratorActivity's own collections, so
     * filterDuplicateCards fills objects that both activities see.
     */
    public static HashMap<String, ArrayList<AlumniCard>> duplicateCards;
    public static ArrayList<String> duplicateNumbers;
    
    private void initViews() {
        inviteListView = (ListView) findViewById(R.id.mms_invite_list);
        inviteButton = (Button) findViewById(R.id.mms_invite);
        inviteButton.setOnClickListener(this);
        uninviteButton = (Button) findViewById(R.id.mms_uninvite);
        uninviteButton.setOnClickListener(this);
    }
    
    private IcloudActionBar actionBar;
    
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("发送邀请短信");
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }
    
    /**
     * Both patterns must match: all digits, and exactly 11 digits starting with 1, so
     * "12345678901" passes while "1234567890" (10 digits) or "+12345678901" fails.
     */
    static boolean isValidMobile(String number) {
        String nonDigits = "^\\d+$";
        String mobileRegex = "^(1)\\d{10}$";
        Pattern nonDigitsPattern = Pattern.compile(nonDigits);
        Matcher matcher = nonDigitsPattern.matcher(number);
        Pattern mobilePattern = Pattern.compile(mobileRegex);
        return matcher.find() && mobilePattern.matcher(number).find();
    }
    
    /**
     * Strips whitespace and dashes, then keeps the last 11 characters, which drops a country
     * prefix: "+86 100-0000-0000" becomes "+8610000000000" (14 chars) and then "10000000000".
     */
    static String normalizeNumber(String number) {
        number = number.replaceAll("\\s*|\t|\r|\n", "").replace("-", "");
        if (number.length() > 11) {
            number = number.substring(number.length() - 11, number.length());
        }
        return number;
    }
    
    /**
     * The single button is wired to LimitDialogListener, so accepting the hint finishes this
     * activity.
     */
    final void showMemberLimitDialog() {
        HintsDialog hintsDialog = new HintsDialog(this, "温馨提示",
                "该校友录已达到人数上限，无法创建新成员");
        hintsDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
        hintsDialog.setButton(new LimitDialogListener(this), R.string.ok, 0);
        hintsDialog.show();
    }
    
    /**
     * Groups cards by number, keeps single-number cards in cards, and moves numbers shared by two
     * or more cards into duplicateCards and duplicateNumbers. It then shows the invalid-count
     * toast, opens the next screen and finishes.
     */
    final void filterDuplicateCards() {
        HashSet<String> allNumbers = new HashSet<String>();
        HashMap<String, ArrayList<AlumniCard>> temp = new HashMap<String, ArrayList<AlumniCard>>();
        duplicateCards.clear();
        // Walks backwards and removes each visited card, so cards is empty when the loop ends and
        // is refilled only with the unique cards.
        for (int i = cards.size() - 1; i >= 0; i--) {
            AlumniCard card = cards.get(i);
            if (allNumbers.add(card.getNumber())) {
                ArrayList<AlumniCard> list = new ArrayList<AlumniCard>();
                list.add(card);
                temp.put(card.getNumber(), list);
            } else {
                temp.get(card.getNumber()).add(card);
            }
            // Removing at index i while counting down keeps the lower indexes still to be visited
            // valid.
            cards.remove(i);
        }
        Iterator<Map.Entry<String, ArrayList<AlumniCard>>> iter = temp
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<AlumniCard>> entry = iter.next();
            String number = entry.getKey();
            ArrayList<AlumniCard> list = entry.getValue();
            // Unique cards return in HashMap iteration order, not in their original order.
            if (list.size() <= 1) {
                cards.add(list.get(0));
            } else {
                // Because of the backward walk, list.get(0) is the last card in the original order
                // with this number; only that card is marked state 1.
                list.get(0).setState(1);
                duplicateCards.put(number, list);
                duplicateNumbers.add(number);
            }
        }
        // The toast about filtered numbers appears in both branches; only the screen started next
        // differs.
        if (duplicateCards.size() == 0) {
            if ((totalCount - validCount) > 0) {
                BaseToast
                        .makeText(
                                context, "你有" + (totalCount - validCount)
                                        + "条数据号码为不合法号码，系统已经帮你过滤",
                                2000)
                        .show();
            }
            if (cards.size() > 0) {
                startActivity(AlumniSendMMSInvite.createIntent(context,
                        alumniInfo, cards));
            }
        } else if (duplicateCards.size() > 0) {
            if ((totalCount - validCount) > 0) {
                BaseToast
                        .makeText(
                                context, "你有" + (totalCount - validCount)
                                        + "条数据号码为不合法号码，系统已经帮你过滤",
                                2000)
                        .show();
            }
            // Passes only the unique cards; the duplicate groups reach the next screen through the
            // shared static map.
            startActivity(AlumniChooseAddCards.createIntent(context, alumniInfo,
                    cards));
        }
        // Finishes in every case, even when no unique cards remain and nothing new is started.
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A fresh non-cancelable progress dialog replaces any earlier one before processing
            // the picker result.
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "正在处理,请稍候...");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                processSelection(data);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // 返回
            case R.id.iab_back_area:
                finish();
                break;
            // Both buttons run the same add request; only the invite type passed to the server
            // differs (0 here, 1 for the invite button).
            case R.id.mms_uninvite:
                InviteTask inviteTask = new InviteTask(this);
                inviteTask.setInviteType(0);
                inviteTask.execute();
                break;
            case R.id.mms_invite:
                inviteTask = new InviteTask(this);
                inviteTask.setInviteType(1);
                inviteTask.execute();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alumni_mms_invite);
        context = this;
        // Must happen before filterDuplicateCards, which clears duplicateCards without a null
        // check.
        duplicateCards = AlumniMoreAdministratorActivity.duplicateCards;
        duplicateNumbers = AlumniMoreAdministratorActivity.duplicateNumbers;
        Bundle args = getIntent().getExtras();
        if (args != null) {
            alumniInfo = new AlumniInfo();
            String alumniName = args.getString("name");
            alumniInfo.setName(alumniName);
            String creator_user_id = args.getString("creator_user_id");
            alumniInfo.setCreator_user_id(creator_user_id);
            String creator_card_id = args.getString("creator_card_id");
            alumniInfo.setCreator_card_id(creator_card_id);
            String creator_name = args.getString("creator_name");
            alumniInfo.setCreator_name(creator_name);
            String alumni_record_id = args.getString("alumni_record_id");
            alumniInfo.setAlumni_record_id(alumni_record_id);
        }
        
        initViews();
        initActionBar();
        cardAdapter = new AlumniUnClickListAdapter(this);
        inviteListView.setAdapter(cardAdapter);
        // Shows the static list set by createIntent, not anything carried in the extras.
        cardAdapter.changeDataSource(selectedCards);
    }

	/** Reads the contacts picked into cards, then lets the handler go on. */
	static class SelectionLoadRunnable implements Runnable {
		private final AlumniSendMMSInvite activity;

		SelectionLoadRunnable(AlumniSendMMSInvite activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ArrayList<AlumniCard> cards = new ArrayList<AlumniCard>();
			// Reads into a local list first, then copies into activity.cards, so the shared list
			// is only touched once reading is done.
			int total = AlumniMoreAdministratorActivity.readContactCards(activity, activity.selectedIndexes, cards);
			activity.cards.clear();
			activity.cards.addAll(cards);
			activity.totalCount = total;
			activity.validCount = cards.size();
			// Sent after every field is written; the handler reads them on the main thread.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** Goes on with the cards read on the main thread. */
	static class InviteHandler extends Handler {
		private final AlumniSendMMSInvite activity;

		InviteHandler(AlumniSendMMSInvite activity) {
			// Passing the main looper ties this handler to the UI thread no matter which thread
			// creates it.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// Runs only after the worker thread has filled cards, totalCount and validCount.
			activity.filterDuplicateCards();
		}
	}

	/** "确定" of the member-limit hint closes the screen. */
	static class LimitDialogListener implements BaseDialog.ButtonListener {
		private final AlumniSendMMSInvite activity;

		LimitDialogListener(AlumniSendMMSInvite activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			activity.finish();
		}
	}

	/**
	 * Adds the cards to the record as members (alumni/card/tmp/batch/add); with type 1 the server
	 * also sends each an invitation SMS.
	 */
	static class InviteTask extends AsyncTask<Void, Void, AddResult> {
		private final AlumniSendMMSInvite activity;
		private int inviteType;

		InviteTask(AlumniSendMMSInvite activity) {
			this.activity = activity;
		}

		void setInviteType(int inviteType) {
			this.inviteType = inviteType;
		}

		@Override
		protected void onPreExecute() {
			// Replaces the activity's progressDialog reference, so any earlier dialog is no longer
			// reachable through it.
			activity.progressDialog = new ProgressDialog(activity, "正在处理,请稍候...");
			activity.progressDialog.show();
		}

		@Override
		protected AddResult doInBackground(Void... params) {
			// A missing card list or record yields null, which onPostExecute reports as a network
			// problem.
			if (selectedCards == null || activity.alumniInfo == null) {
				return null;
			}
			return JsonRpcInvoker.addCards(selectedCards, activity.alumniInfo.getAlumni_record_id(), inviteType, new AddResult());
		}

		@Override
		protected void onPostExecute(AddResult result) {
			activity.progressDialog.dismiss();
			// Only the success branch finishes the activity; on either error the user stays on
			// this screen and can retry.
			if (result == null) {
				BaseToast.makeText(activity, "网络不稳定，请检查网络", 1000).show();
			} else if (result.error_msg != null) {
				BaseToast.makeText(activity, result.error_msg, 1000).show();
			} else {
				BaseToast.makeText(activity, "已添加" + result.success_count + "位成员", 1000).show();
				activity.finish();
			}
		}
	}
}
