package com.google.example.games.basegameutils;

/**
 * Stand-in for the Play Games sign-in helper. The stand-in never signs in by itself, whatever
 * number of automatic attempts is allowed.
 */
public class GameHelper {
	int maxAutoSignInAttempts;

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}
}
