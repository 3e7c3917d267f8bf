package com.zallalor.coreadas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car's box in the engine's frame (x, y, width, height in pixels). DrawRectangle rewrites it in
 * place into view pixels.
 */
public class RectInt implements Parcelable {
    private int x;
    private int y;
    private int width;
    private int height;

    public RectInt() {
    }

    protected RectInt(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RectInt> CREATOR = new Creator<RectInt>() {
        @Override
        public RectInt createFromParcel(Parcel in) {
            return new RectInt(in);
        }

        @Override
        public RectInt[] newArray(int size) {
            return new RectInt[size];
        }
    };

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
