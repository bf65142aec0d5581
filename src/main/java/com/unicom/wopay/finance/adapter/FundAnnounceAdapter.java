/*
 * Feeds a RecyclerView with announcement rows in the shared list layout. Once setNoMoreData(true)
 * is set and the list is non-empty, one trailing hint row is added. Item clicks go to the
 * RefreshHelper load listener with the position; the hint row has no click.
 */
package com.unicom.wopay.finance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unicom.wopay.R;
import com.unicom.wopay.base.adapter.RefreshHelper;
import com.unicom.wopay.finance.bean.FundProDetailAnnanceInfo;

import java.util.ArrayList;

/**
 * 基金公告列表（下拉刷新页）。没有更多数据时在末尾多显示一行提示。
 */
public class FundAnnounceAdapter extends RecyclerView.Adapter<FundAnnounceAdapter.Holder> {
	/**
	 * Held by reference, so changes the owner makes to this list show after notifyDataChanged.
	 */
	private final ArrayList<FundProDetailAnnanceInfo> list;
	private RefreshHelper.LoadListener listener;
	private boolean noMoreData = false;

	public FundAnnounceAdapter(ArrayList<FundProDetailAnnanceInfo> list) {
		this.list = list;
	}

	public void setOnLoadListener(RefreshHelper.LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only after the next notifyDataChanged recounts the items.
	 */
	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// e.g. 10 notices with noMoreData set gives 11 items, the last being the hint. An empty
		// list never shows the hint.
		return list.size() + (noMoreData && list.size() > 0 ? 1 : 0);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wopay_finance_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		// Positions past the data belong to the hint row. Clearing the listener stops a recycled
		// holder from keeping an old item's click.
		if (position >= list.size()) {
			RowAdapter.show(holder.itemView, "", "没有更多公告了", "", "");
			holder.itemView.setOnClickListener(null);
			return;
		}
		FundProDetailAnnanceInfo info = list.get(position);
		RowAdapter.show(holder.itemView, info.getTilte(), "", "", info.getDate());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}
	}
}
