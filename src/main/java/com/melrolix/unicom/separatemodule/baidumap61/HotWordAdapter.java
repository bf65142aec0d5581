/*
 * Lists hot-search category names in a RecyclerView and reports a tapped row by its adapter
 * position. The caller maps that position back to the category list, which the adapter holds by
 * reference.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;

import java.util.List;

/**
 * 热门搜索分类
 */
public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.Holder> {
	public interface OnHotWordClickListener {
		void onHotWordClick(int position);
	}

	private final Activity activity;
	private final List<Category> categories;
	/**
	 * Optional; with no listener set, taps are ignored.
	 */
	private OnHotWordClickListener listener;

	public HotWordAdapter(Activity activity, List<Category> categories) {
		this.activity = activity;
		this.categories = categories;
	}

	public void setOnHotWordClickListener(OnHotWordClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The root of the inflated layout must itself be a TextView, because Holder casts itemView
		// directly.
		return new Holder(LayoutInflater.from(activity).inflate(R.layout.baidu_search_hotword_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		holder.name.setText(categories.get(position).getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is looked up when tapped, so it matches the current list rather
				// than the one at bind time.
				if (listener != null) listener.onHotWordClick(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;

		Holder(View itemView) {
			super(itemView);
			// The row view is the text view itself, so no child lookup is needed.
			name = (TextView) itemView;
		}
	}
}
