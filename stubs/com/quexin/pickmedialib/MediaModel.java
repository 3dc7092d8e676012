// Stand-in for the media picker library (not served): only the members the app calls.
package com.quexin.pickmedialib;

/**
 * One picked file.
 */
public class MediaModel {

    private final String path;

    public MediaModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
