package com.zenvitra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SinglePlayListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by SinglePlayListAdapter; the playlist screen's feature issue fills it in.
     */
    public void showAlert() {
    }
}
