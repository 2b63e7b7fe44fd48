/*
 * Enumerates five states, from idle and walking through serving to hidden.
 */
package com.dreamcortex.prettytemplate;

public enum STAFF_STATE {
	STAFF_IDLE,
	STAFF_WALKING,
	STAFF_SERVING,
	STAFF_SHOWING_UPGRADE,
	STAFF_HIDDEN
}
