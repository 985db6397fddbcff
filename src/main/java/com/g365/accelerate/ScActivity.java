/*
 * Subclasses ShortcutActivity without adding any members, so all of its behavior comes from the
 * superclass.
 */
package com.g365.accelerate;

import android.app.ShortcutActivity;

public class ScActivity extends ShortcutActivity {
}
