package info.lanreno.stepcounter.business.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import info.lanreno.stepcounter.R;

/**
 * Placeholder page that CommonActivity shows for a FlagType it does not know. Its only action is
 * the back button.
 */
public class EmptyFragment extends Fragment {

    @BindView(R.id.empty_fragment_center_text)
    TextView mTitle;
    @BindView(R.id.empty_fragment_image)
    ImageView mImage;

    View mRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.empty_fragment, container, false);
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @OnClick(R.id.empty_fragment_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_fragment_back:
                // Closes the hosting activity, as the other pages' back buttons do.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
