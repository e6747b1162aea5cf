/* Stand-in for percent-support-extends (com.zhy.android.percent.support.PercentLinearLayout): a plain LinearLayout. */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Percent size attributes in layouts are ignored here; the library sizes children by them.
 */
public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
