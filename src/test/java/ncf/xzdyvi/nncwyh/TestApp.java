/*
 * Keeps the app's images off the network in tests. After the app's own onCreate, Glide's registry
 * drops every factory that turns a GlideUrl into an InputStream. It puts in one whose loader
 * claims every URL but builds no load data, so Glide has no way to fetch a web image and the load
 * fails without opening a connection.
 */
package ncf.xzdyvi.nncwyh;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/** The app under test: Glide makes no network requests (web images simply do not load). */
public class TestApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                        // Null load data leaves Glide nothing to fetch from, and since handles
                        // accepts every URL, this loader covers all of them.
                        return null;
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl url) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
