/*
 * Four stage phases, declared as prepare, running, ending and result.
 */
package com.dreamcortex.dcgt;

public enum STAGE_STATE { STAGE_PREPARE, STAGE_RUNNING, STAGE_ENDING, STAGE_RESULT }
