/*
 * A grid cell that holds one GridItemWrap and forwards most calls to it, adding two things of its
 * own: a screen-share label drawn on top and an audio-mute flag. setContent replaces the current
 * wrap after passing it through VideoFullView.isolateIfNeeded and keeps the share label above it.
 * The mute flag filters speaking updates, so a muted user never shows the speaking badge.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

public class GridItemLayout extends FrameLayout {

    /**
     * The wrap that forwarded calls reach; setContent replaces it.
     */
    private GridItemWrap mWarp;
    /**
     * Holds the last id given to onUserShareScreen, and it is kept even after sharing is switched
     * off.
     */
    private int mShareId;
    private TextView mShareText;

    private boolean mHasShare;
    private boolean mMuteAudio;
    
    public GridItemLayout(Context context) {
        super(context);
        init();
    }


    private void init() {
        mWarp = new GridItemWrap(getContext());
        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWarp.setLayoutParams(flp);
        addView(mWarp);
    }

    public GridItemWrap getContent() {
        return mWarp;
    }

    /**
     * addView puts the new wrap above existing children, so the share label must be raised again
     * to stay visible.
     */
    public void setContent(GridItemWrap userView) {
        VideoFullView.isolateIfNeeded(userView);

        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        userView.setLayoutParams(flp);
        addView(userView);
        this.mWarp = userView;
        if (null != mShareText) {
            mShareText.bringToFront();
        }
    }

    public void setImageItem(GridItemImage layout) {
        mWarp.setImageItem(layout);
    }

    public void setVideoItem(GridItemVideo layout) {
        mWarp.setVideoItem(layout);
    }

    public GridItemVideo getVideoItem() {
        return mWarp.getVideoItem();
    }

    public UserInfos getUserInfo() {
        return mWarp.getUserInfo();
    }
    
    public void disableVideo() {
        mWarp.disableVideo();
    }
    
    public void enableVideo() {
        mWarp.enableVideo();
    }

    /**
     * The label is created on the first call only, and later calls just toggle its visibility.
     * mHasShare tracks the same on/off state for isSharedEnable.
     */
    public void onUserShareScreen(boolean enable, int shareId) {
        this.mShareId = shareId;
        if (null == mShareText) {
            mShareText = new TextView(getContext());
            mShareText.setText("屏幕共享中");
            mShareText.setTextColor(ResourcesId.color_mo_font);
            mShareText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, 
                                                LayoutParams.MATCH_PARENT);
            flp.leftMargin = ResourcesId.dipToPix(5);
            flp.topMargin = ResourcesId.dipToPix(8);
            mShareText.setLayoutParams(flp);
            addView(mShareText);
        }

        if (enable) {
            mShareText.setVisibility(View.VISIBLE);
            mHasShare = true;
        } else {
            mShareText.setVisibility(View.INVISIBLE);
            mHasShare = false;
        }
    }

    public boolean isSharedEnable() {
        return mHasShare;
    }

    public int getSharedId() {
        return mShareId;
    }

    public boolean isVideoEnable() {
        return mWarp.isVideoEnable();
    }

    public void onUserJoined(boolean online) {
        mWarp.onUserJoined(online);
    }

    /**
     * While muted, speaking is forced to false; the volume values pass through unchanged.
     */
    public void onUserSpeaking(boolean speaking, int volume, int totalVolume) {
        mWarp.onUserSpeaking(mMuteAudio ? false : speaking, volume, totalVolume);
    }
    
    /**
     * uid is not used. Muting clears the badge at once, but unmuting does not restore it; the
     * badge waits for the next onUserSpeaking call.
     */
    public void onUserMuteAudio(int uid, boolean muted) {
        mMuteAudio = muted;
        if (muted) {
            onUserSpeaking(false, 0, 0);
        }
    }
}
