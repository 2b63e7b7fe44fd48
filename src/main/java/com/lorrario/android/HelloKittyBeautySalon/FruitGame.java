/*
 * Game subclass whose constructor sets the class and layout prefixes and the singular and plural
 * game-point names.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.Game;

public class FruitGame extends Game {

	public final int PROFILE_NAME_LENGTH = 15;
	
	public FruitGame() {
		
		CLASS_PREFIX = "com.lorrario.android.HelloKittyBeautySalon.Fruit";
		LAYOUT_PREFIX = "fruit";
		
		GAMEPOINT_SINGULARNAME = "Hello Kitty Point";
		GAMEPOINT_PLURALNAME = "Hello Kitty Points";
	}
}
