/*
 * Android activity that hosts the game. onCreate parses a bundled XML resource into the static
 * magicNumbers map, sets up a fullscreen GLSurfaceView, and builds the GameLoop from the renderer,
 * the input handler and that view. The lifecycle callbacks then drive the loop: onStart runs it on
 * its own thread, onPause puts it to sleep and releases music, and onResume or onRestart resume it
 * or show the game-over menu. Key and touch input goes to InputHandler. On finish, the run's
 * results go back to the caller as intent extras.
 */
package com.lanlatro.skywardrun;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import aurora.data.GameLoop;
import aurora.data.GameSession;
import aurora.data.GameState;
import aurora.data.NamedRegistry;
import aurora.data.ComboTracker;
import aurora.data.InputHandler;
import aurora.errors.XmlMapParser;
import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;
import aurora.render.GameRenderer;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Launcher extends Activity implements View.OnTouchListener
{
	/**
	 * Filled in onCreate before super.onCreate and shared statically; parse errors are only
	 * printed, so it holds whatever the parser had collected.
	 */
	public static Map magicNumbers;
	GLSurfaceView glSurfaceView;
	public boolean launched;
	GameRenderer renderer;
	private InputHandler input;
	GameLoop world;
	Thread thread;
	private Bundle myBundle;
	private Intent myIntent;

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("gameScore", ComboTracker.getInstance().getPoints());
		data.putExtra("gameLevel", GameLoop.getCurrentWave());
		data.putExtra("timeplayed",world.getElapsedMillis());
		data.putExtra("spikes",world.getSpikes());
		data.putExtra("enemieshit",world.getEnemiesHit());
		data.putExtra("collectibles",world.getCollectibles());
		// The "newgame" extra carries GameSession.paused, not a value from this activity.
		data.putExtra("newgame",GameSession.paused);
		setResult(RESULT_OK,data);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Load the tuning values from the bundled XML resource
		XmlPullParser pullParser = this.getResources().getXml(R.xml.magicnumbers);
        XmlMapParser mapParser = new XmlMapParser(pullParser);
        try {
			mapParser.parse();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        magicNumbers = mapParser.getValues();
		
        super.onCreate(savedInstanceState);

		myIntent = getIntent();
		myBundle = myIntent.getExtras();

		// The "game" registry is released before the new renderer and loop are created.
		NamedRegistry.getInstance("game").release();

		glSurfaceView = new GLSurfaceView(this);
		renderer = new GameRenderer();
		glSurfaceView.setRenderer(renderer);
		// With RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called, not
		// continuously.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glSurfaceView.setKeepScreenOn(true);
		setContentView(glSurfaceView);
		input = new InputHandler(this);
		glSurfaceView.setFocusableInTouchMode(true);
		glSurfaceView.setOnTouchListener(this);
		// The launching intent must carry extras, because myBundle is used without a null check; a
		// missing "mute" key reads as false.
		SoundPlayer.setMuted(myBundle.getBoolean("mute"));
		MusicPlayer.setMuted(myBundle.getBoolean("mute"));
		world = new GameLoop(renderer, input, glSurfaceView, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		world.endRun();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys go to the system so the music stream's volume still changes; other keys are
		// consumed (true) while the loop is not running.
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP || keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);
		else if (world.isRunning())
			return input.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP || keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyUp(keyCode, event);
		else if (world.isRunning())
			return input.onKeyUp(keyCode, event);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		world.activityPaused = true;
		// Any music is closed and the reference cleared so it does not outlive the paused
		// surface.
		if(world.music != null) {
			world.music.pause();
			world.music.setActive(false);
			world.music.release();
			world.music = null;
		}
		// The loop is put to sleep only for a real pause, not when the activity is finishing.
		if (!isFinishing() && world.isRunning()) {
			world.sleep();
		}
		glSurfaceView.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		world.resumeRun();
	}

	@Override
	public void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		world.activityPaused = false;
		if (world.getPhase() == GameState.SLEEPING){
			// This GameState is the renderer's type, distinct from the imported
			// aurora.data.GameState used by getPhase.
			if (renderer.state == aurora.render.GameState.GAMEOVER)
				world.showGameOverMenu();
			else
				world.resumeRun();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check lets onStart, which runs on every return to visibility, start the loop
		// thread only once.
		if (thread == null && !isFinishing() && world.isRunning()) {
			thread = new Thread(world);
			thread.setPriority(Thread.NORM_PRIORITY+1);
			thread.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			return input.onTouchEvent(event);
	}
}
