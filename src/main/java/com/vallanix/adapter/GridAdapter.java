/*
 * Serves grid cells for the URL list. getView reuses a recycled cell when it is given one, and it
 * always asks ImageViewerGrid's static imageLoader to load that position's URL with the static
 * options.
 */
package com.vallanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallanix.ImageViewerGrid;
import com.vallanix.R;

import java.util.ArrayList;

/**
 * One image cell per URL. The caller's list is kept by reference, so pages appended to it show
 * after notifyDataSetChanged.
 */
public class GridAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	ArrayList<String> image_urls;

	public GridAdapter(Context c, ArrayList<String> urls) {
		image_urls = urls;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return image_urls.size();
	}

	public Object getItem(int pos) {
		return image_urls.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// A recycled cell still holds its old image view, so the load below runs on every bind to
		// set this position's picture.
		if (v == null) {
			v = mInflater.inflate(R.layout.item_grid_image, parent, false);
		}
		ImageView image_view = (ImageView) v.findViewById(R.id.image);
		ImageViewerGrid.imageLoader.displayImage(image_urls.get(position), image_view, ImageViewerGrid.options);
		return v;
	}
}
