/*
 * Checks the game rules without a screen. The shuffle never comes back solved, a completed level
 * is stored once, and the default level follows the completed count. Serialized values also come
 * back equal. Each test sets up the statics it needs from Robolectric's application.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.valtato.qiaohuchildrenpuzzle.ImageLevelAdapter;
import com.valtato.qiaohuchildrenpuzzle.db.WallpaperDbManager;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aShuffleIsNeverSolved() {
        // 200 shuffles of 4 tiles; a random order of 4 is solved 1 time in 24, so the retry loop
        // gets exercised.
        for (int i = 0; i < 200; i++) {
            assertNotEquals(List.of(0, 1, 2, 3), Panel.shuffle(4));
        }
    }

    @Test
    public void aCompletedLevelIsStoredOnceAndCounted() {
        WallpaperDbManager.initWallpaperDbManager(app);
        assertNull(WallpaperDbManager.getItemById(1));
        WallpaperDbManager.saveItem(1);
        // The second save is ignored by the primary key.
        WallpaperDbManager.saveItem(1);
        assertEquals(Integer.valueOf(1), WallpaperDbManager.getItemById(1));
        assertEquals(1, WallpaperDbManager.getCount());
    }

    @Test
    public void theDefaultLevelIsTheFirstNotCompleted() {
        // One attribute, so index 0 in initImageLevelAdapter reads the platform's gallery item
        // background.
        int[] attrs = { android.R.attr.galleryItemBackground };
        ImageLevelAdapter.initImageLevelAdapter(app, app.obtainStyledAttributes(attrs), 1);
        // The count starts at 1, and update(0) leaves it at 1 because it only rises.
        ImageLevelAdapter.update(0);
        assertEquals(1, ImageLevelAdapter.getImageLevelAdapter().getDefaultPosition());
        ImageLevelAdapter.update(1);
        assertEquals(2, ImageLevelAdapter.getImageLevelAdapter().getDefaultPosition());
        // A count of 3 is clamped to the last position, 2.
        ImageLevelAdapter.update(2);
        assertEquals(2, ImageLevelAdapter.getImageLevelAdapter().getDefaultPosition());
    }

    @Test
    public void serializedValuesComeBackAndOtherTextIsAnIOException() throws Exception {
        Vector<Integer> order = new Vector<>(List.of(2, 0, 1));
        assertEquals(order, SerializeUtility.deserializeString(SerializeUtility.serializeString(order)));
        assertNull(SerializeUtility.deserializeString(SerializeUtility.serializeString(null)));
        // Text that is not serialized data must fail as IOException and not as another exception
        // type.
        assertThrows(IOException.class, () -> SerializeUtility.deserializeString("0"));
    }
}
