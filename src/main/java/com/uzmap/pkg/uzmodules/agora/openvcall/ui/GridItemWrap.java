/*
 * Stacks a participant's avatar tile and optional video tile in one frame, with a small corner
 * status icon used in a toggle mode. onPeel enters that mode: it shows the icon, saves both
 * children's visibility and routes taps to toggleStatus, which hides or restores the children and
 * swaps the icon. onReduce leaves the mode by restoring the saved visibility and removing the tap
 * handler. Other calls are forwarded to the children, and the video ones are skipped when no video
 * tile is set.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

public class GridItemWrap extends FrameLayout {

    private GridItemVideo mUserVideo;
    private GridItemImage mUserAdv;
    /**
     * Added in init, before any tile, so later tiles cover it unless showOption brings it to the
     * front.
     */
    private ImageView mStatus;

    /**
     * Tracks whether the tiles are currently visible in the toggle mode, and it is reset to true
     * on onReduce.
     */
    private boolean mUserViewShowing = true;
    
    /**
     * A value of -1 means no visibility is saved; onPeel fills these and onReduce consumes them.
     */
    private int _lastUserVisibility = -1;
    private int _lastVideoVisibility = -1;

    public GridItemWrap(Context context) {
        super(context);
        init();
    }


    private void init() {
        mStatus = new ImageView(getContext());
        mStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_to_hidden);
        int status_size = ResourcesId.dipToPix(23);
        LayoutParams flp = new LayoutParams(status_size, status_size);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        flp.bottomMargin = ResourcesId.dipToPix(4);
        mStatus.setLayoutParams(flp);
        mStatus.setVisibility(GONE);
        addView(mStatus);
    }

    public void setImageItem(GridItemImage layout) {
        mUserAdv = layout;
        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(flp);
        addView(layout);
    }

    public void setVideoItem(GridItemVideo layout) {
        mUserVideo = layout;
        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(flp);
        addView(layout);
    }

    /**
     * When restoring, the video tile reappears only if it is enabled, so a disabled video stays
     * hidden and the avatar shows instead.
     */
    private void toggleStatus() {
        if (mUserViewShowing) {
            if (mUserAdv != null) {
                mUserAdv.setVisibility(INVISIBLE);
            }
            if (mUserVideo != null) {
                mUserVideo.setVisibility(INVISIBLE);
            }
            changeStatus(true);
            mUserViewShowing = false;
        } else {
            if (mUserAdv != null) {
                mUserAdv.setVisibility(VISIBLE);
            }
            if (mUserVideo != null && mUserVideo.isEnable()) {
                mUserVideo.setVisibility(VISIBLE);
            }
            changeStatus(false);
            mUserViewShowing = true;
        }
    }


    /**
     * Saves visibility before any tap can change it. A repeated onPeel overwrites the saved values
     * with the current ones.
     */
    public void onPeel() {
        showOption(true);
        if (mUserAdv != null) {
            _lastUserVisibility = mUserAdv.getVisibility();
        }
        if (mUserVideo != null) {
            _lastVideoVisibility = mUserVideo.getVisibility();
        }
        
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                toggleStatus();
            }
        });
    }

    /**
     * Restores only the values onPeel saved, then marks them unused. setClickable(false) is needed
     * because setting a listener made the view clickable, and clearing the listener does not undo
     * that.
     */
    public void onReduce() {
        showOption(false);
        if (mUserAdv != null && _lastUserVisibility >= 0) {
            mUserAdv.setVisibility(_lastUserVisibility);
            _lastUserVisibility = -1;
        }
        
        if (mUserVideo != null && _lastVideoVisibility >= 0) {
            mUserVideo.setVisibility(_lastVideoVisibility);
            _lastVideoVisibility = -1;
        }
        
        mUserViewShowing = true;
        setOnClickListener(null);
        setClickable(false);
    }

    public GridItemVideo getVideoItem() {
        return mUserVideo;
    }

    public GridItemImage getImageItem() {
        return mUserAdv;
    }

    /**
     * Requires an image item; the user data comes from the avatar tile, not the video tile.
     */
    public UserInfos getUserInfo() {
        return mUserAdv.getUserInfo();
    }

    public int getUID() {
        return getUserInfo().userId;
    }

    public void disableVideo() {
        if (mUserVideo != null) {
            mUserVideo.disable();
        }
    }
    
    public void enableVideo() {
        if (mUserVideo != null) {
            mUserVideo.enable();
        }
    }


    public void setMediaOverlay(boolean flag) {
        if (mUserVideo != null) {
            mUserVideo.setMediaOverlay(flag);
        }
    }

    public void setZOrderOnTop(boolean flag) {
        if (mUserVideo != null) {
            mUserVideo.setZOrderOnTop(flag);
        }
    }

    public boolean isVideoEnable() {
        return mUserVideo != null ? mUserVideo.isEnable() : false;
    }

    public void onUserJoined(boolean online) {
        mUserAdv.setUserJoined(online);
    }

    /**
     * The volume values are ignored, and only the on/off state reaches the badges.
     */
    public void onUserSpeaking(boolean speaking, int volume, int totalVolume) {
        mUserAdv.setSpeakStatus(speaking);
        if (mUserVideo != null) {
            mUserVideo.setSpeakStatus(speaking);
        }
    }
    
    /**
     * Showing the icon always resets it to the "hide" image, which matches mUserViewShowing being
     * true at entry.
     */
    private void showOption(boolean visible) {
        if (visible) {
            changeStatus(false);
            mStatus.setVisibility(VISIBLE);
            mStatus.bringToFront();
        } else {
            mStatus.setVisibility(INVISIBLE);
        }
    }

    private void changeStatus(boolean hidden) {
        if (hidden) {
            mStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_to_show);
        } else {
            mStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_to_hidden);
        }
    }
}
