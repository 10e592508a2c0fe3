/*
 * Name of the preferences file and the key MainActivity uses for the rating.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils;

public class Constands {
    public static final String PRE_AnimeLove = "PRE_AnimeBoyPuzzle";
    public static final String RATE_GAME = "rate_game";
}
