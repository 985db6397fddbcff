/*
 * Binds offer entries to list rows and turns a tap on a row's action button into the next step for
 * that entry: start or resume a download, pause it, install the downloaded APK, or launch the
 * installed app. Inflated rows are reused through a ViewHolder kept as the view's tag. The list is
 * held by reference, so changes made by WallDialog's receivers or by the tap handlers here show
 * after notifyDataSetChanged. showDownloadState picks the button background and text from the same
 * state values the tap handler branches on.
 */
package com.raltetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.database.AdDownloadDB;
import com.ad.download.AdDownloader;
import com.ads.entity.DownloadFileDao;
import com.ads.entity.RalteTiaDownloadInfo;
import com.a.helper.AdHelper;

import common.R.ResInit;

import obberel.app.AppInfoHelper;
import obberel.file.download.FileDownloader;
import obberel.image.AsyncImageLoader;
import obberel.system.CustomPrint;
import obberel.system.SystemIntent;

import java.util.ArrayList;

public class WallAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public ImageView iconIv;
		public TextView titleTv;
		public TextView describeTv;
		public TextView introTv;
		public TextView sizeTv;
		public TextView downloadTv;

	}

	private LayoutInflater inflater;
	private ArrayList<RalteTiaDownloadInfo> ralteTiaList;
	private ListView listView;
	private Context context;
	/**
	 * Passed to AdDownloader, and decides which source constant a downloaded entry is recorded
	 * with.
	 */
	private boolean removeAd;

	public WallAdapter(Context context, ListView lv,
			ArrayList<RalteTiaDownloadInfo> adWallsInfoList, boolean removeAd) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listView = lv;
		this.ralteTiaList = adWallsInfoList;
		this.removeAd = removeAd;
		// Prepares the ResInit item ids that getView reads.
		ResInit.initRalteTiaItem();

	}

	@Override
	public int getCount() {
		return ralteTiaList.size();
	}

	@Override
	public Object getItem(int position) {
		return ralteTiaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RalteTiaDownloadInfo ralteTiaDownloadInfo = ralteTiaList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(ResInit.r_layout_common_apk_wall_item, null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView
					.findViewById(ResInit.r_id_apk_wall_iv_icon);
			holder.titleTv = (TextView) convertView
					.findViewById(ResInit.r_id_apk_wall_tv_title);
			holder.describeTv = (TextView) convertView
					.findViewById(ResInit.r_id_apk_wall_tv_describe);
			holder.introTv = (TextView) convertView
					.findViewById(ResInit.r_id_apk_wall_tv_intro);
			holder.sizeTv = (TextView) convertView
					.findViewById(ResInit.r_id_apk_wall_tv_size);
			holder.downloadTv = (TextView) convertView
					.findViewById(ResInit.r_id_apk_wall_tv_download);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AsyncImageLoader.loadViewImage(ralteTiaDownloadInfo.icon, holder.iconIv,
				listView);

		holder.titleTv.setText(ralteTiaDownloadInfo.name);
		holder.describeTv.setText(ralteTiaDownloadInfo.describe);

		// Daily-run coins are coin / 5 with a floor of 1: coin 12 gives 2, and coin 3 gives 0,
		// which is raised to 1.
		holder.introTv.setText("下载试用+" + ralteTiaDownloadInfo.coin + "积分 "
				+ "每日运行+"
				+ (ralteTiaDownloadInfo.coin / 5 < 1 ? 1 : ralteTiaDownloadInfo.coin / 5)
				+ "积分");
		holder.sizeTv.setText(ralteTiaDownloadInfo.size);
		showDownloadState(ralteTiaDownloadInfo, holder.downloadTv, holder.sizeTv);

		// states: 0 new, 1 downloading, 2 stopped, 3 downloaded, 4 installed
		holder.downloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ralteTiaDownloadInfo.state == 0) {
					AdDownloader.getInstance(context, ralteTiaDownloadInfo,
							removeAd).startDownload();
				} else if (ralteTiaDownloadInfo.state == 1) {
					AdDownloader.getInstance(context, ralteTiaDownloadInfo,
							removeAd).stopDownload();

				} else if (ralteTiaDownloadInfo.state == 2) {
					AdDownloader.getInstance(context, ralteTiaDownloadInfo,
							removeAd).startDownload();

				} else if (ralteTiaDownloadInfo.state == 3) {
					// The file on disk is used only if the APK check passes; otherwise the row
					// goes back to state 0 and the user is asked to download again.
					if (AppInfoHelper.isApKFileOk(context,
							FileDownloader.getDefaultPath(ralteTiaDownloadInfo.url))) {
						DownloadFileDao downloadFileDao = new DownloadFileDao(
								context);
						// A finished, uncredited record is added only when neither the md5 nor the
						// package and version is already known, so repeated install taps add no
						// duplicates; this record is what WallDialog.update later credits.
						if (downloadFileDao
								.isNewFileByMd5(ralteTiaDownloadInfo.md5)
								|| downloadFileDao.isNewFile(
										ralteTiaDownloadInfo.packagename,
										ralteTiaDownloadInfo.versioncode)) {
							downloadFileDao.addNewFile(ralteTiaDownloadInfo.url,
									ralteTiaDownloadInfo.md5,
									ralteTiaDownloadInfo.packagename,
									ralteTiaDownloadInfo.versioncode,
									ralteTiaDownloadInfo.id,
									removeAd ? AdDownloadDB.FROM_RALTETIA_REMOVE_AD : AdDownloadDB.FROM_RALTETIA,
									ralteTiaDownloadInfo.coin, false,
									DownloadFileDao.STATE_FINISH);
						}

						SystemIntent.installApk(context, FileDownloader
								.getDefaultPath(ralteTiaDownloadInfo.url));
					} else {
						ralteTiaDownloadInfo.state = 0;
						WallAdapter.this.notifyDataSetChanged();
						CustomPrint.show(context, "文件已不存在，请重新下载");
					}
				} else if (ralteTiaDownloadInfo.state == 4) {
					if (AppInfoHelper.isAppOk(context,
							ralteTiaDownloadInfo.packagename)) {
						SystemIntent.runApplication(context,
								ralteTiaDownloadInfo.packagename);
						// The run reward uses the same coin / 5, minimum 1, shown in the intro
						// text.
						AdHelper.getRunCoin(context,
								ralteTiaDownloadInfo.packagename,
								ralteTiaDownloadInfo.versioncode,
								ralteTiaDownloadInfo.coin / 5 < 1 ? 1
										: ralteTiaDownloadInfo.coin / 5);

					} else {

						CustomPrint.show(context, "此应用不存在或无界面");
						// The app is missing, so the row drops back to installable and the stored
						// record is marked finished, found by md5 if known, else by package and
						// version.
						ralteTiaDownloadInfo.state = 3;
						WallAdapter.this.notifyDataSetChanged();
						DownloadFileDao downloadFileDao = new DownloadFileDao(
								context);
						if (!downloadFileDao
								.isNewFileByMd5(ralteTiaDownloadInfo.md5)) {
							downloadFileDao
									.updateStateByMd5(ralteTiaDownloadInfo.md5,
											DownloadFileDao.STATE_FINISH);
						} else {
							if (!downloadFileDao.isNewFile(
									ralteTiaDownloadInfo.packagename,
									ralteTiaDownloadInfo.versioncode)) {
								downloadFileDao.updateState(
										ralteTiaDownloadInfo.packagename,
										ralteTiaDownloadInfo.versioncode,
										DownloadFileDao.STATE_FINISH);
							}
						}
					}
				}
			}

		});
		return convertView;
	}

	private void showDownloadState(RalteTiaDownloadInfo ralteTiaDownloadInfo,
			TextView downloadTv, TextView sizeTv) {
		// A state outside 0 to 4 keeps bgId 0, and setBackgroundResource(0) then clears the
		// background.
		int bgId = 0;
		String progressText = "";
		switch (ralteTiaDownloadInfo.state) {
		case 0:
			bgId = ResInit.r_drawable_apk_wall_download;
			break;
		case 1:
			bgId = ResInit.r_drawable_apk_wall_downloading;
			// The 100L makes the product a long, so large sizes do not overflow int: 3,000,000 of
			// 6,000,000 bytes gives 50%, and a fileSize of 0 shows 0%.
			int percent = ralteTiaDownloadInfo.fileSize == 0 ? 0
					: (int) (100L * ralteTiaDownloadInfo.curFileSize
							/ ralteTiaDownloadInfo.fileSize);
			progressText = percent + "%";
			break;
		case 2:
			bgId = ResInit.r_drawable_apk_wall_continue;
			break;
		case 3:
			bgId = ResInit.r_drawable_apk_wall_install;
			break;
		case 4:
			bgId = ResInit.r_drawable_apk_wall_run;
			// progressText is still empty here, so installed rows show no size.
			sizeTv.setText(progressText);
			break;
		}
		downloadTv.setBackgroundResource(bgId);
		downloadTv.setText(progressText);
	}
}
