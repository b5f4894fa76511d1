package wxsh.cardmanager.util;

import android.content.Context;

/**
 * The same saved settings as PrefsUtil, under the name other screens import.
 */
public class PreferencesUtil extends PrefsUtil {
}
