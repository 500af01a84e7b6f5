/*
 * Supplies the three level pictures to a Gallery and tracks how many levels are completed, all
 * through one static instance. initImageLevelAdapter must run before getImageLevelAdapter, update
 * or getDefaultPosition, because they read that instance, which is null until then. update raises
 * the completed count, and getDefaultPosition turns the count into the gallery position to show
 * first. getGameTypeByPosition maps a level position to a grid size.
 */
package com.valtato.qiaohuchildrenpuzzle;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtato.qiaohuchildrenpuzzle.game.GameType;

/**
 * The level pictures, for the menu's Gallery. Levels are completed in turn.
 */
public class ImageLevelAdapter extends BaseAdapter {

    /**
     * Gallery order is level order: position 0 is the first level.
     */
    public static final int[] LEVELS = { R.drawable.level1, R.drawable.level2, R.drawable.level3 };

    private static ImageLevelAdapter imageLevelAdapter;

    private final int galleryItemBackground;
    /**
     * How many levels are done; it only grows, through update.
     */
    private int completedCount;

    private ImageLevelAdapter(int galleryItemBackground, int completedCount) {
        this.galleryItemBackground = galleryItemBackground;
        this.completedCount = completedCount;
    }

    public static void initImageLevelAdapter(Context context, TypedArray attributes, int completedCount) {
        // Takes the first attribute's resource id as the item background, with 0 when it has none.
        // The array is recycled here, so the caller must not use it afterwards.
        imageLevelAdapter = new ImageLevelAdapter(attributes.getResourceId(0, 0), completedCount);
        attributes.recycle();
    }

    public static ImageLevelAdapter getImageLevelAdapter() {
        return imageLevelAdapter;
    }

    public static int getMaxItem() {
        return LEVELS.length - 1;
    }

    public static GameType getGameTypeByPosition(int position) {
        GameType[] types = GameType.values();
        // Positions past the last GameType clamp to it: with three types, positions 0, 1 and 2
        // give easy, medium and hard, and 5 also gives hard.
        return types[Math.min(position, types.length - 1)];
    }

    public static void update(int position) {
        // Never lowers the count: completing position 0 when 2 are done leaves 2, and completing
        // position 2 makes it 3.
        imageLevelAdapter.completedCount = Math.max(imageLevelAdapter.completedCount, position + 1);
    }

    /**
     * The first level not yet completed, or the last one.
     */
    public int getDefaultPosition() {
        // A count of 3 with three levels gives 2, the last position.
        return Math.min(completedCount, getMaxItem());
    }

    @Override
    public int getCount() {
        return LEVELS.length;
    }

    @Override
    public Object getItem(int position) {
        return LEVELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given; the cast relies on every convertView having
        // come from this method.
        ImageView imageView = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
        imageView.setImageResource(LEVELS[position]);
        imageView.setBackgroundResource(galleryItemBackground);
        return imageView;
    }
}
