package cn.lansatec.libproject.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinning ProgressBar with an optional label on a dark rounded box,
 * centred over a dimmed screen. Built with create(context) and the chained setters, then shown.
 */
public class CwProgressHUD extends Dialog {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final TextView labelView;

    private CwProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setVisibility(View.GONE);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) (10 * density);
        box.addView(labelView, labelParams);

        setContentView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static CwProgressHUD create(Context context) {
        return new CwProgressHUD(context);
    }

    /**
     * There is one style, the spinner.
     */
    public CwProgressHUD setStyle(Style style) {
        return this;
    }

    /**
     * The text under the spinner; none is shown for an empty label.
     */
    public CwProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Whether the user may close the dialog (back key).
     */
    public CwProgressHUD setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    /**
     * The platform spinner keeps its own pace, so the speed is taken but not applied.
     */
    public CwProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /**
     * How dark the screen behind the dialog gets, from 0 (not at all) to 1 (black).
     */
    public CwProgressHUD setDimAmount(float dimAmount) {
        getWindow().setDimAmount(dimAmount);
        return this;
    }
}
