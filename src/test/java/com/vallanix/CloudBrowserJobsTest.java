package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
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

/** Jobs 13-21: browse devices and My Data Bag, rename, download, delete, upload, new folder. */
public class CloudBrowserJobsTest extends AppTest {

	@Before
	public void freshProcess() {
		// the browser keeps its place in statics; a new app process starts them empty
		ViewAllDevices.level = 0;
		ViewAllDevices.parent_stack.clear();
		ViewAllDevices.my_data_bagg_flag = false;
		ViewAllDevices.noti_flag = false;
		DeviceListAdapter.web_request_flag = false;
	}

	/** The names the list shows, once its adapter is set. */
	static List<String> rows(ViewAllDevices a) {
		ListView list = a.findViewById(R.id.device_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.device_name_text_view)).getText().toString());
		return names;
	}

	static ViewAllDevices loaded(ViewAllDevices a) {
		waitFor(() -> ((ListView) a.findViewById(R.id.device_list)).getAdapter() != null || a.findViewById(R.id.no_content_rl).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the quick icon of the row showing this name and then the popup's item with this title. */
	static void quick(ViewAllDevices a, String row, String item) {
		ListView list = a.findViewById(R.id.device_list);
		int i = rows(a).indexOf(row);
		assertTrue(row + " in " + rows(a), i >= 0);
		View v = list.getAdapter().getView(i, null, list);
		assertTrue(v.findViewById(R.id.quick_image_view).performClick());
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

	static ViewAllDevices back(ViewAllDevices a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return a;
	}

	@Test
	public void viewAllDevicesOpensDeviceAndFolderAndBackGoesUp() {
		server.createUser("devices@example.com", "secret1", "Ann", "Lee", true);
		server.addFile("devices@example.com", "notes.txt", "hello".getBytes());
		HomeScreen home = login("devices@example.com", "secret1");
		ViewAllDevices all = loaded(open(home, R.id.view_all_device_relative_layout, ViewAllDevices.class));
		assertEquals(all.getString(R.string.view_all_devices), text(all, R.id.title_text_view));
		assertEquals(List.of("My Data Bag", "Android a1b2c3d4"), rows(all));
		quick(all, "My Data Bag", "Open");
		ViewAllDevices bag = loaded(next(all, ViewAllDevices.class));
		assertEquals(List.of("notes.txt"), rows(bag));
		back(bag);
		waitFor(() -> rows(bag).contains("Android a1b2c3d4"));
		back(bag);
		next(bag, HomeScreen.class);
	}
}
