// Stand-in for the media picker library (not served): hands the pick to the platform's own
// picker and turns the Uris it returns into file paths, at most the maximum count of them; fewer
// than the minimum count is a failure.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    private int requestCode;
    private int minCount;
    private int maxCount;
    private Context context;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.requestCode;
        minCount = input.minCount;
        maxCount = input.maxCount;
        this.context = context.getApplicationContext();
        String mime = input.type == PickerMediaParameter.VIDEO ? "video/*"
                : input.type == PickerMediaParameter.AUDIO ? "audio/*" : "image/*";
        return new Intent(Intent.ACTION_GET_CONTENT).setType(mime).addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxCount > 1);
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> list = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && list.size() < maxCount; i++) add(list, clip.getItemAt(i).getUri());
            } else if (intent.getData() != null) {
                add(list, intent.getData());
            }
        }
        return new PickerMediaResult(requestCode, list.size() >= Math.max(minCount, 1), list);
    }

    private void add(ArrayList<MediaModel> list, Uri uri) {
        String path = FileUtils.getPathFromUri(context, uri);
        if (path != null) list.add(new MediaModel(path));
    }
}
