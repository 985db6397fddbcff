package com.ads.entity;

import android.content.Context;

import com.ad.receiver.StateChangeReceiver;

import obberel.app.receiver.OnAppRemoveListener;
import obberel.system.CustomPrint;

import java.util.ArrayList;

/**
 * Sets an installed (STATE_RUN) download record back to STATE_FINISH when its package is removed.
 */
public class AdRemoveListener implements OnAppRemoveListener {
	@Override
	public void onRemove(Context context, String packName) {
		if (packName != null) {
			DownloadFileDao dao = new DownloadFileDao(context);
			ArrayList<RalteTiaDownloadInfo> list = dao
					.getRalteTiaDownloadInfos(packName);
			for (RalteTiaDownloadInfo info : list) {
				if (info.state == DownloadFileDao.STATE_RUN) {
						dao.updateState(packName, info.versioncode, DownloadFileDao.STATE_FINISH);
						info.state = DownloadFileDao.STATE_FINISH;
						StateChangeReceiver.sendStateChange(
								context, info);
						CustomPrint.d(getClass(), "remove："
								+ "packName--->" + packName
								+ " versionCode：" + info.versioncode);
						// Only the first STATE_RUN record is changed. Other versions of the same
						// package keep their state.
						break;
				}
			}
		}
	}
}
