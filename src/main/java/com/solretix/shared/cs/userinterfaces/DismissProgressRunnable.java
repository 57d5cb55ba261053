/*
 * Closes the progress screen's dialog if it is showing and clears the close request for the
 * screen's next show.
 */
package com.solretix.shared.cs.userinterfaces;

/**
 * Dismisses the progress screen's dialog and clears the close request for the next show.
 */
class DismissProgressRunnable implements Runnable {

    private final ProgressScreen progressScreen;

    DismissProgressRunnable(ProgressScreen progressScreen) {
        this.progressScreen = progressScreen;
    }

    @Override
    public void run() {
        // Covers a dialog never created or already closed, so a second run does nothing more.
        if (progressScreen.dialog != null && progressScreen.dialog.isShowing()) {
            progressScreen.dialog.dismiss();
        }
        progressScreen.dismissRequested = false;
    }
}
