/*
 * Renders one ProductModel inside a page of the rotating banner. onCreateView inflates the empty
 * container, and onViewCreated adds one child. It adds a product card with title, price, photo and
 * logo when TargetingUtils.isTargetingProductType accepts the model's gubun, and a single
 * full-width image otherwise. Taps go to TargetingUtils.onWebSiteOpen with the hosting activity.
 * Any exception while building the child is printed and swallowed before super.onViewCreated runs.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint({"NewApi", "ValidFragment"})
public class RotationFragment extends Fragment {

	// Must be set before onViewCreated; with the no-argument constructor and no setter call it
	// stays null, the dereference throws inside the try block, and the container is left empty.
	private ProductModel mProductModel;
	private boolean mScriptFlag = false;
	private Context mContext;

	public RotationFragment() {}
	@SuppressLint("ValidFragment")
	public RotationFragment(Context context, ProductModel productModel, boolean scriptFlag) {
		mProductModel = productModel;
		mScriptFlag = scriptFlag;
		mContext = context;
	}

	public void setProductModel(ProductModel productModel) {
		mProductModel = productModel;
	}
	public void setScriptFlag(boolean scriptFlag) {
		mScriptFlag = scriptFlag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.view_banner_rotation_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		try {
			// One listener is shared by the whole card or image, so every tap opens the same
			// product with the same script flag and the fixed value "a".
			View.OnClickListener mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TargetingUtils.onWebSiteOpen(RotationFragment.this.getActivity(), mProductModel, mScriptFlag, "a");
				}
			};
			if(TargetingUtils.isTargetingProductType(mProductModel.getGubun())) {
				// Inflated with a null parent, so the root's XML layout params are not applied and
				// addView later gives it the container's defaults.
				RelativeLayout contentlayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.view_banner_type_01, null);

				ImageView photo_default = (ImageView)contentlayout.findViewById(R.id.photo_default_00);
				ImageView photo_logo = (ImageView)contentlayout.findViewById(R.id.photo_logo);
				TextView text_title_00 = (TextView)contentlayout.findViewById(R.id.text_title_00);
				TextView text_price_00 = (TextView)contentlayout.findViewById(R.id.text_price_00);

				text_title_00.setText(mProductModel.getTitle());
				// A null price is not "0", so it still shows and is passed to replacePrice.
				if(!"0".equals(mProductModel.getPrice())) {
					text_price_00.setVisibility(View.VISIBLE);
					text_price_00.setText(TargetingUtils.replacePrice(mProductModel.getPrice()));
				}else {
					text_price_00.setVisibility(View.GONE);
				}

				if(mProductModel.getBitmapPhoto() != null) {
					photo_default.setImageBitmap(mProductModel.getBitmapPhoto());
				}
				if(mProductModel.getBitmapLogo2() != null) {
					photo_logo.setImageBitmap(mProductModel.getBitmapLogo2());
				}
				contentlayout.setOnClickListener(mOnClickListener);
				photo_default.setOnClickListener(mOnClickListener);
				text_title_00.setOnClickListener(mOnClickListener);
				text_price_00.setOnClickListener(mOnClickListener);

				((ViewGroup)view).addView(contentlayout);
			}else {
				// Built with the root view's context, which every constructor path provides.
				FitWidthImageView banner_img = new FitWidthImageView(view.getContext());
				// Full width, with the height fixed by the rect_banner_height dimension;
				// CENTER_CROP fills that box and crops any overflow.
				banner_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.rect_banner_height)));
				banner_img.setAdjustViewBounds(true);//비율맞추기
				banner_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(mProductModel.getBitmapPhoto() != null) {
					banner_img.setImageBitmap(mProductModel.getBitmapPhoto());
				}
				banner_img.setOnClickListener(mOnClickListener);

				((ViewGroup)view).addView(banner_img);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
