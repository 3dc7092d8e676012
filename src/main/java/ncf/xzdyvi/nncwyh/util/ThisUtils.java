/*
 * Supplies the drawable ids offered for each avatar layer. Each getter builds a fresh mutable
 * ArrayList, so a caller may add or remove items without affecting other callers or later calls.
 */
package ncf.xzdyvi.nncwyh.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dongtu.biaoqb.zhisi.R;

/**
 * The avatar maker's layers. getAngleList and getAnglePosList are read by the same position, so
 * they keep the same order and length.
 */
public class ThisUtils {

    public static List<Integer> getTextureList() {
        return new ArrayList<>(Arrays.asList(R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4));
    }

    public static List<Integer> getBackgroundList() {
        return new ArrayList<>(Arrays.asList(R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4));
    }

    public static List<Integer> getColorList() {
        return new ArrayList<>(Arrays.asList(R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4));
    }

    /**
     * Position i here pairs with position i of getAnglePosList: DrawTest picks angle 2 and expects
     * angle_pos_3, the third entry of both lists.
     */
    public static List<Integer> getAngleList() {
        return new ArrayList<>(Arrays.asList(R.drawable.angle_1, R.drawable.angle_2, R.drawable.angle_3, R.drawable.angle_4, R.drawable.angle_5));
    }

    public static List<Integer> getAnglePosList() {
        return new ArrayList<>(Arrays.asList(R.drawable.angle_pos_1, R.drawable.angle_pos_2, R.drawable.angle_pos_3, R.drawable.angle_pos_4, R.drawable.angle_pos_5));
    }
}
