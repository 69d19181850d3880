/*
 * Implemented by the game; payPageOpen carries no data, only the event.
 */
package com.norteria.core;

/**
 * SDK打开支付页时通知游戏
 */
public interface OpenGamePayPageListener {
    void payPageOpen();
}
