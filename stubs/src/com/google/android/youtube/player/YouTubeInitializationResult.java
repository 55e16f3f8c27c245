// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the app only passes
// it along, and this stand-in never fails, so it has no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
