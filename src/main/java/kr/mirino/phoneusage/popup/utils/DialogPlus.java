/*
 * Builds the sheet once in the constructor and reuses it. show adds the dimmed frame to the
 * activity's content view, and dismiss or remove takes it off, with mShowing keeping either from
 * running twice. The frame's click and key listeners send outside taps and Back into cancel, which
 * checks the builder's cancelable flag. A Builder collects the layouts, margins and listeners, and
 * create passes it to the constructor.
 */
package kr.mirino.phoneusage.popup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kr.mirino.phoneusage.R;

/**
 * A bottom sheet laid over the activity's content: header, content and footer at the bottom of a
 * dimmed screen. A cancelable sheet closes on a tap outside it or on Back, and then tells the
 * cancel listener before the dismiss listener.
 */
public class DialogPlus {
	private final ViewGroup mDecorContent;
	private final FrameLayout mOutMost;
	private final Builder mBuilder;
	private boolean mShowing = false;

	private DialogPlus(Builder builder) {
		mBuilder = builder;
		// The builder's context must be an Activity or wrap one; the sheet goes into that
		// activity's content frame, not into a window of its own.
		mDecorContent = (ViewGroup) findActivity(builder.context).getWindow().getDecorView().findViewById(android.R.id.content);

		LayoutInflater inflater = LayoutInflater.from(builder.context);
		LinearLayout sheet = new LinearLayout(builder.context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		// Clickable so taps on the sheet stop here and never reach the frame's click listener,
		// which would cancel.
		sheet.setClickable(true);
		if (builder.headerId != 0) {
			sheet.addView(inflater.inflate(builder.headerId, sheet, false));
		}
		// A content holder must be set. A view can have only one parent, so one still attached
		// elsewhere is detached first, or addView would throw.
		View content = builder.holder.getView();
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		sheet.addView(content);
		if (builder.footerId != 0) {
			View footer = inflater.inflate(builder.footerId, sheet, false);
			// The VIP button shows only when the builder asked for it, and only if the footer
			// layout has that id.
			View vip = footer.findViewById(R.id.btn_popup_vip_benefit);
			if (vip != null) {
				vip.setVisibility(builder.vipBenefit ? View.VISIBLE : View.GONE);
			}
			sheet.addView(footer);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.setMargins(builder.margin[0], builder.margin[1], builder.margin[2], builder.margin[3]);
		mOutMost = new FrameLayout(builder.context);
		mOutMost.setBackgroundColor(0x99000000);
		mOutMost.addView(sheet, params);
		mOutMost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Focusable in touch mode so requestFocus in show succeeds and Back key events reach the
		// key listener.
		mOutMost.setFocusable(true);
		mOutMost.setFocusableInTouchMode(true);
		mOutMost.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on both down and up so the activity never sees it, but cancel
				// runs only on up, once per press; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					cancel();
					return true;
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	private static Activity findActivity(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		// Adding the frame while it already has a parent would throw, hence the guard.
		if (!mShowing) {
			mDecorContent.addView(mOutMost, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mOutMost.requestFocus();
			mShowing = true;
		}
	}

	private void cancel() {
		// A non-cancelable sheet ignores outside taps and Back, though Back stays consumed.
		if (mBuilder.cancelable) {
			if (mBuilder.onCancelListener != null) {
				mBuilder.onCancelListener.onCancel(this);
			}
			dismiss();
		}
	}

	public void dismiss() {
		// Only a showing sheet notifies, so the dismiss listener fires once per show.
		if (mShowing) {
			remove();
			if (mBuilder.onDismissListener != null) {
				mBuilder.onDismissListener.onDismiss(this);
			}
		}
	}

	/**
	 * Takes the sheet off the screen without telling the dismiss listener.
	 */
	public void remove() {
		mDecorContent.removeView(mOutMost);
		mShowing = false;
	}

	public static class Builder {
		private final Context context;
		private PopupViewHolder holder;
		/**
		 * 0 means no header or footer is added.
		 */
		private int headerId;
		private int footerId;
		/**
		 * Left, top, right and bottom in pixels, applied to the sheet inside the frame.
		 */
		private final int[] margin = new int[4];
		private boolean cancelable = true;
		private boolean vipBenefit = false;
		private OnCancelListener onCancelListener;
		private OnDismissListener onDismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentHolder(PopupViewHolder holder) {
			this.holder = holder;
			return this;
		}

		public Builder setHeader(int layoutId) {
			this.headerId = layoutId;
			return this;
		}

		public Builder setFooter(int layoutId) {
			this.footerId = layoutId;
			return this;
		}

		public Builder setOutMostMargin(int left, int top, int right, int bottom) {
			margin[0] = left;
			margin[1] = top;
			margin[2] = right;
			margin[3] = bottom;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener) {
			this.onDismissListener = listener;
			return this;
		}

		/**
		 * Shows the VIP benefits button in the footer.
		 */
		public Builder setVipBenifitBtn(boolean show) {
			this.vipBenefit = show;
			return this;
		}

		public DialogPlus create() {
			return new DialogPlus(this);
		}
	}
}
