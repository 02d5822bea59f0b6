package com.mivorio.dev637672.app756095;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with no fields: nothing is written, and each instance read back is a new empty
 * object.
 */
public final class AudioItem implements Parcelable {
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel paramParcel) {
            return new AudioItem((byte) 0);
        }

        public final Object[] newArray(int paramInt) {
            return new AudioItem[paramInt];
        }
    };

    private AudioItem() {
    }

    public final void writeToParcel(Parcel paramParcel, int paramInt) {
    }

    AudioItem(byte marker) {
	this();
    }
}
