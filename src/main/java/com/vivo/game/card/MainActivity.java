/*
 * Inflates the main layout and finishes at once, so launching this activity leaves nothing open.
 */
package com.vivo.game.card;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class MainActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        finish();
    }
}
