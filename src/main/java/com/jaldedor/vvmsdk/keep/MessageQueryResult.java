/*
 * Turns an XML reply into paging counters and a list of messages, decoding Base64 text on the way.
 * parseResult makes one pass with a pull parser: paging tags fill the result's counters, and a "v"
 * start tag opens a fresh Message that the following child tags fill. The matching "v" end tag
 * appends that message and adds its seq to the comma-joined seqs. Any exception during the pass
 * throws away what was read and yields null instead of a partial result.
 */
package com.jaldedor.vvmsdk.keep;

import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MessageQueryResult {
    public int page;
    public int pageCount;
    public long recordCount;
    // Comma-separated seq values of all parsed messages.
    public String seqs;
    /**
     * Starts empty and gains one entry per closed "v" element. Because it is public, it can also
     * be changed directly, and getMessageList's view would show those changes.
     */
    public List<Message> messageList = new ArrayList<>();

    /**
     * Fields that a reply leaves out stay at Java defaults: null for strings and 0 for numbers.
     */
    public static class Message {
        String abstractText;
        String from;
        int myTpye;
        String seq;
        int state;
        String text;
        long time;
        String to;
        int type;
        float ver;
        long voiceDuration;
        long voiceSize;
        String voiceUrl;
        int way;

        public String getAbstractText() {
            return this.abstractText;
        }

        public String getFrom() {
            return this.from;
        }

        public int getMyTpye() {
            return this.myTpye;
        }

        public String getSeq() {
            return this.seq;
        }

        public int getState() {
            return this.state;
        }

        public String getText() {
            return this.text;
        }

        public long getTime() {
            return this.time;
        }

        public String getTo() {
            return this.to;
        }

        public int getType() {
            return this.type;
        }

        public float getVer() {
            return this.ver;
        }

        public long getVoiceDuration() {
            return this.voiceDuration;
        }

        public long getVoiceSize() {
            return this.voiceSize;
        }

        public String getVoiceUrl() {
            return this.voiceUrl;
        }

        public int getWay() {
            return this.way;
        }

        @Override
        public String toString() {
            return "Message{ver=" + this.ver + ", from='" + this.from + '\'' + ", to='" + this.to + '\'' + ", type=" + this.type + ", myTpye=" + this.myTpye + ", way=" + this.way + ", state=" + this.state + ", seq='" + this.seq + '\'' + ", text='" + this.text + '\'' + ", abstractText='" + this.abstractText + '\'' + ", voiceSize=" + this.voiceSize + ", voiceDuration=" + this.voiceDuration + ", voiceUrl='" + this.voiceUrl + '\'' + ", time=" + this.time + '}';
        }
    }

    /**
     * Empty or non-numeric text throws NumberFormatException, which parseResult's catch-all turns
     * into a null result.
     */
    private static Integer getInteger(XmlPullParser parser) throws IOException, XmlPullParserException {
        return Integer.valueOf(parser.nextText());
    }

    /**
     * Same failure path as getInteger, used for the values stored as long, such as times and voice
     * sizes.
     */
    private static long getLong(XmlPullParser parser) throws IOException, XmlPullParserException {
        return Long.parseLong(parser.nextText());
    }

    // Returns null if the XML cannot be parsed.
    public static MessageQueryResult parseResult(String xml) {
        // Tells whether a comma must precede the next seq, so two messages with seqs "a" and "b"
        // give "a,b".
        boolean hasSeq = false;
        MessageQueryResult result = new MessageQueryResult();
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            StringBuilder seqBuilder = new StringBuilder();
            // Stays null until the first "v" start tag, so a message child tag before any "v"
            // throws NullPointerException and the parse returns null.
            Message message = null;
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if ("page".equals(name)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the loop's next() moves past the element.
                            result.page = getInteger(parser);
                        } else if ("pagecount".equals(name)) {
                            result.pageCount = getInteger(parser);
                        } else if ("recordcount".equals(name)) {
                            // Read as an int, so a count beyond int range fails the parse even
                            // though the field is long.
                            result.recordCount = getInteger(parser).intValue();
                        } else if ("v".equals(name)) {
                            // Each "v" starts a new object, so no field carries over from the
                            // previous message.
                            message = new Message();
                        } else if ("ver".equals(name)) {
                            // Only the first two characters are parsed: "1.5" gives "1." and then
                            // 1.0. Text shorter than two characters throws, and the parse returns
                            // null.
                            message.ver = Float.valueOf(parser.nextText().substring(0, 2));
                        } else if ("from".equals(name)) {
                            message.from = parser.nextText();
                        } else if ("to".equals(name)) {
                            message.to = parser.nextText();
                        } else if ("type".equals(name)) {
                            message.type = getInteger(parser);
                        } else if ("mytype".equals(name)) {
                            message.myTpye = getInteger(parser);
                        } else if ("way".equals(name)) {
                            message.way = getInteger(parser);
                        } else if ("state".equals(name)) {
                            message.state = getInteger(parser);
                        } else if ("msg".equals(name)) {
                            // The decoded bytes become a String in the platform default charset;
                            // the abstract tag below is handled the same way.
                            message.text = new String(Base64.decode(parser.nextText(), Base64.DEFAULT));
                        } else if ("seq".equals(name)) {
                            message.seq = parser.nextText();
                        } else if ("time".equals(name)) {
                            message.time = getLong(parser);
                        } else if ("abstract".equals(name)) {
                            message.abstractText = new String(Base64.decode(parser.nextText(), Base64.DEFAULT));
                        } else if ("size".equals(name)) {
                            message.voiceSize = getLong(parser);
                        } else if ("duration".equals(name)) {
                            message.voiceDuration = getLong(parser);
                        } else if ("url".equals(name)) {
                            message.voiceUrl = parser.nextText();
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        // Only the "v" end tag commits a message; end tags of child elements are
                        // ignored. A message without a seq tag adds the text "null" to seqs.
                        if ("v".equals(parser.getName())) {
                            result.messageList.add(message);
                            if (hasSeq) {
                                seqBuilder.append(",");
                            }
                            seqBuilder.append(message.seq);
                            hasSeq = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            stream.close();
            // With no messages this is the empty string, and messageList stays empty.
            result.seqs = seqBuilder.toString();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final List<Message> getMessageList() {
        // An empty list yields the shared immutable empty list. Otherwise a read-only view over
        // messageList is returned, so callers cannot add or remove entries through it.
        return this.messageList.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(this.messageList);
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final long getRecordCount() {
        return this.recordCount;
    }
}
