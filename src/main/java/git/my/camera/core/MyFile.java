/*
 * Describes one media file as a flat record filled from JSON by parse or from a Parcel, and
 * written back by writeToParcel. Equality, hashing and natural order all run through toString,
 * which joins mediaType, type, position, datetime and index, so the other fields never affect
 * them. keyOf and labelOf give shorter strings built from other subsets of fields. Absent JSON
 * keys yield empty strings, zeros and a resolution of -1.
 */
package git.my.camera.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFile implements Parcelable, Comparable {
    /**
     * Three shared comparators built with arguments 0, 1 and 2; their ordering rules live in
     * FileComparator.
     */
    public final static FileComparator SORT_ORDER_0 = new FileComparator(0);
    public final static FileComparator SORT_ORDER_1 = new FileComparator(1);
    public final static FileComparator SORT_ORDER_2 = new FileComparator(2);
    public MediaType mediaType = MediaType.ALL;
    public int position = 0;
    public int index = 0;
    public String name = "";
    public String displayName = "";
    public String type = "";
    public String datetime = "";
    public String displayDate = "";
    public String displayTime = "";
    public int datetimeFlag = 0;
    public long length = 0;
    public int duration = 0;
    /**
     * -1 marks an unset resolution, both here and in parse when the key is absent.
     */
    public int resolution = -1;
    /**
     * extraInt1 and extraInt2 are not read by parse; they stay 0 unless set directly or read from
     * a Parcel.
     */
    public int extraInt1 = 0;
    public int extraInt2 = 0;
    public String group = "";
    public String fullName = "";
    public String remoteMediaPath = "";
    public String remoteThumbnailPath = "";
    public String remoteGPSTracePath = "";
    public String mediaFilename = "";
    public String thumbnailFilename = "";
    public String gpsTraceFilename = "";
    public String jsonURL = "";
    public String dataURL = "";

    /**
     * Always returns a new MyFile; on a JSONException the stack trace is printed, fields set
     * before the failing key keep their values and later ones keep their defaults.
     */
    public static MyFile parse(JSONObject json) {
        MyFile file = new MyFile();
        try {
            // A missing category is passed as 0 to MediaType.get rather than leaving the ALL
            // default.
            file.mediaType = MediaType.get(json.has("category") ? json.getInt("category") : 0);
            file.position = json.has("position") ? json.getInt("position") : 0;
            file.index = json.has("index") ? json.getInt("index") : 0;
            file.name = json.has("name") ? json.getString("name") : "";
            file.displayName = json.has("displayName") ? json.getString("displayName") : "";
            file.type = json.has("type") ? json.getString("type") : "";
            file.datetime = json.has("datetime") ? json.getString("datetime") : "";
            file.displayDate = json.has("displayDate") ? json.getString("displayDate") : "";
            file.displayTime = json.has("displayTime") ? json.getString("displayTime") : "";
            file.datetimeFlag = json.has("datetimeFlag") ? json.getInt("datetimeFlag") : 0;
            // Read as long, so a length above Integer.MAX_VALUE in JSON is kept whole.
            file.length = json.has("length") ? json.getLong("length") : 0;
            file.duration = json.has("duration") ? json.getInt("duration") : 0;
            // An absent resolution gives -1, matching the field default, not 0.
            file.resolution = json.has("resolution") ? json.getInt("resolution") : -1;
            file.group = json.has("group") ? json.getString("group") : "";
            file.fullName = json.has("fullName") ? json.getString("fullName") : "";
            file.remoteMediaPath = json.has("remoteMediaPath") ? json.getString("remoteMediaPath") : "";
            file.remoteThumbnailPath = json.has("remoteThumbnailPath") ? json.getString("remoteThumbnailPath") : "";
            file.remoteGPSTracePath = json.has("remoteGPSTracePath") ? json.getString("remoteGPSTracePath") : "";
            file.mediaFilename = json.has("mediaFilename") ? json.getString("mediaFilename") : "";
            file.thumbnailFilename = json.has("thumbnailFilename") ? json.getString("thumbnailFilename") : "";
            file.gpsTraceFilename = json.has("gpsTraceFilename") ? json.getString("gpsTraceFilename") : "";
            file.jsonURL = json.has("jsonURL") ? json.getString("jsonURL") : "";
            file.dataURL = json.has("dataURL") ? json.getString("dataURL") : "";
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MyFile) {
            // Equal when mediaType, type, position, datetime and index all match; name, length and
            // the paths are ignored.
            return toString().equals(o.toString());
        }
        return false;
    }

    @Override
    public int compareTo(Object o) {
        MyFile file = (MyFile) o;
        // Compares the toString forms as text: position is unpadded, so position 10 sorts before 2
        // when the earlier parts match, while index is zero-padded.
        return toString().compareTo(file.toString());
    }

    @Override
    public String toString() {
        // %05d pads index to five digits, so 42 becomes 00042 and text order follows number order
        // for indexes 0 to 99999.
        return String.format("{%s %s %d %s %05d}", mediaType, type, position, datetime, index);
    }

    /**
     * The key leaves out type and datetime, so files differing only in those share a key yet are
     * not equal.
     */
    public static String keyOf(MyFile file) {
        return String.format("%s %d %05d", file.mediaType, file.position, file.index);
    }

    /**
     * Unlike keyOf, the label includes datetime and name and leaves out index.
     */
    public static String labelOf(MyFile file) {
        return String.format("%s %d %s %s", file.mediaType, file.position, file.datetime, file.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, keeping hashCode consistent with equals.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor field for field; length is the only long.
        parcel.writeInt(mediaType.value);
        parcel.writeInt(position);
        parcel.writeInt(index);
        parcel.writeString(name);
        parcel.writeString(displayName);
        parcel.writeString(type);
        parcel.writeString(datetime);
        parcel.writeString(displayDate);
        parcel.writeString(displayTime);
        parcel.writeInt(datetimeFlag);
        parcel.writeLong(length);
        parcel.writeInt(duration);
        parcel.writeInt(resolution);
        parcel.writeInt(extraInt1);
        parcel.writeInt(extraInt2);
        parcel.writeString(group);
        parcel.writeString(fullName);
        parcel.writeString(remoteMediaPath);
        parcel.writeString(remoteThumbnailPath);
        parcel.writeString(remoteGPSTracePath);
        parcel.writeString(mediaFilename);
        parcel.writeString(thumbnailFilename);
        parcel.writeString(gpsTraceFilename);
        parcel.writeString(jsonURL);
        parcel.writeString(dataURL);
    }

    public static final Creator<MyFile> CREATOR = new ParcelableCreator(6);

    public MyFile(Parcel parcel) {
        mediaType = MediaType.get(parcel.readInt());
        position = parcel.readInt();
        index = parcel.readInt();
        name = parcel.readString();
        displayName = parcel.readString();
        type = parcel.readString();
        datetime = parcel.readString();
        displayDate = parcel.readString();
        displayTime = parcel.readString();
        datetimeFlag = parcel.readInt();
        length = parcel.readLong();
        duration = parcel.readInt();
        resolution = parcel.readInt();
        extraInt1 = parcel.readInt();
        extraInt2 = parcel.readInt();
        group = parcel.readString();
        fullName = parcel.readString();
        remoteMediaPath = parcel.readString();
        remoteThumbnailPath = parcel.readString();
        remoteGPSTracePath = parcel.readString();
        mediaFilename = parcel.readString();
        thumbnailFilename = parcel.readString();
        gpsTraceFilename = parcel.readString();
        jsonURL = parcel.readString();
        dataURL = parcel.readString();
    }

    public MyFile() {
    }

    public boolean isJpg() {
        // Case-insensitive: "JPG" matches, "jpeg" does not.
        return "jpg".equalsIgnoreCase(type);
    }
}
