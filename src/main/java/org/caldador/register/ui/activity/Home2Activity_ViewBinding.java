/*
 * Connects three frame views in a Home2Activity layout so that each click reaches the activity's
 * onAllClick, and disconnects them again on unbind. The constructor looks up each view by id,
 * keeps a reference only when the view is found, and installs a debouncing listener on it; unbind
 * clears the target and listeners and may run only once.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import org.caldador.register.R;

public final class Home2Activity_ViewBinding implements Unbinder {
  private Home2Activity target;

  private View guidFrame;

  private View homeFrame;

  private View notifyFrame;

  @UiThread
  public Home2Activity_ViewBinding(final Home2Activity target, View source) {
    this.target = target;
    View view;
    view = source.findViewById(R.id.fl_guid);
    // A view missing from the layout is skipped, which leaves its field null, so unbind skips it
    // too.
    if (view != null) {
      guidFrame = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // All three frames share one handler, which tells them apart by the clicked view v.
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.fl_home);
    if (view != null) {
      homeFrame = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.fl_notify);
    if (view != null) {
      notifyFrame = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    Home2Activity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    if (guidFrame != null) {
      // Removing the listener drops the anonymous class that holds the activity.
      guidFrame.setOnClickListener(null);
      guidFrame = null;
    }
    if (homeFrame != null) {
      homeFrame.setOnClickListener(null);
      homeFrame = null;
    }
    if (notifyFrame != null) {
      notifyFrame.setOnClickListener(null);
      notifyFrame = null;
    }
  }
}
