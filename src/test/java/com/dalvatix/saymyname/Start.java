package com.dalvatix.saymyname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine. Robolectric, the Android host here, opens the activity that the manifest
 * names as launcher, resolved through the package manager as Android's launcher does, and the app runs from
 * there: each screen is printed, and each line typed acts as a user would: "tap TEXT" (a button, a menu item
 * or a dialog's button), "type TEXT" (into the screen's text field), "menu", "back" or "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	public static void main(String[] args)
	{
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** A start from the launcher, as after the app's process was ended: the app's stored data stays. */
	public static Activity launch() throws Exception
	{
		// Robolectric's sound player returns no player unless it is told a sound's length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// the app's network tasks run at once; their results reach the screen when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Globals.g_Globals = null;
		screens.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		open(intent.setClassName(info.packageName, info.name));
		return settle();
	}

	private static void open(Intent intent) throws Exception
	{
		if (!screens.isEmpty())
			screens.peek().pause().stop();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** After the user acts: the app's tasks end, what it started opens, a finished screen hands its result back. */
	public static Activity settle() throws Exception
	{
		for (boolean bMoved = true; bMoved; )
		{
			shadowOf(Looper.getMainLooper()).idle();
			Activity top = screens.peek().get();
			Intent next = shadowOf(top).getNextStartedActivity();
			bMoved = next != null || (top.isFinishing() && screens.size() > 1);
			if (next != null)
				open(next);
			else if (bMoved)
			{
				screens.pop().pause().stop().destroy();
				shadowOf(screens.peek().restart().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				screens.peek().resume();
			}
		}
		return screens.peek().get();
	}

	/** Taps the button, menu item or open dialog's button with this text. */
	public static Activity tap(String sText) throws Exception
	{
		Activity top = screens.peek().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RoboMenu menu = menu(top);
		View view = find((dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow()).getDecorView(), TextView.class, sText);
		if (view != null)
			view.performClick();
		else for (int i = 0; i < menu.size(); i++)
			if (sText.equals(menu.getItem(i).getTitle().toString()))
				top.onOptionsItemSelected(menu.getItem(i));
		return settle();
	}

	/** The back key. */
	public static Activity back() throws Exception
	{
		screens.peek().get().onBackPressed();
		return settle();
	}

	/** The options menu as the screen prepares it when it is opened. */
	public static RoboMenu menu(Activity activity)
	{
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The first view of this type, with this text unless the text is null. */
	static View find(View view, Class<? extends TextView> type, String sText)
	{
		if (type.isInstance(view) && (sText == null || sText.equals(((TextView) view).getText().toString())))
			return view;
		View found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), type, sText);
		return found;
	}

	/** What the screen shows: its texts, its page, an open dialog and the latest toast. */
	public static String show(Activity activity)
	{
		StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		show(activity.getWindow().getDecorView(), screen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			screen.append("[dialog] ").append(shadowOf(dialog).getMessage()).append('\n');
		if (ShadowToast.getLatestToast() != null)
			screen.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		return screen.toString();
	}

	private static void show(View view, StringBuilder screen)
	{
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null)
			screen.append(shadowOf((WebView) view).getLastLoadData().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
		else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			screen.append(view instanceof EditText ? "[typed] " : "").append(((TextView) view).getText()).append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			show(((ViewGroup) view).getChildAt(i), screen);
	}

	@Test
	public void start() throws Exception
	{
		String sPlayer = System.getProperty("smn.player");		// to come back as a player of an earlier start
		if (sPlayer != null)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UUID", sPlayer).commit();
		Activity top = launch();
		System.out.println("Player id: " + Globals.g_Globals.UUID);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String sLine = ""; sLine != null && !sLine.equals("quit") && !top.isFinishing(); sLine = in.readLine())
		{
			View field = find(top.getWindow().getDecorView(), EditText.class, null);
			RoboMenu menu = menu(top);
			if (sLine.startsWith("tap "))
				top = tap(sLine.substring(4));
			else if (sLine.startsWith("type ") && field != null)
				((EditText) field).setText(sLine.substring(5));
			else if (sLine.equals("back"))
				top = back();
			else if (sLine.equals("menu"))
				for (int i = 0; i < menu.size(); i++)
					System.out.println("[menu] " + menu.getItem(i).getTitle());
			System.out.print(show(top));
			ShadowToast.reset();
		}
	}
}
