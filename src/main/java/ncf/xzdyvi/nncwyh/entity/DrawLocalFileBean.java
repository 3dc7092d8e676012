/*
 * Holds a drawing's file path; save() inserts it as a new row of draw_local_file, so every call
 * adds another row.
 */
package ncf.xzdyvi.nncwyh.entity;

import ncf.xzdyvi.nncwyh.util.DbHelper;

/**
 * A saved drawing, stored in the app's database.
 */
public class DrawLocalFileBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void save() {
        DbHelper.insert("draw_local_file", "path", path);
    }
}
