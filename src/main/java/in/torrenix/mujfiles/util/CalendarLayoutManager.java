/*
 * Linear layout manager that passes orientation and direction straight through but always reports
 * that it cannot scroll vertically.
 */
package in.torrenix.mujfiles.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CalendarLayoutManager extends LinearLayoutManager {


    public CalendarLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
