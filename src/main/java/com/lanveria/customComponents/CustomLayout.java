package com.lanveria.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the menus. selectedRowTop is the top of the selected row.
 */
public class CustomLayout extends FrameLayout {
    public int selectedRowTop;

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
