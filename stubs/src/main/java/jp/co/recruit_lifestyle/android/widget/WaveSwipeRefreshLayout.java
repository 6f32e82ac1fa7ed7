package jp.co.recruit_lifestyle.android.widget;

/*
 * Stand-in for the WaveSwipeRefreshLayout pull-to-refresh widget
 * (jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout), which no registry serves.
 * A small working replacement on the support library's SwipeRefreshLayout: the pull gesture,
 * setRefreshing/isRefreshing and setColorSchemeColors come from it; the wave colour is the colour
 * of the refresh indicator's background.
 */

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Called when the user pulls to refresh; passed to setOnRefreshListener. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }
}
