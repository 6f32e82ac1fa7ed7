package info.lanreno.stepcounter.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.umeng.socialize.UMShareAPI;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.fragment.CommonWebViewFragment;
import info.lanreno.stepcounter.business.common.fragment.EmptyFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.CarbonActionFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.CarbonAssetFragmant;
import info.lanreno.stepcounter.business.personalcenter.fragment.LoginFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.PerfectUserInfoFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.SettingFragment;

/**
 * Hosts one page chosen by the int extra "FlagType":
 * 2 carbon action, 3 web page, 4 login, 5 profile completion, 6 settings, 7 carbon assets,
 * anything else the empty page. The pages read their other extras (URL, Title, Type, Share,
 * UserInfo) from this activity's intent themselves.
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_activity_container, createFragment(getIntent().getIntExtra("FlagType", 0)))
                    .commit();
        }
    }

    private Fragment createFragment(int flagType) {
        switch (flagType) {
            case 2:
                return new CarbonActionFragment();
            case 3:
                return new CommonWebViewFragment();
            case 4:
                return new LoginFragment();
            case 5:
                return new PerfectUserInfoFragment();
            case 6:
                return new SettingFragment();
            case 7:
                return new CarbonAssetFragmant();
            default:
                return new EmptyFragment();
        }
    }

    /**
     * Results of the share and third-party login flows started from the hosted page reach
     * UMShareAPI here; the fragment manager still hands the page its own results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /** Permissions the hosted page asks for through this activity are answered to the page. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.common_activity_container);
        if (page != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
