/*
 * Builds the tile shown for a participant without visible video: a circular avatar, a speaking
 * badge that straddles the avatar's lower edge, a running connection animation and a name label,
 * all stacked in this FrameLayout. The static builder creates the tile, runs initUserInfo to add
 * the children, and marks the local user as joined at once. setUserJoined and setSpeakStatus then
 * toggle the mask, animation and badge as call events arrive. Both depend on initUserInfo having
 * created the children.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

public class GridItemImage extends FrameLayout {
    
    /**
     * Child views are created in initUserInfo and stay null until then, and for held entries they
     * stay null.
     */
    private CircleImage mImage;
    private CircleLoading mCircleView;
    private TextView mUserName;
    private ImageView mSpeakStatus;

    private UserInfos mUserInfo;

    /**
     * Only this constructor sets the tile background; the XML constructor leaves it unset.
     */
    public GridItemImage(Context context) {
        super(context);
        setBackgroundColor(ResourcesId.color_mo_ad_item_bg);
    }

    public GridItemImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    /**
     * Adds the children each time it runs, so calling it twice stacks a second set. An entry whose
     * isHold() is true gets no children and shows only the background.
     */
    public void initUserInfo(UserInfos userInfo) {
        mUserInfo = userInfo;

        if (mUserInfo.isHold()) {
            return;
        }

        // Sizes are given in dp and converted to pixels so the layout scales with screen density.
        int image_margin_top = ResourcesId.dipToPix(11);
        int image_size = ResourcesId.dipToPix(68);
        int speak_size = ResourcesId.dipToPix(13);

        // section image user avatar
        mImage = new CircleImage(getContext());
        mImage.setImageResource(ResourcesId.drawable_mo_agora_icon_default_avatar);
        mImage.setUseMask(true);
        LayoutParams flp = new LayoutParams(image_size, image_size);
        flp.topMargin = image_margin_top;
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        mImage.setLayoutParams(flp);
        addView(mImage);
        // section speaking indicator
        mSpeakStatus = new ImageView(getContext());
        mSpeakStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_speak);
        LayoutParams flp1 = new LayoutParams(speak_size, speak_size);
        // Centres the badge on the avatar's bottom edge. For example, if the three sizes convert
        // to 22, 136 and 26 px, the margin is 22 + 136 - 13 = 145 px, so half the badge overlaps
        // the avatar.
        flp1.topMargin = image_margin_top + image_size - (speak_size/2);
        flp1.gravity = Gravity.CENTER_HORIZONTAL;
        mSpeakStatus.setLayoutParams(flp1);
        // Stays hidden until setSpeakStatus(true).
        mSpeakStatus.setVisibility(View.INVISIBLE);
        addView(mSpeakStatus);
        
        // section join circle line / connecting
        mCircleView = new CircleLoading(getContext());
        LayoutParams flp2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER_VERTICAL;
        
        mCircleView.setPageColor(Color.rgb(139, 139, 139));
        mCircleView.setFillColor(Color.WHITE);
        mCircleView.setCurrentItem(1);
        mCircleView.setLayoutParams(flp2);
        addView(mCircleView);
        // The animation starts immediately, so the tile shows the connecting state until
        // setUserJoined(true) hides it.
        mCircleView.start();

        // section username
        mUserName = new TextView(getContext());
        mUserName.setTextColor(Color.WHITE);
        // The name falls back from realName to userName to a fixed placeholder label. isEmpty also
        // treats the text "null" as empty, so a realName of "null" falls through to userName.
        String un = mUserInfo.realName;
        if (isEmpty(un)) {
            if (!isEmpty(mUserInfo.userName)) {
                un = mUserInfo.userName;
            } else {
                un = "火星用户";
            }
        }

        mUserName.setText(un);
        mUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mUserName.setGravity(Gravity.CENTER);
        LayoutParams flp3 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp3.gravity = Gravity.BOTTOM;
        flp3.bottomMargin = ResourcesId.dipToPix(10);
        mUserName.setLayoutParams(flp3);
        addView(mUserName);
        // Runs after the default drawable is set, so that drawable remains whenever icon3 is
        // empty.
        loadImage(userInfo.icon3, mImage);
    }

    public UserInfos getUserInfo() {
        return mUserInfo;
    }

    /**
     * Joining removes the avatar mask and hides the animation but does not touch the badge.
     * Leaving restores both and also clears the badge.
     */
    public void setUserJoined(boolean joined) {
        if (joined) {

            mImage.setUseMask(false);
            mCircleView.setVisibility(INVISIBLE);
            
        } else {
            mImage.setUseMask(true);
            mCircleView.setVisibility(VISIBLE);

            setSpeakStatus(joined);
        }
    }

    public void setSpeakStatus(boolean speaking) {
        if (speaking) {
            mSpeakStatus.setVisibility(VISIBLE);
        } else {
            mSpeakStatus.setVisibility(INVISIBLE);
        }
    }

    /**
     * The local user never waits for a join event, so its tile starts in the joined state.
     */
    public static GridItemImage builder(Context context, UserInfos userInfo) {
        GridItemImage layout = new GridItemImage(context);

        layout.initUserInfo(userInfo);

        if (userInfo.isMyself) {
            layout.setUserJoined(true);
        }
        
        return layout;
    }

    private void loadImage(String url, ImageView view) {
        if (!isEmpty(url)) {
            APICloudHttpClient.createInstance(getContext());
            APICloudHttpClient.ImageOption option = APICloudHttpClient.builder(
                    !url.startsWith("http") ? "http://www.dorrobex.com" + url : url);
            option.setScaleType(ScaleType.CENTER_CROP);
            APICloudHttpClient.instance().displayImage(option, view);
        }
    }

    /**
     * Covers null, "" and the literal string "null".
     */
    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }
}
