/*
 * Hosts the game engine in an activity and lays a loading screen over it until the game calls
 * "android_begin". onCreate registers named callbacks on the inherited externalInterface, and the
 * game's script calls them to quit, to play or stop asset sounds, and to report single or double
 * play mode. Each key down and key up event goes to ControlUtil together with the current play
 * mode. The lifecycle methods stop and restart background music and report page timing to
 * MobclickAgent. A static handler and the static loading views it reaches run the loading
 * animation.
 */
package com.lannolia.game.androidtv.greedsnake.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolia.game.androidtv.greedsnake.R;
import com.lannolia.game.androidtv.greedsnake.base.RuntimeBaseActivity;
import com.lannolia.game.androidtv.greedsnake.util.Content;
import com.lannolia.game.androidtv.greedsnake.util.ControlUtil;
import com.lannolia.game.androidtv.greedsnake.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.IGameExternalInterface;

public class GreedSnakeActivity extends RuntimeBaseActivity {

	public static final String TAG = GreedSnakeActivity.class.getSimpleName();
	private ViewGroup rootView;
	private ViewGroup.LayoutParams layoutParam;
	private View loadingView;
	/**
	 * These are static so that the static nested MyHandler can reach them without holding an
	 * activity; each onCreate overwrites them with that activity's views and handler.
	 */
	private static MyHandler myHandler;
	private static TextView loadingTextView;
	private static RelativeLayout myLoadingLayout;
	private static ImageView loadingImageView;
	/**
	 * mediaPlayerBg plays the looping background track and mediaPlayerNor plays one sound effect
	 * at a time; null means no player has been created yet or it has been released.
	 */
	private MediaPlayer mediaPlayerBg;
	private MediaPlayer mediaPlayerNor;
	private ControlUtil controlUtil;
	/**
	 * Stays single until the game reports a mode through "android_game_model", and is passed with
	 * every key event.
	 */
	private int playModel = Content.SINGLE_PLAY_MODEL;
	private Context mContext;
	public static final String PAGENAME = "GreedSnake";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The content frame of the window; the loading view is added to it last, so it sits above
		// any views already there.
		rootView = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflated without a parent, so layoutParam given to addView makes it fill the content
		// frame.
		loadingView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.loading_ui, null);
		loadingImageView = (ImageView) loadingView
				.findViewById(R.id.loading_dangbei_img);
		myLoadingLayout = (RelativeLayout) loadingView
				.findViewById(R.id.loading_layout);
		loadingTextView = (TextView) loadingView
				.findViewById(R.id.loading_ui_text);
		rootView.addView(loadingView, layoutParam);

		myHandler = new MyHandler();
		// After 1000 ms the ADVERSTOP message hides the image, shows the text layout and starts
		// the text cycle.
		myHandler.sendEmptyMessageDelayed(MyHandler.ADVERSTOP, MyHandler.MSG_DELAY);

		// ControlUtil gets the interface so key handling can reach the game.
		controlUtil = new ControlUtil(externalInterface);
		//友盟
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		//游戏开始，移除加载界面
		externalInterface.addCallBack("android_begin",
				new IGameExternalInterface.IGameExternalInterfaceCallBack() {
					@Override
					public void callBack(String paramString) {
						removeLoadingView();
					}
				});

		externalInterface.addCallBack("android_quit",
				new IGameExternalInterface.IGameExternalInterfaceCallBack() {
					@Override
					public void callBack(String paramString) {
						// finish only schedules destruction, so the players are still valid for
						// the release that follows.
						engineStop();
						finish();
						// The released players are dropped, so onPause and onDestroy no longer use them.
						if (mediaPlayerBg != null) {
							mediaPlayerBg.reset();
							mediaPlayerBg.release();
							mediaPlayerBg = null;
						}
						if (mediaPlayerNor != null) {
							mediaPlayerNor.reset();
							mediaPlayerNor.release();
							mediaPlayerNor = null;
						}
					}
				});

		externalInterface.addCallBack("android_openSound",
				new IGameExternalInterface.IGameExternalInterfaceCallBack() {
					@Override
					public void callBack(String paramString) {
						Logger.d(TAG, "android_openSound => " + paramString);
						//打开音效和背景音乐
						if (paramString.equals("bgm")) {
							playBgMusic();
						} else {
							playMusic(paramString);
						}
					}
				});

		externalInterface.addCallBack("android_closeSound",
				new IGameExternalInterface.IGameExternalInterfaceCallBack() {
					@Override
					public void callBack(String paramString) {
						Logger.d(TAG, "android_closeSound => " + paramString);
						//关闭背景音乐和音效
						if (paramString.equals("bgm")) {
							stopBgMusic();
						} else {
							stopMusic();
						}
					}
				});

		externalInterface.addCallBack("android_game_model",new IGameExternalInterface.IGameExternalInterfaceCallBack() {
			@Override
			public void callBack(String paramString) {
					Logger.d(TAG, "play model ==>"+paramString);
				// Any value other than "double" counts as single mode; both branches log a
				// "game_play_model" event carrying the chosen value.
				if(paramString.equals("double")){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("play_model_value", "double");
					MobclickAgent.onEvent(mContext, "game_play_model", map);
					playModel = Content.DOUBLE_PLAY_MODEL;
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("play_model_value", "single");
					MobclickAgent.onEvent(mContext, "game_play_model", map);
					playModel = Content.SINGLE_PLAY_MODEL;
				}
			}
		});

	}

	//播放背景音乐
	private void playBgMusic() {
		// A player that already exists is reset to the idle state, because setDataSource may only
		// be called on an idle player.
		if (mediaPlayerBg != null) {
			mediaPlayerBg.reset();
		} else {
			mediaPlayerBg = new MediaPlayer();
		}

		AssetManager assetManager = this.getAssets();
		try {
			AssetFileDescriptor assetFileDescriptor = assetManager
					.openFd("bgm-small.mp3");
			mediaPlayerBg.setDataSource(assetFileDescriptor
					.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			assetFileDescriptor.close();
			// prepare is synchronous and blocks until the file is ready; setting looping after
			// start still makes the track repeat.
			mediaPlayerBg.prepare();
			mediaPlayerBg.setVolume(0.5f, 0.5f);
			mediaPlayerBg.start();
			mediaPlayerBg.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//停止背景音乐
	private void stopBgMusic() {
		if (mediaPlayerBg != null && mediaPlayerBg.isPlaying()) {
			mediaPlayerBg.stop();
			// Released and dropped, so onResume does not start the music that the game turned off.
			mediaPlayerBg.release();
			mediaPlayerBg = null;
		}
	}

	//播放音效音乐
	private void playMusic(String music) {
		// With a single effect player, a new effect cuts off the one still playing.
		if (mediaPlayerNor != null) {
			mediaPlayerNor.reset();
		} else {
			mediaPlayerNor = new MediaPlayer();
		}

		AssetManager assetManager = this.getAssets();
		try {
			AssetFileDescriptor assetFileDescriptor = assetManager
					.openFd(music + ".mp3");
			mediaPlayerNor.setDataSource(assetFileDescriptor
					.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			assetFileDescriptor.close();
			mediaPlayerNor.prepare();
			mediaPlayerNor.setVolume(1f, 1f);
			mediaPlayerNor.start();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	//停止音效音乐
	private void stopMusic() {
		if (mediaPlayerNor != null && mediaPlayerNor.isPlaying()) {
			// The player is left stopped; the next playMusic resets it before reuse.
			mediaPlayerNor.stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGENAME);
		MobclickAgent.onPause(this);
		// The players are stopped and reset but kept, so onResume finds the background player not
		// null and not playing and restarts the track from the beginning; effects are not
		// restarted.
		if (mediaPlayerBg != null && mediaPlayerBg.isPlaying()) {
			mediaPlayerBg.stop();
			mediaPlayerBg.reset();
		}

		if (mediaPlayerNor != null && mediaPlayerNor.isPlaying()) {
			mediaPlayerNor.stop();
			mediaPlayerNor.reset();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGENAME);
		MobclickAgent.onResume(this);
		// Background music restarts only while it is on, since mediaPlayerBg is null until a "bgm"
		// request and again once the game closes it.
		if (mediaPlayerBg != null && !mediaPlayerBg.isPlaying()) {
			playBgMusic();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The players that "android_quit" has not released are released here, and the loading
		// messages stop.
		if (mediaPlayerBg != null) {
			mediaPlayerBg.release();
		}
		if (mediaPlayerNor != null) {
			mediaPlayerNor.release();
		}
		mediaPlayerBg = null;
		mediaPlayerNor = null;
		myHandler.removeCallbacksAndMessages(null);
	}

	private void removeLoadingView() {
		loadingView.setVisibility(View.INVISIBLE);
		// removeViewInLayout does not request a layout by itself, so invalidate and requestLayout
		// follow to redraw the frame.
		rootView.removeViewInLayout(loadingView);
		rootView.invalidate();
		rootView.requestLayout();

	}

	/**
	 * Created in onCreate on the main thread, so its messages run there and may touch the views.
	 */
	private static class MyHandler extends Handler {
		public static final int ADVERSTOP = 1;
		private static final long MSG_DELAY = 1000;
		public static final int TEXTBEGIN=2;
		/**
		 * Counts the text steps; only its value modulo the array length is used.
		 */
		private int position = 0;

		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADVERSTOP:
				loadingImageView
						.setVisibility(View.GONE);
				myLoadingLayout
						.setVisibility(View.VISIBLE);
				myHandler.sendEmptyMessage(TEXTBEGIN);
				break;
			// With a three-entry LOADING_TEXT, position 0, 1, 2, 3 picks entries 0, 1, 2 and then
			// 0 again, one step per second.
			case TEXTBEGIN:
				//加载过程中loading text动画
				loadingTextView
						.setText(Content.LOADING_TEXT[(position++) % Content.LOADING_TEXT.length]);
				// Reposts itself, so the text keeps changing every MSG_DELAY ms even after the
				// overlay is removed, until onDestroy removes the messages.
				myHandler.sendEmptyMessageDelayed(TEXTBEGIN, MSG_DELAY);
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.d(TAG, "keyevent down ==>" + event.getKeyCode());
		return controlUtil.playControl(event, playModel);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.d(TAG, "keyevent up ==> " + event.getKeyCode());
		return controlUtil.playControl(event, playModel);
	}
}
