package cn.lansatec.libproject.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.R;

/**
 * Base of the SDK's activities. Unless hasActionBar() says no, a layout given to
 * setContentView(int) is placed under a small action bar (layout cw_base_action_bar) with a title
 * and a back button; the button calls onLeftClick.
 */
public class CwBaseActivity extends AppCompatActivity {

    private TextView actionBarTitleView;

    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!hasActionBar()) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View actionBar = getLayoutInflater().inflate(R.layout.cw_base_action_bar, root, false);
        root.addView(actionBar);
        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getLayoutInflater().inflate(layoutResID, content, true);

        actionBarTitleView = actionBar.findViewById(R.id.cw_action_bar_title);
        actionBar.findViewById(R.id.cw_action_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        super.setContentView(root);
    }

    /**
     * The action bar's back button; finishes the activity.
     */
    protected void onLeftClick(View view) {
        finish();
    }

    /**
     * The action bar's title, or null while no action bar has been set up.
     */
    public TextView getActionBarTitleView() {
        return actionBarTitleView;
    }

    public Context getContext() {
        return this;
    }
}
