/*
 * Callback that receives the clicked view and its position.
 */
package com.zenvitra.utils;

import android.view.View;

public interface ClickListener {

    void itemClicked(View view, int position);

}
