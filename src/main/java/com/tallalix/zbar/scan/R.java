package com.tallalix.zbar.scan;

public final class R {

	private R() {
	}

	/**
	 * String资源(字符串资源)
	 *
	 */
	public static final class string {
		/** 应用名称 */
		public static final int app_name = 2131755084;

		private string() {
		}
	}

	/**activity_capture布局*/
	public static final class layout {
		public static final int activity_capture = 2131427370;

		private layout() {
		}
	}

	public static final class id {
		public static final int relativeLayout = 2131297129;
		public static final int textView = 2131297338;
		public static final int capture_container = 2131296423;
		public static final int capture_crop_view = 2131296424;
		public static final int capture_imageview_back = 2131296425;
		public static final int capture_preview = 2131296426;
		public static final int capture_scan_line = 2131296427;

		private id() {
		}
	}

	public static final class drawable {
		public static final int btn_back_normal = 2131230871;
		public static final int btn_back_press = 2131230872;
		public static final int ic_launcher = 2131231095;
		public static final int qr_code_bg = 2131231406;
		public static final int qr_code_bj = 2131231407;
		public static final int scan_line = 2131231443;
		public static final int selector_capture_back = 2131231453;
		public static final int shadow = 2131231466;

		private drawable() {
		}
	}
}
