/*
 * Subclass of BaseActivity whose onCreate only calls the base version and sets no layout.
 */
package com.dorvanex.uima.Acitvities;

import android.os.Bundle;

public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
