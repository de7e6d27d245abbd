package com.quavabex.framework.callbacks;

/**
 * The list of widget type that is used for screen shots.
 *
 */
public enum ScreenShotType {

	/**
	 * Widget kinds that screen shots can be taken for.
	 */
	HBH,FD,TD,LIFE_STYLE,GLOSSY_WIDGET;
}
