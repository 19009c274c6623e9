package cn.solrelin.game.tapwhitebd;

import android.app.Activity;

public class TransJNI {
	// 引擎回调 Java 时使用的 Activity
	public static Activity mactActivity = null;
}
