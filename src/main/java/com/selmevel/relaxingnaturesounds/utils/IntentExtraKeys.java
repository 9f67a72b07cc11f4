/*
 * Holds the intent extra keys for the audio ID, state and name, and for the exit flag.
 */
package com.selmevel.relaxingnaturesounds.utils;

public class IntentExtraKeys {
    public static final String AUDIO_ID = "audioId";
    public static final String AUDIO_STATE = "audioState";
    public static final String AUDIO_NAME = "audioName";
    public static final String EXIT = "exit";
}
