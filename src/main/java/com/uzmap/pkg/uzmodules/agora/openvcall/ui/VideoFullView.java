/*
 * Provides a black overlay that consumes every touch. It holds an inner frame for a shared-screen
 * video and an optional user tile, a close icon at the bottom left, and a title kept hidden until
 * a share is shown. setShareVideo and setUserWrap first detach the given view from any earlier
 * parent and then add it to the inner frame. removeSelfView takes both views back out, hides the
 * title and detaches the overlay itself, so isHold, which reports whether the overlay has a
 * parent, turns false. Close clicks reach onClose of a CloseListener subclass.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

public class VideoFullView extends FrameLayout {

	private FrameLayout mWarp;
	private ImageView mClose;
	private TextView mTitle;
	private GridItemWrap mUserWrap;
	private GridItemVideo mShareVideo;

	public VideoFullView(Context ctx) {
		super(ctx);

		setBackgroundColor(Color.BLACK);
		// Together with onTouchEvent returning true, this keeps touches from reaching views
		// underneath.
		setClickable(true);

		init();
	}

	private void init() {
		mWarp = new FrameLayout(getContext());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWarp.setLayoutParams(flp);
		addView(mWarp);

		mClose = new ImageView(getContext());
		int image_size = ResourcesId.dipToPix(30);
		mClose.setImageResource(ResourcesId.drawable_mo_agora_btn_stop);
		// The icon is 30dp square, offset 62dp from the left and 32dp from the bottom.
		flp = new FrameLayout.LayoutParams(image_size, image_size);
		flp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		flp.leftMargin = ResourcesId.dipToPix(62);
		flp.bottomMargin = ResourcesId.dipToPix(32);
		mClose.setLayoutParams(flp);
		addView(mClose);

		mTitle = new TextView(getContext());
		mTitle.setText("共享屏幕");
		mTitle.setTextColor(ResourcesId.color_mo_font);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		flp.leftMargin = ResourcesId.dipToPix(62);
		flp.topMargin = ResourcesId.dipToPix(28);
		mTitle.setLayoutParams(flp);
		// INVISIBLE rather than GONE keeps the title's space in the layout.
		mTitle.setVisibility(View.INVISIBLE);
		addView(mTitle);
	}

	public void updateTitle(String userName) {
		// A null name shows as "null" instead of throwing.
		mTitle.setText(userName + "的共享屏幕");
		if (View.INVISIBLE == mTitle.getVisibility()) {
			mTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		return true;
	}

	public void setCloseListener(CloseListener listener) {
		mClose.setOnClickListener(listener);
	}

	public void setUserWrap(GridItemWrap userView, int width, int height) {
		isolateIfNeeded(userView);
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// If either size is zero or below, the tile fills the whole frame; for 120 by 160 px it
		// becomes a corner tile anchored bottom-right with margins of 30dp and 65dp.
		if (width > 0 && height > 0) {
			parm = new FrameLayout.LayoutParams(width, height);
			parm.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			parm.bottomMargin = ResourcesId.dipToPix(30);
			parm.rightMargin = ResourcesId.dipToPix(65);
		}
		userView.setLayoutParams(parm);
		// FrameLayout draws later children on top, so the user tile shows above the share video
		// only when setShareVideo was called first.
		mWarp.addView(userView);
		// Neither field is cleared by removeSelfView, so the getters keep returning the last views
		// set.
		mUserWrap = userView;
	}

	public GridItemWrap getUserWrap() {
		return mUserWrap;
	}

	public boolean curMatched(int uid) {
		// Requires setUserWrap to have been called first; with mUserWrap still null this throws.
		return mUserWrap.getUID() == uid;
	}

	public void setShareVideo(GridItemVideo shareVideo) {
		isolateIfNeeded(shareVideo);
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		shareVideo.setLayoutParams(parm);
		mWarp.addView(shareVideo);
		mShareVideo = shareVideo;
		// The title takes the realName from the shared video's user info.
		updateTitle(shareVideo.getUserInfo().realName);
	}

	public GridItemVideo getShareVideo() {
		return mShareVideo;
	}

	public boolean isHold() {
		return getParent() != null;
	}

	public void removeSelfView() {
		// The null checks let removeSelfView run before either view has been set.
		if (null != mShareVideo) {
			mWarp.removeView(mShareVideo);
		}
		if (null != mUserWrap) {
			mWarp.removeView(mUserWrap);
		}
		if (View.VISIBLE == mTitle.getVisibility()) {
			mTitle.setVisibility(View.INVISIBLE);
		}
		isolateIfNeeded(this);
	}

	public static void isolateIfNeeded(View view) {
		// Assumes any parent is a ViewGroup, which holds for views added through addView.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	/**
	 * Turns a click into onClose; the clicked view is ignored.
	 */
	public static abstract class CloseListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			onClose();
		}

		public abstract void onClose();
	}
}
