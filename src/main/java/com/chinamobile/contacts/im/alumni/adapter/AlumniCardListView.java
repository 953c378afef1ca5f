/*
 * Shows alumni cards in a list with a letter index bar, a popup letter and an expanded index view,
 * all inflated from one shared contact-list layout. setData hands the cards to the adapter and
 * rebuilds a letter-to-first-position map, which setSelection uses to jump the list when a letter
 * is touched or clicked. Scroll events go the other way: the first visible card's pinyin letter
 * highlights the bar, and its name's first character shows in the popup while scrolling. Each
 * scroll event is forwarded to an optional external listener after this view handles it.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlumniCardListView extends LinearLayout implements AbsListView.OnScrollListener, ExpIndexView.OnIndexClickListener, IndexBarView.OnIndexTouchListener {

    private ListView listView;

    private IndexBarView indexBarView;

    private IndexPopView indexPopView;
    private ExpIndexView expIndexView;

    private ArrayList<AlumniCard> cards;

    private AlumniListAdapter alumniListAdapter;

    private Context context;

    /**
     * Static, so every instance shares one map and the latest setData call decides it. Each letter
     * keeps the first position with that letter; later cards with the same letter are skipped.
     */
    public static final Map<String, Integer> indexPositions = new HashMap<String, Integer>();

    /**
     * Used when inflated from XML; view lookup and listener binding are left to onFinishInflate,
     * which runs once the constructor has inflated the children.
     */
    public AlumniCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAdapter();
        LayoutInflater.from(context).inflate(R.layout.contact_list_view, this);
    }

    /**
     * Code-built path: nothing calls onFinishInflate here, so lookup and binding run directly
     * after inflation.
     */
    public AlumniCardListView(Context context) {
        super(context);
        this.context = context;
        initAdapter();
        LayoutInflater.from(context).inflate(R.layout.contact_list_view, this);
        findViews();
        bindListeners();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        bindListeners();
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.contact_list);
        View cev = findViewById(R.id.contact_empty_view);
        cev.setVisibility(View.GONE);
        indexPopView = (IndexPopView) findViewById(R.id.contact_list_center_box);
        indexBarView = (IndexBarView) findViewById(R.id.contact_index_bar_view);
        expIndexView = (ExpIndexView) findViewById(R.id.contact_exp_index_view);
    }

    private void bindListeners() {
        listView.setOnScrollListener(this);
        indexBarView.setOnIndexTouchListener(this);
        expIndexView.setOnIndexClickListener(this);
    }

    private void initAdapter() {
        alumniListAdapter = new AlumniListAdapter(context);
    }

    /**
     * flag is a size threshold for the index bar: with flag 20, 25 cards show the bar and 20 hide
     * it; flag 0 leaves its visibility unchanged. cards must be set before rebuildIndexPositions,
     * which reads that field.
     */
    public void setData(ArrayList<?> al, int flag) {
        if (listView.getAdapter() == null) {
            listView.setAdapter(alumniListAdapter);
        }
        if (flag != 0) {
            if (al != null && al.size() > flag) {
                indexBarView.setVisibility(View.VISIBLE);
            } else {
                indexBarView.setVisibility(View.GONE);
            }
        }

        cards = (ArrayList<AlumniCard>) al;
        rebuildIndexPositions();
        alumniListAdapter.setFData(al);
        alumniListAdapter.changeDataSource(al);
    }

    public AlumniListAdapter getAlumniListAdapter() {
        return alumniListAdapter;
    }

    @Override
    public void onTouching(boolean ind) {
    }

    @Override
    public void onIndex(String index) {
        // Clears the scrolling flag so onScroll stops showing the popup letter until the next
        // scroll state change.
        scrolling = false;
        setSelection(index);
        expIndexView.showLetter(index);
    }

    @Override
    public void onIndexClick(String index) {
        expIndexView.hideImmediately();
        setSelection(index);
    }

    public IndexBarView getInderBarView() {
        return indexBarView;
    }

    public IndexPopView getIndexPopView() {
        return indexPopView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Set by onScrollStateChanged; while true and the bar isn't being touched, onScroll shows the
     * popup letter.
     */
    private boolean scrolling = false;
    private AbsListView.OnScrollListener externalScrollListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The popup uses the first character of the name, while the bar highlight uses the pinyin
        // first letter, so the two can differ for the same card.
        AlumniCard firstVisibleContact = (AlumniCard) alumniListAdapter.getItem(firstVisibleItem);
        if (firstVisibleContact != null && indexPopView != null) {
            if (scrolling && !indexBarView.isTouching()) {
                String firstLetter = firstVisibleContact.getName().substring(0, 1).toUpperCase();
                indexPopView.show(firstLetter);
            }
            indexBarView.setIndexWordPosition(firstVisibleContact.getPinyin().getFirstLetter().toUpperCase());
        }

        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Set on any state change, including back to idle; only onIndex clears it.
        scrolling = true;
        if (indexPopView != null) {
            indexPopView.setMode(scrollState);
        }
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;

        default:
            break;
        }

        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Shows or hides both index views together; the popup view is left as it is.
     */
    public void setDisplayIndexBar(boolean display) {
        indexBarView.setVisibility(display ? View.VISIBLE : View.GONE);
        expIndexView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        externalScrollListener = scrollListener;
    }

    /**
     * "A" (in either case) always jumps to the top, even when no card starts with A; any other
     * letter missing from the map gives a null position and leaves the list where it is.
     */
    public void setSelection(String index) {
        Integer position = getPosition(index);
        if (index.equalsIgnoreCase("A")) {
            position = 0;
        }
        if (position != null) {
            listView.setSelection(position);
        }
    }

    public Integer getPosition(String c) {
        return indexPositions.isEmpty() ? null : indexPositions.get(c);
    }

    /**
     * Map keys are upper-case pinyin first letters; for cards lettered A, A, B the map becomes
     * A→0, B→2. The map is cleared first, so a null or empty list leaves it empty.
     */
    public void rebuildIndexPositions() {
        indexPositions.clear();
        if (cards != null && cards.size() > 0) {
            int total = cards.size();
            synchronized (this) {
                for (int i = 0; i < total; i++) {
                    AlumniCard carda = cards.get(i);
                    String letter = carda.getPinyin().getFirstLetter().toUpperCase();
                    if (!indexPositions.containsKey(letter)) {
                        indexPositions.put(letter, i);
                    }
                }
            }
        }
    }

    public ExpIndexView getExpIndexView() {
        return expIndexView;
    }

}
