/*
 * Builds a full-screen capture overlay with a camera preview, where a tap takes a photo and a long
 * press records an MP4, followed by a review screen that loops the video or shows the photo and
 * reports the result to the host through IControlCallback. initView inflates the layout, wires
 * every button and camera callback, shows the recorder and starts the camera after a 400 ms delay,
 * so it must run once before the view does anything. lastSavePath is the state shared across the
 * flow: the muxer factory or the picture handler sets it, and showPlayer, the back button and the
 * send button read it. Camera callbacks post their view changes to uiHandler, which runs them on
 * the main looper. cleanRecordeView stops playback and the camera when the host tears the overlay
 * down.
 */
package com.dorrobex.wechatcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.wechatcamera.widget.BDCloudVideoView;
import com.miracles.camera.CameraView;
import com.miracles.camera.LogsKt;
import com.miracles.codec.camera.AudioDevice;
import com.miracles.codec.camera.CapturePictureHandler;
import com.miracles.codec.camera.Mp4Muxer;
import com.miracles.codec.camera.Mp4MuxerHandler;
import com.miracles.codec.camera.PreviewSizesHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WeChatCustom extends FrameLayout {
    private CheckBox mCameraSwitch;
    private ImageView mRecodeBack;
    private TextView mRecordTips;
    private TextView mPlayerSend;
    private ImageView mPlayerBack;
    /**
     * Filled once by the first global layout pass; both stay 0 until then, which feeds straight
     * into the preview sizing in onPreviewSizes.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    private BDCloudVideoView videoView;
    private ImageView imageView;

    private CameraView mCameraView;
    private WXRecordButton wxRecordButton;
    /**
     * Path of the latest video or photo, null until the first capture; the back button deletes it
     * and the send button hands it to the host.
     */
    private String lastSavePath;
    /**
     * Last progress value from the record button, in the same units as minDuration and
     * maxDuration; onStopRecordingFrame compares it with minDuration.
     */
    private int currentTime;
    private int playErrorCount = 0;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout llRecorder;
    private RelativeLayout llPlayer;
    private FrameLayout frameLayout;

    private IControlCallback mCallback;

    public WeChatCustom(@NonNull Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        SoundPlayer.init(context);
        // The listener removes itself after its first call, so the size is recorded only once and
        // later resizes do not update it.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewWidth = getWidth();
                mViewHeight = getHeight();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Consuming every touch keeps taps from reaching views beneath the overlay; showPlayer
        // later replaces this listener with one that feeds a gesture detector.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * rootPath is joined directly to file names, so it needs a trailing separator; mCallBack is
     * used without null checks throughout.
     */
    public void initView(final String rootPath, final int minDuration, int maxDuration, final boolean isBackCamera, final boolean isOpenCapture, boolean isOpenRecord, String recordTips, IControlCallback mCallBack) {
        mCallback = mCallBack;
        LayoutInflater lf = LayoutInflater.from(getContext());
        View view = lf.inflate(R.layout.activity_recorder_player, null);
        this.addView(view);
        // Slides the layout in from below: Y moves from one parent height (1) to 0 over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        ta.setDuration(300);
        view.setAnimation(ta);

        llRecorder = findViewById(R.id.ll_recorder);
        mCameraView = findViewById(R.id.cameraView);
        mCameraSwitch = findViewById(R.id.record_camera_switcher);
        wxRecordButton = findViewById(R.id.record_controller);
        mRecodeBack = findViewById(R.id.recode_back);
        mRecordTips = findViewById(R.id.recode_tips);

        llPlayer = findViewById(R.id.ll_player);
        frameLayout = findViewById(R.id.frameLayout);
        mPlayerBack = findViewById(R.id.player_back);
        mPlayerSend = findViewById(R.id.player_send);

        mCameraSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // facing: 1 = back camera, 0 = front camera
                final int facing = mCameraView.getFacing();
                if (facing == 1) {
                    mCameraView.setFacing(0);
                } else {
                    mCameraView.setFacing(1);
                }
            }
        });
        mRecodeBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mCallback.onClose();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });
        wxRecordButton.setMax(maxDuration);
        wxRecordButton.setEnableRecord(isOpenRecord);
        wxRecordButton.setGestureListener(new WXRecordButton.GestureListener() {
            @Override
            public void onClick() {
                // With capture disabled a tap does nothing, leaving only long-press recording.
                if (isOpenCapture) {
                    SoundPlayer.playSound(1);
                    mCameraView.takePicture();
                }
            }

            @Override
            public void onLongPressStart() {
                // Recording needs RECORD_AUDIO; without it the host gets an error and
                // onPermission, and the controls stay visible because recording never starts.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mCallback.onError("没有开启音频录制权限!");
                    mCallback.onPermission();
                } else {
                    // The controls hidden here are shown again in onStopRecordingFrame.
                    mRecodeBack.setVisibility(GONE);
                    mCameraSwitch.setVisibility(GONE);
                    mRecordTips.setVisibility(GONE);
                    mCameraView.startRecord();
                }
            }

            @Override
            public void onLongPressEnd() {
                // Both end paths stop only a recording that actually began, so a long press
                // refused for lack of permission stops nothing.
                if (mCameraView.isRecordingFrame()) {
                    mCameraView.stopRecord();
                }
            }

            @Override
            public void onLongPressForceOver() {
                if (mCameraView.isRecordingFrame()) {
                    mCameraView.stopRecord();
                }
            }

            @Override
            public void onProgress(int progress) {
                currentTime = progress;
            }
        });

        mCameraView.addCallback(new Mp4MuxerHandler() {
            @NonNull
            @Override
            public Mp4Muxer createMp4Muxer(int cameraWidth, int cameraHeight) {
                // Names the file VIDEO_ plus a yyyyMMdd_HHmmss stamp plus .mp4 under rootPath; two
                // recordings started within the same second get the same name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timestamp = sdf.format(new Date());
                String path = rootPath + "VIDEO_" + timestamp + ".mp4";
                // Set when the muxer is created so the stop handler can delete or play this exact
                // file.
                lastSavePath = path;
                Mp4Muxer.Params params = new Mp4Muxer.Params();
                params.setPath(path);
                // Width and height are swapped and halved: a 1920x1080 camera size gives a file
                // 540 wide and 960 high.
                params.setWidth(cameraHeight/2);
                params.setHeight(cameraWidth/2);
                // The product is 4,147,200.
                params.setVideoBitrate(1920 * 3 * 720);

                AudioDevice.Params audioParam = new AudioDevice.Params();
                AudioDevice audioDevice = AudioDevice.Companion.create(audioParam);
                return new Mp4Muxer(getContext(), params, audioDevice);
            }

            @Override
            public void onStopRecordingFrame(@NonNull CameraView camera, long timestampInNs) {
                super.onStopRecordingFrame(camera, timestampInNs);
                // Restores the controls hidden when the long press started.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecodeBack.setVisibility(VISIBLE);
                        mCameraSwitch.setVisibility(VISIBLE);
                        mRecordTips.setVisibility(VISIBLE);
                    }
                });
                // The comparison is inclusive, so with minDuration 3 a last progress of exactly 3
                // still counts as too short and the file is deleted.
                if (currentTime <= minDuration) {
                    File file = new File(lastSavePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Reset only on this rejection path; a kept recording leaves its last progress
                    // in place until the next onProgress.
                    currentTime = 0;
                    mCallback.onError("录制视频时长太短!");
                } else {
                    // The review screen opens 200 ms after the stop instead of at once.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlayer("Video");
                        }
                    }, 200);
                }
            }
        });
        mCameraView.addCallback(new CapturePictureHandler(rootPath) {
            @Override
            public void onPictureCapturedResult(@NonNull CameraView camera, String path, Throwable throwable) {
                super.onPictureCapturedResult(camera, path, throwable);
                LogsKt.logMED("camdev", "camdev>>" + path);
                // On failure lastSavePath keeps its previous value and the view stays on the
                // recorder.
                if (throwable != null) {
                    mCallback.onError("拍照失败!");
                    return;
                }
                lastSavePath = path;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPlayer("Pic");
                    }
                });
            }
        });
        mCameraView.addCallback(new PreviewSizesHandler() {
            @Override
            public void onPreviewSizes(final CameraView camera, final int cameraWidth, final int cameraHeight) {
                super.onPreviewSizes(camera, cameraWidth, cameraHeight);
                LogsKt.logMED("camdev", "camdev>>onPreviewSizes " + cameraWidth + "  " + cameraHeight);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Keeps the preview at the full view height and sets the width from
                            // the camera aspect with its sides swapped: view height 1920 and
                            // camera 1920x1080 give 1920 * 1080 / 1920 = 1080. Multiplying before
                            // dividing keeps integer precision; a zero cameraWidth throws
                            // ArithmeticException, which the catch below swallows.
                            int tempWidth = mViewHeight * cameraHeight / cameraWidth;
                            LogsKt.logMED("camdev", "camdev>>onPreviewSizes 屏幕大小 " + mViewWidth + "  " + mViewHeight + "   tempWidth: " + tempWidth);
                            FrameLayout.LayoutParams ll = (LayoutParams) mCameraView.getLayoutParams();
                            ll.width = tempWidth;
                            ll.height = mViewHeight;
                            mCameraView.setLayoutParams(ll);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Starts in recording mode with the review screen hidden.
        showRecoder();

        // A null or empty recordTips falls back to the built-in hint.
        if (!TextUtils.isEmpty(recordTips)) {
            mRecordTips.setText(recordTips);
        } else {
            mRecordTips.setText("轻触拍照，按住摄像");
        }
        mPlayerBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back discards the capture under review before the recorder returns, so
                // each retake replaces the last one.
                File file = new File(lastSavePath);
                if (file.exists()) {
                    file.delete();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecoder();
                    }
                });
            }
        });

        mPlayerSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The media scanner broadcast asks the system to index the file before it is
                // handed to the host.
                Uri localUri = Uri.parse("file://" + lastSavePath);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                localIntent.setData(localUri);
                getContext().sendBroadcast(localIntent);

                // Videos come from the muxer factory, whose names end in .mp4; every other path is
                // treated as a photo.
                if (lastSavePath.endsWith("mp4")) {
                    // The duration is read now, while the player still exists, in the units
                    // BDCloudVideoView reports.
                    final int duration = videoView.getDuration();
                    // onVideo fires only after the thumbnail is ready and the close animation
                    // ends, so the host receives both paths together.
                    MediaUtils.getImageForVideo(rootPath, lastSavePath, new MediaUtils.OnLoadVideoImageListener() {
                        @Override
                        public void onLoadImage(final File file) {
                            closeAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mCallback.onVideo(lastSavePath, file.getPath(), duration);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });
                } else {
                    closeAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCallback.onCapture(lastSavePath);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });

        // Runs after the 300 ms slide-in would have finished; the facing is set before start, and
        // start's result decides between onSuccess and onError.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBackCamera) {
                    mCameraView.setFacing(1);
                } else {
                    mCameraView.setFacing(0);
                }
                if (mCameraView.start()) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError("启动相机预览失败!");
                }
            }
        }, 400);
    }

    /**
     * Switches back to the recorder and releases any player so it stops looping behind the hidden
     * layout.
     */
    private void showRecoder() {
        llRecorder.setVisibility(VISIBLE);
        llPlayer.setVisibility(GONE);
        frameLayout.removeAllViews();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Any type other than "Video" is shown as a picture; the error retry path calls this again to
     * rebuild the player from scratch.
     */
    private void showPlayer(final String type) {
        llRecorder.setVisibility(GONE);
        llPlayer.setVisibility(VISIBLE);

        frameLayout.removeAllViews();
        if ("Video".equals(type)) {
            // Releases a player left from an earlier call, such as a retry, before creating the
            // next one.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release();
                videoView = null;
            }
            videoView = new BDCloudVideoView(getContext());
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new CustomGestureListener());
            // From here single taps on the overlay toggle the back and send buttons rather than
            // being dropped.
            WeChatCustom.this.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            frameLayout.addView(videoView);
            videoView.setAspectRatio(1);
            videoView.setVideoPath(lastSavePath);
            // Playback loops and begins as soon as the player reports it is prepared.
            videoView.setLooping(true);
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mp.start();
                }
            });

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Retries rebuild the whole player after 200 ms; the count is never reset in
                    // this class, so four retries in total are allowed across every clip shown by
                    // this view.
                    if (playErrorCount <= 3) {
                        playErrorCount++;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPlayer("Video");
                            }
                        }, 200);
                    }
                    return true;
                }
            });
            videoView.start();
        } else {
            // The photo fills the frame with CENTER_CROP, so edges may be cut to match the frame's
            // aspect.
            imageView = new ImageView(getContext());
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new CustomGestureListener());
            WeChatCustom.this.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frameLayout.addView(imageView, rlp);
            imageView.setImageURI(Uri.fromFile(new File(lastSavePath)));
        }
    }

    /**
     * onSingleTapConfirmed fires only once GestureDetector rules out a double tap, so a double tap
     * does not toggle the buttons twice.
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mPlayerBack.getVisibility() == VISIBLE) {
                mPlayerBack.setVisibility(GONE);
                mPlayerSend.setVisibility(GONE);
            } else {
                mPlayerBack.setVisibility(VISIBLE);
                mPlayerSend.setVisibility(VISIBLE);
            }
            return true;
        }
    }

    /**
     * The null checks let this run before initView or a second time; afterwards both references
     * are null.
     */
    public void cleanRecordeView() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
        }
        if (mCameraView != null) {
            mCameraView.stop();
        }
        mCameraView = null;
        videoView = null;
    }

    /**
     * Host hooks: onSuccess and onError for camera start, onError also for short clips and failed
     * photos, onCapture with the photo path, onVideo with video path, thumbnail path and duration,
     * onPermission when audio permission is missing, and onClose after the back button's close
     * animation.
     */
    public interface IControlCallback {
        public void onClose();

        public void onSuccess();

        public void onError(String msg);

        public void onCapture(String path);

        public void onVideo(String path, String imgPath, int duration);

        public void onPermission();
    }

    private void closeAnimation(Animation.AnimationListener animationListener) {
        // Slides the overlay down from 0 to one parent height over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        ta.setDuration(300);
        // Callers deliver their host callback from onAnimationEnd, so it follows the slide-out.
        ta.setAnimationListener(animationListener);
        this.setAnimation(ta);
        // The view is marked GONE right away, as the animation is being set.
        this.setVisibility(GONE);
    }
}
