/*
 * Callback for item clicks, receiving the view and its position.
 */
package com.zenvitra.utils;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
