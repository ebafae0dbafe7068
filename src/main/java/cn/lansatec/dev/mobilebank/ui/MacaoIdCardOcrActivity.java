/*
 * Declares an empty screen that adds nothing to its base activity.
 */
package cn.lansatec.dev.mobilebank.ui;

import cn.lansatec.libproject.base.CwBaseActivity;

public class MacaoIdCardOcrActivity extends CwBaseActivity {
}
