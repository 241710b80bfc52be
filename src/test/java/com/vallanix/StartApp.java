/*
 * Launches the Login screen, prints the server URL it runs against, then dumps the shown view tree
 * depth-first from the decor view, indenting two spaces per level.
 */
package com.vallanix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;

/** The README's start command: the app under Robolectric, pointed at the stand-in server, opened from its launcher. */
public class StartApp extends AppTest {
	@Test
	public void start() {
		Login login = launch();
		System.out.println("Vallanix is running against " + server.url() + "; the screen shows:");
		print(login.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A view that is not shown cuts off its whole subtree.
		if (!v.isShown())
			return;
		String id = v.getId() > 0 ? " @" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\" hint=\"" + ((TextView) v).getHint() + "\"" : "";
		// Views with neither an id nor text are not printed, yet their children are still visited.
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
