/*
 * Lists the two kinds of cast target and lets them cross a Parcel as their constant name.
 * writeToParcel writes the name, and CREATOR reads it back through valueOf, which throws for a
 * string that matches no constant.
 */
package nolist.base.data.network.cast.services;

import android.os.Parcel;
import android.os.Parcelable;

public enum CastDevice implements Parcelable {
    CHROMECAST, DLNA;

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {

        @Override
        public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }

        @Override
        public CastDevice createFromParcel(Parcel source) {
            return CastDevice.valueOf(source.readString());
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}
