/*
 * Declares a callback given a Context and a removed package's name.
 */
package obberel.app.receiver;

import android.content.Context;

public interface OnAppRemoveListener {

  void onRemove(Context context, String packageName);

}
