/*
 * Launcher entry that hands straight off to Actions.openDemoMode and then finishes, so it shows no
 * screen of its own.
 */
package com.solnono.demomodetile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Actions.openDemoMode(this);
        finish();
    }
}
