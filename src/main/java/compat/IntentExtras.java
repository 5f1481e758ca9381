/*
 * Reads the confirmation Intent nested in another Intent's extras; this typed overload exists only
 * from API 33.
 */
package compat;

import android.content.Intent;

public final class IntentExtras {
    /** The Intent under EXTRA_INTENT, read with the typed call of API 33. */
    public static Intent confirmationIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
