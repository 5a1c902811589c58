/*
 * Shows an in-call screen as a full-screen, non-cancellable dialog laid over a host Activity, with
 * a TalkingView as its content. On creation it configures the RTC engine through the shared
 * RtcDelegate, joins the channel, and registers for engine, wired-headset and Bluetooth-headset
 * events. Engine callbacks arrive on other threads, are posted to the host Activity's UI thread,
 * and are dropped once the dialog is no longer showing. Video start and stop events all go through
 * routeUserMuteVideo, which updates the grid and opens or closes a full-screen VideoFullView. The
 * dialog closes only through quitCall, which tears down receivers, recording and the channel
 * before dismissing and notifying the DestroyListener.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.uzmap.pkg.uzmodules.agora.IntentData;
import com.uzmap.pkg.uzmodules.agora.Logger;
import com.uzmap.pkg.uzmodules.agora.RtcDelegate;
import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;
import com.uzmap.pkg.uzmodules.agora.openvcall.Utils;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcConfig;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcConstant;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcEventListener;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.VideoSettings;
import com.uzmap.pkg.uzmodules.agora.propeller.Constant;
import com.uzmap.pkg.uzmodules.agora.propeller.headset.HeadsetBroadcastReceiver;
import com.uzmap.pkg.uzmodules.agora.propeller.headset.HeadsetPlugManager;
import com.uzmap.pkg.uzmodules.agora.propeller.headset.IHeadsetPlugListener;
import com.uzmap.pkg.uzmodules.agora.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

public class ChatActivity extends Dialog implements RtcEventListener,  IHeadsetPlugListener, TalkingView.OnItemClickListener {
    /**
     * Headset proxy handed over by mBluetoothHeadsetListener once the profile service connects;
     * optionalDestroy closes it and clears it to null.
     */
    private BluetoothProfile mBluetoothProfile;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private HeadsetBroadcastReceiver mHeadsetListener;

    private RtcDelegate mRtcDelegate;
    private TalkingView mTalkingView;
    private DestroyListener mDestroyListener;
    private VideoFullView mVideoFullView;
    private Activity mContext;
    /**
     * Orientation the host Activity had before toFullScreen forced landscape; outFullScreen
     * restores it.
     */
    private int mLastOrientation;
    private IntentData mIntentData;
    /**
     * Complete window flag set of the host Activity saved by toFullScreen, so that outFullScreen
     * can put back exactly the flags that were there before FLAG_FULLSCREEN was added.
     */
    private int mLastFlags;


    private BluetoothAdapter mBtAdapter;

    private volatile boolean mCameraEnable = false;
    private volatile boolean mAudioMuted = false;
    private volatile boolean mEarpiece = false;
    private volatile boolean mHeadsetPlugged = false;
    /**
     * Set only when onPause turned the camera off, so onResume turns it back on in that case and
     * leaves a camera the user had switched off alone.
     */
    private volatile boolean mNeedRecoveryCamera = false;

    public ChatActivity(
            Activity context,
            IntentData intentData
    ) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        mContext = context;
        mIntentData = intentData;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touch-outside, cancel and the back key are all blocked, so quitCall is the only path
        // that closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(
            Bundle icicle
    ) {
        super.onCreate(icicle);
        Utils.fixLayerType(getWindow());
        Utils.fixStatusAndNavigationBar(getWindow());

        // The view needs the engine and the call type at construction; rtcEngine() reads them from
        // the RtcDelegate singleton, so the delegate must already hold an engine at this point.
        mTalkingView = new TalkingView(mContext, rtcEngine(), mIntentData.getType());
        int statusHeight = ResourcesId.getStatusBarHeight(mContext);
        int navHeight = ResourcesId.getNavigationBarHeight(mContext);
        // Top and bottom padding match the status and navigation bars, because optional() lets the
        // window lay out under the system bars.
        mTalkingView.setPadding(0, statusHeight, 0, navHeight);
        mTalkingView.setOnItemClickListener(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        setContentView(mTalkingView, lp);
        // Runs after setContentView because it wires up listeners on mTalkingView and fills it
        // with users.
        initUIandEvent();
    }

    public void setOnDestroyListener(
            DestroyListener listener
    ) {
        mDestroyListener = listener;
    }

    /**
     * A cell that shares its screen opens the share layout; otherwise a cell with video goes full
     * screen with width and height 0; a cell with neither is ignored.
     */
    @Override
    public void onItemClick(GridItemLayout item) {
        if (item.isSharedEnable()) {
            toShareScreen(item);
        } else if (item.isVideoEnable()) {
            videoToFullScreen(item.getContent(), 0, 0);
        }
    }

    /**
     * These are plain methods, not Dialog callbacks, so they only run when called from outside
     * this class.
     */
    public void onPause() {
        Logger.error("onPause....................");
        if (isCameraEnable()) {
            // Uses the same toggle as the camera button, so the grid tile, the button state, the
            // engine stream and mCameraEnable all change together.
            onCameraBtnClicked();
            mNeedRecoveryCamera = true;
        }
    }

    public void onResume() {
        Logger.error("onResume....................");
        if (mNeedRecoveryCamera) {
            mNeedRecoveryCamera = false;
            onCameraBtnClicked();
        }
    }

    public void onDestroy() {
        Logger.error("onDestroy....................");
    }

    protected void initUIandEvent() {
        if (mIntentData != null) {
            // The event handler is added before joinChannel so that the join-success callback for
            // this call reaches the dialog.
            mRtcDelegate = RtcDelegate.get();
            mRtcDelegate.addEventHandler(this);

            String channelName = mIntentData.getChannelName();
            String channelKey = mIntentData.getChannelKey();
            String recordKey = mIntentData.getRecordKey();
            int userId = mIntentData.getUserId();
            String encryptionKey = mIntentData.getEncryptionKey();
            String encryptionMode = mIntentData.getEncryptionMode();

            // The engine is configured with the video profile and encryption before joining,
            // because joinChannel follows right after.
            doConfigEngine(encryptionKey, encryptionMode, mIntentData.getType());
            mRtcDelegate.joinChannel(channelKey, channelName, userId);
            // Recording starts only when a record key was supplied; an empty or null key skips it.
            if (!TextUtils.isEmpty(recordKey)) {
                mRtcDelegate.stepRecordService(recordKey, true);
            }
            // Registers the headset listeners and receivers; optionalDestroy during teardown
            // undoes each registration.
            optional();
            mTalkingView.setOptionClickListener(new ClickListener() {
                @Override
                public void onClick(int vid) {
                    switch (vid) {
                        case TalkingView.ID_VOICE_MUTE: {
                            onVoiceMuteBtnClicked();
                        }
                        break;

                        case TalkingView.ID_HANDS_FREE: {
                            onHandsFreeBtnClicked();
                        }
                        break;

                        case TalkingView.ID_SWITCH_CAMERA: {
                            onCameraBtnClicked();
                        }
                        break;

                        case TalkingView.ID_BTN_FINISH: {
                            onFinishBtnClicked();
                        }
                        break;
                    }
                }
            });
            mTalkingView.setUsers(UserInfos.getCurUsers());
        }
    }

    /**
     * Does nothing while a full-screen view is already held. The VideoFullView is created once and
     * reused later. Before forcing landscape and FLAG_FULLSCREEN on the host Activity, it saves
     * the current orientation and flags so they can be restored.
     */
    private void toFullScreen() {
        if (!inFullScreen()) {
            if (mVideoFullView == null) {
                mVideoFullView = new VideoFullView(getContext());
                mVideoFullView.setCloseListener(new VideoFullView.CloseListener() {
                    @Override
                    public void onClose() {
                        videoOutFullScreen();
                    }
                });
            }
            // Called before addContentView, since the same reused view is added again each time
            // full screen opens.
            VideoFullView.isolateIfNeeded(mVideoFullView);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(mVideoFullView, lp);
            mLastOrientation = mContext.getRequestedOrientation();
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Window window = mContext.getWindow();

            WindowManager.LayoutParams attrs = window.getAttributes();
            int flags = attrs.flags;
            mLastFlags = flags;
            flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags = flags;
            window.setAttributes(attrs);
        }
    }

    private boolean inFullScreen() {
        return mVideoFullView != null && mVideoFullView.isHold();
    }

    /**
     * Restores the saved orientation and writes back the whole saved flag set rather than only
     * clearing FLAG_FULLSCREEN, so any other flag changes made during full screen are replaced
     * too.
     */
    private void outFullScreen() {
        if (inFullScreen()) {
            mContext.setRequestedOrientation(mLastOrientation);
            Window window = mContext.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags = mLastFlags;
            window.setAttributes(attrs);

            mVideoFullView.removeSelfView();
        }
    }

    /**
     * The wrap is placed on top with media overlay so its video surface draws above the
     * full-screen view, then it is handed to VideoFullView with the given size.
     */
    private void videoToFullScreen(GridItemWrap wrap, int width, int height) {
        toFullScreen();
        wrap.setZOrderOnTop(true);
        wrap.setMediaOverlay(true);
        mVideoFullView.setUserWrap(wrap, width, height);
    }

    /**
     * Also runs from the VideoFullView close button. The user wrap is read back after the view
     * leaves and is returned to its grid cell through onReduce and reducedVideo.
     */
    private void videoOutFullScreen() {
        outFullScreen();
        GridItemWrap userView = mVideoFullView.getUserWrap();
        userView.onReduce();
        mTalkingView.reducedVideo(userView);
    }

    /**
     * The shared stream becomes the full-screen video. The sharing user's own view is peeled from
     * its cell and shown on top with a width and height of 85 and 113 dp, converted to pixels.
     */
    private void openShareScreen(GridItemWrap userView, GridItemVideo shareViewVideo) {
        toFullScreen();

        mVideoFullView.setShareVideo(shareViewVideo);

        userView.onPeel();
        shareViewVideo.setMediaOverlay(true);

        videoToFullScreen(userView, ResourcesId.dipToPix(85), ResourcesId.dipToPix(113));
    }

    private void toShareScreen(GridItemLayout cell) {
        // A new video item is built for the cell's shared stream id and is paired with the cell's
        // own user view.
        GridItemVideo shareVideo = mTalkingView.builderVideoItem(cell.getSharedId());
        openShareScreen(cell.getContent(), shareVideo);
    }

    /**
     * enabled is true when the user's video should be shown. A first decoded frame passes true, a
     * mute event passes its negation, and an offline screen stream passes false.
     */
    private void routeUserMuteVideo(int uid, boolean enabled) {
        // Full screen closes only when video stops and the stopped stream is either a screen
        // stream or the user currently shown full screen.
        if (mVideoFullView != null && mVideoFullView.isHold() && !enabled) {
            if (UserInfos.isScreenID(uid) || mVideoFullView.curMatched(uid)) {
                videoOutFullScreen();
            }
        }

        // A screen-stream id is mapped to the user who owns it through genUserID. That user's cell
        // gets the share state, and when sharing starts the share layout opens for that cell.
        if (UserInfos.isScreenID(uid)) {
            int curUid = UserInfos.genUserID(uid);
            mTalkingView.onUserShareScreen(curUid, enabled, uid);
            if (enabled) {
                GridItemLayout gridItem = mTalkingView.getCell(curUid);
                toShareScreen(gridItem);
            }
        } else {
            mTalkingView.onUserMuteVideo(uid, enabled);
        }
    }

    private void doConfigEngine(String vKey, String vMode, int type) {
        // The stored preference index selects the entry of RtcConstant.VIDEO_PROFILES; with no
        // stored value, index 2 is used.
        int vProfile = RtcConstant.VIDEO_PROFILES[getVideoProfileIndex()];
        mRtcDelegate.configEngine(vProfile, vKey, vMode);
        // type 2 is a voice-only call
        if (type == 2) {
            mRtcDelegate.enableVideoMode(false);
        }
    }

    /**
     * mEarpiece true means the speakerphone is off. Starting from false, the first tap sets it
     * true, turns the speaker off and shows hands-free as off.
     */
    private void onHandsFreeBtnClicked() {
        mEarpiece = !mEarpiece;
        rtcEngine().setEnableSpeakerphone(!mEarpiece);
        mTalkingView.switchBtnFreeHand(!mEarpiece);
    }

    private void onVoiceMuteBtnClicked() {
        // The flag, the engine's local audio mute and the button are switched together; the first
        // tap mutes.
        mAudioMuted = !mAudioMuted;
        rtcEngine().muteLocalAudioStream(mAudioMuted);
        mTalkingView.switchBtnVoiceMute(mAudioMuted);
    }

    /**
     * mCameraEnable starts false, so the first call enables the camera: the local tile, keyed by
     * config().mUid, shows video, the button shows on, and the engine unmutes the local video
     * stream.
     */
    private void onCameraBtnClicked() {
        mCameraEnable = !mCameraEnable;

        mTalkingView.onUserMuteVideo(
                config().mUid,
                mCameraEnable
        );

        mTalkingView.onSwitchBtnCamera(mCameraEnable);

        rtcEngine().muteLocalVideoStream(
                !mCameraEnable
        );
    }

    private void onFinishBtnClicked() {
        quitCall();
    }

    private boolean isCameraEnable() {
        return mCameraEnable;
    }

    /**
     * Receivers and listeners go first, then recording stops and the channel is left, and the
     * engine event handler is removed last so that events from leaving can still arrive during
     * teardown.
     */
    private void deInitUiAndEvent() {
        optionalDestroy();
        doStopRecord();
        doLeaveChannel();
        mRtcDelegate.removeEventHandler(this);
    }

    private void doLeaveChannel() {
        // The channel name comes from the delegate's RtcConfig rather than from mIntentData, and
        // local preview is turned off after leaving.
        mRtcDelegate.leaveChannel(mRtcDelegate.getRtcConfig().mChannel);
        mRtcDelegate.preview(false, null, 0);
    }

    private void doStopRecord() {
        // Called on every teardown with the config's record key and false, whether or not
        // recording was started.
        mRtcDelegate.stepRecordService(mRtcDelegate.getRtcConfig().mRKey, false);
    }

    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    /**
     * Cleans up before dismissing, and notifies the listener last, after the dialog is gone.
     */
    private void quitCall() {
        deInitUiAndEvent();
        super.dismiss();
        if (mDestroyListener != null) {
            mDestroyListener.onDestroy();
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * A dismissed dialog is not showing, so the posted callbacks and the delayed speaker thread
     * check this and skip stale events that arrive after quitCall.
     */
    private boolean isFinishing() {
        return !isShowing();
    }

    /**
     * Posts to the host Activity's UI thread; if no Activity is held, the runnable is dropped.
     */
    private void runOnUiThread(Runnable runnable) {
        if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * The speaker is on exactly when no headset is plugged, and mEarpiece is set to match, so the
     * next hands-free tap toggles from that state.
     */
    protected void resetEarpiece() {
        rtcEngine().setEnableSpeakerphone(!mHeadsetPlugged);
        if (mHeadsetPlugged) {
            mEarpiece = true;
        } else {
            mEarpiece = false;
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(
            final int uid,
            int width,
            int height,
            int elapsed
    ) {
        // Runs on the engine's thread; the actual UI work is posted by doRenderRemoteUi.
        Logger.info("UIActivity onFirstRemoteVideoDecoded: uid=" + uid + ", " + width + "," + height + "," + elapsed);
        doRenderRemoteUi(uid);
    }

    @Override
    public void onJoinChannelSuccess(
            final String channel,
            final int uid,
            final int elapsed
    ) {
        Logger.info("UIActivity onJoinChannelSuccess: " + channel + ", " + uid + ", " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mTalkingView.onJoinChannelSuccess(channel, uid, elapsed);
            }
        });
    }

    @Override
    public void onUserOffline(
            final int uid,
            final int reason
    ) {
        Logger.info("UIActivity onUserOffline: uid=" + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // A screen stream going offline is treated as that user's sharing stopping rather
                // than as the user leaving, so the owner's cell stays.
                if (UserInfos.isScreenID(uid)) {
                    routeUserMuteVideo(uid, false);
                } else {
                    mTalkingView.onUserOffline(uid, reason);
                }
            }
        });
    }

    @Override
    public void onExtraCallback(
            final int type,
            final Object... data
    ) {
        // Type 8 is the volume report, which is left out of the log. The log line reads the first
        // two entries of data.
        if (8 != type) {
            Logger.info("UIActivity onExtraCallback: type=" + type + ", " + data[0] + "," + data[1]);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                doHandleExtraCallback(type, data);
            }
        });
    }

    @Override
    public void onUserJoined(
            final int uid,
            final int elapsed
    ) {
        Logger.info("UIActivity onUserJoined: " + uid + ", " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mTalkingView.onUserJoined(uid, elapsed);
            }
        });
    }

    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                routeUserMuteVideo(uid, true);
            }
        });
    }

    /**
     * Each type carries its own layout in data: for 6 and 7, a peer uid and a muted flag; for 3, a
     * message byte array at index 1; for 8, the volume array and the total volume; for 9, a
     * sub-type and a message.
     */
    private void doHandleExtraCallback(
            int type,
            Object... data
    ) {
        int peerUid;
        boolean muted;

        switch (type) {
            // user audio muted
            case 7: {
                peerUid = (Integer) data[0];
                muted = (Boolean) data[1];
                mTalkingView.onUserMuteAudio(peerUid, muted);
            }
            break;

            // user video muted
            case 6: {
                peerUid = (Integer) data[0];
                muted = (Boolean) data[1];
                // The event gives muted, while routeUserMuteVideo expects enabled, so the value is
                // negated: muted true hides the video.
                routeUserMuteVideo(peerUid, !muted);
            }
            break;

            // data channel message
            case 3: {
                byte[] content = (byte[]) data[1];
                // The bytes are decoded with the platform default charset.
                showToast(new String(content));
            }
            break;

            // audio volume indication
            case 8: {
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                // A report that contains only the local user is skipped, so the grid only reacts
                // to volume levels that include remote users.
                if (infos.length == 1 && infos[0].uid == config().mUid)
                    break;

                int totalVolume = (Integer) data[1];
                mTalkingView.onAudioVolumeInfo(infos, totalVolume);
            }
            break;

            // app error
            case 9: {
                int subType = (Integer) data[0];
                String msg = (String) data[1];
                showToast(subType + " " + msg);
            }
            break;

            case 10: {
                if (Constant.SHOW_VIDEO_INFO) {
                }
            }
            break;

            // network quality, 3 is poor
            case 13: {
                int quality = (Integer) data[0];
                // Only quality exactly 3 shows the toast; all other values are ignored.
                if (quality == 3) {
                    showToast("\u7f51\u7edc\u8f83\u5dee");
                }
            }
            break;


        }
    }


    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... extra) {
        Logger.info("notifyHeadsetPlugged " + plugged + " " + extra);

        if (extra != null && extra.length > 0) {
            final int type = (Integer) extra[0];
            if (type == 2) {
                // do nothing
            }
        }

        headsetPlugged(plugged);
        mHeadsetPlugged = plugged;
        if (mCameraEnable && !plugged) {

        }
    }

    /**
     * Called for wired events and for the Bluetooth proxy connecting. A new thread waits one
     * second, then turns the speaker off when a headset is plugged and on when it is not, unless
     * the dialog was dismissed in the meantime.
     */
    private void headsetPlugged(final boolean plugged) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isFinishing()) {
                    return;
                }
                rtcEngine().setEnableSpeakerphone(!plugged);
            }
        }).start();
    }

    // =============================== Optional Logic ===============================
    private void optional() {
        // The proxy is only requested if a Bluetooth headset is already connected when the call
        // starts; later connection, audio and SCO changes come in through the registered receiver.
        // Hardware volume keys adjust the voice-call stream while the dialog has focus.
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);

        mHeadsetListener = new HeadsetBroadcastReceiver();
        mContext.registerReceiver(mHeadsetListener,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            if (BluetoothAdapter.STATE_CONNECTED == mBtAdapter
                    .getProfileConnectionState(BluetoothProfile.HEADSET)) {
                // The proxy is delivered asynchronously to mBluetoothHeadsetListener, which treats
                // any connected device as a plugged headset.
                mBtAdapter.getProfileProxy(mContext.getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
                mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            }
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(mBluetoothHeadsetBroadcastListener, filter);

        Window window = getWindow();
        // These flags let content extend under the system bars, which is why onCreate pads the
        // view by the bar heights.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Each receiver is unregistered only when its field is set, and the field is then nulled, so a
     * second call does not unregister anything twice.
     */
    private void optionalDestroy() {
        if (mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
            mBluetoothProfile = null;
            mBtAdapter = null;
        }

        if (mBluetoothHeadsetBroadcastListener != null) {
            mContext.unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (mHeadsetListener != null) {
            mContext.unregisterReceiver(mHeadsetListener);
            mHeadsetListener =  null;
        }
        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }


    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(
                int profile,
                BluetoothProfile proxy
        ) {
            // Only the headset profile is handled; the proxy is kept so it can be closed in
            // optionalDestroy, and one or more connected devices counts as plugged.
            if (profile != BluetoothProfile.HEADSET) {
                return;
            } else {
                Logger.debug("onServiceConnected " + profile + " " + proxy);
                mBluetoothProfile = proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                headsetPlugged(devices != null && devices.size() > 0);
            }
        }

        @Override
        public void onServiceDisconnected(
                int profile
        ) {
            Logger.debug("onServiceDisconnected " + profile);
            mBluetoothProfile = null;
        }
    };

    /**
     * Fetches the engine from the RtcDelegate singleton on every call instead of caching it.
     */
    protected RtcEngine rtcEngine() {
        return RtcDelegate.get().getRtcEngine();
    }

    protected final RtcConfig config() {
        return RtcDelegate.get().getRtcConfig();
    }


    public final void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The default index is 2. A stored index equal to or above the table length is reset to 2 and
     * written back, so later calls read a valid value directly.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        int vProfileIndex = pref.getInt(
                "pref_profile_index",
                2
        );

        if (vProfileIndex > RtcConstant.VIDEO_PROFILES.length - 1) {
            vProfileIndex = 2;

           final SharedPreferences.Editor editor = pref.edit();
            editor.putInt(
                    "pref_profile_index",
                    vProfileIndex
            );
            editor.apply();
        }
        return vProfileIndex;
    }

    protected VideoSettings getVideoSettings() {
        // Returns the static settings held on RtcDelegate, not a per-dialog copy.
        return RtcDelegate.mVideoSettings;
    }


    /**
     * Fired by quitCall after the dialog has been dismissed and the call torn down.
     */
    public interface DestroyListener {
        void onDestroy();
    }
}
