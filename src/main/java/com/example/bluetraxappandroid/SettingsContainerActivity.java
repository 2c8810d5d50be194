/*
 * Shows the settings screen. onCreate sets the layout and pads the root view by the system-bar
 * insets. It then applies the bold asset font to the title, makes the back button finish the
 * activity, and fills the list from CustomRecycleAdapterSettings, which receives this activity as
 * its context.
 */
package com.example.bluetraxappandroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Settings screen opened from the drawer. Its rows come from CustomRecycleAdapterSettings.
 */
public class SettingsContainerActivity extends FragmentActivity {

    private TextView settingsTextView;
    private Button backButton;
    private RecyclerView settingsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_container);

        // Pads the root by the status and navigation bar sizes so content is not drawn under them.
        // For example, a 24-pixel status bar gives a top padding of 24. Returning the insets
        // unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view_activity_settings_container), (view, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return windowInsets;
        });

        // Loads the asset font and asks for its bold style. Android synthesises bold when the font
        // file has no bold face.
        Typeface font = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);

        settingsTextView = (TextView) findViewById(R.id.settings_text_view_settings_container_activity);
        settingsTextView.setTypeface(font);

        backButton = (Button) findViewById(R.id.back_button_settings_container_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this activity and returns to the one beneath it on the back stack.
                finish();
            }
        });

        settingsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_settings_container_activity);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its context.
        settingsRecyclerView.setAdapter(new CustomRecycleAdapterSettings(this));
    }
}
