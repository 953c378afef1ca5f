/*
 * Builds the search-result variant of the contact row on top of ContactListItem, reusing its name,
 * icon, checkbox, cloud and merged handling while replacing the number line with a single content
 * line. During a bind, bindSearchContent fills that line, and highlightKeywords then finds the
 * keyword either by its own per-character pass (match type 2) or through highlightText, which
 * returns a SearchMatch that highlightMatch turns into a colored span. Long text before a hit is
 * cut to "..." so the hit stays in view. The content view must be looked up in onFinishInflate
 * before any bind, since every content step writes to it.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

/**
 * Search-result row. It shows a secondary content line instead of the number line and elides the
 * text before a match.
 */
public class ContactSearchItem extends ContactListItem {

    /**
     * Single content line below the name: it holds the number text, or for a ContactRecord its
     * name, alias or phone, and is what type 1 and type 4 matches are searched in and highlighted
     * on.
     */
    private TextView searchContentView;

    public ContactSearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The base class fills its view fields in initViews first, so they exist before the
        // content view is added here.
        super.onFinishInflate();
        updateCancelNotice();
    }

    /**
     * Being private, this does not replace the base class method of the same name; it only
     * resolves the content view and shows no cancel notice.
     */
    private void updateCancelNotice() {
        searchContentView = (TextView) findViewById(R.id.contact_search_content);

    }

    @Override
    public void bindAll() {
        // The content line must be filled before highlightKeywords, which searches its text. The
        // base updateNumber is never called directly here, so the number line and cancel notice
        // are not bound; updateCheckBox runs after bindSearchContent so it sees the visibility
        // chosen there.
        bindName();
        bindSearchContent();
        highlightKeywords();
        bindIcon();
        updateCheckBox();
        updateTopTitle();
        updateCloudVisibility();
        updateMergedVisibility();
    }

    /**
     * Search rows use two fixed headers instead of letter groups: the favourites header at the
     * top, and the all-contacts header only where a kind 2 row is followed by a kind 0 row. Any
     * later row, and any row without a previous contact, gets no header. The bottom line is not
     * set here.
     */
    @Override
    protected void updateTopTitle() {
        if (position < 1) {
            int ContactRecordType = contact.getKind();
            if (ContactRecordType == 2) {
                topTitleLayout.setVisibility(View.VISIBLE);
                topTitleView.setText("收藏联系人");
            } else {
                topTitleLayout.setVisibility(View.VISIBLE);
                topTitleView.setText("全部联系人");
            }
        } else {
            if (previousContact != null && previousContact.getKind() == 2 && contact.getKind() == 0) {
                topTitleLayout.setVisibility(View.VISIBLE);
                topTitleView.setText("全部联系人");
            } else
                topTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateNumber() {
        StringBuilder numberBuilder = null;
        if (contact.getAddress(0) != null) {
            numberBuilder = new StringBuilder();
            if (contact.getPhoneNumber() != null) {
                // Long numbers are cut to 22 characters plus "...". A 30-character number shows
                // its first 22 characters and then the dots.
                if (contact.getPhoneNumber().length() > 23) {
                    String numbers = contact.getPhoneNumber().substring(0, 22) + "...";
                    numberBuilder.append(numbers);
                } else {
                    numberBuilder.append(contact.getPhoneNumber());
                }
            }
            // A multi-number row has the " 多号码" suffix appended after any cut, so it can exceed
            // the 25-character limit.
            if (contact.getAddressCount() > 1) {
                numberBuilder.append(" 多号码");
                setBackgroundResource(R.drawable.common_list_item_bg_state);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                // The regex is tested on the shown text, so a number cut to 22 characters plus
                // "..." is tested in that form.
                if (disableRegex != null && numberBuilder.toString().matches(disableRegex)) {
                    setBackgroundResource(R.drawable.common_gray_rectangle);
                    // Uses INVISIBLE rather than GONE, so disabled rows keep the checkbox's space
                    // and stay aligned.
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    setBackgroundResource(R.drawable.common_list_item_bg_state);
                    checkBox.setVisibility(View.VISIBLE);
                }
            }
        }

        if (numberBuilder != null) {
            searchContentView.setText(numberBuilder.toString());
        } else {
            searchContentView.setText(null);
        }

    }

    /**
     * This is the only path that calls updateNumber, so only rows that are not a ContactRecord get
     * their background and checkbox state set here.
     */
    private void bindSearchContent() {
        // For a ContactRecord the first non-empty of name, alias and phone is shown. If all three
        // are empty the content view keeps its old text.
        if (contact instanceof ContactRecord) {
            ContactRecord mContactRecord = (ContactRecord) contact;
            if (!TextUtils.isEmpty(mContactRecord.getName())) {
                searchContentView.setText(mContactRecord.getName());
                return;
            }
            if (!TextUtils.isEmpty(mContactRecord.getAlias())) {
                searchContentView.setText(mContactRecord.getAlias());
                return;
            }
            if (!TextUtils.isEmpty(mContactRecord.getPhone())) {
                searchContentView.setText(mContactRecord.getPhone());
                return;
            }
        } else {
            updateNumber();
        }
    }

    @Override
    protected void highlightKeywords() {
        // Unlike the base version there is no catch here; an exception reaches the catch in bind
        // and the steps after it in bindAll are skipped.
        String keyWords = contactListView.getKeyWords();
        if (!TextUtils.isEmpty(keyWords)) {
            if (contact.getMatchType() == 2) {
                String nameShowText = nameView.getText().toString();
                ContactRecord2 recordTmp = contact;
                SpannableString nameSpanableText = new SpannableString(nameView.getText());
                // firstHighIndex stays in the no-space index. When it is above 5, everything
                // before index minus 5 becomes "...". Example: index 9 replaces characters 0 to 3,
                // so five characters before the match remain.
                int firstHighIndex = -1;
                // Each id in the list is highlighted one character at a time, and firstHighIndex
                // takes the first id in list order, not the smallest.
                for (int i = 0; i < recordTmp.getIdList().size(); i++) {
                    int index = recordTmp.getIdList().get(i);
                    int maxNum = index + 1;
                    if (maxNum > nameSpanableText.length()) {
                        return;
                    }
                    int k = 0;
                    int spaceCount = 0;
                    // 统计目标字符之前的空格数
                    for (int j = 0; j < nameShowText.length(); j++) {
                        if (nameShowText.charAt(j) != ' ') {
                            k++;
                            if (k == maxNum) {
                                break;
                            }
                        } else {
                            spaceCount++;
                        }
                    }
                    int highIndex = spaceCount + index;
                    try {
                        nameSpanableText.setSpan(new ForegroundColorSpan(getResources().getColor(
                                R.color.contact_list_resutl_high_light)), highIndex, highIndex + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (firstHighIndex == -1) {
                        firstHighIndex = index;
                    }
                }
                // Replacing text in the builder moves the spans with it, so the highlights stay on
                // the same characters after the "..." is inserted.
                SpannableStringBuilder span = new SpannableStringBuilder(
                        nameSpanableText);
                if (firstHighIndex > 5) {
                    span.replace(0,
                            firstHighIndex - 5,
                            "...");
                }
                nameView.setText(span);
            } else {
                // All other match types are found by text search; a start of -1 means nothing is
                // highlighted and the name keeps the plain text from bindName.
                SearchMatch match = highlightText(keyWords);
                if (match.start != -1) {
                    highlightMatch(match);
                }
            }
        }
    }

    /**
     * Returns a hit in whichever of the record's name, alias or phone is shown (type 4), then the
     * display name (type 0), then the content text (type 1). With no hit the result has start -1.
     */
    private SearchMatch highlightText(String keyWords) {
        // Returned unchanged, with start -1, when no search below hits.
        SearchMatch mSearchMatch = new SearchMatch();
        if (!TextUtils.isEmpty(keyWords)) {
            // The chain is else-if, so only the first non-empty field is searched, the same one
            // bindSearchContent shows. A miss there falls through to the display name.
            if (contact instanceof ContactRecord) {
                ContactRecord mContactRecord = (ContactRecord) contact;
                if (!TextUtils.isEmpty(mContactRecord.getName())) {
                    int StringIndexOf = mContactRecord.getName().indexOf(keyWords);
                    if (StringIndexOf != -1) {
                        SearchMatch match = new SearchMatch();
                        match.end = keyWords.length() + StringIndexOf;
                        match.segmentStart = StringIndexOf;
                        match.start = StringIndexOf;
                        match.matchType = 4;
                        return match;
                    }

                } else if (!TextUtils.isEmpty(mContactRecord.getAlias())) {
                    int StringIndexOf = mContactRecord.getAlias().indexOf(keyWords);
                    if (StringIndexOf != -1) {
                        SearchMatch match = new SearchMatch();
                        match.end = keyWords.length() + StringIndexOf;
                        match.segmentStart = StringIndexOf;
                        match.start = StringIndexOf;
                        match.matchType = 4;
                        return match;
                    }
                } else if (!TextUtils.isEmpty(mContactRecord.getPhone())) {
                    int StringIndexOf = mContactRecord.getPhone().indexOf(keyWords);
                    if (StringIndexOf != -1) {
                        SearchMatch match = new SearchMatch();
                        match.end = keyWords.length() + StringIndexOf;
                        match.segmentStart = StringIndexOf;
                        match.start = StringIndexOf;
                        match.matchType = 4;
                        return match;
                    }
                }
            }
            // Example: keyword "li" in display name "Zhang li" gives start 6 and end 8 with type
            // 0.
            int StringIndexOf = contact.getDisplayName().indexOf(keyWords);

            if (StringIndexOf != -1) {
                SearchMatch match = new SearchMatch();
                match.end = keyWords.length() + StringIndexOf;
                match.segmentStart = StringIndexOf;
                match.start = StringIndexOf;
                match.matchType = 0;
                return match;
            } else if (contact.getAddressCount() != 0) {
                int StringIndexOf2 = searchContentView.getText().toString().indexOf(keyWords);
                if (StringIndexOf2 != -1) {
                    SearchMatch match = new SearchMatch();
                    match.end = keyWords.length() + StringIndexOf2;
                    match.segmentStart = StringIndexOf2;
                    match.start = StringIndexOf2;
                    match.matchType = 1;
                    return match;
                }
            }
        }
        return mSearchMatch;
    }

    /**
     * Uses segmentStart as the span start; start is only checked against -1 by the caller. Type 0
     * works on the name view, types 1 and 4 on the content view.
     */
    private void highlightMatch(SearchMatch match) {
        int StringIndexOf = match.segmentStart;
        int end = match.end;
        int matchType = match.matchType;
        int highTextColor = getResources().getColor(R.color.contact_list_resutl_high_light);
        if (matchType == 0) {
            String nameShowText = nameView.getText().toString();

            String showTexts = nameShowText.replace("", "");
            String lettters = showTexts.substring(StringIndexOf, end >= showTexts.length() ? showTexts
                    .length() : end);
            int index = -1;
            int positionStart = 0;
            int tmpIndex;
            int positionEnd = 0;
            // Finds each matched letter in the displayed name, searching on from the previous hit
            // so repeated letters move forward. positionStart is the first hit and positionEnd is
            // one past the last.
            for (int i = 0; i < lettters.length(); i++) {
                tmpIndex = index;
                index = nameShowText.indexOf(lettters.charAt(i), StringIndexOf);
                // A repeated letter would find the previous hit again, so the search moves one
                // place on. Example: name "Anna", keyword "nn" from 1: the first 'n' is at 1, the
                // second search also returns 1 and is redone from 2, giving positionStart 1 and
                // positionEnd 3.
                if (index == tmpIndex) {
                    if ((index + 1) < nameShowText.length()) {
                        index = nameShowText.indexOf(lettters.charAt(i), index + 1);
                    }
                }
                if (i == 0) {
                    positionStart = index;
                }
                if (i == (lettters.length() - 1)) {
                    positionEnd = index + 1;
                }
                StringIndexOf = index;
            }

            String nmaeTmp = nameShowText.substring(positionStart, positionEnd);

            SpannableString nameSpanableText = new SpannableString(nameView.getText());
            SpannableStringBuilder span=null;
            try {
                nameSpanableText.setSpan(new ForegroundColorSpan(highTextColor), positionStart,
                        positionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SpannableStringBuilder(
                        nameSpanableText);
                // Keeps 8 characters before the match and replaces the rest in front with "...".
                // If setSpan throws, span stays null and the name is cleared.
                if(positionStart>8){
                    span.replace(0,
                            positionStart-8,
                            "...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(span);
        } else if (matchType == 1) {
            // Type 1 highlights the content line in place and cuts nothing before the hit.
            SpannableString numberSpannableText = new SpannableString(searchContentView.getText());
            try {
                numberSpannableText.setSpan(
                        new ForegroundColorSpan(highTextColor), StringIndexOf, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchContentView.setText(numberSpannableText);
        } else if(matchType ==4){
            // Type 4 is the name, alias or phone hit shown in the content line; like type 0 it
            // keeps 8 characters before the hit, and if setSpan throws, span stays null and the
            // line is cleared.
            SpannableString nameSpannableText = new SpannableString(searchContentView.getText());
            SpannableStringBuilder span=null;
            try {
                nameSpannableText.setSpan(
                        new ForegroundColorSpan(highTextColor), StringIndexOf, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SpannableStringBuilder(
                        nameSpannableText);
                if(StringIndexOf>8){
                    span.replace(0,
                            StringIndexOf-8,
                            "...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            searchContentView.setText(span);
        }
    }

    /**
     * Offsets into the searched string, with end exclusive. -1 means no match.
     */
    class SearchMatch {
        /**
         * highlightText always sets start and segmentStart to the same offset. matchType is 0 for
         * the display name, 1 for the content line and 4 for a ContactRecord field.
         */
        protected int start = -1;
        protected int end = -1;
        protected int segmentStart = -1;
        protected int matchType = -1;
    }
}
