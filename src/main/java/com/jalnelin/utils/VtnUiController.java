/*
 * Host-implemented pair of calls the player uses to toggle an app view.
 */
package com.jalnelin.utils;

/**
 * Lets the player show and hide the app's UI view.
 */
public interface VtnUiController {

    void showVtnUiView();

    void hideVtnUiView();
}
