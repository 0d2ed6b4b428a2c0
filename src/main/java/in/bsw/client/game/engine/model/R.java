package in.bsw.client.game.engine.model;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f020024;
	}
	public static final class string {
		public static final int app_name=0x7f070000;

		public static final int ERROR_INTERNET_NOT_AVAILABLE=0x7f070001;
		public static final int ERROR_IN_CONNECTING_TO_SERVICE=0x7f070002;
		public static final int ERROR_PROBLEM_ON_SERVICE=0x7f070003;
		public static final int ERROR=0x7f070004;
		public static final int NO_GAME_PLAY_AVAILABLE_MESSAGE=0x7f070005;
		public static final int GAME_PLAY_OFF_MESSAGE=0x7f070006;
		public static final int SOME_PROBLEM_ON_SERVER=0x7f070007;
		public static final int SCORE_SUBMISSION_UNSUCCESSFULL=0x7f070008;
		public static final int GAME_NO_MORE_AVAILABLE=0x7f070009;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f080000;

		public static final int AppTheme=0x7f080001;

	}

}
