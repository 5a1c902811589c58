package com.uzmap.pkg.uzmodules.agora.propeller;

public class Constant {

	// Whether the call shows video statistics; off.
	public static final boolean SHOW_VIDEO_INFO = false;
}
