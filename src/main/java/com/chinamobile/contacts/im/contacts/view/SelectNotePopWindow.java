/*
 * Shows a dropdown list of preset note strings from the note_text string array. The dropdown's
 * width is derived from the phone width and its height is fixed. Tapping an entry passes the
 * anchor view used in showAsDropDown, together with the chosen string, to an
 * OnNoteItemClickListener, and then closes the window.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.SelectNotePopAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

import java.util.ArrayList;

public class SelectNotePopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    private Context mContext;

    private ListView mListView;

    private OnNoteItemClickListener mListener;

    private View mView;
    
    private SelectNotePopAdapter mAdapter;
    
    public SelectNotePopWindow(Context context){
 
        super(context);

        this.mContext = context;

        mListView = new ListView(context);
        // The window background and the list divider both come from app drawables. The list is the
        // window's only content.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dropdown_list_bg));
        mListView.setDivider(mContext.getResources().getDrawable(R.drawable.divider_horizontal));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        
        mAdapter = new SelectNotePopAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // The entries are loaded once, at construction, from resources.
        mAdapter.changeDataSet(getNoteDataList());

        //设置显示的窗口大小
        setWidth(ApplicationUtils.phoneWidth(context)*4/5); // 宽是手机屏幕宽度的80%
        setHeight(ApplicationUtils.dip2px(mContext, 170)); // 高恒定为170dp
        setFocusable(true);
    }
    
    /**
     * Copies the string-array resource into a list in the same order.
     */
    private ArrayList<String> getNoteDataList(){
    	String[] noteText = mContext.getResources().getStringArray(R.array.note_text);
    	ArrayList<String> list = new ArrayList<String>();
    	for(int i=0; i<noteText.length;i++){
    		list.add(noteText[i]);
    	}
    	return list;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The anchor is remembered so a later item click can report it. Only this three-argument
        // overload records it.
        this.mView = anchor;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void setOnNoteItemClickListener(OnNoteItemClickListener listener) {
        mListener = listener;
    }
    public ListView getListView(){
        return mListView;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null!= mListener){
            // The chosen string is the adapter item at the clicked position. The view reported is
            // the stored anchor, not the clicked row.
            mListener.onNoteItemClick(this.mView , (String)mAdapter.getItem(position));
        }
        // The window closes on every item click, whether or not a listener is set.
        dismiss();
    }

    public interface OnNoteItemClickListener {
        public void onNoteItemClick(View view , String note);
    }
}
