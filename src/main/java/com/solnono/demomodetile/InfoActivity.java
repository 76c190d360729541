/*
 * Shows a title, subtitle and body passed as intent extras, such as the error details from the
 * error notification, and closes on a view callback.
 */
package com.solnono.demomodetile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {
    private TextView top;
    private TextView sub;
    private TextView info;
    private String topText;
    private String subText;
    private String infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        top = findViewById(R.id.text_top);
        sub = findViewById(R.id.text_sub);
        info = findViewById(R.id.text_info);

        // The views must be found first, because updateInfo writes the extras straight into them.
        getIntentExtras();
        updateInfo();
    }

    private void getIntentExtras(){
        Intent intent = getIntent();
        // A missing topText falls back to "Information"; missing subText or infoText stays null,
        // which leaves that view empty.
        topText = intent.getStringExtra("topText") != null ? intent.getStringExtra("topText") : "Information";
        subText = intent.getStringExtra("subText");
        infoText = intent.getStringExtra("infoText");
    }

    private void updateInfo(){
        top.setText(topText);
        sub.setText(subText);
        info.setText(infoText);
    }

    /**
     * It is public and takes a View, the signature a layout click handler needs.
     */
    public void closeActivity(View view) {
        finish();
    }
}
