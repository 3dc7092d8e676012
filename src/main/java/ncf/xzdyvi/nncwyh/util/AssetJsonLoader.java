/*
 * Parses a JSON array asset into VideoModel objects with Gson, using a TypeToken so the generic
 * list type survives erasure. The reader decodes UTF-8 and is closed by try-with-resources. When
 * the asset cannot be opened or read, an empty list comes back instead of an exception.
 */
package ncf.xzdyvi.nncwyh.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ncf.xzdyvi.nncwyh.entity.VideoModel;

/**
 * Reads a JSON array of videos from the assets.
 */
public class AssetJsonLoader {

    public static List<VideoModel> load(Context context, String assetName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<VideoModel>>() {
            }.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
