/*
 * Immutable image entry; DataProvider.getImageList sets title to the list's name and puts the same
 * address in both img and content.
 */
package ncf.xzdyvi.nncwyh.entity;

/**
 * A wallpaper, meme or avatar: its title, the image shown in lists and the image previewed.
 */
public class DataModel {

    private final String title;
    private final String img;
    private final String content;

    public DataModel(String title, String img, String content) {
        this.title = title;
        this.img = img;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
