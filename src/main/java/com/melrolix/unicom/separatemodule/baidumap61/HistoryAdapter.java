/*
 * Shows search-history keywords in a RecyclerView and reports taps on a row or its delete icon by
 * adapter position. The keyword list is held by reference, so a delete removes the entry from the
 * caller's own list and both stay in step. The editing flag decides whether delete icons show.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;

import java.util.List;

/**
 * 搜索历史关键字；编辑状态下每项显示删除按钮，删除后从列表去掉
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
	public interface OnHistoryClickListener {
		void onHistoryClick(int position);
	}

	public interface OnHistoryDeleteListener {
		void onHistoryDelete(int position);
	}

	private final Activity activity;
	private final List<String> keywords;
	private boolean editing;
	private OnHistoryClickListener clickListener;
	private OnHistoryDeleteListener deleteListener;

	public HistoryAdapter(Activity activity, List<String> keywords) {
		this.activity = activity;
		this.keywords = keywords;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
		// Every bound row must show or hide its delete icon, so the whole set is invalidated
		// rather than single items.
		notifyDataSetChanged();
	}

	public void setOnHistoryClickListener(OnHistoryClickListener listener) {
		clickListener = listener;
	}

	public void setOnHistoryDeleteListener(OnHistoryDeleteListener listener) {
		deleteListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(activity).inflate(R.layout.baidu_search_history_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		holder.keyword.setText(keywords.get(position));
		holder.delete.setVisibility(editing ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time rather than bind time, because earlier
				// deletions shift rows without rebinding them.
				if (clickListener != null) clickListener.onHistoryClick(holder.getAdapterPosition());
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// NO_POSITION (-1) comes back while the row is being removed, so a second quick
				// tap on the same icon does nothing.
				if (position == RecyclerView.NO_POSITION) return;
				// The listener is told before the keyword leaves the list. For example, deleting
				// row 2 of [a,b,c] reports 2 while c is still present, and the list then becomes
				// [a,b].
				if (deleteListener != null) deleteListener.onHistoryDelete(position);
				keywords.remove(position);
				// Only this row is animated out. Later rows keep their old bound positions, which
				// is why both click handlers look the position up when tapped.
				notifyItemRemoved(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return keywords.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView keyword;
		final ImageView delete;

		Holder(View itemView) {
			super(itemView);
			keyword = (TextView) itemView.findViewById(R.id.baidu_search_history_item_text);
			delete = (ImageView) itemView.findViewById(R.id.baidu_search_history_item_delete);
		}
	}
}
