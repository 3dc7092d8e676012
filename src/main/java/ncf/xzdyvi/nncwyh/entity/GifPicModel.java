/*
 * Parcelable frame entry, so lists of frames can be passed in intents or bundles. writeToParcel
 * writes the path and then the time, and CREATOR reads them back in that same order; changing one
 * order without the other mixes up the fields.
 */
package ncf.xzdyvi.nncwyh.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame of a GIF: its image file and when it was added.
 */
public class GifPicModel implements Parcelable {

    private final String path;
    private final long time;

    public GifPicModel(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
    }

    public static final Creator<GifPicModel> CREATOR = new Creator<GifPicModel>() {
        @Override
        public GifPicModel createFromParcel(Parcel in) {
            return new GifPicModel(in.readString(), in.readLong());
        }

        @Override
        public GifPicModel[] newArray(int size) {
            return new GifPicModel[size];
        }
    };
}
