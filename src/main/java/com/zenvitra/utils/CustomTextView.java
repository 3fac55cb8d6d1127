/*
 * TextView that sets Global.typeface after inflation, replacing any XML typeface; lint's
 * AppCompat-subclass warning is suppressed.
 */
package com.zenvitra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Global.typeface);
    }
}
