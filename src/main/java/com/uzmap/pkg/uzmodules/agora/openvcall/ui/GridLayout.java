/*
 * Lays participants out as a vertical stack of rows, where each row is a horizontal LinearLayout
 * of three square GridItemLayout cells one third of the screen wide. setItems pads the list to at
 * least nine entries and each row to three, builds an avatar tile per entry, and indexes each cell
 * by user id through a soft reference, so getCell may return null. Taps on cells of other users go
 * to the listener set by setOnItemClickListener.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;
import com.uzmap.pkg.uzmodules.agora.openvcall.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

public class GridLayout extends LinearLayout {


    /**
     * Keyed by userId, so a repeated id replaces the earlier cell. Soft references let the
     * collector reclaim cells that are no longer referenced elsewhere.
     */
    private final SparseArray<SoftReference<GridItemLayout>> mCellList;
    /**
     * The gap in pixels between rows and around the middle cell of each row.
     */
    public static int DIVIDER_HEIGHT= 2;

    private TalkingView.OnItemClickListener mOnItemClickListener;
    
    public GridLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.mCellList = new SparseArray<SoftReference<GridItemLayout>>();
        setBackgroundColor(ResourcesId.color_mo_ad_bg);
    }

    public void setOnItemClickListener(TalkingView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
  
    /**
     * Does nothing for a null list or fewer than two users. For example, 5 users are topped up
     * with 4 entries to 9 and form three full rows. 10 users get no top-up, split into rows of 3,
     * 3, 3 and 1, and the last row is padded with 2 entries, giving 12 cells. Each call appends
     * rows to those already added.
     */
    public void setItems(List<UserInfos> items) {

        if (items == null || 2 > items.size())
            return;
        int screenWidth = ResourcesId.widthPixels;
        int totalParts;

        if ((totalParts = items.size()) < 9) {
            UserInfos.completing(items, 9-totalParts);
        }
        // Integer division; for example, a 1080 px wide screen gives 360 px square cells.
        final int itemSize = screenWidth/3;
        
        List<List<UserInfos>> rows = Utils.splitList(items, 3);

        Context context = getContext();
        for (int i = 0; i < rows.size(); i++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            List<UserInfos> row = rows.get(i);
            // pad each row to three cells
            if (row.size() < 3) {
                UserInfos.completing(row, 3 - row.size());
            }
            for (int j = 0, size = row.size(); j < size; j++) {
                UserInfos per = row.get(j);
                GridItemLayout itemLayout = new GridItemLayout(getContext());
                LayoutParams llp = new LayoutParams(itemSize, itemSize);
                // Only the middle cell gets side margins, which separate the three columns.
                if (j == 1) {
                    llp.leftMargin = llp.rightMargin = DIVIDER_HEIGHT;
                }

                itemLayout.setLayoutParams(llp);

                GridItemImage itemImage = GridItemImage.builder(context, per);
                itemLayout.setImageItem(itemImage);
                
                line.addView(itemLayout);
                
                mCellList.put(per.userId, new SoftReference<GridItemLayout>(itemLayout));

                // The local user's cell gets no tap handler.
                if (!per.isMyself) {
                    itemLayout.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {
                            if (null != mOnItemClickListener) {
                                // The view passed in is the itemLayout the listener was attached
                                // to.
                                mOnItemClickListener.onItemClick((GridItemLayout) view);    
                            }
                        }
                    });      
                }

            }

            LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every row, including the first, gets the divider gap above it.
            flp.topMargin = DIVIDER_HEIGHT;
            line.setLayoutParams(flp);
            addView(line);
        }
    }

    public GridItemLayout getCell(int uid) {
        SoftReference<GridItemLayout> cell = mCellList.get(uid);
        // Returns null both when no cell has that uid and when the cell has been reclaimed.
        return null != cell ? cell.get() : null;
    }
}
