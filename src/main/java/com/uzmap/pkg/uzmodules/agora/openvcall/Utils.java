package com.uzmap.pkg.uzmodules.agora.openvcall;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/**
	 * Draws the call window in a hardware layer, for the video surfaces it holds.
	 */
	public static void fixLayerType(Window window) {
		window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Lays the window out under transparent status and navigation bars; TalkingView pads its
	 * content by their heights.
	 */
	public static void fixStatusAndNavigationBar(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}

	/**
	 * Rows of n in order, the last one shorter; each row is a list of its own, so padding one
	 * leaves the others and the source alone.
	 */
	public static <T> List<List<T>> splitList(List<T> list, int n) {
		List<List<T>> rows = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += n) {
			rows.add(new ArrayList<T>(list.subList(i, Math.min(i + n, list.size()))));
		}
		return rows;
	}
}
