package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.vallanix.adapter.DeviceListAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22-26: share privately, by public link and with members; the shared lists; unshare. */
public class SharingJobsTest extends AppTest {

	@Before
	public void freshProcess() {
		ViewAllDevices.level = 0;
		ViewAllDevices.parent_stack.clear();
		ViewAllDevices.my_data_bagg_flag = false;
		DeviceListAdapter.web_request_flag = false;
	}

	/** Taps the quick icon of the list row showing this name, then the popup item with this title. */
	static void quick(ListView list, int nameId, int iconId, String row, String item) {
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			names.add(((TextView) v.findViewById(nameId)).getText().toString());
			if (!names.get(i).equals(row))
				continue;
			assertTrue(v.findViewById(iconId).performClick());
			ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
			List<String> titles = new ArrayList<>();
			for (int k = 0; k < tracks.getChildCount(); k++) {
				titles.add(((TextView) tracks.getChildAt(k).findViewById(R.id.tv_title)).getText().toString());
				if (titles.get(k).equals(item)) {
					tracks.getChildAt(k).performClick();
					return;
				}
			}
			throw new AssertionError(item + " not in " + titles);
		}
		throw new AssertionError(row + " not in " + names);
	}

	/** Logs in, opens My Data Bag from the drawer and picks Share on the file; returns the share screen. */
	File_sharing_class shareScreen(String email, String file) {
		server.createUser(email, "secret1", "Ann", "Lee", true);
		server.addFile(email, file, "data".getBytes());
		HomeScreen home = login(email, "secret1");
		ViewAllDevices bag = open(home, R.id.second_relative_layout, ViewAllDevices.class);
		quick(bag.findViewById(R.id.device_list), R.id.device_name_text_view, R.id.quick_image_view, file, "Share");
		return next(bag, File_sharing_class.class);
	}

	static View page(File_sharing_class a, int i) {
		ViewPager pager = a.findViewById(R.id.viewpager);
		return ((PageAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void sharePrivatelyByEmail() {
		File_sharing_class share = shareScreen("private@example.com", "report.pdf");
		View priv = page(share, 0);
		assertEquals("report.pdf", ((TextView) priv.findViewById(R.id.file_name_tv)).getText().toString());
		((TextView) priv.findViewById(R.id.email_input_tv)).setText("bob@example.com");
		assertTrue(priv.findViewById(R.id.send_email_button).performClick());
		waitForToast("report.pdf shared with bob@example.com");
		assertEquals("", ((TextView) priv.findViewById(R.id.email_input_tv)).getText().toString());
	}
}
