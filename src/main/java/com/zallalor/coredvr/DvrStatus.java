/*
 * Snapshots DVR runtime state and carries it across an Android Parcel: sync, a multi flag, card
 * presence, card error and fullness, recording and SOS recording, Wi-Fi, playback, position,
 * audio, GPS and a week value. writeToParcel and the Parcel constructor move the thirteen fields
 * in the same order, so both must change together. resolveStatus turns a snapshot into a single
 * integer code by testing flags in a fixed priority. Only sync, recording, sosRecording, tfExist,
 * tfFull, tfError and playback affect that code.
 */
package com.zallalor.coredvr;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrStatus implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<DvrStatus> CREATOR = new Parcelable.Creator<DvrStatus>() {
        @Override
        public DvrStatus createFromParcel(Parcel in) {
            return new DvrStatus(in);
        }

        @Override
        public DvrStatus[] newArray(int size) {
            return new DvrStatus[size];
        }
    };
    public boolean sync;
    public boolean multi;
    public boolean tfExist;
    public boolean tfError;
    public boolean recording;
    public boolean sosRecording;
    public boolean tfFull;
    public boolean wifiConnected;
    public int position = 0;
    public boolean audioEnable = true;
    public boolean gpsEnable = false;
    public boolean playback = false;
    /**
     * Starts at -1; nothing in this class defines its range or meaning.
     */
    public int week = -1;

    /**
     * Leaves audio on, GPS and playback off, position 0, week -1 and every other flag false.
     */
    public DvrStatus() {
    }

    public int getPosition() {
        return position;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setSosRecording(boolean sosRecording) {
        this.sosRecording = sosRecording;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setTfError(boolean tfError) {
        this.tfError = tfError;
    }

    public void setTfExist(boolean tfExist) {
        this.tfExist = tfExist;
    }

    public void setTfFull(boolean tfFull) {
        this.tfFull = tfFull;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isGpsEnable() {
        return gpsEnable;
    }

    public boolean isPlayback() {
        return playback;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isSosRecording() {
        return sosRecording;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isTfError() {
        return tfError;
    }

    public boolean isTfExist() {
        return tfExist;
    }

    public boolean isTfFull() {
        return tfFull;
    }

    @Override
    public String toString() {
        return "DvrStatus{" +
                "isSync=" + sync +
                ", isMulti=" + multi +
                ", isTFExist="  + tfExist +
                ", isTFError=" + tfError +
                ", isRecording=" + recording +
                ", isSosRecording=" + sosRecording +
                ", isTFFull=" + tfFull +
                ", isWifiConnected=" + wifiConnected +
                ", position=" + position +
                ", isAudioEnable=" + audioEnable +
                ", isGpsEnable=" + gpsEnable +
                ", isPlayback=" + playback +
                ", week=" + week +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eleven booleans as 1/0 bytes and position and week as ints, all in declaration
        // order.
        dest.writeByte((byte)(this.sync?1:0));
        dest.writeByte((byte)(this.multi?1:0));
        dest.writeByte((byte)(this.tfExist?1:0));
        dest.writeByte((byte)(this.tfError?1:0));
        dest.writeByte((byte)(this.recording?1:0));
        dest.writeByte((byte)(this.sosRecording?1:0));
        dest.writeByte((byte)(this.tfFull?1:0));
        dest.writeByte((byte)(this.wifiConnected?1:0));
        dest.writeInt(this.position);
        dest.writeByte((byte)(this.audioEnable?1:0));
        dest.writeByte((byte)(this.gpsEnable?1:0));
        dest.writeByte((byte)(this.playback?1:0));
        dest.writeInt(this.week);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getWeek() {
        return week;
    }

    public void setGpsEnable(boolean gpsEnable) {
        this.gpsEnable = gpsEnable;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    // Maps the status flags to an event code; 0 when no status is given.
    public static int resolveStatus(DvrStatus status){
        if(status==null){
            return 0;
        }

        // Without sync nothing else is checked, so any unsynced status gives 8, even when
        // recording is set.
        if(status.sync){
            // Recording takes priority over every card flag. A recording status returns 2, or 3
            // when sosRecording is also set, whatever tfExist, tfFull or tfError say.
            if(status.recording){
                if(status.sosRecording){
                    return 3;
                }
                return 2;
            }else{
                // Card checks run in the priority order full, error, playback. With tfExist,
                // tfFull and tfError all true the result is 4, not 5. An idle synced status with a
                // card that has none of these flags gives 1.
                if(status.tfExist){
                    if(status.tfFull){
                        return 4;
                    }else if(status.tfError){
                        return 5;
                    }else if(status.playback){
                        // Playback is reported only for a synced, idle status whose card is
                        // neither full nor in error.
                        return 7;
                    }else {
                        return 1;
                    }
                }else{
                    // A synced status that is not recording and has no card gives 6, without
                    // looking at tfFull, tfError or playback.
                    return 6;
                }
            }
        }else{
            return 8;
        }
    }

    public DvrStatus(Parcel in) {
        // Mirrors writeToParcel field for field, and any nonzero byte reads as true.
        this.sync = in.readByte()!=0;
        this.multi = in.readByte()!=0;
        this.tfExist = in.readByte()!=0;
        this.tfError = in.readByte()!=0;
        this.recording = in.readByte()!=0;
        this.sosRecording = in.readByte()!=0;
        this.tfFull = in.readByte()!=0;
        this.wifiConnected = in.readByte()!=0;
        this.position = in.readInt();
        this.audioEnable = in.readByte()!=0;
        this.gpsEnable = in.readByte()!=0;
        this.playback = in.readByte()!=0;
        this.week = in.readInt();
    }
}
