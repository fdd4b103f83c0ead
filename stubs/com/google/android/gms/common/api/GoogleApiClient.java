package com.google.android.gms.common.api;

/**
 * Stand-in for the Google API client: stands for a signed-in player.
 */
public class GoogleApiClient {
}
