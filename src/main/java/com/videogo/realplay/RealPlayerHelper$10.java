package com.videogo.realplay;

import unnamed.RealPlayerManager;

/**
 * Stops the recording of a live view; the player closes the file and reports it.
 */
public final class RealPlayerHelper$10 implements Runnable {

    final RealPlayerHelper helper;
    final RealPlayerManager player;

    public RealPlayerHelper$10(RealPlayerHelper helper, RealPlayerManager player) {
        this.helper = helper;
        this.player = player;
    }

    @Override
    public void run() {
        player.playerBase.stopRecord();
    }
}
