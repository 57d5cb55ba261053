/*
 * Handles the close tap by flagging the request on the progress screen and dismissing it straight
 * away.
 */
package com.solretix.shared.cs.userinterfaces;

import android.view.View;

/**
 * Close button of the progress screen: asks for the screen to go at once, without the two-second
 * minimum.
 */
class CloseClickListener implements View.OnClickListener {

    private final ProgressScreen progressScreen;

    CloseClickListener(ProgressScreen progressScreen) {
        this.progressScreen = progressScreen;
    }

    @Override
    public void onClick(View view) {
        // Set before dismiss runs, so the request is already visible while it does.
        progressScreen.dismissRequested = true;
        progressScreen.dismiss();
    }
}
