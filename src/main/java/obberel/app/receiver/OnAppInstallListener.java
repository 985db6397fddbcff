package obberel.app.receiver;

import android.content.Context;
import android.content.pm.PackageInfo;

public interface OnAppInstallListener {

  /**
   * The second argument is a PackageInfo, not a string name.
   */
  void onInstall(Context context, PackageInfo packageName);

}
