/*
 * Button whose XML constructor sets Global.typeface, replacing any typeface from attributes.
 */
package com.zenvitra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Global.typeface);
    }
}
