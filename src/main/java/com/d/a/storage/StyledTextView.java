/*
 * Restyles a TextView from the cached test items stored under its wtIdentifier whenever
 * ActivityTracker calls dispatch. dispatch records the view's default look once, builds a
 * WidgetStyle from the session's items, and applies text, colours, font, spans and alignment; a
 * null style restores the recorded defaults. Spans go onto a SpannableString built from the new
 * text: whole-string base attributes and ranged attributes are added, and that string is set last
 * so the spans show. hasPending reports whether conversions exist for the identifier, and
 * ActivityTracker uses it to wrap the click listener.
 */
package com.d.a.storage;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.awt.font.TextAttribute;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StyledTextView extends TextView implements Dispatchable {
    /**
     * Key into the cache; dispatch does nothing while it is null.
     */
    private String wtIdentifier;

    private WidgetStyle styledContent;

    /**
     * Rebuilt on each dispatch from the styled text. It stays null when the style supplies no
     * text, which turns off all span handling.
     */
    private SpannableString spannableText;

    /**
     * True when the cache store holds at least one conversion for wtIdentifier; a null or empty
     * list gives false.
     */
    private boolean contentPresent;

    private Drawable defaultBackground;
    private int defaultGravity;
    private CharSequence defaultText;

    private int defaultTextColor;
    private float defaultTextSize;
    private Typeface defaultTypeface;
    /**
     * Ensures the capture happens only once, so later styled states never overwrite the original
     * look.
     */
    private boolean defaultsCaptured;

    @Override
    public void dispatch() {
        SdkCore core = SdkCore.getCurrent();

        if (this.wtIdentifier == null || core == null) {
            return;
        }

        CacheManager cache = core.getSession();
        List<Conversion> list = cache.getCacheStore().getConversionsByWtIdentifier(this.wtIdentifier);
        this.contentPresent = (list != null && !list.isEmpty());

        this.spannableText = null;

        // Defaults must be captured before any styling is applied; capturing later would record
        // restyled values, and restoreDefaults could not go back to the original look.
        if (!this.defaultsCaptured) {
            getDefaultStyleAttributes();
            this.defaultsCaptured = true;
        }

        this.styledContent = WidgetStyle.create(core.getSession().loadItems(this.wtIdentifier), this);

        if (this.styledContent != null) {
            if (this.styledContent.text() != null) {
                String txt = this.styledContent.text();
                // The plain text is set at once so the view shows the new text even when no span
                // data follows; the spannable copy replaces it at the end.
                this.setText(txt);
                this.spannableText = new SpannableString(txt);
            }

            // A value of 0 counts as unset for both background and text colour, so 0 itself is
            // never applied.
            if (this.styledContent.backgroundColor() != 0) {
                this.setBackgroundColor(this.styledContent.backgroundColor());
            }

            if (this.styledContent.font() != null) {
                Map<TextAttribute, Object> font = this.styledContent.font();
                // The size is an Integer in the style map and goes to the one-argument
                // setTextSize, which reads it as scaled pixels.
                this.setTextSize(((Integer) font.get(TextAttribute.SIZE)).intValue());
                this.setTypeface(WidgetStyle.typeface((String) font.get(TextAttribute.FONT)));
            }

            if (this.styledContent.textColor() != 0) {
                this.setTextColor(this.styledContent.textColor());
            }

            if (this.styledContent.attributedText() != null) {
                Iterator it = this.styledContent.attributedText().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> pair = (Map.Entry) it.next();
                    // Both keys need text to span over. The map's iteration order decides which
                    // key is handled first, so base and ranged spans may be added in either order.
                    if (pair.getKey().equals("baseAttributes") && this.spannableText != null) {
                        applyBaseAttributes((Map<String, Object>) pair.getValue());
                    }
                    if (pair.getKey().equals("attributes") && this.spannableText != null) {
                        List<Map<String, Object>> attributes = (List<Map<String, Object>>) pair.getValue();
                        for (int i = 0; i < attributes.size(); i++) {
                            applyAttributeRanges(attributes.get(i));
                        }
                    }
                }
            }

            String str = this.styledContent.textAlignment();
            int gravity = 0;
            boolean defaulting = false;
            // Each case label is the hash of the word it then checks with equals. If the hash
            // matches but the string differs, control falls through to the next case and, failing
            // all, into default with -1.
            switch (str.hashCode()) {
                case 3317767:
                    if (str.equals("left")) {
                        gravity = 0;
                        break;
                    }
                case 108511772:
                    if (str.equals("right")) {
                        gravity = 2;
                        break;
                    }
                case -1364013995:
                    if (str.equals("center")) {
                        gravity = 1;
                        break;
                    }
                default:
                    gravity = -1;
                    break;
            }
            // 3, 17 and 5 are the framework's LEFT, CENTER and RIGHT gravity values; anything
            // unrecognised gets LEFT plus an info log.
            switch (gravity) {
                case 0:
                    this.setGravity(3);
                    break;
                case 1:
                    this.setGravity(17);
                    break;
                case 2:
                    this.setGravity(5);
                    break;
                default:
                    this.setGravity(3);
                    defaulting = true;
                    break;
            }
            if (defaulting) {
                Logger2.info("The text alignment " + this.styledContent.textAlignment() + " is not valid. Defaulting gravity to 'LEFT'.");
            }

            if (this.spannableText != null) {
                this.setText(this.spannableText);
            }
        } else {
            restoreDefaults();
        }
    }

    /**
     * Only the last value for each key counts. A colour of 0, a size of 0 or an empty font name
     * means that attribute is skipped. Each span covers the whole text with flag 18, which is
     * inclusive at both ends.
     */
    private void applyBaseAttributes(Map<String, Object> attributes) {
        String font = null;
        int foreground = 0;
        int baseBgColor = 0;
        int baseTextSize = 0;
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = (Map.Entry) it.next();
            if (pair.getKey().equals("color")) {
                foreground = WidgetStyle.parseColor((String) pair.getValue());
            }
            if (pair.getKey().equals("backgroundColor")) {
                baseBgColor = WidgetStyle.parseColor((String) pair.getValue());
            }
            if (pair.getKey().equals("font")) {
                Map<String, Object> fontAtrs = (Map) pair.getValue();
                Iterator iter = fontAtrs.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> fontAtrsPair = (Map.Entry) iter.next();
                    if (fontAtrsPair.getKey().equals("fontSize")) {
                        baseTextSize = ((Integer) fontAtrsPair.getValue()).intValue();
                    }
                    if (fontAtrsPair.getKey().equals("fontName")) {
                        font = (String) fontAtrsPair.getValue();
                    }
                }
            }
        }

        if (foreground != 0 && this.spannableText != null) {
            this.spannableText.setSpan(new ForegroundColorSpan(foreground), 0, this.spannableText.length(), 18);
        }

        if (baseBgColor != 0 && this.spannableText != null) {
            this.spannableText.setSpan(new BackgroundColorSpan(baseBgColor), 0, this.spannableText.length(), 18);
        }

        if (baseTextSize > 0 && this.spannableText != null) {
            this.spannableText.setSpan(new AbsoluteSizeSpan(baseTextSize, true), 0, this.spannableText.length(), 18);
        }

        if (font != null && font.length() > 0 && this.spannableText != null) {
            this.spannableText.setSpan(WidgetStyle.typeface(font), 0, this.spannableText.length(), 18);
        }
    }

    /**
     * "from" and "to" are both inclusive indices, so spans end at to + 1 with flag 33, which is
     * exclusive at both ends. If either key is missing, it stays -1 and every span is skipped.
     */
    private void applyAttributeRanges(Map<String, Object> attributes) {
        String font = null;
        int foreground = 0;
        int bgColor = 0;
        int textSize = 0;
        int lastIndex = -1;
        int firstIndex = -1;
        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = (Map.Entry) it.next();
            if (pair.getKey().equals("color")) {
                foreground = WidgetStyle.parseColor((String) pair.getValue());
            }
            if (pair.getKey().equals("backgroundColor")) {
                bgColor = WidgetStyle.parseColor((String) pair.getValue());
            }
            if (pair.getKey().equals("from")) {
                firstIndex = ((Integer) pair.getValue()).intValue();
            }
            if (pair.getKey().equals("to")) {
                lastIndex = ((Integer) pair.getValue()).intValue();
            }
            if (pair.getKey().equals("font")) {
                Map<String, Object> fontAttribtes = (Map) pair.getValue();
                Iterator fontIter = fontAttribtes.entrySet().iterator();
                while (fontIter.hasNext()) {
                    Map.Entry<String, Object> font_pair = (Map.Entry) fontIter.next();
                    if (font_pair.getKey().equals("fontSize")) {
                        textSize = ((Integer) font_pair.getValue()).intValue();
                    }
                    if (font_pair.getKey().equals("fontName")) {
                        font = (String) font_pair.getValue();
                    }
                }
            }
        }

        // A "to" past the end is clamped to the last character. Example: for the text "Hello"
        // (length 5) with from 1 and to 9, to becomes 4, giving a span from 1 to 5 exclusive,
        // which covers "ello".
        if (lastIndex >= this.spannableText.toString().length()) {
            lastIndex = this.spannableText.toString().length() - 1;
        }

        if (lastIndex >= 0 && firstIndex >= 0 && foreground != 0 && this.spannableText != null && this.spannableText.toString().length() != 0 && lastIndex < this.spannableText.toString().length()) {
            this.spannableText.setSpan(new ForegroundColorSpan(foreground), firstIndex, lastIndex + 1, 33);
        }

        if (lastIndex >= 0 && firstIndex >= 0 && bgColor != 0 && this.spannableText != null && this.spannableText.toString().length() != 0 && lastIndex < this.spannableText.toString().length()) {
            this.spannableText.setSpan(new BackgroundColorSpan(bgColor), firstIndex, lastIndex + 1, 33);
        }

        if (lastIndex >= 0 && firstIndex >= 0 && textSize > 0 && this.spannableText != null && this.spannableText.toString().length() != 0 && lastIndex < this.spannableText.toString().length()) {
            this.spannableText.setSpan(new AbsoluteSizeSpan(textSize, true), firstIndex, lastIndex + 1, 33);
        }

        if (lastIndex >= 0 && firstIndex >= 0 && font != null && font.length() > 0 && this.spannableText != null && this.spannableText.toString().length() != 0 && lastIndex < this.spannableText.toString().length()) {
            this.spannableText.setSpan(WidgetStyle.typeface(font), firstIndex, lastIndex + 1, 33);
        }
    }

    /**
     * Records the look set by layout or code before any test styling, for restoreDefaults to use.
     */
    private void getDefaultStyleAttributes() {
        this.defaultBackground = getBackground();
        this.defaultGravity = getGravity();
        this.defaultText = getText();
        this.defaultTextColor = getCurrentTextColor();
        this.defaultTypeface = getTypeface();
        this.defaultTextSize = getTextSize();
    }

    /**
     * Used when the cache offers no style; restores every value captured in
     * getDefaultStyleAttributes.
     */
    private void restoreDefaults() {
        setBackground(this.defaultBackground);
        setGravity(this.defaultGravity);
        setText(this.defaultText);
        setTextColor(this.defaultTextColor);
        setTypeface(this.defaultTypeface);
        // getTextSize() reports pixels, so restore in pixel units
        setTextSize(0, this.defaultTextSize);
    }

    public String getWtIdentifier() {
        return this.wtIdentifier;
    }

    public void setWtIdentifier(String wtIdentifier) {
        this.wtIdentifier = wtIdentifier;
    }

    /**
     * Read by ActivityTracker right after dispatch, so it reflects the lookup made by the latest
     * dispatch.
     */
    @Override
    public boolean hasPending() {
        return this.contentPresent;
    }

    protected StyledTextView() {
        super(null);
    }
}
