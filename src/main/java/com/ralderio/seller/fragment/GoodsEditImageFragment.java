/*
 * Shows one goods image full size in a zoomable PhotoView, with a progress bar that follows the
 * download. The image is passed in as a Parcelable argument by newInstance and read back in
 * onCreate. onCreateView then hands the image's URL to the shared ImageLoader, and the loader's
 * callbacks drive the progress bar. When no image arrived, the base fragment's view is used
 * instead.
 */
package com.ralderio.seller.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.alsabex.frame.app.BaseFragment;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.GoodsImage;

import uk.co.senab.photoview.PhotoView;

/**
 * 商品编辑页编辑图片大图浏览
 * 
 */

public class GoodsEditImageFragment extends BaseFragment {

	/**
	 * Read from the arguments in onCreate. It is null when the fragment was built without an
	 * image, and then onCreateView falls back to the base view.
	 */
	private GoodsImage imageItem;

	/**
	 * Stores the image in the arguments bundle under "image" so that onCreate can read it back,
	 * including when the framework recreates the fragment from its arguments.
	 */
	public static GoodsEditImageFragment newInstance(GoodsImage img) {
		GoodsEditImageFragment f = new GoodsEditImageFragment();

		Bundle args = new Bundle();
		args.putParcelable("image", img);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "GoodsEditImageFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "GoodsEditImageFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (imageItem != null) {
			view = inflater.inflate(R.layout.goods_manage_edit_image_cover, container,
					false);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.pvImage);
			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.progress);
			String url = imageItem.getImageOriginalUrl();
			if(imageItem.isNativeImage()) {
				url = "file://" + url;
			}
			ImageLoader.getInstance().displayImage(url, photoView, imageItem.isNativeImage()?RalderioApplication.getRalderioApplication()
							.getDefaultDisplayImageOptions():RalderioApplication.getRalderioApplication()
							.getDefaultCacheDisplayImageOptions(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Every load starts the bar at zero percent before showing it, so a
							// new load does not begin at an old percentage.
							progressBar.setProgress(0);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Turns bytes loaded into a percentage; for example, 512 of 2048 gives
							// Math.round(25.0f), which is 25. The float factor stops integer
							// division from rounding every partial value down to 0.
							progressBar.setProgress(Math.round(100.0f * current
									/ total));
						}
					});
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageItem = getArguments() != null ? (GoodsImage) getArguments().getParcelable(
				"image") : null;
	}
}
