/*
 * Launcher activity whose only work is to inflate the layout holding the three screens.
 */
package luo.gpsspeed_pro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: its layout holds the backup, Android Q backup and restore screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments come from the layout, so they exist once onCreate returns.
        setContentView(R.layout.activity_main);
    }
}
