package com.jalnelin.player;

public final class R {

	public static final class string {
    
    	public static final int jalnelin_sdk_version_code = 2131230934;
    	public static final int app_name = 2131230849;
	}
	
	public static final class layout {

		public static final int vtn_player_root		  = 2130903151;
		public static final int vtn_videoinfo_view    = 2130903152;
		public static final int vtn_videoinfo_wrapper_view = 2130903153;
    	public static final int vtn_videoplayer_view  = 2130903154;
    	public static final int vtn_videoui_view      = 2130903155;
    	public static final int vtn_videoui_wrapper_view  = 2130903156;
	}
	
	public static final class drawable {
    
    	public static final int ic_vtn_action_play_over_video = 2130837864;
	}
    
	public static final class dimen {
    
    	public static final int play_pause_center_ctrl_size = 2131296270;

		public static final int vtn_logo_jalnelin_size 		= 2131296452;
    	public static final int vtn_loader_size               = 2131296451;
	}
    
	public static final class style {
    
    	public static final int jalnelin_icon_default		  = 2131362267;
    	public static final int jalnelin_player_progress_bar   = 2131361878;
	}
    
    public static final class id {
    
    	public static final int vtn_ad_click_through		= 2131689950;
    	public static final int vtn_ad_control_bar			= 2131689949;
    	public static final int vtn_ad_info_bar				= 2131689929;
    	public static final int vtn_ad_progress_bar			= 2131689932;
    	public static final int vtn_ad_skip_ad				= 2131689931;
    	public static final int vtn_ad_timer_text			= 2131689930;
    	public static final int vtn_btn_exit_fullscreen		= 2131689934;
    	public static final int vtn_btn_go_fullscreen		= 2131689933;
    	public static final int vtn_btn_pause			    = 2131689945;
    	public static final int vtn_btn_play				= 2131689944;
    	public static final int vtn_content_control_bar		= 2131689946;
    	public static final int vtn_content_timer_text		= 2131689947;
    	public static final int vtn_fallback_poster			= 2131689939;
    	public static final int vtn_live_player				= 2131689936;
    	public static final int vtn_live_player_hld			= 2131689935;
    	public static final int vtn_logo_jalnelin			= 2131689940;
    	public static final int vtn_player					= 2131689938;
    	public static final int vtn_player_fallback_info_container= 2131689942;
    	public static final int vtn_player_fallback_ui_container = 2131689943;
    	public static final int vtn_player_hld				= 2131689937;
    	public static final int vtn_player_loader_view		= 2131689941;
    	public static final int vtn_seek_bar				= 2131689948;
    	public static final int vtn_hide_on_error_holder	= 2131689928;
    	public static final int vtn_error_bar				= 2131689926;
    	public static final int vtn_error_message			= 2131689927;
    	
	}
}
