/*
 * Builds a list footer from a layout and switches it between a loading state and an idle state. In
 * the loading state the spinner shows, the icon hides and the text reads "Loading...". In the idle
 * state the icon shows and the text reads "Tap to load more". The constructor runs init, so the
 * fields are always set before showProgress is called. Clicks on the footer reach this object's
 * own handler.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

public class FooterItem implements View.OnClickListener {
    public View homeListFootView;
    public ProgressBar footProgressBar;
    public TextView footTextView;
    public RelativeLayout relativcontent;

    private ImageView list_footer_flashicon;

    public FooterItem(Context mContext) {
        init(mContext);
    }

    public void init(Context mContext) {
        homeListFootView = View.inflate(mContext, R.layout.list_footer, null);
        homeListFootView.setOnClickListener(this);
        footProgressBar = (ProgressBar) (homeListFootView
                .findViewById(R.id.list_footer_progress_bar));
        list_footer_flashicon = (ImageView) homeListFootView.findViewById(R.id.list_footer_flashicon);
        // Only the spinner is hidden here; the icon and the text keep their layout defaults until
        // the first showProgress call.
        footProgressBar.setVisibility(View.GONE);
        footTextView = (TextView) (homeListFootView.findViewById(R.id.list_footer_text));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * true selects the loading state and false the idle state; a null Boolean throws on unboxing.
     */
    public void showProgress(Boolean b) {
        if (b) {
            footProgressBar.setVisibility(View.VISIBLE);
            list_footer_flashicon.setVisibility(View.GONE);
            footTextView.setText("正在加载...");
        } else {
            footProgressBar.setVisibility(View.GONE);
            list_footer_flashicon.setVisibility(View.VISIBLE);
            footTextView.setText("点击加载更多");
        }
    }
}
