/*
 * Declares a callback given a Context and an installed package's PackageInfo.
 */
package obberel.app.receiver;

import android.content.Context;
import android.content.pm.PackageInfo;

public interface OnAppInstallListener {

  void onInstall(Context context, PackageInfo packageInfo);

}
