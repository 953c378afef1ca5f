package com.chinamobile.callinfo.model;

/**
 * How the call card template draws one text element: colour, size, font, style, alignment and alpha (0-100).
 * Filled by JsonBeanMapper through its setters; a setter takes whatever JSON value the template
 * gives (number or text) and keeps it as text.
 */
public class TextElementInfo {

    private String color;
    private String fontSize;
    private String fontFamily;
    private String fontStyle;
    private String align;
    private String alpha;

    public String getColor() {
        return color;
    }

    public void setColor(Object color) {
        this.color = color == null ? null : String.valueOf(color);
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(Object fontSize) {
        this.fontSize = fontSize == null ? null : String.valueOf(fontSize);
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(Object fontFamily) {
        this.fontFamily = fontFamily == null ? null : String.valueOf(fontFamily);
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(Object fontStyle) {
        this.fontStyle = fontStyle == null ? null : String.valueOf(fontStyle);
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(Object align) {
        this.align = align == null ? null : String.valueOf(align);
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(Object alpha) {
        this.alpha = alpha == null ? null : String.valueOf(alpha);
    }
}
