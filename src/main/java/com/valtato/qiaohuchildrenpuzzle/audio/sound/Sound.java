/*
 * Ties each game sound to its raw resource; AudioManager stores the loaded ids by ordinal, so the
 * declared order gives each sound its slot.
 */
package com.valtato.qiaohuchildrenpuzzle.audio.sound;

import com.valtato.qiaohuchildrenpuzzle.R;

public enum Sound {
    pressbutton(R.raw.pressbutton), levelcompleted(R.raw.levelcompleted), startpuzzle(R.raw.startpuzzle);

    private final int resId;

    Sound(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
