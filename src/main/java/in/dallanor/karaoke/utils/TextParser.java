/*
 * Builds styled TextView text from segments added one at a time. Each append call records a
 * segment's text, size, colour and weight, and optionally an image resource and a click listener.
 * parse joins all the segments, applies spans over each segment's character range, and installs
 * the result on a TextView. Segments stay in the list after parse, so later appends add to the
 * earlier ones.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.LinkedList;
import java.util.List;

public class TextParser {
    /**
     * Segments in append order. Their texts laid end to end form the final string and fix each
     * segment's offset.
     */
    private List<TextBean> textList = new LinkedList<TextBean>();
    private Context context;

    public TextParser(Context context) {
        this.context = context;
    }

    /**
     * Each append overload ignores null text and returns this so calls can be chained. An imgResId
     * of 0 means no image.
     */
    public TextParser append(String text, int size, int color, boolean bold) {
        if (text != null) {
            TextBean bean = new TextBean();
            bean.text = text;
            bean.size = size;
            bean.color = color;
            bean.bold = bold;
            bean.imgResId = 0;
            textList.add(bean);
        }
        return this;
    }

    public TextParser append(String text, int size, int color, boolean bold, View.OnClickListener onClickListener) {
        if (text != null) {
            TextBean bean = new TextBean();
            bean.text = text;
            bean.size = size;
            bean.color = color;
            bean.bold = bold;
            bean.imgResId = 0;
            bean.onClickListener = onClickListener;
            textList.add(bean);
        }
        return this;
    }

    /**
     * A non-zero imgResId makes parse draw that drawable in place of the segment's text, so the
     * text only sets how many characters the image replaces.
     */
    public TextParser append(String text, int size, int color, boolean bold, int imgResId) {
        if (text != null) {
            TextBean bean = new TextBean();
            bean.text = text;
            bean.size = size;
            bean.color = color;
            bean.bold = bold;
            bean.imgResId = imgResId;
            textList.add(bean);
        }
        return this;
    }

    public TextParser append(String text, int size, int color, boolean bold, int imgResId, View.OnClickListener onClickListener) {
        if (text != null) {
            TextBean bean = new TextBean();
            bean.text = text;
            bean.size = size;
            bean.color = color;
            bean.bold = bold;
            bean.imgResId = imgResId;
            bean.onClickListener = onClickListener;
            textList.add(bean);
        }
        return this;
    }

    /**
     * Applies spans in segment order using a running offset. For example, segments "Hi " and
     * "there" get ranges [0,3) and [3,8), and the Math.min calls keep each range inside the joined
     * text. Every segment gets a colour, an absolute size, and a bold or normal style span. Click
     * and image spans are added only when set.
     */
    public void parse(TextView textView) {
        StringBuilder sBuilder = new StringBuilder();
        for (TextBean bean : textList) {
            sBuilder.append(bean.text);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sBuilder);

        int position = 0;
        for (TextBean bean : textList) {
            if (bean.onClickListener != null) {
                style.setSpan(new MyClickableSpan(bean.onClickListener), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (bean.imgResId != 0) {
                style.setSpan(new ImageSpan(context, bean.imgResId), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            style.setSpan(new ForegroundColorSpan(bean.color), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan(int) takes the size in pixels.
            style.setSpan(new AbsoluteSizeSpan(bean.size), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bean.bold) {
                style.setSpan(new StyleSpan(Typeface.BOLD), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new StyleSpan(Typeface.NORMAL), Math.min(position, style.length()), Math.min(bean.text.length() + position, style.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            position += bean.text.length();
        }

        // LinkMovementMethod delivers taps to the ClickableSpans. Without it the listeners are
        // never called.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    /**
     * Forwards span clicks to a View.OnClickListener, skipping a null one, between
     * NBSEventTraceEngine enter and exit calls.
     */
    private static class MyClickableSpan extends ClickableSpan {

        private View.OnClickListener mOnClickListener;

        public MyClickableSpan(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
            NBSEventTraceEngine.onClickEventExit();
        }

        /**
         * Left empty so the span skips ClickableSpan's default underline and link colour, and the
         * segment keeps the colour from its ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

    }

    /**
     * One appended segment. append fills the fields and only parse reads them.
     */
    private class TextBean {
        public String text;
        public int size;
        public int color;
        public boolean bold;
        public View.OnClickListener onClickListener;

        public int imgResId;
    }
}
