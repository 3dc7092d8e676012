/*
 * Keeps one int, checkPosition, starting at 0. Subclasses compare it with a holder's position in
 * convert to draw the checked look. Any value is stored, even one out of range, but redraws are
 * asked only for rows within the data.
 */
package ncf.xzdyvi.nncwyh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list with one checked row. Setting the check position redraws the old and the new row.
 */
public abstract class CheckPositionAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private int checkPosition = 0;

    public CheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int position) {
        int old = checkPosition;
        checkPosition = position;
        // For example, moving the check from 2 to 5 in a list of 4 redraws only row 2, and setting
        // -1 clears the check visually.
        if (old >= 0 && old < getData().size()) notifyItemChanged(old);
        if (position >= 0 && position < getData().size()) notifyItemChanged(position);
    }

    /**
     * Checks position; false when it was already checked.
     */
    public boolean updateCheckPosition(int position) {
        // Re-selecting the checked row returns early, so no redraw is requested.
        if (position == checkPosition) return false;
        setCheckPosition(position);
        return true;
    }
}
