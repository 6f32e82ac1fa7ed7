/*
 * Shows three guide pages in a ViewPager. When the adapter's click fires, it opens MainActivity
 * for a logged-in user, or CommonActivity with FlagType 4 otherwise. It then finishes, so Back
 * from the next screen does not return to the guide.
 */
package info.lanreno.stepcounter.business.step.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.step.adapter.GuideViewAdapter;
import info.lanreno.stepcounter.components.UserComponents;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：引导页，按钮进入登录或主界面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        List<View> viewList = new ArrayList<>();
        // Inflated with a null parent, so each page root has no layout params until the pager adds
        // it.
        for (int i = 0; i < 3; i++) {
            viewList.add(getLayoutInflater().inflate(R.layout.guide_view, null));
        }
        // The second constructor argument is null; the click handler is supplied through
        // setmOnClickListener instead.
        GuideViewAdapter adapter = new GuideViewAdapter(viewList, null);
        adapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Login state is read at click time rather than in onCreate, so it reflects the
                // user's state when the button is pressed.
                if (UserComponents.isLogin()) {
                    intent = new Intent(mActivity, MainActivity.class);
                } else {
                    intent = new Intent(mActivity, CommonActivity.class);
                    intent.putExtra("FlagType", 4);
                }
                startActivity(intent);
                // Calling finish after startActivity removes the guide from the back stack.
                finish();
            }
        });
        ((ViewPager) findViewById(R.id.guide_activity_pager)).setAdapter(adapter);
    }
}
