/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the game engine's host activity, not part of this
 * project): it shows the view that the game's onCreateView() gives as its content.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
