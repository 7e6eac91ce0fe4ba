package com.calveria.sundayshalom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): Robolectric as the host starts the launcher activity, or the one named
 * by -Dactivity (e.g. ShalomActivity), in -Dorientation=land if asked, runs its loopers and tasks
 * for -Dseconds, then prints the visible text of the window, its dialogs and toasts, and writes
 * -Dscreenshot (a PNG). -Dtap="A,B" stands for the user: after the start it taps, in turn, the
 * dropdown entry, list row, dialog item or view showing each text, letting the app run after each.
 * Like a device, the host keeps the app's data (its SQLite cache, its settings) from one start to
 * the next, in target/launch-data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		if ("land".equals(System.getProperty("orientation"))) RuntimeEnvironment.setQualifiers("land");
		String name = System.getProperty("activity", "MainActivity");
		Class<? extends Activity> cls = Class.forName("com.calveria.sundayshalom.activity." + name)
				.asSubclass(Activity.class);
		File kept = new File("target/launch-data");
		File data = RuntimeEnvironment.getApplication().getDataDir();
		copy(kept, data);
		// The first native use of a FileDescriptor happens here, on the main thread, not on AQuery's worker.
		File warmUp = new File("target/warm-up.png");
		try (FileOutputStream out = new FileOutputStream(warmUp)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (FileInputStream in = new FileInputStream(warmUp)) {
			BitmapFactory.decodeFileDescriptor(in.getFD());
		}
		Activity activity = run(Robolectric.buildActivity(cls, new Intent()).setup().get());
		for (String text : System.getProperty("tap", "").split(",")) {
			if (text.isEmpty()) continue;
			View target = null;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) target = find(dialog.getWindow().getDecorView(), text.trim());
			}
			if (target == null) target = find(activity.getWindow().getDecorView(), text.trim());
			if (target == null) throw new AssertionError("nothing shows " + text);
			tap(target);
			activity = run(activity);
		}
		System.out.println("=== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("=== dialog");
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) continue;
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screenshot.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		copy(data, kept);
	}

	private static void copy(File from, File to) throws IOException {
		if (!from.isDirectory()) return;
		try (Stream<Path> files = Files.walk(from.toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) Files.createDirectories(target);
				else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** The activities started and not finished, the front one first, as the host's back stack. */
	private static final Deque<Activity> stack = new ArrayDeque<Activity>();
	private static final Map<Activity, Intent> startedForResult = new HashMap<Activity, Intent>();

	/** Runs the main looper and the started activities for -Dseconds; returns the activity in front. */
	private static Activity run(Activity front) throws InterruptedException {
		if (stack.isEmpty()) stack.push(front);
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			startNext(stack.peek());
			Activity top = stack.peek();
			if (top.isFinishing() && stack.size() > 1) {
				stack.pop();
				Intent request = startedForResult.remove(top);
				if (request != null) {
					shadowOf(stack.peek()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
			}
			Thread.sleep(50);
		}
		return stack.peek();
	}

	/** The host's part for startActivity: start the activity that the front one asked for. */
	private static void startNext(Activity caller) {
		Intent next = shadowOf(caller).getNextStartedActivity();
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		if (next == null || next.getComponent() == null) return;
		Activity callee = start(next);
		stack.push(callee);
		if (forResult != null) startedForResult.put(callee, next);
	}

	private static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view showing this text, or the spinner or list holding it as an entry. */
	private static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof AbsSpinner) {
			for (int i = 0; i < ((AbsSpinner) view).getCount(); i++) {
				if (text.equals(String.valueOf(((AbsSpinner) view).getAdapter().getItem(i)).trim())) {
					view.setTag(i);
					return view;
				}
			}
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void tap(View target) {
		if (target instanceof AbsSpinner) {
			((AbsSpinner) target).setSelection((Integer) target.getTag());
			return;
		}
		for (View row = target; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		target.performClick();
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AbsSpinner) {
			AbsSpinner spinner = (AbsSpinner) view;
			for (int i = 0; i < spinner.getCount(); i++) {
				System.out.println(indent + "[dropdown] " + spinner.getAdapter().getItem(i));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
