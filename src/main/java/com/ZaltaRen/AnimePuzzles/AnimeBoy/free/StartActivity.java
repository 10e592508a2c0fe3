/*
 * An activity whose onCreate only calls the superclass; it sets no layout and starts nothing.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
