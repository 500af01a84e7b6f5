/*
 * Each difficulty's side length; Panel cuts size × size tiles, so easy has 9, medium 16 and hard
 * 25.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

/**
 * The puzzle's grid: size tiles a side.
 */
public enum GameType {
    easy(3), medium(4), hard(5);

    private final int size;

    GameType(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
