package cn.lansatec.libproject.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's fragments. The host activity hands its back press and its restart to the
 * fragment.
 */
public class CwBaseFragment extends Fragment {

    /**
     * Finishes the host activity.
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Called when the host activity comes back from being stopped.
     */
    public void onActivityRestart() {
    }
}
