/*
 * A video tile for one participant, made of a renderer surface bound through RtcEngine to local or
 * remote video, a dimmed hint overlay and a speaking badge. builder creates the tile and calls
 * init, which must run before any other method, since they all use the surface, user and engine it
 * stores. enable and disable flip mIsEnable, and for the local user only they also switch local
 * video and preview through RtcDelegate; both adjust the tile's visibility. Tapping the local
 * user's tile switches the camera.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzmodules.agora.Logger;
import com.uzmap.pkg.uzmodules.agora.RtcDelegate;
import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class GridItemVideo extends FrameLayout {
    
    private SurfaceView mSurface;
    private TextView mMask;
    private ImageView mSpeakStatus;

    private UserInfos mUserInfo;
    
    private RtcEngine mRtcEngine;
    
    /**
     * Starts false, so the first enable() call always takes effect.
     */
    private boolean mIsEnable;
    
    public GridItemVideo(Context context) {
        super(context);
    }

    public GridItemVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
  
    /**
     * Compares against the user id bound in init.
     */
    public boolean matched(int uid) {
        return mUserInfo.userId == uid;

    }
    
    public void init(RtcEngine rtcEngine, UserInfos userInfo) {
        mUserInfo = userInfo;
        mRtcEngine = rtcEngine;

        // The local view is bound with uid 0 and a remote view with the user's id. Hidden render
        // mode fills the tile and crops any overflow.
        mSurface = RtcEngine.CreateRendererView(getContext());
        if (mUserInfo.isMyself) {
            rtcEngine.setupLocalVideo(new VideoCanvas(
                    mSurface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            rtcEngine.setupRemoteVideo(new VideoCanvas(
                    mSurface, VideoCanvas.RENDER_MODE_HIDDEN, mUserInfo.userId));
        }

        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSurface.setLayoutParams(flp);
        addView(mSurface);

        mMask = new TextView(getContext());
        mMask.setVisibility(INVISIBLE);
        mMask.setTextColor(Color.WHITE);
        mMask.setText("轻触切换摄像头");
        mMask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMask.setGravity(Gravity.CENTER);
        LayoutParams flp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMask.setLayoutParams(flp1);
        // A translucent black backdrop so the white hint text stays readable over video.
        mMask.setBackgroundColor(0x90000000);
        addView(mMask);

        mSpeakStatus = new ImageView(getContext());
        mSpeakStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_speak);
        int speak_size = ResourcesId.dipToPix(13);
        LayoutParams flp2 = new LayoutParams(speak_size, speak_size);
        flp2.rightMargin = flp2.bottomMargin = ResourcesId.dipToPix(6);
        flp2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        mSpeakStatus.setLayoutParams(flp2);
        mSpeakStatus.setVisibility(INVISIBLE);
        addView(mSpeakStatus);
        
        // Only the local user's tile gets a tap handler, because the camera can only be switched
        // locally.
        if (mUserInfo.isMyself) {
            setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    switchCamera();
                }
            });
        }
    }

    /**
     * Applies the same visibility to the surface. The null check covers calls made before init has
     * created the surface.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mSurface != null) {
            mSurface.setVisibility(visibility);
        }
    }

    /**
     * Does nothing when already disabled. For the local user it stops local video and the preview
     * before hiding the tile.
     */
    public void disable() {
        if (mIsEnable) {
            mIsEnable = false;
            if (isSelf()) {
                RtcDelegate.get().disableLocalVideo();
                RtcDelegate.get().preview(false, mSurface, mUserInfo.userId);            
            }
            if (INVISIBLE != getVisibility()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when already enabled. For the local user it restarts local video and the
     * preview, then runs the hint overlay fade.
     */
    public void enable() {
        if (!mIsEnable) {
            mIsEnable = true;
            if (isSelf()) {
                RtcDelegate.get().enableLocalVideo();
                RtcDelegate.get().preview(true, mSurface, mUserInfo.userId);
            }
            
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            // if self, just dismiss mask
            if (isSelf()) {
                dismissMask();
            }
        }
    }


    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isSelf() {
        return mUserInfo.isMyself;
    }

    public int getUID() {
        return mUserInfo.userId;
    }

    public UserInfos getUserInfo() {
        return mUserInfo;
    }

    /**
     * Affects remote users only. Passing true requests stream type 0 and passing false requests
     * type 1 for that uid.
     */
    public void setBigStream(boolean enable) {
        if (!isSelf()) {
            if (enable) {
                mRtcEngine.setRemoteVideoStreamType(mUserInfo.userId, 0);
            } else {
                mRtcEngine.setRemoteVideoStreamType(mUserInfo.userId, 1);
            }    
        }
    }

    /**
     * Shows the hint and starts a fade from full to zero opacity lasting 800 ms after a 1000 ms
     * delay, then sets the overlay's visibility back to INVISIBLE.
     */
    public void dismissMask() {
        mMask.setVisibility(VISIBLE);
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(800);
        anim.setStartOffset(1000);
        mMask.startAnimation(anim);
        mMask.setVisibility(INVISIBLE);
    }

    public void setSpeakStatus(boolean speaking) {
        if (speaking) {
            mSpeakStatus.setVisibility(VISIBLE);
        } else {
            mSpeakStatus.setVisibility(INVISIBLE);
        }
    }

    /**
     * Both z-order setters act on the surface and so require init to have run.
     */
    public void setMediaOverlay(boolean flag) {
        mSurface.setZOrderMediaOverlay(flag);
    }

    public void setZOrderOnTop(boolean flag) {
        mSurface.setZOrderOnTop(flag);
    }


    /**
     * The check repeats the guard from the tap handler, so only the local camera is ever switched.
     */
    private void switchCamera() {
        if (isSelf()) {
            mRtcEngine.switchCamera();
        }
    }

    /**
     * Logs the uid of every tile built.
     */
    public static GridItemVideo builder(Context context, RtcEngine rtcEngine, UserInfos userInfo) {
        Logger.info("SurfaceLayout builder: " + userInfo.userId + "..........................");
        GridItemVideo video = new GridItemVideo(context);
        video.init(rtcEngine, userInfo);
        return video;
    }
}
