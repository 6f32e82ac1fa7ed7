/*
 * Shows a static carbon-action page whose only behaviour is a back button that finishes the
 * hosting activity. ButterKnife wires the click handler to the inflated root in onCreateView, so
 * the handler is only active after that call.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import info.lanreno.stepcounter.R;

public class CarbonActionFragment extends Fragment {

    View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.carbon_action_fragment, container, false);
        ButterKnife.bind(this,mRoot);
        return mRoot;
    }
    @OnClick({
            R.id.carbon_action_fragment_back
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carbon_action_fragment_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
