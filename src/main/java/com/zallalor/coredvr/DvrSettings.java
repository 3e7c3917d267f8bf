/*
 * Holds DVR recording and image settings and moves them across an Android Parcel: record time,
 * brightness, reverse, G-sensor sensitivity, night vision, voice values, and bright, contrast,
 * saturation and chroma with matching default values. writeToParcel and the Parcel constructor
 * handle all seventeen fields in one matching order, with booleans as bytes. Adding a field
 * therefore means updating both methods at the same position. Two static helpers add or subtract
 * integers and floor the result at zero.
 */
package com.zallalor.coredvr;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrSettings implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<DvrSettings> CREATOR = new Creator<DvrSettings>() {
        @Override
        public DvrSettings createFromParcel(Parcel in) {
            return new DvrSettings(in);
        }

        @Override
        public DvrSettings[] newArray(int size) {
            return new DvrSettings[size];
        }
    };
    /**
     * Except for voiceStatus and voiceBeep, every field starts at the Java default of false or 0
     * when the no-argument constructor is used.
     */
    public boolean sync;
    public int recordTime;
    public int brightness;
    public boolean reverse;
    public int GSensorSensitivity;
    public int bright;
    public int contrast;
    public int saturation;
    public int chroma;
    public boolean nightVision;
    /**
     * This flag is only stored, read and parcelled here; nothing in this class fills the Default
     * fields from it.
     */
    public boolean loadedDefault;
    public int brightDefault;
    public int contrastDefault;
    public int saturationDefault;
    public int chromaDefault;
    public int voiceStatus = -1; // -1 when not set
    public int voiceBeep = -1; // -1 when not set

    public DvrSettings() {
    }

    public int getBright() {
        return bright;
    }

    public void setLoadedDefault(boolean loadedDefault) {
        this.loadedDefault = loadedDefault;
    }

    public int getBrightDefault() {
        return brightDefault;
    }

    public void setNightVision(boolean nightVision) {
        this.nightVision = nightVision;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getChroma() {
        return chroma;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getChromaDefault() {
        return chromaDefault;
    }

    public int getContrast() {
        return contrast;
    }

    public int getContrastDefault() {
        return contrastDefault;
    }

    public int getGSensorSensitivity() {
        return GSensorSensitivity;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getSaturationDefault() {
        return saturationDefault;
    }

    public int getVoiceBeep() {
        return voiceBeep;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public boolean isLoadedDefault() {
        return loadedDefault;
    }

    public boolean isNightVision() {
        return nightVision;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isSync() {
        return sync;
    }

    @Override
    public String toString() {
        return "DvrSettings{" +
                "isSync=" + sync +
                ", recordTime=" + recordTime +
                ", brightness=" + brightness +
                ", isReverse=" + reverse +
                ", GSensorSensitivity=" + GSensorSensitivity +
                ", bright=" + bright +
                ", contrast=" + contrast +
                ", saturation=" + saturation +
                ", chroma=" + chroma +
                ", isNightVision=" + nightVision +
                ", isLoadedDefault=" + loadedDefault +
                ", brightDefault=" + brightDefault +
                ", contrastDefault=" + contrastDefault +
                ", saturationDefault=" + saturationDefault +
                ", chromaDefault=" + chromaDefault +
                ", voiceStatus=" + voiceStatus +
                ", voiceBeep=" + voiceBeep +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is sync, recordTime, brightness, reverse, GSensorSensitivity, bright,
        // contrast, saturation, chroma, nightVision, loadedDefault, the four Default values,
        // voiceStatus and voiceBeep.
        dest.writeByte((byte)(this.sync?1:0));
        dest.writeInt(this.recordTime);
        dest.writeInt(this.brightness);
        dest.writeByte((byte)(this.reverse?1:0));
        dest.writeInt(this.GSensorSensitivity);
        dest.writeInt(this.bright);
        dest.writeInt(this.contrast);
        dest.writeInt(this.saturation);
        dest.writeInt(this.chroma);
        dest.writeByte((byte)(this.nightVision?1:0));
        dest.writeByte((byte)(this.loadedDefault?1:0));
        dest.writeInt(this.brightDefault);
        dest.writeInt(this.contrastDefault);
        dest.writeInt(this.saturationDefault);
        dest.writeInt(this.chromaDefault);
        // voiceStatus and voiceBeep go last as plain ints, so their -1 unset marker survives the
        // round trip unchanged.
        dest.writeInt(this.voiceStatus);
        dest.writeInt(this.voiceBeep);
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setChromaDefault(int chromaDefault) {
        this.chromaDefault = chromaDefault;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setContrastDefault(int contrastDefault) {
        this.contrastDefault = contrastDefault;
    }

    public void setGSensorSensitivity(int GSensorSensitivity) {
        this.GSensorSensitivity = GSensorSensitivity;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setSaturationDefault(int saturationDefault) {
        this.saturationDefault = saturationDefault;
    }

    public void setVoiceBeep(int voiceBeep) {
        this.voiceBeep = voiceBeep;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public void setBrightDefault(int brightDefault) {
        this.brightDefault = brightDefault;
    }

    public void setChroma(int chroma) {
        this.chroma = chroma;
    }

    public DvrSettings(Parcel in) {
        // Must read in the same order writeToParcel writes, because the Parcel carries no field
        // names and any mismatch shifts every later field.
        this.sync = in.readByte()!=0;
        this.recordTime = in.readInt();
        this.brightness = in.readInt();
        this.reverse = in.readByte()!=0;
        this.GSensorSensitivity = in.readInt();
        this.bright = in.readInt();
        this.contrast = in.readInt();
        this.saturation = in.readInt();
        this.chroma = in.readInt();
        this.nightVision = in.readByte()!=0;
        this.loadedDefault = in.readByte()!=0;
        this.brightDefault = in.readInt();
        this.contrastDefault = in.readInt();
        this.saturationDefault = in.readInt();
        this.chromaDefault = in.readInt();
        this.voiceStatus = in.readInt();
        this.voiceBeep = in.readInt();
    }

    /**
     * Returns a - b, or 0 when that is zero or negative. For example, (5, 3) gives 2, while (3, 5)
     * gives -2 and so returns 0. With int wrap-around, Integer.MIN_VALUE minus 1 gives
     * Integer.MAX_VALUE, which is positive and is returned as is.
     */
    public static int subtractClampedToZero(int a, int b) {
        int result = a - b;
        // The test is strictly greater than zero, so an exact zero falls through to the final
        // return and yields the same value.
        if (result > 0) {
            return result;
        }

        return 0;
    }

    /**
     * Returns a + b floored at 0. For example, (4, -1) gives 3, while (2, -7) gives -5 and so
     * returns 0. A sum past Integer.MAX_VALUE wraps to a negative number and also yields 0.
     */
    public static int addClampedToZero(int a, int b) {
        int result = a + b;
        if (result > 0) {
            return result;
        }

        return 0;
    }
}
