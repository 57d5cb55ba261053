/*
 * Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR): the platform
 * Activity, with the platform action bar as the support one.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Returns the platform android.app.ActionBar, whereas AppCompat's getSupportActionBar returns
     * its own androidx.appcompat.app.ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
