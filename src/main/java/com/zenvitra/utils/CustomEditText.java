/*
 * EditText that sets Global.typeface after inflation, replacing any XML typeface; lint's
 * AppCompat-subclass warning is suppressed.
 */
package com.zenvitra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Global.typeface);
    }
}
