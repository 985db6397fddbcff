/*
 * Subclasses MDownloadService without adding any members, so all of its behavior comes from the
 * superclass.
 */
package com.g365.accelerate;

import android.app.MDownloadService;

public class DService extends MDownloadService {
}
