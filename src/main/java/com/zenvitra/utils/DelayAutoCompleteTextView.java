/*
 * AutoCompleteTextView that debounces filtering: each call to performFiltering shows an optional
 * progress bar and reposts a delayed message, and only when the delay passes without more input
 * does the handler run the inherited filtering. onFilterComplete then hides the bar.
 */
package com.zenvitra.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * In milliseconds; typing a, b and c 200 ms apart filters once, for "abc", 750 ms after the c.
     */
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

    private ProgressBar mLoadingIndicator;
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Calls the superclass method directly, because this class's override would only post
            // another message and never filter.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        // Applies from the next keystroke; a message already posted keeps its old delay.
        mAutoCompleteDelay = autoCompleteDelay;
    }

    /*
     * Filtering is postponed until typing pauses for mAutoCompleteDelay ms;
     * each new keystroke replaces the pending request.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {

        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }

        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {

        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

}
