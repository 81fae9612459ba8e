/*
 * Callback receiving a finished command's reply bytes and an index.
 */
package com.bratavio.beeks.sdk.commands;

public interface CommandCallback {
    void onCommandDone(byte[] bytes, int index);
}
