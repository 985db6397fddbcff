package com.ads.entity;

import android.content.Context;

import com.ad.receiver.StateChangeReceiver;

import obberel.app.receiver.OnAppRemoveListener;
import obberel.system.CustomPrint;

import java.util.ArrayList;

/**
 * Sets an installed (state 4) download record back to state 3 when its package is removed.
 */
public class AdRemoveListener implements OnAppRemoveListener {
	@Override
	public void onRemove(Context context, String packName) {
		if (packName != null) {
			DownloadFileDao dao = new DownloadFileDao(context);
			ArrayList<RalteTiaDownloadInfo> list = dao
					.getRalteTiaDownloadInfos(packName);
			for (RalteTiaDownloadInfo info : list) {
				if (info.state == 4) {
						dao.updateState(packName, info.versioncode, 3);
						info.state = 3;
						StateChangeReceiver.sendStateChange(
								context, info);
						CustomPrint.d(getClass(), "remove："
								+ "packName--->" + packName
								+ " versionCode：" + info.versioncode);
						// Only the first state 4 record is changed. Other versions of the same
						// package keep their state.
						break;
				}
			}
		}
	}
}
