/*
 * The two states of a puzzle: started while tiles are being swapped, and completed once all are in
 * place, after which Panel turns a press into onNext.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

public enum GameStatus {
    started, completed
}
