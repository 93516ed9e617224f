/*
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine's rendering surface, not part of this
 * project): the latest one created is the one getInstance() gives. Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}
}
