/*
 * Wraps PlayerView.refreshLayout in a Runnable so the call can be posted and run later.
 */
package com.quadano.rotor.jingjing.media;

class PlayerViewTask implements Runnable {
    final PlayerView view;

    PlayerViewTask(PlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshLayout();
    }

}
