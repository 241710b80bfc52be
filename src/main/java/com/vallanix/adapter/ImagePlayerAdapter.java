/*
 * Shows one full-screen pager page per image URL. Each page is built on demand as a RelativeLayout
 * holding a centred ImageView, which ImagePlayer's shared image loader fills, and is removed when
 * the pager destroys it; the page view itself is the key object the pager tracks.
 */
package com.vallanix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallanix.ImagePlayer;

import java.util.ArrayList;

public class ImagePlayerAdapter extends PagerAdapter {
	
	Context con;
	ArrayList<String> url_arr_list;
	boolean debug = false;
	public ImagePlayerAdapter(Context context ,ArrayList<String> url_list)
	{
		con = context;
		url_arr_list = url_list;
		if(debug)
			Log.i("url", "len is"+url_arr_list.size());
	}
	@Override
	public int getCount() {
		return url_arr_list.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		RelativeLayout view = new RelativeLayout(con);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		ImageView imageViewPlayer = new ImageView(con);
		RelativeLayout.LayoutParams img_params = new 
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageViewPlayer.setLayoutParams(img_params);
		// CENTER_CROP scales the image to cover the view and crops what overflows.
		imageViewPlayer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.addView(imageViewPlayer);
		if(debug)
			Log.i("player", "img link"+url_arr_list.get(position));
		// Relies on ImagePlayer's static loader and options being set before the pager asks for
		// pages.
		ImagePlayer.imageLoader_player.displayImage(url_arr_list.get(position) , imageViewPlayer, ImagePlayer.options_player);
		((ViewPager) collection).addView(view, 0);
		 
		// The returned view is the key passed back to destroyItem and isViewFromObject.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		 ((ViewPager) container).removeView((View) object);
	}

	class ViewHolder {
		ImageView imageViewPlayer;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		 // Pages are their own keys, so matching is a plain identity check.
		 return view == ((View)object);
	}
}
