package info.lanreno.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Subclasses still call setContentView and ButterKnife.bind
 * themselves; this class only keeps the activity reference and the "PageTo" extra.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The activity itself, for callers that need a Context or an Activity inside listeners.
     */
    protected Activity mActivity;

    /**
     * The page to open after this one finishes its work, put by PageRouter under "PageTo";
     * 0 when the caller passed none.
     */
    protected int mPageTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPageTo = getIntent().getIntExtra("PageTo", 0);
    }
}
