/*
 * Holds the shared constants the app passes between components: broadcast action names for
 * playback, live replay, chapter lists and activity lifecycle, intent extra keys, playback state
 * codes and play-mode codes. Senders and receivers must refer to the same constant, because an
 * intent action or extra key only matches when the text is identical.
 */
package com.solvito.newer.tiku.tools;

public class GlobalConsts
{

	/**
	 * Android matches these actions by exact string. Editing a value here breaks the link with any
	 * receiver still registered under the old text.
	 */
	public final static String ACTION_PLAY = "com.solvito.KSBjijin.tiku.action.PLAY";
	public final static String ACTION_PAUSE = "com.solvito.KSBjijin.tiku.action.PAUSE";
	public final static String ACTION_STOP = "com.solvito.KSBjijin.tiku.action.STOP";
	public final static String ACTION_UPDATE_PROGRESS = "com.solvito.KSBjijin.tiku.action.PLAY_UPDATE_PROGRESS";
	public final static String ACTION_PLAY_STATE = "com.solvito.KSBjijin.tiku.action.PLAY_STATE";
	public final static String ACTION_STOP_SERVICE = "com.solvito.KSBjijin.tiku.action.PLAY_STOP_SERVICE";
	public final static String ACTION_SEEKTO = "com.solvito.KSBjijin.tiku.action.SEEKTO";


	// 直播回放列表刷新请求
	public final static String ACTION_LIVE_NOTIFYLIST = "com.solvito.KSBjijin.tiku.live.vod.notifyWTKlist";

	// 后台service里的直播回放列表刷新请求
	public final static String ACTION_LIVE_NOTIFYLIST_SERVICE = "com.solvito.KSBjijin.tiku.live.vod.notifylist.service";

	// 新增直播回放请求
	public final static String ACTION_LIVE_ADD = "com.solvito.KSBjijin.tiku.live.vod.add";

	public final static String ACTION_LIVE_BEGIN = "com.solvito.KSBjijin.tiku.live.vod.begin";

	public final static String ACTION_LIVE_DELETE = "com.solvito.KSBjijin.tiku.live.vod.delete";

	public final static String ACTION_LIVE_STOP = "com.solvito.KSBjijin.tiku.live.vod.stop";

	public final static String ACTION_LIVE = "com.solvito.KSBjijin.tiku.live.live";



	// 章节列表刷新请求
	public final static String ACTION_CHAPTER_NOTIFYLIST = "com.solvito.KSBjijin.tiku.chapter.folder.notifyKJlist";

	public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.solvito.KSBjijin.tiku.action.CURRENT_MUSIC_CHANGED";

	public static final String ACTION_ACTIVITY_STOP = "com.solvito.KSBjijin.tiku.action.ACTIVITY_STOP";
	public static final String ACTION_ACTIVITY_STARTED = "com.solvito.KSBjijin.tiku.action.ACTIVITY_STARTED";

	/**
	 * Extra keys are short plain names and are not namespaced like the actions. A reader must use
	 * the same key as the sender, or it gets the default value.
	 */
	public final static String EXTRA_CURRENT_PROGRESS = "currentProgress";
	public final static String EXTRA_CURRENT_SECONDARYPROGRESS = "secondaryProgress";
	public final static String EXTRA_PLAY_STATE = "playState";
	public static final String EXTRA_PLAY_MODE = "playMode";

    public static final String EXTRA_FROM_ANALY = "fromanaly";
	public static final String EXTRA_PLAY_DURATION = "playduration";
	public static final String EXTRA_PLAY_STARTMILLS = "playstartmills";

	public final static String EXTRA_NEW_MEDIA = "newmedia";
	public final static String EXTRA_NEW_MEDIAPATH = "newmediapath";

	/*
	 * 播放状态：播放，暂停，其它，结束
	 */
	public static final int STATE_PLAYING = 1;
	/**
	 * State codes run from 1 to 4, and 0 is not one of them, so a state read with a default of 0
	 * matches none of these.
	 */
	public static final int STATE_PAUSE = 2;
	public static final int STATE_OTHERS = 3;
	public static final int STATE_OVER = 4;

    public static final String ACTION_MoKao_Match = "com.solvito.KSBjijin.tiku.MoKao_Match";

	/**
	 * Play modes start at 0, so a mode read with a default of 0 falls back to list loop.
	 */
	public static final int PLAY_MODE_LOOP = 0; // 列表循环
	public static final int PLAY_MODE_RAND = 1; // 随机播放
	public static final int PLAY_MODE_single = 2; // 单曲
}
