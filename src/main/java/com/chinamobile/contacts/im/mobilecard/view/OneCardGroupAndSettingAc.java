/*
 * Shows the user's sub-phone numbers, the contact groups tied to them, and an entry for applying
 * for a new sub-phone. onCreate builds the views and action bar and checks for a load error passed
 * in the intent. Each onResume reloads the sub-phone rows from the local DAO, uploads aliases on a
 * background thread and rebuilds the list of group ids from preferences. GroupManager callbacks
 * then run refreshData on the UI thread to fill up to three group rows. Applying for a number
 * fetches candidates on a background thread and hands them to the Handler, which shows a choice
 * dialog or dials the service phone.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactListActivity;
import com.chinamobile.contacts.im.contacts.manager.BaseCacheManager;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.controller.GainVirtualNumberController;
import com.chinamobile.contacts.im.mobilecard.controller.UpLoadSubPhoneAliasController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ListDialogEx;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself with GroupManager in initView and unregisters in onDestroy, so onCacheUpdated
 * can only arrive between those two calls.
 */
public class OneCardGroupAndSettingAc extends ICloudActivity implements OnClickListener,
        BaseCacheManager.CacheListener<ArrayList<?>> {

    /**
     * Intent extra key read by initActionBar; a missing or empty value leaves the action bar's
     * default title in place.
     */
    public static final String INTENT_TITLE_NAME = "title_name";

    /**
     * Group rows one to three, filled by refreshData by position in oneCardGrouids; groupName1View
     * is shown only when the second group is found and groupName2View only when the third is
     * found.
     */
    private RelativeLayout groupName1;
    private TextView groupName1Tv;
    private View groupName1View;

    private RelativeLayout groupName2;
    private TextView groupName2Tv;
    private View groupName2View;

    private RelativeLayout groupName3;
    private TextView groupName3Tv;

    /**
     * Dividers between the number rows: the first is visible with two or three sub-phones, the
     * second only with three.
     */
    private View number1layoutline;
    private View number2layoutline;

    private Context mContext;
    /**
     * 一点卡联系人群组
     */
    private ArrayList<Integer> oneCardGrouids = new ArrayList<Integer>();
    /**
     * refreshData appends the id of every group it matches to this list on each call.
     */
    public ArrayList<Long> moreCardGroupId = new ArrayList<Long>();

    /**
     * Row that starts a new application; loadSubphone hides it once three sub-phones exist.
     */
    private RelativeLayout mApplay_new_vice;

    private RelativeLayout mNumber1Layout;
    private ImageView mNumber1Iv;
    private TextView mNumber1NameTv;
    private TextView mNumber1PhoneTv;
    private TextView mNumber1AttributionTv;
    private ImageView mNumber1ArrowIv;
    private RelativeLayout mNumber2Layout;
    private ImageView mNumber2Iv;
    private TextView mNumber2NameTv;
    private TextView mNumber2PhoneTv;
    private TextView mNumber2AttributionTv;
    private ImageView mNumber2ArrowIv;
    private RelativeLayout mNumber3Layout;
    private ImageView mNumber3Iv;
    private TextView mNumber3NameTv;
    private TextView mNumber3PhoneTv;
    private TextView mNumber3AttributionTv;
    private ImageView mNumber3ArrowIv;
    private IcloudActionBar mIcloudActionBar;
    private OneCardDao oneCardDao;
    private ContactGroupIndex mGroupList;
    private long lastClickTime;
    /**
     * Sub-phones read from OneCardDao; entry i drives number row i+1 and is the target opened when
     * that row is clicked.
     */
    private List<SubPhone> subPhones;
    /**
     * Written on an executor thread in applyViceNum and read in handleMessage after the message is
     * posted.
     */
    private List<OtherNumBean> otherNumBeans;
    /**
     * Created without an explicit Looper on the thread that constructs the activity, so
     * handleMessage runs on the UI thread; the message code is not inspected.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed before the finishing check, so it is closed even
            // when the activity is going away.
            dismissProgressDialog();
            if (isFinishing()) {
                return;
            }
            // A null or empty result list means no number could be obtained. In that case the
            // configured service phone is dialed instead, and nothing happens if that number is empty.
            if(otherNumBeans == null
                    || otherNumBeans.size() <= 0){
            	//如果号码申请失败，则直接拨打客户电话
            	String servicePRONE = AppPrefs2.getServicePhone(mContext);
            	if(!TextUtils.isEmpty(servicePRONE)){
            		ApplicationUtils2.callNumber(mContext, servicePRONE);
            	}
            	return;
            }
            // Shows the fetched candidate numbers in a list dialog titled "申请副号" (apply for a
            // sub-number).
            ListDialogEx dialogEx = OneCardUtils.showOtherNumDialog(mContext, otherNumBeans,
                    "申请副号", null);
            dialogEx.setOnDismissLinster(new ListDialogEx.OnDismissLinster() {

                @Override
                public void onDismissed() {

                }
            });

        }
    };

    /**
     * setContentView must run before initView, since every findViewById there depends on the
     * inflated layout; checkIsLoadFaile runs last so it can hide the already-found layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onecard_group_setting);
        mContext = this;
        initView();
        initActionBar();
        checkIsLoadFaile();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache must be reloaded from the database before initOneCardData, which reads the
        // cache rather than the DAO.
        SubPhonesCache.getInstance().loadSubPhonesFromDB();
        // 获取子号码是否申请成功
        loadSubphone();
        // Called after loadSubphone because the upload walks the subPhones list that loadSubphone
        // has just assigned.
        getAlias();
        // 读取sharepreference里的固定groupID
        initOneCardData(oneCardGrouids);
        // oneCardGrouids 为数据控制的最终结果
        GroupManager.getInstance().resume();
    }

    /**
     * 获取子号码是否申请成功
     */
    private void loadSubphone() {
        // Chooses one display case by list size; status "0" puts a row into its in-progress state,
        // and any other status shows it as in use.
        oneCardDao = new OneCardDao(this);
        subPhones = oneCardDao.getAll();
        if (subPhones != null) {
            // One sub-phone: only row one and the apply row are shown, and both dividers are
            // hidden.
            if (subPhones.size() == 1) {// 有一个子号码
                mApplay_new_vice.setVisibility(View.VISIBLE);
                mNumber1Layout.setVisibility(View.VISIBLE);
                mNumber2Layout.setVisibility(View.GONE);
                mNumber3Layout.setVisibility(View.GONE);
                number1layoutline.setVisibility(View.GONE);
                number2layoutline.setVisibility(View.GONE);
                SubPhone subPhone = subPhones.get(0);
                if ("0".equals(subPhone.getStatus())) {
                    setSubPhone1ForAppling(subPhone);
                } else {
                    setSubPhone1Normal(subPhone);
                }
            } else if (subPhones.size() == 2) {// 有两个子号码
                // Two sub-phones: rows one and two plus the divider between them, with the apply
                // row still offered.
                mApplay_new_vice.setVisibility(View.VISIBLE);
                mNumber1Layout.setVisibility(View.VISIBLE);
                mNumber2Layout.setVisibility(View.VISIBLE);
                mNumber3Layout.setVisibility(View.GONE);
                number1layoutline.setVisibility(View.VISIBLE);
                number2layoutline.setVisibility(View.GONE);
                SubPhone subPhone1 = subPhones.get(0);
                if ("0".equals(subPhone1.getStatus())) {
                    setSubPhone1ForAppling(subPhone1);
                } else {
                    setSubPhone1Normal(subPhone1);
                }
                SubPhone subPhone2 = subPhones.get(1);
                if ("0".equals(subPhone2.getStatus())) {
                    setSubPhone2ForAppling(subPhone2);
                } else {
                    setSubPhone2Normal(subPhone2);
                }

            } else if (subPhones.size() == 3) {// 有三个子号码
                // Three sub-phones fill every slot, so the apply row is hidden.
                mApplay_new_vice.setVisibility(View.GONE);
                mNumber1Layout.setVisibility(View.VISIBLE);
                mNumber2Layout.setVisibility(View.VISIBLE);
                mNumber3Layout.setVisibility(View.VISIBLE);
                number1layoutline.setVisibility(View.VISIBLE);
                number2layoutline.setVisibility(View.VISIBLE);
                SubPhone subPhone1 = subPhones.get(0);
                if ("0".equals(subPhone1.getStatus())) {
                    setSubPhone1ForAppling(subPhone1);
                } else {
                    setSubPhone1Normal(subPhone1);
                }
                SubPhone subPhone2 = subPhones.get(1);
                if ("0".equals(subPhone2.getStatus())) {
                    setSubPhone2ForAppling(subPhone2);
                } else {
                    setSubPhone2Normal(subPhone2);
                }
                SubPhone subPhone3 = subPhones.get(2);
                if ("0".equals(subPhone3.getStatus())) {
                    setSubPhone3ForAppling(subPhone3);
                } else {
                    setSubPhone3Normal(subPhone3);
                }

            } else {
                // Zero or more than three entries hide all number rows; the apply row and dividers
                // keep whatever visibility they had.
                setLayoutInVisible();
            }
        } else {
            setLayoutInVisible();
        }
    }
    
    /**
     * 向服务器上传副号别名
     */
    private void getAlias(){
        // Runs on the shared executor because upLoadAlias blocks on the network.
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                if (subPhones == null) {
                    return;
                }
                for(int i=0; i< subPhones.size(); i++){
                    final SubPhone sp = subPhones.get(i);
                    // Only entries whose business value is "0" are uploaded; when an alias is
                    // empty, a label built from the entry's order is sent instead.
                    if(sp.getBusiness().equals("0")){
                        String alia = "";
                        if(TextUtils.isEmpty(sp.getAlias())){
                            alia = OneCardUtils.getOrderLabel(String.valueOf(sp.getOrder()));
                        }else{
                            alia = sp.getAlias();
                        }
                        // On success, the alias is saved to preferences under the sub-phone
                        // number, the cache is refreshed from the network, and the rows are
                        // rebuilt.
                        boolean isSuccess = UpLoadSubPhoneAliasController.upLoadAlias(sp.getSubphone(), alia, null);
                        if(isSuccess){
                            AppPrefs2.saveSubPhoneAlias(mContext, 
                                   sp.getSubphone(), alia);
                            SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
                            // loadSubphone touches views, so it is posted to the UI thread instead
                            // of being called from the executor.
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    loadSubphone();
                                }
                            });
                        }
                    }
                }
                
            }
        });
    }

    /**
     * 第一个子号码申请成功（正常使用）
     * 
     * @param subPhone
     */
    private void setSubPhone1Normal(SubPhone subPhone) {
        // In-use state: alias as the name, number on the second line, attribution looked up from
        // the normalized number, and the row enabled so a click opens the management screen.
        mNumber1NameTv.setText(subPhone.getAlias());
        mNumber1AttributionTv.setVisibility(View.VISIBLE);
        mNumber1ArrowIv.setVisibility(View.VISIBLE);
        mNumber1PhoneTv.setText(subPhone.getSubphone());
        mNumber1AttributionTv.setText(AppUtils.getAttribution(CallLogQueryUtil.normalizeNumber(subPhone.getSubphone(), true)));
        mNumber1Layout.setEnabled(true);
    }

    /**
     * 第一个子号码申请中
     * 
     * @param subPhone
     */
    private void setSubPhone1ForAppling(SubPhone subPhone) {
        // In-progress state: the number takes the name slot, the second line reads "业务办理中，请耐心等待"
        // (being processed, please wait), and the row is disabled so clicks do not reach onClick.
        mNumber1NameTv.setText(subPhone.getSubphone());
        mNumber1PhoneTv.setText("业务办理中，请耐心等待");
        mNumber1AttributionTv.setVisibility(View.GONE);
        mNumber1ArrowIv.setVisibility(View.GONE);
        mNumber1Layout.setEnabled(false);
    }

    /**
     * 第二个子号码申请成功（正常使用）
     * 
     * @param subPhone
     */
    private void setSubPhone2Normal(SubPhone subPhone) {
        // Same in-use layout as row one, applied to the second row's views.
        mNumber2NameTv.setText(subPhone.getAlias());
        mNumber2AttributionTv.setVisibility(View.VISIBLE);
        mNumber2ArrowIv.setVisibility(View.VISIBLE);
        mNumber2PhoneTv.setText(subPhone.getSubphone());
        mNumber2AttributionTv.setText(AppUtils.getAttribution(CallLogQueryUtil.normalizeNumber(subPhone.getSubphone(), true)));
        mNumber2Layout.setEnabled(true);
    }

    /**
     * 第二个子号码申请中
     * 
     * @param subPhone
     */
    private void setSubPhone2ForAppling(SubPhone subPhone) {
        // Same in-progress layout as row one, applied to the second row's views.
        mNumber2NameTv.setText(subPhone.getSubphone());
        mNumber2PhoneTv.setText("业务办理中，请耐心等待");
        mNumber2AttributionTv.setVisibility(View.GONE);
        mNumber2ArrowIv.setVisibility(View.GONE);
        mNumber2Layout.setEnabled(false);
    }

    /**
     * 第三个子号码申请成功（正常使用）
     * 
     * @param subPhone
     */
    private void setSubPhone3Normal(SubPhone subPhone) {
        // Same in-use layout as row one, applied to the third row's views.
        mNumber3NameTv.setText(subPhone.getAlias());
        mNumber3AttributionTv.setVisibility(View.VISIBLE);
        mNumber3ArrowIv.setVisibility(View.VISIBLE);
        mNumber3PhoneTv.setText(subPhone.getSubphone());
        mNumber3AttributionTv.setText(AppUtils.getAttribution(CallLogQueryUtil.normalizeNumber(subPhone.getSubphone(), true)));
        mNumber3Layout.setEnabled(true);
    }

    /**
     * 第三个子号码申请中
     * 
     * @param subPhone
     */
    private void setSubPhone3ForAppling(SubPhone subPhone) {
        // Same in-progress layout as row one, applied to the third row's views.
        mNumber3NameTv.setText(subPhone.getSubphone());
        mNumber3PhoneTv.setText("业务办理中，请耐心等待");
        mNumber3AttributionTv.setVisibility(View.GONE);
        mNumber3ArrowIv.setVisibility(View.GONE);
        mNumber3Layout.setEnabled(false);
    }

    /**
     * Hides only the three number rows; dividers and the apply row are left unchanged.
     */
    private void setLayoutInVisible() {
        mNumber1Layout.setVisibility(View.GONE);
        mNumber2Layout.setVisibility(View.GONE);
        mNumber3Layout.setVisibility(View.GONE);
    }

    private void initActionBar() {
        mIcloudActionBar = getIcloudActionBar();
        mIcloudActionBar.setNavigationMode(2);
        // Title comes from the INTENT_TITLE_NAME extra; the back icon calls onBackPressed, and the
        // title button gets an empty label and no listener.
        String title = getIntent().getStringExtra(INTENT_TITLE_NAME);
        if(!TextUtils.isEmpty(title)){
        	 mIcloudActionBar.setDisplayAsUpTitle(title);
        }
        mIcloudActionBar.setDisplayAsUpBack(R.drawable.iab_back,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        mIcloudActionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initView() {
        groupName1 = (RelativeLayout) findViewById(R.id.group_name1_relayout);
        groupName2 = (RelativeLayout) findViewById(R.id.group_name2_relayout);
        groupName3 = (RelativeLayout) findViewById(R.id.group_name3_relayout);
        groupName1.setOnClickListener(this);
        groupName2.setOnClickListener(this);
        groupName3.setOnClickListener(this);

        groupName1Tv = (TextView) findViewById(R.id.group_name1_tv);
        groupName2Tv = (TextView) findViewById(R.id.group_name2_tv);
        groupName3Tv = (TextView) findViewById(R.id.group_name3_tv);

        groupName1View = findViewById(R.id.group_name1_view);
        groupName2View = findViewById(R.id.group_name2_view);
        
        number1layoutline =findViewById(R.id.number1_layout_line);
        number2layoutline =findViewById(R.id.number2_layout_line);
        // The cast matches the generic listener type GroupManager expects; the matching
        // removeListener is in onDestroy.
        GroupManager.getInstance().addListener((BaseCacheManager.CacheListener<ArrayList<?>>) this);

        mApplay_new_vice = (RelativeLayout) findViewById(R.id.applay_new_vice);
        mApplay_new_vice.setOnClickListener(this);

        // Each number row sends clicks to onClick, which picks the sub-phone by the row's
        // position.
        mNumber1Layout = (RelativeLayout) findViewById(R.id.number1_layout);
        mNumber1Layout.setOnClickListener(this);
        mNumber1Iv = (ImageView) findViewById(R.id.number1_iv);
        mNumber1NameTv = (TextView) findViewById(R.id.number1_name_tv);
        mNumber1PhoneTv = (TextView) findViewById(R.id.number1_phone_tv);
        mNumber1AttributionTv = (TextView) findViewById(R.id.number1_attrubution_tv);
        mNumber1ArrowIv = (ImageView) findViewById(R.id.number1_arrow_iv);

        mNumber2Layout = (RelativeLayout) findViewById(R.id.number2_layout);
        mNumber2Layout.setOnClickListener(this);
        mNumber2Iv = (ImageView) findViewById(R.id.number2_iv);
        mNumber2NameTv = (TextView) findViewById(R.id.number2_name_tv);
        mNumber2PhoneTv = (TextView) findViewById(R.id.number2_phone_tv);
        mNumber2AttributionTv = (TextView) findViewById(R.id.number2_attrubution_tv);
        mNumber2ArrowIv = (ImageView) findViewById(R.id.number2_arrow_iv);

        mNumber3Layout = (RelativeLayout) findViewById(R.id.number3_layout);
        mNumber3Layout.setOnClickListener(this);
        mNumber3Iv = (ImageView) findViewById(R.id.number3_iv);
        mNumber3NameTv = (TextView) findViewById(R.id.number3_name_tv);
        mNumber3PhoneTv = (TextView) findViewById(R.id.number3_phone_tv);
        mNumber3AttributionTv = (TextView) findViewById(R.id.number3_attrubution_tv);
        mNumber3ArrowIv = (ImageView) findViewById(R.id.number3_arrow_iv);
    }

    private void initOneCardData(ArrayList<Integer> oneCardGrouids) {

        // Rebuilds the list in place, so the field passed by onResume and refreshData is updated
        // rather than replaced.
        oneCardGrouids.clear();
        // This local list comes from SubPhonesCache, not from the DAO list held in the field of
        // the same name.
        ArrayList<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
        for (int i = 0; i < subPhones.size(); i++) {
            int groudId = AppPrefs2.getOneCardGroupId(this,
                    subPhones.get(i).getSubphone());
            // Ids of zero or less are skipped, so positions need not match sub-phone positions;
            // for example, stored ids 12, 0 and 7 give [12, 7].
            if (groudId > 0) {
                oneCardGrouids.add(Integer.valueOf(groudId));
            }
        }
    }

    /**
     * 检测是否有加载one card 异常，若有异常则弹提示
     */
    private void checkIsLoadFaile() {

        // A non-empty "LOAD_ERROR" extra hides the main layout as INVISIBLE, which keeps its
        // space, and shows a toast reading "加载副号数据失败," followed by the error text.
        String error = getIntent().getStringExtra("LOAD_ERROR");
        if (!TextUtils.isEmpty(error)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.onecard_group_with_setting_layout);
            layout.setVisibility(View.INVISIBLE);
            BaseToast.makeText(this, "加载副号数据失败,"+error, Toast.LENGTH_SHORT).show();
        } 
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with GroupManager.resume in onResume.
        GroupManager.getInstance().pause();
    }

    /**
     * Synchronized and reached from onCacheUpdated through runOnUiThread; it rebuilds the id list,
     * then filters GroupManager's groups down to those ids.
     */
    public synchronized void refreshData() {

        initOneCardData(oneCardGrouids);
        // oneCardGrouids 为数据控制的最终结果
        mGroupList = GroupManager.getInstance().getGroups();
        ContactGroupIndex groupIndex = mGroupList.filterByIds(oneCardGrouids);
        // The contact title is shown only when at least one stored id matches an existing group.
        if (!groupIndex.isEmpty()){
            viceNumLayout(true);
        }else{
            viceNumLayout(false);
        }
        // Branches on the number of stored ids, not matched groups; a row stays hidden when
        // findById returns null. For example, if id 12 is a group "A" with 5 members, row one
        // reads "A (5人)".
        if (oneCardGrouids.size() == 1) {
        	ContactGroup group1 = groupIndex.findById(oneCardGrouids.get(0));
        	if(group1 != null){
        		groupName1Tv.setText(group1.getName() + " (" + group1.getMemberCount() + "人"
                        + ")");
                groupName1.setVisibility(View.VISIBLE);
        	}else{
        		groupName1.setVisibility(View.GONE);
        	}
            groupName1View.setVisibility(View.GONE);
            groupName2View.setVisibility(View.GONE);
            groupName2.setVisibility(View.GONE);
            groupName3.setVisibility(View.GONE);
        } else if (oneCardGrouids.size() == 2) {

        	ContactGroup group1 = groupIndex.findById(oneCardGrouids.get(0));
        	if(group1 != null){
        		 groupName1Tv.setText(group1.getName() + " (" + group1.getMemberCount() + "人"
                         + ")");
                 groupName1.setVisibility(View.VISIBLE);
        	}else{
        		groupName1.setVisibility(View.GONE);
        		groupName1View.setVisibility(View.GONE);
        	}
            ContactGroup group2 = groupIndex.findById(oneCardGrouids.get(1));
            if(group2 != null){
            	groupName2Tv.setText(group2.getName() + " (" + group2.getMemberCount() + "人"
                        + ")");
                groupName2.setVisibility(View.VISIBLE);
                groupName1View.setVisibility(View.VISIBLE);
            }else{
            	groupName2View.setVisibility(View.GONE);
            	groupName2.setVisibility(View.GONE);
            }
            // In the two-id case the second divider is always hidden, since no third row follows
            // it.
            groupName2View.setVisibility(View.GONE);
            groupName3.setVisibility(View.GONE);
        } else if (oneCardGrouids.size() == 3) {
        	ContactGroup group1 = groupIndex.findById(oneCardGrouids.get(0));
        	if(group1 != null){
        		groupName1Tv.setText(group1.getName() + " (" + group1.getMemberCount() + "人"
                        + ")");
                groupName1.setVisibility(View.VISIBLE);
        	}else{
        		groupName1.setVisibility(View.GONE);
        		groupName1View.setVisibility(View.GONE);
        	}
            
            ContactGroup group2 = groupIndex.findById(oneCardGrouids.get(1));
            if(group2 != null){
                groupName2Tv.setText(group2.getName() + " (" + group2.getMemberCount() + "人"
                        + ")");
                groupName2.setVisibility(View.VISIBLE);
                groupName1View.setVisibility(View.VISIBLE);
            }else{
            	groupName2.setVisibility(View.GONE);
            	groupName2View.setVisibility(View.GONE);
            	groupName1View.setVisibility(View.GONE);
            }
            
            ContactGroup group3 = groupIndex.findById(oneCardGrouids.get(2));
            if(group3 != null){
            	groupName3Tv.setText(group3.getName() + " (" + group3.getMemberCount() + "人"
                        + ")");
            	groupName3.setVisibility(View.VISIBLE);
                groupName2View.setVisibility(View.VISIBLE);
            }else{
            	groupName2View.setVisibility(View.GONE);
            	groupName3.setVisibility(View.GONE);
            }
            
        } else {
            groupName1.setVisibility(View.GONE);
            groupName2.setVisibility(View.GONE);
            groupName3.setVisibility(View.GONE);
            groupName1View.setVisibility(View.GONE);
            groupName2View.setVisibility(View.GONE);
        }
        // Collects the ids of every matched group, whatever branch was taken above.
        Iterator<? extends ContactGroup> iterator = groupIndex.iterator();

        ContactGroup group;
        while (iterator.hasNext()) {
            group = iterator.next();
            moreCardGroupId.add(group.getGroupId());
        }

    }

    /**
     * 判断是否有副号，用来确定‘联系人’多副号标题是否隐藏
     * 
     * @param b
     */
    private void viceNumLayout(boolean b) {
        // Only the contact title's visibility depends on b.
        TextView titel1 = (TextView) findViewById(R.id.onecard_contact_titel);
        TextView titel2 = (TextView) findViewById(R.id.onecard_setting_title);
        if (b) {
            titel1.setVisibility(View.VISIBLE);
        } else {
            titel1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCacheUpdated(ArrayList<?> list, boolean bUpdated) {
        // The callback may arrive off the UI thread, so the refresh is posted; refreshData reads
        // GroupManager again rather than using the list passed in.
        LogUtils2.d("su","onCacheUpdated---->>"+list.size());
        runOnUiThread(new Runnable() {
            public void run() {
                OneCardGroupAndSettingAc.this.refreshData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops GroupManager from calling back into a destroyed activity.
        GroupManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Group rows open ContactListActivity for the id at that position, and number rows open
        // ManageSIMMActivity for that sub-phone. Any exception, such as an index beyond a shorter
        // list, is caught and printed.
        try {
            switch (v.getId()) {
                /** group1的点击事件 */
                case R.id.group_name1_relayout:
                    String className1;
                    // Concatenating with "" turns the order returned by findOrderForGroup into the
                    // string stored under INTENT_CARD_MODE.
                    className1 = "" + OneCardUtils
                            .findOrderForGroup(this, oneCardGrouids.get(0));

                    // 新增的联系人群组的intent (ContactListActivity)
                    Intent tab4intent1 = ContactListActivity.newIntent(
                            this, oneCardGrouids.get(0));
                    tab4intent1.putExtra("INTENT_CARD_MODE", className1);
                    startActivity(tab4intent1);
                    break;
                case R.id.group_name2_relayout:
                    String className2;
                    className2 = "" + OneCardUtils
                            .findOrderForGroup(this, oneCardGrouids.get(1));

                    // 新增的联系人群组的intent (ContactListActivity)
                    Intent tab4intent2 = ContactListActivity.newIntent(
                            this, oneCardGrouids.get(1));
                    tab4intent2.putExtra("INTENT_CARD_MODE", className2);
                    startActivity(tab4intent2);
                    break;
                case R.id.group_name3_relayout:
                    String className3;
                    className3 = "" + OneCardUtils
                            .findOrderForGroup(this, oneCardGrouids.get(2));

                    // 新增的联系人群组的intent (ContactListActivity)
                    Intent tab4intent3 = ContactListActivity.newIntent(
                            this, oneCardGrouids.get(2));
                    tab4intent3.putExtra("INTENT_CARD_MODE", className3);
                    startActivity(tab4intent3);
                    break;
                case R.id.applay_new_vice:// 申请一点卡副号申请副号(条目)
                    applyViceNum();
                    break;
                case R.id.number1_layout:// 点击号码一
                    jumbManageSimmActivity(subPhones.get(0));
                    break;
                case R.id.number2_layout:// 点击号码二
                    jumbManageSimmActivity(subPhones.get(1));
                    break;
                case R.id.number3_layout:// 点击号码三
                    jumbManageSimmActivity(subPhones.get(2));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the management screen with the whole SubPhone under the "subPhone" extra; putExtra
     * only takes objects as Serializable or Parcelable, so SubPhone is one of these.
     */
    private void jumbManageSimmActivity(SubPhone subPhone) {
        Intent intent = new Intent(this, ManageSIMMActivity.class);
        intent.putExtra("subPhone", subPhone);
        startActivity(intent);
    }

    /**
     * 申请副号 申请一点卡
     */
    private void applyViceNum() {
        // The event is recorded before the network and login checks, so every tap is counted.
        EventTracker.onEvent(mContext, "introduce_applySubPhone");
        if(AppUtils.isNetworkAvailable(mContext)){
            if (AccountUtils.isLoggedIn(mContext)) {
                // The progress dialog shown here stays up until handleMessage runs.
                showProgessDialog(mContext, "加载中...");
                Main.executor.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Blocking fetch on the executor; the result is handed to the UI thread
                        // through the shared field, not the message.
                        otherNumBeans = GainVirtualNumberController.getVirtualNumber();
                        // Every result sends the message, which dismisses the progress dialog
                        // shown above; a null or empty list leads to the service-phone dial.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }else {
                // Without a login, the login screen is opened and nothing is fetched.
                startActivity(new Intent().setClass(mContext, SettingNewLoginMainActivity.class));
            }
		}else{
			// Without a network, only a toast is shown: "网络不给力,请检查网络设置" (poor network, please
			// check your network settings).
			BaseToast.makeText(mContext, "网络不给力,请检查网络设置", Toast.LENGTH_LONG).show();
		}
    }
}
