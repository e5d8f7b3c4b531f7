/*
 * Stand-in for the UpdateChecker library, an app-store update check that is not rebuilt here:
 * it finds no update and shows nothing.
 */
package com.rampo.updatechecker;

import android.app.Activity;

public class UpdateChecker {
    public UpdateChecker(Activity activity) {
    }

    public void start() {
    }
}
