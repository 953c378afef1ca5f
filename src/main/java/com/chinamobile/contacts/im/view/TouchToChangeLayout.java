/*
 * Gives a row layout a pressed look while one finger touches it, and restores the resting look
 * when the finger lifts or the gesture is cancelled. onTouchEvent drives both paths. focusView
 * turns tagged children white or swaps in selected icons, and picks a selected background from
 * this layout's own tag. resumeView sets the resting colours and icons and clears the background.
 * Children are looked up by tag string on each event, so any tag missing from a given row is
 * skipped. mPhoneType holds the phone-type icon state shared by setPhoneTypeIcon and both paths,
 * and lifting a finger on a notice row also retags it and may tell NoticeTabTools observers to
 * hide the notice.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ContactStats;
import com.chinamobile.contacts.im.util.NoticeTabTools;

public class TouchToChangeLayout extends RelativeLayout {
    /**
     * Tag values for this layout itself; focusView matches getTag() against them to choose the
     * pressed background, e.g. a layout tagged "leftup" gets the left-up selected drawable.
     */
    public static final String UPNOTICE = "upnotice";
    public static final String CORNER_UP = "up";
    public static final String CORNER_DOWN = "down";
    public static final String CORNER_NONE = "middle";
    public static final String CORNER_ALL = "single";
    public static final String CORNER_LEFTUP = "leftup";
    public static final String CORNER_LEFTDOWN = "leftdown";
    public static final String CORNER_RIGHTUP = "rightup";
    public static final String CORNER_RIGHTDOWN = "rightdown";
    public static final String CORNER_LEFT = "leftsingle";
    public static final String CORNER_RIGHT = "rightsingle";
    /**
     * Last type passed to setPhoneTypeIcon; it stays 0 until that is called, and 0 falls into the
     * default branch, which shows the same icon as type 2. focusView and resumeView reuse it, so
     * the icon switches between its selected and normal form without the caller passing the type
     * again.
     */
    private int mPhoneType;

    public TouchToChangeLayout(Context context) {
        super(context);
    }
    
    public TouchToChangeLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	/**
	 * Only single-finger gestures change the look; with two or more pointers it returns false and
	 * leaves the views as they are. For one pointer it returns true, including on ACTION_DOWN,
	 * which under Android's dispatch rules keeps this view as the target for the rest of the
	 * gesture, so the matching UP or CANCEL reaches resumeView. ACTION_MOVE and other actions fall
	 * through the switch with no change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		if(ev.getPointerCount() == 1) {
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				result = true;
				focusView();
				
				break;
			case MotionEvent.ACTION_UP:
				result = true;
				// 1 marks a real lift; only that value lets resumeView clear a notice flag.
				resumeView(1);
				
				break;
			case MotionEvent.ACTION_CANCEL:
				// 3 marks a cancel; the look is restored but a notice row keeps its notice tag.
				resumeView(3);
				
				break;
		    }
		} else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Returns false for every action, so touches are never taken from the children here; children
	 * get each event first, and this layout's onTouchEvent runs only when no child consumes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
	    case MotionEvent.ACTION_UP:
	    	break;
	    }
		
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
	    case MotionEvent.ACTION_UP:
	    	break;
	    }
			
		return super.dispatchTouchEvent(ev);
	}
    
    /**
     * Applies the pressed look. Each child is found by tag anywhere under this layout, and a null
     * result just means the row has no such child, so rows with different subsets of these tags
     * can share this code.
     */
    public void focusView() {
		TextView title = (TextView)findViewWithTag("title");
		
		if(null != title) {
			// A new listener returning false is set on every press; returning false lets the
			// title's own touch handling run as before.
			title.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		
    	TextView title1 = (TextView)findViewWithTag("title1");
		TextView titleBlue = (TextView)findViewWithTag("titleblue");
		TextView content = (TextView)findViewWithTag("content");
		TextView content1 = (TextView)findViewWithTag("content1");
		TextView content2 = (TextView)findViewWithTag("content2");
		TextView editContent = (TextView)findViewWithTag("editcontent");
		TextView remark = (TextView)findViewWithTag("remark");
		TextView phoneType = (TextView)findViewWithTag("phonetype");
		TextView location = (TextView)findViewWithTag("location");
		TextView syncTitle = (TextView) findViewWithTag("sync_title");
		ImageView iconCall = (ImageView)findViewWithTag("iconcall");
		ImageView iconEmail = (ImageView)findViewWithTag("iconemail");
		ImageView more = (ImageView)findViewWithTag("more");
		ImageView editMore = (ImageView)findViewWithTag("editmore");
		ImageView iconMessage = (ImageView)findViewWithTag("iconmessage");
		ImageView iconSync = (ImageView) findViewWithTag("iconsync");
		ImageView iconDownload = (ImageView) findViewWithTag("icondownload");
		ImageView iconUpload = (ImageView) findViewWithTag("iconupload");
    	ImageView editGroup = (ImageView)findViewWithTag("editgroup");
    	ImageView editRingtone = (ImageView)findViewWithTag("editringtone");
    	ImageView editStore = (ImageView)findViewWithTag("editstore");
    	ImageView uploadContactIcon = (ImageView) findViewWithTag("upload_contact_icon");
    	ImageView downloadContactIcon = (ImageView) findViewWithTag("download_contact_icon");
    	ImageView syncContactIcon = (ImageView) findViewWithTag("sync_contact_icon");

    	// Text children turn white; the image children below swap to their selected drawables.
    	if(title != null) {
    		title.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(title1 != null) {
    		title1.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(titleBlue != null) {
    		titleBlue.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(content != null) {
    		content.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(content1 != null) {
    		content1.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(content2 != null) {
    		content2.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(editContent != null) {
    		editContent.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(remark != null) {
    		remark.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(phoneType != null) {
    		phoneType.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(location != null) {
    		location.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if(iconCall != null) {
    		iconCall.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_recentcall_selected));
    	}
    	
    	if(iconEmail != null) {
    		iconEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_email_selected));
    	}
    	
    	if(more != null) {
    		more.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_detail_more_selected));
    	}
    	
    	if(editMore != null) {
    		editMore.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_arrow_white));
    	}
    	
    	if(iconMessage != null) {
    		iconMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_message_selected));
    	}
    	
    	if (iconSync != null) {
    		iconSync.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_merge_selected));
    	}
    	
    	if (iconDownload != null) {
    		iconDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_download_selected));
    	}
    	
    	if (iconUpload != null) {
    		iconUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_upload_selected));
    	}
    	
    	if(editGroup != null) {
    		editGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_group_pressed));
    	}
    	
    	if(editRingtone != null) {
    		editRingtone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_ringtone_pressed));
    	}
    	
    	if(editStore != null) {
    		editStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_store_pressed));
    	}
    	
    	if (syncTitle != null) {
    		syncTitle.setTextColor(getResources().getColor(R.color.white));
    	}
    	
    	if (uploadContactIcon != null) {
    		uploadContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_upload_selected));
    	}
    	
    	if (downloadContactIcon != null) {
    		downloadContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_download_selected));
    	}
    	
    	if (syncContactIcon != null) {
    		syncContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_merge_selected));
    	}
    	
    	// Re-applies the stored phone type in its selected form; when setPhoneTypeIcon was never
    	// called the stored 0 gives the plain phone icon.
    	setPhoneTypeIcon(mPhoneType, true);
    	
        // The background follows this layout's own tag: "middle" gets a flat colour instead of a
        // drawable. A tag matching none of the constants, or no tag at all, leaves the background
        // unchanged.
        if(CORNER_UP.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_up_selected));
        } else if(CORNER_DOWN.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_down_selected));
        } else if(CORNER_NONE.equals(getTag())) {
        	setBackgroundColor(0xff55a0d2);
        } else if(CORNER_ALL.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_selected));
        } else if(CORNER_LEFTUP.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_leftup_selected));
        } else if(CORNER_LEFTDOWN.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_leftdown_selected));
        } else if(CORNER_RIGHTUP.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_rightup_selected));
        } else if(CORNER_RIGHTDOWN.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_rightdown_selected));
        } else if(CORNER_LEFT.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_leftsingle_selected));
        } else if(CORNER_RIGHT.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_info_bg_rightsingle_selected));
        } else if(UPNOTICE.equals(getTag())) {
        	setBackgroundDrawable(getResources().getDrawable(R.drawable.notice_bg_selected));
        }
    }
	
	/**
	 * Turns a notice row into a plain up-corner row, so later presses use the up-corner background
	 * and later lifts no longer reach this method. The parent must be a LinearLayout, or the cast
	 * below throws ClassCastException. The parent's background is reset to the normal info
	 * background.
	 */
	public void removeNoticeFlag() {
	    setTag(CORNER_UP);
	    LinearLayout contactCard = (LinearLayout) getParent();
	    contactCard.setBackgroundResource(R.drawable.contact_detail_info_bg);
	    
        // Observers are told false only when both the repeat-contact and version-update notices
        // read false from ContactStats; if either is still set, no notification is sent.
        if (!ContactStats.getInstance(getContext()).getContactRepeatNotice()
                && !ContactStats.getInstance(getContext()).getVersionUpdateNotice()) {
            Boolean isShowNotice = false;
    		NoticeTabTools.getInstance().notifyObservers(isShowNotice);
    	}
	}
	
	/**
	 * Restores the resting look after a press. onTouchEvent passes 1 for a lift and 3 for a
	 * cancel, and only 1 can clear a notice flag.
	 */
	public void resumeView(int upORCancel) {
		TextView title1 = (TextView)findViewWithTag("title1");
		TextView titleBlue = (TextView)findViewWithTag("titleblue");
		TextView content = (TextView)findViewWithTag("content");
		TextView content1 = (TextView)findViewWithTag("content1");
		TextView content2 = (TextView)findViewWithTag("content2");
		TextView editContent = (TextView)findViewWithTag("editcontent");
		TextView remark = (TextView)findViewWithTag("remark");
		TextView title = (TextView)findViewWithTag("title");
		TextView phoneType = (TextView)findViewWithTag("phonetype");
    	TextView location = (TextView)findViewWithTag("location");
    	TextView syncTitle = (TextView) findViewWithTag("sync_title");
		ImageView iconCall = (ImageView)findViewWithTag("iconcall");
		ImageView iconEmail = (ImageView)findViewWithTag("iconemail");
		ImageView more = (ImageView)findViewWithTag("more");
		ImageView editMore = (ImageView)findViewWithTag("editmore");
		ImageView iconMessage = (ImageView)findViewWithTag("iconmessage");
		ImageView iconSync = (ImageView) findViewWithTag("iconsync");
		ImageView iconDownload = (ImageView) findViewWithTag("icondownload");
		ImageView iconUpload = (ImageView) findViewWithTag("iconupload");
    	ImageView editGroup = (ImageView)findViewWithTag("editgroup");
    	ImageView editRingtone = (ImageView)findViewWithTag("editringtone");
    	ImageView editStore = (ImageView)findViewWithTag("editstore");
    	ImageView iconMsg = (ImageView)findViewWithTag("iconmsg");
    	ImageView uploadContactIcon = (ImageView) findViewWithTag("upload_contact_icon");
    	ImageView downloadContactIcon = (ImageView) findViewWithTag("download_contact_icon");
    	ImageView syncContactIcon = (ImageView) findViewWithTag("sync_contact_icon");
    	
    	// E.g. tag "upnotice" with argument 1 becomes tag "up" and the parent background is reset,
    	// while argument 3 keeps "upnotice" so the next lift still clears it.
    	if(upORCancel == 1 && UPNOTICE.equals(getTag())) {
    		removeNoticeFlag();
    		
    	}
    	
    	if(titleBlue != null) {
    		titleBlue.setTextColor(getResources().getColor(R.color.contact_detail_normal_blue));
    	}
    	
    	// Resting colours differ per child: title uses the settings colour, title1 and content the
    	// detail colour, and the smaller texts the remark colour.
    	if(title != null) {
    		title.setTextColor(getResources().getColor(R.color.setting_detail_normal));
    	}
    	
    	if(title1 != null) {
    		title1.setTextColor(getResources().getColor(R.color.contact_detail_normal));
    	}
    	
    	if(content != null) {
    		content.setTextColor(getResources().getColor(R.color.contact_detail_normal));
    	}
    	
    	if(content1 != null) {
    		content1.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	if(content2 != null) {
    		content2.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	if(editContent != null) {
    		editContent.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	if(remark != null) {
    		remark.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	if(phoneType != null) {
    		phoneType.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	if(location != null) {
    		location.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
    	}
    	
    	// Resting icons are the normal counterparts of the selected drawables that focusView
    	// swapped in.
    	if(iconCall != null) {
    		iconCall.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_recentcall));
    	}
    	
    	if(iconMsg != null) {
    		iconMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_message));
    	}
    	
    	if(iconEmail != null) {
    		iconEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_email));
    	}
    	
    	if(more != null) {
    		more.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_detail_more_unselected));
    	}
    	
    	if(editMore != null) {
    		editMore.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_contact_arrow_black));
    	}
    	
    	if(iconMessage != null) {
    		iconMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_detail_message));
    	}
    	
    	if (iconSync != null) {
    		iconSync.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_merge));
    	}
    	
    	if (iconDownload != null) {
    		iconDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_download));
    	}
    	
    	if (iconUpload != null) {
    		iconUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_upload));
    	}
    	
    	if(editGroup != null) {
    		editGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_group_icon));
    	}
    	
    	if(editRingtone != null) {
    		editRingtone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_ringtone_icon));
    	}
    	
    	if(editStore != null) {
    		editStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_store_icon));
    	}
    	
    	if (syncTitle != null) {
    		syncTitle.setTextColor(getResources().getColor(R.color.sync_settings_color));
    	}
    	
    	if (uploadContactIcon != null) {
    		uploadContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_upload));
    	}
    	
    	if (downloadContactIcon != null) {
    		downloadContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_download));
    	}
    	
    	if (syncContactIcon != null) {
    		syncContactIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.sync_merge));
    	}
    	
    	// Uses the stored type, so the phone icon returns to the normal form of the same type that
    	// was highlighted.
    	setPhoneTypeIcon(this.mPhoneType, false);
    	// The background is cleared for every tag rather than restored to a drawable, so at rest
    	// whatever lies behind this layout shows through, such as the parent background set in
    	// removeNoticeFlag.
    	setBackgroundDrawable(null);
    }
	
	/**
	 * Stores the type for later presses even when no "iconphonetype" child exists. If the child
	 * exists, flag true picks the selected drawable and false the normal one. Type 1 gets the home
	 * phone icon, while 2 and any other value, including the default 0, get the plain phone icon.
	 */
	public void setPhoneTypeIcon(int type, boolean flag) {
        this.mPhoneType = type;
        ImageView view = (ImageView) findViewWithTag("iconphonetype");
        if (view != null) {
            if (flag) {
                if (type == 2) {
                	view.setBackgroundResource(R.drawable.contact_detail_phone_selected);
                	
                } else if (type == 1) {
                	view.setBackgroundResource(R.drawable.contact_detail_home_phone_selected);
                } else {
                	view.setBackgroundResource(R.drawable.contact_detail_phone_selected);
                }
            } else {
                if (type == 2) {
                	view.setBackgroundResource(R.drawable.contact_detail_phone);
                } else if (type == 1) {
                	view.setBackgroundResource(R.drawable.contact_detail_home_phone);
                } else {
                	view.setBackgroundResource(R.drawable.contact_detail_phone);
                }
            }
        }
    }
}
