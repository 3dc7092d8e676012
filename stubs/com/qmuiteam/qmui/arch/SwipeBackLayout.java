// Stand-in for QMUI's arch module (not served): the swipe-back container, with the one member
// the app calls.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Only stored; unlike QMUI's layout, this stub handles no swipe gesture at all.
     */
    public void setEnableSwipeBack(boolean enable) {
        enableSwipeBack = enable;
    }
}
