// Stand-in for the host SDK's TextBubblePopupWindow: a plain android.widget.PopupWindow.
package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.widget.PopupWindow;

public class TextBubblePopupWindow extends PopupWindow {
    public TextBubblePopupWindow(Context context) {
        super(context);
    }
}
