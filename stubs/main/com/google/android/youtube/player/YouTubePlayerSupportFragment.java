/*
 * Stand-in for the YouTube player fragment (not served by Maven Central): the type only, as the
 * app declares a field of it and nothing creates one.
 */
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment {
}
