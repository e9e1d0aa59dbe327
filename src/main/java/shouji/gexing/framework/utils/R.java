package shouji.gexing.framework.utils;

public final class R {

	public static final class drawable {
		public static final int ic_launcher = 2130837983;

		public static final int tutu_dialog_bg = 2130838792;
		public static final int free_delete_bt = 2130837871;

		public static final int face001 = 2130837723;
		public static final int face002 = 2130837724;
		public static final int face003 = 2130837725;
		public static final int face004 = 2130837726;
		public static final int face005 = 2130837727;
		public static final int face006 = 2130837728;
		public static final int face007 = 2130837729;
		public static final int face008 = 2130837730;
		public static final int face009 = 2130837731;
		public static final int face010 = 2130837732;
		public static final int face011 = 2130837733;
		public static final int face012 = 2130837734;
		public static final int face013 = 2130837735;
		public static final int face014 = 2130837736;
		public static final int face015 = 2130837737;
		public static final int face016 = 2130837738;
		public static final int face017 = 2130837739;
		public static final int face018 = 2130837740;
		public static final int face019 = 2130837741;
		public static final int face020 = 2130837742;
		public static final int face021 = 2130837743;
		public static final int face022 = 2130837744;
		public static final int face023 = 2130837745;
		public static final int face024 = 2130837746;
		public static final int face025 = 2130837747;
		public static final int face026 = 2130837748;
		public static final int face027 = 2130837749;
		public static final int face028 = 2130837750;
		public static final int face029 = 2130837751;
		public static final int face030 = 2130837752;
		public static final int face031 = 2130837753;
		public static final int face032 = 2130837754;
		public static final int face033 = 2130837755;
		public static final int face034 = 2130837756;
		public static final int face035 = 2130837757;
		public static final int face036 = 2130837758;
		public static final int face037 = 2130837759;
		public static final int face038 = 2130837760;
		public static final int face039 = 2130837761;
		public static final int face040 = 2130837762;
		public static final int face041 = 2130837763;
		public static final int face042 = 2130837764;
		public static final int face043 = 2130837765;
		public static final int face044 = 2130837766;
		public static final int face045 = 2130837767;
		public static final int face046 = 2130837768;
		public static final int face047 = 2130837769;
		public static final int face048 = 2130837770;
		public static final int face049 = 2130837771;
		public static final int face050 = 2130837772;
		public static final int face051 = 2130837773;
		public static final int face052 = 2130837774;
		public static final int face053 = 2130837775;
		public static final int face054 = 2130837776;
		public static final int face055 = 2130837777;
		public static final int face056 = 2130837778;
		public static final int face057 = 2130837779;
		public static final int face058 = 2130837780;
		public static final int face059 = 2130837781;
		public static final int face060 = 2130837782;
		public static final int face061 = 2130837783;
		public static final int face062 = 2130837784;
		public static final int face063 = 2130837785;
		public static final int face064 = 2130837786;
		public static final int face065 = 2130837787;
		public static final int face066 = 2130837788;
		public static final int face067 = 2130837789;
		public static final int face068 = 2130837790;
		public static final int face069 = 2130837791;
		public static final int face070 = 2130837792;
		public static final int face071 = 2130837793;
		public static final int face072 = 2130837794;
		public static final int face073 = 2130837795;
		public static final int face074 = 2130837796;
		public static final int face075 = 2130837797;
		public static final int face076 = 2130837798;
		public static final int face077 = 2130837799;
		public static final int face078 = 2130837800;
		public static final int face079 = 2130837801;
		public static final int face080 = 2130837802;
		public static final int face081 = 2130837803;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131427328;

		public static final int AppTheme = 2131427344;

		public static final int PopMenuAnimation = 2131427354;

		public static final int bottom_dialog = 2131427365;
	}

	public static final class layout {
		public static final int dialog_install = 2130903212;
	}

	public static final class anim {
		public static final int main_translatey0to100 = 2130968591;
		public static final int main_translateyf100to0 = 2130968594;
	}

	public static final class string {
		public static final int app_name = 2131361823;
		public static final int a_moment_ago = 2131361792;
		public static final int minutes_ago = 2131362063;
		public static final int hours_before = 2131362031;
		public static final int taday = 2131362272;
		public static final int yesterday = 2131362351;
		public static final int days_ago = 2131361923;
		public static final int duration = 2131361946;
	}

	public static final class dimen {
		public static final int dialog_width = 2131165228;
		public static final int dialog_height = 2131165225;
	}

	public static final class id {
		public static final int install_delete = 2131559647;
	}
}
