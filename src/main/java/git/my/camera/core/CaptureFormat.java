/*
 * Holds an image format, width, height and frame rate, built either from JSON by parse or from a
 * Parcel, and written back by writeToParcel in the same four-int order. Missing JSON keys leave
 * the defaults: UNKNOWN format and zero sizes and rate.
 */
package git.my.camera.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureFormat implements Parcelable {
    public ImageFormat format = ImageFormat.UNKNOWN;
    public int width;
    public int height;
    public int fps;

    /**
     * Always returns a new object, never null; a JSONException is printed and the fields already
     * read are kept, so for {"fmt":1,"width":"abc"} the format is set while width, height and fps
     * stay 0.
     */
    public static CaptureFormat parse(JSONObject json) {
        CaptureFormat info = new CaptureFormat();
        try {
            info.format = json.has("fmt") ? ImageFormat.get(json.getInt("fmt")) : ImageFormat.UNKNOWN;
            info.width = json.has("width") ? json.getInt("width") : 0;
            info.height = json.has("height") ? json.getInt("height") : 0;
            info.fps = json.has("fps") ? json.getInt("fps") : 0;
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: format value, width, height, fps.
        parcel.writeInt(format.value);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(fps);
    }

    @Override
    public String toString() {
        return "CaptureFormat{" +
                "fmt=" + format +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                '}';
    }

    public static final Creator<CaptureFormat> CREATOR = new ParcelableCreator(4);

    public CaptureFormat(Parcel parcel) {
        format = ImageFormat.get(parcel.readInt());
        width = parcel.readInt();
        height = parcel.readInt();
        fps = parcel.readInt();
    }

    public CaptureFormat() {
    }
}
