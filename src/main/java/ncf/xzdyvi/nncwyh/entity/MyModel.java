/*
 * Holds an exported GIF's image path; save() inserts it as a new row of my_model, so every call
 * adds another row.
 */
package ncf.xzdyvi.nncwyh.entity;

import ncf.xzdyvi.nncwyh.util.DbHelper;

/**
 * An exported GIF, stored in the app's database.
 */
public class MyModel {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void save() {
        DbHelper.insert("my_model", "img", img);
    }
}
