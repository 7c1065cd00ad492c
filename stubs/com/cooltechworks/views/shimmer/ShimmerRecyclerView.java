// Stand-in for the shimmer library (not on Maven Central): shows three "Loading…" rows.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShimmerRecyclerView extends RecyclerView {
	public ShimmerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets three plain "Loading…" text rows; the real library shows animated shimmer placeholder
	 * layouts.
	 */
	public void showShimmerAdapter() {
		setLayoutManager(new LinearLayoutManager(getContext()));
		setAdapter(new Adapter<ViewHolder>() {
			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				TextView row = new TextView(getContext());
				row.setText("Loading…");
				return new ViewHolder(row) {};
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return 3;
			}
		});
	}
}
