package com.welromex.repair.view;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's plain screens.
 */
public class BaseActivity extends AppCompatActivity {
}
