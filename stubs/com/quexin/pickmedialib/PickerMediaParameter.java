// Stand-in for the media picker library (not served): only the members the app calls.
package com.quexin.pickmedialib;

/**
 * What to pick: the kind (picture, video or audio), how many, and the request code the result
 * carries back.
 */
public class PickerMediaParameter {

    static final int PICTURE = 1, VIDEO = 2, AUDIO = 3;

    int type = PICTURE;
    int minCount = 1;
    int maxCount = 1;
    int requestCode;

    public PickerMediaParameter picture() {
        type = PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = AUDIO;
        return this;
    }

    public PickerMediaParameter setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public PickerMediaParameter setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickerMediaParameter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
