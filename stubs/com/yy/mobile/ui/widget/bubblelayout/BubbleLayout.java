// Stand-in for the host SDK's BubbleLayout: a plain FrameLayout holding the bubble's content.
package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
