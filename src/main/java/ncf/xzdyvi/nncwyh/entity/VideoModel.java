/*
 * Plain fields filled by Gson from matching JSON keys; absent keys stay null.
 */
package ncf.xzdyvi.nncwyh.entity;

/**
 * A video of the video tab.
 */
public class VideoModel {

    public String title;
    public String url;
    public String cover;
}
