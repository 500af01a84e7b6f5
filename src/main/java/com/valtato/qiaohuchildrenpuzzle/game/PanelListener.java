/*
 * Panel's callbacks: onComplete once a swap solves the board, and onNext on any press after that.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

public interface PanelListener {

    void onComplete();

    void onNext();
}
