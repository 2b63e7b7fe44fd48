/*
 * Whether the program is in its main menu or in a stage.
 */
package com.dreamcortex.dcgt;

public enum PROGRAM_STATE { PROGRAM_MAINMENU_STATE, PROGRAM_STAGE_STATE }
