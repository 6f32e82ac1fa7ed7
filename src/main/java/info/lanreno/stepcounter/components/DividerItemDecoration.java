package info.lanreno.stepcounter.components;

import android.content.Context;

/**
 * RecyclerView 的分割线(主题的 listDivider); orientation 取 LinearLayoutManager.HORIZONTAL(0)
 * 或 VERTICAL(1)
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
