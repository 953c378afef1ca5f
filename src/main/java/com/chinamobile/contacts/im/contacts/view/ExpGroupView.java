/*
 * Shows a strip of six contact-group actions that starts hidden and is revealed and hidden with
 * show() and hide(). After inflation, initViews adds the action layout as children and registers
 * this view as the touch listener of each action row. onTouch tints a row's label while it is
 * pressed. On release it resets the label and passes the row's view id, with the group id last
 * given to setGroupId, to the registered OnActionClickListener.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * Action strip for a contact group; each action row reports its own view id together with the
 * current group id.
 */
public class ExpGroupView extends LinearLayout implements View.OnTouchListener {
    /**
     * Mirrors the visibility set through show() and hide(); initViews hides the view directly,
     * which agrees with the initial false.
     */
    private boolean shown = false;
    /**
     * Icon and label views for the six rows, looked up by id in initViews; onTouch recolours only
     * the labels.
     */
    private ImageView mmsIcon;
    private ImageView modifyIcon;
    private ImageView addIcon;
    private ImageView removeIcon;
    private ImageView ringIcon;
    private ImageView whiteIcon;
    private TextView mmsText;
    private TextView modifyText;
    private TextView addText;
    private TextView removeText;
    private TextView ringText;
    private TextView whiteText;
    /**
     * Reported unchanged with every action, so all six rows act on the same group until setGroupId
     * changes it.
     */
    private int groupId;
    /**
     * Also set by setOnExpGroupViewClickListner; while null, touches still recolour labels but
     * report nothing.
     */
    public OnActionClickListener listener;

    public ExpGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
        shown = true;
    }

    public void hide() {
        setVisibility(GONE);
        shown = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The six touch targets; their ids are the case labels in onTouch and the action codes
     * reported to the listener.
     */
    private LinearLayout sendMmsLayout;
    private LinearLayout modifyLayout;
    private LinearLayout addMemberLayout;
    private LinearLayout removeMemberLayout;
    private LinearLayout settingRingLayout;
    private LinearLayout whiteListLayout;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated rows to this view, which is why the
        // findViewById calls below search them.
        inflater.inflate(R.layout.expandablselect_contact, this);
        sendMmsLayout = (LinearLayout) findViewById(R.id.sendMms);
        modifyLayout = (LinearLayout) findViewById(R.id.modify);
        addMemberLayout = (LinearLayout) findViewById(R.id.add_member);
        removeMemberLayout = (LinearLayout) findViewById(R.id.remove_member);
        settingRingLayout = (LinearLayout) findViewById(R.id.setting_ring);
        whiteListLayout = (LinearLayout) findViewById(R.id.setWhiteList);
        mmsIcon = (ImageView) findViewById(R.id.group_mms_iv);
        modifyIcon = (ImageView) findViewById(R.id.group_modify_iv);
        addIcon = (ImageView) findViewById(R.id.group_add_iv);
        removeIcon = (ImageView) findViewById(R.id.group_remove_iv);
        ringIcon = (ImageView) findViewById(R.id.group_ring_iv);
        whiteIcon = (ImageView) findViewById(R.id.group_white_iv);
        mmsText = (TextView) findViewById(R.id.group_mms_tv);
        modifyText = (TextView) findViewById(R.id.group_modify_tv);
        addText = (TextView) findViewById(R.id.group_add_tv);
        removeText = (TextView) findViewById(R.id.group_remove_tv);
        ringText = (TextView) findViewById(R.id.group_ring_tv);
        whiteText = (TextView) findViewById(R.id.group_white_tv);

        sendMmsLayout.setOnTouchListener(this);
        modifyLayout.setOnTouchListener(this);
        addMemberLayout.setOnTouchListener(this);
        removeMemberLayout.setOnTouchListener(this);
        settingRingLayout.setOnTouchListener(this);
        whiteListLayout.setOnTouchListener(this);

        // Starts hidden; show() and hide() toggle it and track the shown flag.
        setVisibility(View.GONE);
    }

    /**
     * action is the touched row's layout id, for example R.id.modify, and groupid is the id last
     * stored by setGroupId.
     */
    public interface OnActionClickListener {
        public void onAction(int action, int groupid);
    }

    /**
     * Replaces any previous listener; passing null stops actions from being reported.
     */
    public void setOnExpGroupViewClickListner(OnActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Down and move mean the finger is still on the item; every other action, including cancel,
     * ends the press.
     */
    private boolean isPressOrMove(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE;
    }

    // Highlights the label while pressed, fires the action on any other event except cancel
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view id is passed to the listener as the action code, so the layout ids are the
        // action identifiers.
        int id = v.getId();
        // Trace for sendMms: down turns its label blue, move keeps it blue, up calls
        // onAction(R.id.sendMms, groupId) and turns it white. Cancel turns it white without
        // calling the listener.
        switch (v.getId()) {
            case R.id.sendMms:
                if (isPressOrMove(event)) {
                    // The blue press colour lasts until a non-down, non-move event resets the
                    // label to white.
                    mmsText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        // groupId is whatever setGroupId set last, 0 if never set.
                        listener.onAction(id, groupId);
                    }
                    mmsText.setTextColor(Color.WHITE);
                }
                break;
            // The white-list row follows the same press, release and cancel pattern as the MMS
            // row, with its own label.
            case R.id.setWhiteList:
                if (isPressOrMove(event)) {
                    whiteText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        listener.onAction(id, groupId);
                    }
                    whiteText.setTextColor(Color.WHITE);
                }
                break;
            case R.id.modify:
                if (isPressOrMove(event)) {
                    modifyText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        listener.onAction(id, groupId);
                    }
                    modifyText.setTextColor(Color.WHITE);
                }
                break;
            case R.id.add_member:
                if (isPressOrMove(event)) {
                    addText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        listener.onAction(id, groupId);
                    }
                    addText.setTextColor(Color.WHITE);
                }
                break;
            case R.id.remove_member:
                if (isPressOrMove(event)) {
                    removeText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        listener.onAction(id, groupId);
                    }
                    removeText.setTextColor(Color.WHITE);
                }
                break;
            case R.id.setting_ring:
                if (isPressOrMove(event)) {
                    ringText.setTextColor(Color.parseColor("#6699cc"));
                } else {
                    if (listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
                        listener.onAction(id, groupId);
                    }
                    ringText.setTextColor(Color.WHITE);
                }
                break;
            // Touches from any other view this listener is attached to are consumed with no colour
            // change or report.
            default:
                break;
        }
        // Consuming every event keeps the up event coming to this listener, which is what fires
        // the action.
        return true;
    }

    /**
     * Must be called before the strip is shown, or actions report a stale or zero group id.
     */
    public void setGroupId(int groupId) {
        // Only stores the value; nothing is redrawn, and the next released touch reports it.
        this.groupId = groupId;
    }
}
