/*
 * Opens the progress screen's dialog when run.
 */
package com.solretix.shared.cs.userinterfaces;

/**
 * Shows the progress screen's dialog on the UI thread.
 */
class ShowProgressRunnable implements Runnable {

    private final ProgressScreen progressScreen;

    ShowProgressRunnable(ProgressScreen progressScreen) {
        this.progressScreen = progressScreen;
    }

    @Override
    public void run() {
        // The dialog must already exist; a null one throws NullPointerException.
        progressScreen.dialog.show();
    }
}
