/*
 * Screen edge a banner sits on: top or bottom.
 */
package com.dreamcortex.utilities;

public enum BANNER_POSITION {
	TOP, BOTTOM
}
