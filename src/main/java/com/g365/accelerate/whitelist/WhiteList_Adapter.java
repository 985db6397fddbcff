/*
 * Adapter over a list it shares with its caller and never copies, so the caller changes the list
 * and then calls notifyDataSetChanged. getView reuses a recycled row when one is given, fills icon
 * and name for the position, and binds the tap to the current position again so a reused row never
 * reports its old place. The listener receives the adapter itself, so one listener can serve
 * several adapters.
 */
package com.g365.accelerate.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g365.accelerate.AppInfo;
import com.g365.accelerate.R;

import java.util.List;

/**
 * Rows (layout whitelist_item: icon and name) over the caller's list; a tap on a row is handed to
 * the listener with its position.
 */
public class WhiteList_Adapter extends BaseAdapter {

	public interface OnWhiteListClickItemListner {
		void onClick(BaseAdapter adapter, int position);
	}

	private final LayoutInflater inflater;
	private final List<AppInfo> list;
	private OnWhiteListClickItemListner listner;

	public WhiteList_Adapter(Context context, List<AppInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setOnClickItemListner(OnWhiteListClickItemListner listner) {
		this.listner = listner;
	}

	/**
	 * Follows the list as it is at each call.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position serves as the id, so ids change when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.whitelist_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(list.get(position).getIcon());
		((TextView) view.findViewById(R.id.name)).setText(list.get(position).getAppName());
		view.setOnClickListener(v -> listner.onClick(this, position));
		return view;
	}
}
