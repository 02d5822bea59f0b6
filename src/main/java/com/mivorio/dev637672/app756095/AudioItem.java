/*
 * A Parcelable that holds no state: writeToParcel writes nothing and CREATOR builds a new instance
 * without reading the parcel, so each unparceled AudioItem is an empty object.
 */
package com.mivorio.dev637672.app756095;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
