/*
 * Pages through a list of Image entries, inflating one item layout per position. Pictures are
 * loaded asynchronously into a zoomable ImageViewTouch. Other types show a play button and a
 * preview background sized by the full-screen flag. Each live page's views are kept in three
 * SparseArrays keyed by position: instantiateItem fills them and destroyItem empties them.
 * setFullScreen and setBackgroundColor use these maps to restyle only the pages that currently
 * exist.
 */
package com.elvoro.iVMS.ui.control.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.Image;

import java.util.List;

import unnamed.BitmapLoader;

public class ImageViewPagerAdapter extends PagerAdapter {
	private List<Image> images = null;
	/**
	 * May stay null; play taps are then ignored.
	 */
	ItemPlayListener listener;
	private LayoutInflater inflater;
	private SparseArray<ImageViewTouch> touchViews;
	private SparseArray<ImageView> videoBackgrounds;
	private SparseArray<RelativeLayout> itemLayouts;
	private int backgroundColor = 0xffffff;
	/**
	 * Non-full-screen preview height is three quarters of this, in integer math: 1001 gives 3003 /
	 * 4 = 750.
	 */
	private int pageHeight;
	private boolean fullScreen = false;
	
	public interface ItemPlayListener {
		public void onPlayClick(String videoPath, int position);
	}
	
	public ImageViewPagerAdapter(Activity activity, List<Image> images, int bgColor, boolean fullScreen, int pageHeight) {
		this.images = images;
		this.backgroundColor = bgColor;
		touchViews = new SparseArray<ImageViewTouch>();
		videoBackgrounds = new SparseArray<ImageView>();
		itemLayouts = new SparseArray<RelativeLayout>();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fullScreen = fullScreen;
		this.pageHeight = pageHeight;
	}
	
	/**
	 * Changes only pages that are alive now. Pages created later read the stored flag in
	 * instantiateItem.
	 */
	public final void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		//video preview height
		int count = videoBackgrounds.size();
		for (int i = 0; i < count; i++) {
			// Keys are page positions and can have gaps, so iterate by index through keyAt.
			int position = videoBackgrounds.keyAt(i);
			ImageView ivBgView= videoBackgrounds.get(position);
			if(ivBgView != null) {
				updatePreviewHeight(ivBgView, this.fullScreen);
			}
		}
	}
	
	/**
	 * Edits the existing params in place, so the view's parent must be a RelativeLayout for the
	 * cast to hold.
	 */
	private void updatePreviewHeight(ImageView ivBgView, boolean fullScreen) {
		if (fullScreen) {
			RelativeLayout.LayoutParams pvLayoutParams = (RelativeLayout.LayoutParams) ivBgView.getLayoutParams();
			pvLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			RelativeLayout.LayoutParams pvLayoutParams = (RelativeLayout.LayoutParams) ivBgView.getLayoutParams();
			pvLayoutParams.height = (pageHeight * 3) / 4;
		}	
	}
	
	@Override
	public int getCount() {
		return this.images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is its own root view.
		return view == (View)object;
	}

	@Override
	public int getItemPosition(Object object) {
		CustomLog.debug("ImageViewPagerAdapter", "getItemPosition");
		// POSITION_NONE makes the pager destroy and re-create every page after a data change,
		// which also refills the per-position maps.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		CustomLog.debug("ImageViewPagerAdapter", "instantiateItem, position: "+position);
		// Inflated without a parent and attached to the container further down, before it is
		// returned.
		RelativeLayout vLayout = (RelativeLayout) inflater.inflate(R.layout.images_view_item_layout, null);

		final Image image = this.images.get(position);
		ImageViewTouch imageView = (ImageViewTouch) vLayout.findViewById(R.id.images_view_imageview);
		Button imagePlayBtn= (Button)vLayout.findViewById(R.id.images_view_play_btn);
		final ImageView ivBgView = (ImageView)vLayout.findViewById(R.id.image_preview_video_bg);
		imageView.setBackgroundColor(backgroundColor);
		vLayout.setBackgroundColor(backgroundColor);
		if (Image.ImageType.PICTURE == image.type) {
			imagePlayBtn.setVisibility(View.GONE);
			ivBgView.setVisibility(View.GONE);
			// The loaded bitmap is set through setImageBitmapResetBase, which refits it to the
			// view and clears any zoom or pan.
			BitmapLoader.BitmapCallback c = new BitmapLoader.BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap b, ImageView iv) {
					if (iv != null) {
						((ImageViewTouch) iv).setImageBitmapResetBase(b);
					}
				}
			};
			BitmapLoader.getInstance().loadBitmap(image.path, imageView, false, c);
		} else {
			updatePreviewHeight(ivBgView, this.fullScreen);
			imagePlayBtn.setVisibility(View.VISIBLE);
			ivBgView.setVisibility(View.VISIBLE);
			imagePlayBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position is captured per page, so each play button reports its own index
						// and path.
						listener.onPlayClick(image.path, position);
					}
				}
			});
		}
		container.addView(vLayout);
		touchViews.put(position, imageView);
		videoBackgrounds.put(position, ivBgView);
		itemLayouts.put(position, vLayout);
		return vLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		CustomLog.debug("ImageViewPagerAdapter", "destroyItem, position: "+position);
		container.removeView((View)object);
		// Dropping the entries keeps later restyling and getTouchView away from destroyed pages.
		touchViews.remove(position);
		videoBackgrounds.remove(position);
		itemLayouts.remove(position);
	}

	/**
	 * Returns null for a position that is not currently instantiated.
	 */
	public final ImageViewTouch getTouchView(int position) {
		return touchViews.get(position);
	}

	/**
	 * Repaints the image view and the item layout of live pages, but not the preview backgrounds.
	 * The color is also stored for pages created later.
	 */
	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
		
		int count = touchViews.size();
		for (int i = 0; i < count; i++) {
			int position = touchViews.keyAt(i);
			ImageViewTouch ivtView = touchViews.get(position);
			if (ivtView != null) {
				ivtView.setBackgroundColor(backgroundColor);
			}
		}
		count = itemLayouts.size();
		for (int i = 0; i < count; i++) {
			int position = itemLayouts.keyAt(i);
			RelativeLayout rLayout = itemLayouts.get(position);
			if (rLayout != null) {
				rLayout.setBackgroundColor(backgroundColor);
			}
		}
	}
}
