/*
 * Builds a vertical call-control panel. A Timekeeper text at the top shows a waiting label. Below
 * it is a horizontal bar of three equally weighted OptionButtons (mute, camera, hands-free), and a
 * round finish Button sits at the bottom. Each button routes its click through this layout's
 * onClick, which passes the button's view id to the one ClickListener set by
 * setOptionClickListener. onClick changes no button state: callers mirror the real call state
 * through switchBtnFreeHands, switchBtnVoiceMute and onSwitchBtnCamera, which set checked state
 * and text. setType(2) hides the camera button.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;

public class OptionLayout extends LinearLayout implements View.OnClickListener {

    private OptionButton mBtnVoiceMute;
    private OptionButton mBtnSwitchCamera;
    private OptionButton mBtnFreeHand;
    private ClickListener mOnBtnClickListener;
    private Timekeeper mTimeStep;

    public OptionLayout(Context context) {
        super(context);

        // Lets the layout's own draw pass run even when it has no background.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        initButtons(context);
    }

    private void initButtons(Context context) {
        mTimeStep = new Timekeeper(context);
        mTimeStep.setTextColor(0xFF999999);
        mTimeStep.setFormat("%s");
        // Shown until the timer is started.
        mTimeStep.setText("等待接听");
        mTimeStep.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTimeStep.setGravity(Gravity.CENTER);

        LayoutParams plf = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plf.gravity = Gravity.CENTER_VERTICAL;
        plf.topMargin = ResourcesId.dipToPix(10);
        mTimeStep.setLayoutParams(plf);

        addView(mTimeStep);

        LinearLayout optionbar = new LinearLayout(context);
        optionbar.setOrientation(HORIZONTAL);
        // Height MATCH_PARENT with weight 1 makes the bar take whatever height the timer text and
        // the finish button leave over.
        plf = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        plf.gravity = Gravity.CENTER_VERTICAL;
        plf.weight = 1;
        optionbar.setLayoutParams(plf);
        addView(optionbar);

        OptionButton.StatusRes statusUI = new OptionButton.StatusRes();
        // Each button gets a pair of drawable ids, named for its off and on state.
        statusUI.off_image_id = ResourcesId.drawable_mo_agora_btn_voice_mute;
        statusUI.on_image_id = ResourcesId.drawable_mo_agora_btn_voice_mute_on;
        mBtnVoiceMute = new OptionButton(context, statusUI);
        mBtnVoiceMute.setText("静音");
        // Ids are what the ClickListener receives, so they must stay unique and match the ids its
        // handler checks.
        mBtnVoiceMute.setId(TalkingView.ID_VOICE_MUTE);
        mBtnVoiceMute.setOnClickListener(this);
        // Zero width with weight 1 on all three buttons splits the bar width into equal thirds.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mBtnVoiceMute.setLayoutParams(lp);
        optionbar.addView(mBtnVoiceMute);

        statusUI = new OptionButton.StatusRes();
        statusUI.off_image_id = ResourcesId.drawable_mo_agora_btn_camera;
        statusUI.on_image_id = ResourcesId.drawable_mo_agora_btn_camera_on;
        mBtnSwitchCamera = new OptionButton(context, statusUI);
        mBtnSwitchCamera.setText("打开摄像头");
        mBtnSwitchCamera.setId(TalkingView.ID_SWITCH_CAMERA);
        mBtnSwitchCamera.setOnClickListener(this);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mBtnSwitchCamera.setLayoutParams(lp);
        optionbar.addView(mBtnSwitchCamera);

        statusUI = new OptionButton.StatusRes();
        statusUI.off_image_id = ResourcesId.drawable_mo_agora_btn_free;
        statusUI.on_image_id = ResourcesId.drawable_mo_agora_btn_free_on;
        mBtnFreeHand = new OptionButton(context, statusUI);
        mBtnFreeHand.setText("免提");
        mBtnFreeHand.setId(TalkingView.ID_HANDS_FREE);
        mBtnFreeHand.setOnClickListener(this);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mBtnFreeHand.setLayoutParams(lp);
        optionbar.addView(mBtnFreeHand);

        // Hands-free starts out checked.
        switchBtnFreeHands(true);

        final Button btn = new Button(context);
        btn.setTextColor(ResourcesId.color_mo_font);
        PaintDrawable pd = new PaintDrawable(0xFFE50011);
        // The large radius rounds the red background's corners.
        pd.setCornerRadius(100);
        btn.setBackgroundDrawable(pd);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btn.setText("结束");
        btn.setGravity(Gravity.CENTER);
        btn.setId(TalkingView.ID_BTN_FINISH);
        btn.setOnClickListener(this);
		// A square of TalkingView.BUTTON_SIZE, centred horizontally at the bottom of the panel.
		LayoutParams prop = new LayoutParams(TalkingView.BUTTON_SIZE, TalkingView.BUTTON_SIZE);
		prop.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		btn.setLayoutParams(prop);
        addView(btn);
    }

    /**
     * Only type 2 is handled, and nothing here makes the button visible again; INVISIBLE keeps its
     * space, so the other two buttons keep their positions.
     */
    public void setType(int type) {
        if (type == 2) {
        	mBtnSwitchCamera.setVisibility(View.INVISIBLE);
        }
    }

    public void switchBtnFreeHands(boolean handsfree) {
        mBtnFreeHand.setCheked(handsfree);
    }

    public void switchBtnVoiceMute(boolean flag) {
    	mBtnVoiceMute.setCheked(flag);
    }

    /**
     * The text names the action a tap would take next: cameraEnable true gives "关闭摄像头" with the
     * button checked, false gives "打开摄像头" unchecked.
     */
    public void onSwitchBtnCamera(boolean cameraEnable) {
        String text = cameraEnable ? "关闭摄像头" : "打开摄像头";
        mBtnSwitchCamera.setText(text);
        mBtnSwitchCamera.setCheked(cameraEnable);
    }

    public void setOptionClickListener(ClickListener listener) {
        mOnBtnClickListener = listener;
    }

    public void startTimer() {
        mTimeStep.start();
    }

    public boolean isTimerStart() {
    	return mTimeStep.isStart();
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (mOnBtnClickListener != null) {
        	// The listener receives the id set in initButtons, for example
        	// TalkingView.ID_BTN_FINISH for the end button.
        	mOnBtnClickListener.onClick(v.getId());
        }
    }
}
