/*
 * Lists SMS search results, one row per SmsMessage, showing the sender's contact name and the
 * message body with the search key coloured green. Matching ignores case: the key is upper-cased
 * when set and compared against the upper-cased body and name. For messages with a positive id, a
 * body match is highlighted in the body; otherwise the key may be highlighted in the sender name,
 * which then also shows the message count. Highlighted text keeps only eight characters before the
 * match, and unhighlighted names are cut by byte length.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.utils.Logger2;

public class SearchMessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private MessageList messages;
    private String searchKey;

    public SearchMessageAdapter(Context context, MessageList messages) {
        super();
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMessages(MessageList smessages) {
        // Empties the previous list object before switching to the new one, and issues no
        // notifyDataSetChanged.
        if (messages != null)
            messages.clear();
        messages = smessages;
    }

    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Each row reports its conversation thread id as its item id.
        return messages.get(pos).getThreadId();
    }

    public void setSearchKey(String skey) {
        // Must be set before any row is bound, since binding matches against it.
        this.searchKey = skey.toUpperCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View result = convertView;
        SearchViewHolder holder = null;

        if (result == null) {
            holder = new SearchViewHolder();
            result = inflater.inflate(R.layout.sms_searchword_list_item, parent,
                    false);
            holder.rowLayout = (RelativeLayout) result
                    .findViewById(R.id.sms_search);
            holder.senderView = (TextView) result.findViewById(R.id.from);
            holder.subjectView = (TextView) result.findViewById(R.id.subject);
            holder.avatarView = (ImageView) result.findViewById(R.id.avatar);
            result.setTag(holder);
        } else {
            holder = (SearchViewHolder) result.getTag();
        }

        bindRow(position, holder);

        return result;
    }

    private void bindRow(int position, SearchViewHolder holder) {
        if (messages.size() > 0) {
            SmsMessage message = (SmsMessage) messages.get(position);
            String address = message.getFrom();
            String body = message.getBody();
            
            // An empty body leaves index -1, so no body highlight is applied.
            int index = -1;
            if (!TextUtils.isEmpty(body)) {
                index = body.toUpperCase().indexOf(searchKey.toUpperCase());
            }

            String displayPhone = null;
            // The display-name argument is always null here, so bindSender looks the name up from
            // the contact cache. A non-positive message id lets the sender name be highlighted
            // even when the body matched.
            bindSender(holder, address, displayPhone, index, searchKey,
                    message.getMsgCounts(), message.getId() <= 0 ? true : false);
            if (index != -1 && message.getId() > 0) {
                highlightSubject(holder, body, index);
            } else {
                holder.subjectView.setText(body);
            }
            CachedContact mCachedContact = CachedContact.getContact(message
                    .getFrom());
            // The cached photo is requested first; when the address maps to no contact, the
            // default head icon is set over it.
            mCachedContact.loadPhotoByTypeCached(holder.avatarView, 0, true);
            if (!mCachedContact.hasContactId()) {
                showDefaultAvatar(context, address, holder.avatarView);
            }

        }

    }

    private class SearchViewHolder {
        RelativeLayout rowLayout;
        TextView senderView;
        TextView subjectView;
        ImageView avatarView;
    }

    private void showDefaultAvatar(Context context, String name,
                                   ImageView avatar) {
    	 Logger2.info("su", "searchMessageAdatper---->"+name);
        avatar.setImageResource(R.drawable.default_contact_head_icon);

    }

    private void highlightSubject(SearchViewHolder holder, String s, int index) {
        SpannableString spanned = new SpannableString(s);
        spanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_green)),
                index, index + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Keeps eight characters of context before the match. With the match at index 20,
        // characters 0 to 11 become "..." and the match moves to index 11, its span shifting with
        // the edit.
        if (index > 8) {
            builder.replace(0, index - 8, "...");
        }

        holder.subjectView.setText(builder);
    }

    private void bindSender(SearchViewHolder holder, String address,
                            String displayPhone, int subindex, String token, int msgCount,
                            boolean matchnumber) {

        if (TextUtils.isEmpty(address)) {
            Logger2.error("SearchMessageAdapter", "SMS Come From isEmpty");
            return;
        }

        if (TextUtils.isEmpty(displayPhone)) {
            displayPhone = CachedContact.getContact(address)
                    .getDisplayName();
        }

        int index = displayPhone.toUpperCase().indexOf(searchKey.toUpperCase());

        // The name is highlighted only when it contains the key and either the message was flagged
        // as a number match or the body had no match.
        if (index >= 0 && (matchnumber ? -1 : subindex) < 0) {
            SpannableString spanned = new SpannableString(displayPhone);
            spanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_green)),
                    index, index + searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    spanned);
            if (index > 8) {
                builder.replace(0, index - 8, "...");
            }
            // The message count is appended only on the highlighted branch.
            builder.append("(" + msgCount + ")" + " : ");
            holder.senderView.setText(builder);
        } else {
            holder.senderView.setText(ellipsize(displayPhone) + " : ");
        }

    }

    /**
     * Cuts the text to its first 18 bytes in the platform default encoding and appends "...";
     * inputs under 18 bytes pass through unchanged. With 20 ASCII characters, the first 18 are
     * kept. In a multi-byte encoding such as UTF-8, a cut that splits a character makes the last
     * decoded character differ from the input's, so two characters are dropped before the dots.
     */
    private synchronized String ellipsize(String input) {
        byte[] b1 = input.getBytes();
        if (b1.length < 18) {
            return input;
        }
        byte[] b = new byte[18];
        System.arraycopy(b1, 0, b, 0, b.length);
        String temp = new String(b);

        char[] c1 = input.toCharArray();
        char[] c2 = temp.toCharArray();
        // When decoding gave at least as many characters as the input, nothing was cut.
        if (c1.length <= c2.length) {
            return input;
        }
        if (c2[c2.length - 1] == c1[c2.length - 1]) {
            return temp + "...";
        } else {
            temp = temp.substring(0, temp.length() - 2) + "...";
            return temp;
        }
    }
}
