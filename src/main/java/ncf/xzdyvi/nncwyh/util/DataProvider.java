/*
 * Serves the bundled image lists. Every call to getImageList, getMemeList or getHeadList rereads
 * data/lists.txt through read(), which collects the lines of the wanted section with its base
 * prepended. getImageList then wraps each address in a DataModel whose title is the list name.
 */
package ncf.xzdyvi.nncwyh.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ncf.xzdyvi.nncwyh.App;
import ncf.xzdyvi.nncwyh.entity.DataModel;

/**
 * The wallpaper, meme and avatar lists shipped in assets/data/lists.txt. A line "# name base"
 * starts a list; each line after it is an image name, read against that base address. An unknown
 * list is empty.
 */
public class DataProvider {

    public static List<DataModel> getImageList(String category) {
        List<DataModel> list = new ArrayList<>();
        for (String url : read(category)) list.add(new DataModel(category, url, url));
        return list;
    }

    public static List<DataModel> getMemeList() {
        return getImageList("表情");
    }

    public static List<String> getHeadList(String category) {
        return read(category);
    }

    private static List<String> read(String name) {
        List<String> urls = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open("data/lists.txt"), StandardCharsets.UTF_8))) {
            String line;
            String base = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("# ")) {
                    String[] header = line.split(" ");
                    // A header turns collecting on only when its name matches, and any other
                    // header turns it off again; a name that heads two sections collects both.
                    // Lines before the first header are skipped.
                    base = header[1].equals(name) ? header[2] : null;
                } else if (base != null) {
                    urls.add(base + line);
                }
            }
        } catch (IOException e) {
            // On a read error the addresses gathered so far are returned.
            return urls;
        }
        return urls;
    }
}
