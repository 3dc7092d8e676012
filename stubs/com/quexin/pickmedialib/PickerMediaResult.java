// Stand-in for the media picker library (not served): only the members the app calls.
package com.quexin.pickmedialib;

import java.util.ArrayList;

/**
 * The picked media, with the request code of the pick.
 */
public class PickerMediaResult {

    private final int requestCode;
    private final boolean success;
    private final ArrayList<MediaModel> resultData;

    PickerMediaResult(int requestCode, boolean success, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.success = success;
        this.resultData = resultData;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
