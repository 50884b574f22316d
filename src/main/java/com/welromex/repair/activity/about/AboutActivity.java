/*
 * Shows a toolbar screen titled with the about string whose body text is the app name. The layout
 * must hold the toolbar and text views with the ids used here.
 */
package com.welromex.repair.activity.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.welromex.repair.R;
import com.welromex.repair.activity.ToolbarActivity;

public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_text);
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.text)).setText(R.string.app_name);
    }
}
