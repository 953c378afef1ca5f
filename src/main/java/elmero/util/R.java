package elmero.util;

public final class R {
	public static final class string {
		public static int app_name = 0x7f030000;
	}
	
	public static final class attr {
		public static int designWidth = 0x7f010000;
		public static int designHeight = 0x7f010001;
		public static int autoScaleEnable = 0x7f010002;
	};
	
	public static final class styleable {
		public static int AutoScalingLayout_designWidth = 0x00000000;
		public static int AutoScalingLayout_designHeight = 0x00000001;
		public static int AutoScalingLayout_autoScaleEnable = 0x00000002;
		public static final int[] AutoScalingLayout = { 0x7f010000, 0x7f010001, 0x7f010002, };
	};
	
	public static final class array {
		public static int pinyin = 0x7f040000;
	};
	public static final class xml {
		public static int provider_paths = 0x7f020000;
	};

}
