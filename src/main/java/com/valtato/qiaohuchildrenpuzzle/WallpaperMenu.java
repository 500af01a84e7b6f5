/*
 * Shows the level gallery and reports each selection change to WallpaperPuzzle as the current
 * level. A tap plays a sound, keeps a loading dialog in a static field and starts WallpaperPuzzle
 * with the position as an extra, so an instance already running comes to the front. The adapter
 * must be initialised before onCreate, because setAdapter takes the static instance. onNewIntent
 * keeps the latest intent, so onResume selects the position it carries, or 0 when there is none.
 */
package com.valtato.qiaohuchildrenpuzzle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

import com.valtato.qiaohuchildrenpuzzle.audio.AudioManager;
import com.valtato.qiaohuchildrenpuzzle.audio.sound.Sound;
import com.valtato.qiaohuchildrenpuzzle.utils.GlobalUtils;

/**
 * The level picker. A picked level goes back to the running WallpaperPuzzle, whose onPause closes
 * the loading dialog shown here.
 */
public class WallpaperMenu extends Activity {

    private static final String ITEM_POSITION = "itemPosition";

    /**
     * Static so WallpaperPuzzle can reach and dismiss it; null until the first tap on an item.
     */
    public static ProgressDialog mProgressDialog;

    private Gallery gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_menu);
        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(ImageLevelAdapter.getImageLevelAdapter());
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs as soon as the selection moves, before any tap, so the puzzle's level
                // follows the gallery.
                WallpaperPuzzle.updatePuzzleLevel(WallpaperMenu.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioManager.playSound(Sound.pressbutton);
                // An indeterminate dialog with an empty title; nothing in this class dismisses it.
                mProgressDialog = ProgressDialog.show(WallpaperMenu.this, "", getString(R.string.app_loading), true);
                Intent intent = new Intent();
                intent.putExtra(ITEM_POSITION, position);
                // This activity is not finished, so it stays in the task under the puzzle.
                GlobalUtils.startActivity(WallpaperMenu.this, WallpaperPuzzle.class, intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the intent that created the
        // menu, and the gallery would go back to that position.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WallpaperPuzzle.initSound(this);
        // Position 0 when the intent has no extra, as on a first start.
        gallery.setSelection(getIntent().getIntExtra(ITEM_POSITION, 0));
    }
}
