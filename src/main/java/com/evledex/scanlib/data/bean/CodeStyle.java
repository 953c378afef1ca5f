/*
 * Holds the look of a generated code image (size, background and foreground colour, and an
 * optional logo) and carries it between Android components as a Parcelable. The defaults are a 500
 * by 500 image, black on white, with no logo. The size setters cap each side at 1000 and log a
 * warning, but the five-argument constructor and the parcel constructor store values as given,
 * with no cap.
 */
package com.evledex.scanlib.data.bean;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evledex.scanlib.util.Logger2;

public class CodeStyle implements Parcelable {

    private int width = 500;
    private int height = 500;
    private int backColor = Color.WHITE;
    private int foreColor = Color.BLACK;

    private Bitmap logo = null;

    public void setWidth(int width) {
        // This is only an upper bound, so zero or negative widths are stored unchanged. Example:
        // setWidth(1500) stores 1000.
        if (width > 1000) {
            Logger2.warn("CodeStyle maxWidth is 1000");
            this.width = 1000;
        } else {
            this.width = width;
        }
    }

    public void setHeight(int height) {
        if (height > 1000) {
            Logger2.warn("CodeStyle maxHeight is 1000");
            this.height = 1000;
        } else {
            this.height = height;
        }
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setForeColor(int foreColor) {
        this.foreColor = foreColor;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getForeColor() {
        return foreColor;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public CodeStyle() {

    }

    public CodeStyle(int width, int height, int backColor, int foreColor, Bitmap logo) {
        this.width = width;
        this.height = height;
        this.backColor = backColor;
        this.foreColor = foreColor;
        this.logo = logo;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding or reordering a field must
     * change both, or the values shift into the wrong fields.
     */
    protected CodeStyle(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        backColor = in.readInt();
        foreColor = in.readInt();
        logo = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<CodeStyle> CREATOR = new Creator<CodeStyle>() {
        @Override
        public CodeStyle createFromParcel(Parcel in) {
            return new CodeStyle(in);
        }

        @Override
        public CodeStyle[] newArray(int size) {
            return new CodeStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(backColor);
        dest.writeInt(foreColor);
        // The logo is written as a nested Parcelable; a null logo is allowed and reads back as
        // null.
        dest.writeParcelable(logo, flags);
    }
}
