/*
 * Shows one guide image, loaded by the shared ImageLoader from a path passed in through
 * newInstance. onCreate reads the path back from the arguments. When the path is blank or absent,
 * onCreateView uses the base fragment's view instead of the image layout.
 */
package com.ralderio.seller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragment;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;

public class GuideImageFragment extends BaseFragment {

	/**
	 * Read once in onCreate; it is null when the fragment has no arguments.
	 */
	private String imagePath;

	public static GuideImageFragment newInstance(String path) {
		GuideImageFragment f = new GuideImageFragment();

		Bundle args = new Bundle();
		args.putString("image", path);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "GuideImageFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "GuideImageFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (!StringUtils.isBlank(imagePath)) {
			view = inflater.inflate(R.layout.guide_image_item, container,
					false);
			final ImageView guideImg = (ImageView) view.findViewById(R.id.guide_img);
			ImageLoader.getInstance().displayImage(imagePath, guideImg,
					RalderioApplication.getRalderioApplication()
							.getDefaultDisplayImageOptions());
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getArguments() != null ? getArguments().getString(
				"image") : null;
	}
}
