package com.dreamcortex.dcgt;

/** The game's identity; RootActivity makes it by name, so the Fruit subclass sets its prefixes and names. */
public class Game {
	protected String CLASS_PREFIX;
	protected String LAYOUT_PREFIX;
	protected String GAMEPOINT_SINGULARNAME;
	protected String GAMEPOINT_PLURALNAME;
}
