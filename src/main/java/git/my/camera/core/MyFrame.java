/*
 * Parcelable with no fields: writeToParcel writes nothing and describeContents reports no special
 * contents.
 */
package git.my.camera.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFrame implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Creator<MyFrame> CREATOR = new ParcelableCreator(7);

    public MyFrame() {
    }
}
