package com.dordatra.pm25;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher activity: its layout holds the statistics screen and the map screen.
 */
public class HomeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
    }
}
