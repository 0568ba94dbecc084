/*
 * Shows a screen whose message and button target both come from the launching intent: an optional
 * "text" extra and a required "link" extra. Tapping the button opens the link with a view intent
 * through a static helper that logs before starting the activity.
 */
package com.mad.videovk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

public class UpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // A missing or empty "text" extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("text")))
            ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("text"));
        // The link extra is read only when the button is tapped, not at creation.
        findViewById(R.id.open).setOnClickListener(this::openLink);
    }

    private void openLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("link")));
        startActivityLogged(this, intent);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityLogged(Context context, Intent intent) {
        // This runs before the null check, so a null intent is still logged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
