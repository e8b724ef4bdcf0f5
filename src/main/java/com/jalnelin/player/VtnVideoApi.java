/*
 * Public contract for the embeddable video player: lifecycle forwarding, start and pause, building
 * with UI and info views plus a listener, loading video by key, URL, metadata or editorial key,
 * fullscreen and UI controller hooks, and teardown.
 */
package com.jalnelin.player;

import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

public interface VtnVideoApi {

	public void onPause();
	public void onResume();

	public void onStart();
	public void onStop();

	public void start();
	public void pause();
	
	public void buildPlayer(String playerTransactionId, VtnVideoUiView vtnVideoUiView, VtnVideoInfoView vtnVideoInfoView, VtnPlayerListener vtnPlayerListener);

	public void loadVideoByKey(String videoKey);
	public void loadVideoByUrl(String videoUrl, VtnMeta vtnMeta);
	public void loadVideoByMeta(VtnMeta vtnMeta);
	public void loadVideoByEditorialReferenceKey(String editorialReferenceKey, VtnMeta vtnMeta, boolean autoPlay);
	
	public void setFullscreenListener(VtnFullscreenListener vtnFullscreenListener);
	public void setUiController(VtnUiController vtnUiController);
	
	public void destroy();
}
