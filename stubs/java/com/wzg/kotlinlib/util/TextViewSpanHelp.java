// Stand-in for the private library com.wzg.kotlinlib.util: one styled text made of parts, each with its
// size (sp) and colour (a colour resource, 0 for the text view's own); a ClickText part runs its listener
// when tapped (the text view needs LinkMovementMethod for that).
package com.wzg.kotlinlib.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

public class TextViewSpanHelp {

    public static CharSequence getSpan(Context context, List<? extends MyText> parts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (MyText part : parts) {
            int start = text.length();
            text.append(part.text);
            int end = text.length();
            text.setSpan(new AbsoluteSizeSpan(part.sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (part instanceof ClickText) {
                final View.OnClickListener listener = ((ClickText) part).listener;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (part.colorRes != 0) {
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, part.colorRes)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static class MyText {
        final String text;
        final int sizeSp;
        final int colorRes;

        public MyText(String text, int sizeSp) {
            this(text, sizeSp, 0);
        }

        public MyText(String text, int sizeSp, int colorRes) {
            this.text = text;
            this.sizeSp = sizeSp;
            this.colorRes = colorRes;
        }
    }

    public static class ClickText extends MyText {
        final View.OnClickListener listener;

        public ClickText(String text, int sizeSp, int colorRes, View.OnClickListener listener) {
            super(text, sizeSp, colorRes);
            this.listener = listener;
        }
    }
}
