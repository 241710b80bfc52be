/*
 * Robolectric tests for the cloud contact screens: the list, details with call, message and mail
 * actions, create, edit, delete, quick add, and import from and export to the device's address
 * book. contacts seeds the test server with name, phone and e-mail triples and opens the Contacts
 * screen. loaded waits for that screen's progress bar, and names then reads the rows. The device
 * address book is DeviceContacts, an in-memory SQLite ContentProvider registered under the
 * contacts authority. deviceContact fills it and column reads it back, so any test that touches
 * device contacts must call deviceContacts first.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsJobsTest extends AppTest {

	@Test
	public void contactListShowsContactsOrTheNoContactImage() {
		Contacts none = contacts("list0@contacts.example");
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_contact_layout).getVisibility());
		// The empty view's image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.no_contact_image, shadowOf(((ImageView) none.findViewById(R.id.no_content_imageview)).getDrawable()).getCreatedFromResId());

		Contacts two = contacts("list1@contacts.example", "Bob", "1", "b@x.org", "Amy", "2", "a@x.org");
		// The cards are given as Bob then Amy, yet the list must show them ordered by name.
		assertEquals(List.of("Amy", "Bob"), names(two));
		assertEquals(View.GONE, two.findViewById(R.id.no_contact_layout).getVisibility());
	}

	@Test
	public void detailsShowPhonesAndEmailsWithCallSmsAndEmailButtons() {
		Contacts c = contacts("detail@contacts.example", "Carl", "555-0101", "carl@x.org");
		ContactDetail d = details(c, "Carl");
		assertEquals("Carl", text(d, R.id.contact_name_text_view));
		assertTrue(d.findViewById(R.id.edit_button).isEnabled());
		// Details are one flat column: a Phone label, one row per phone, then an Email label and
		// its rows. With one phone and one e-mail the children are label, phone, label, e-mail at
		// indexes 0 to 3.
		ViewGroup rows = d.findViewById(R.id.first_linear_layout);
		assertEquals("Phone", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("555-0101", ((TextView) rows.getChildAt(1).findViewById(R.id.phone_no_tv)).getText().toString());
		assertEquals("Email", ((TextView) rows.getChildAt(2)).getText().toString());

		// Every action opens a chooser, and chosen unwraps the intent inside it.
		rows.getChildAt(1).findViewById(R.id.call_img_view).performClick();
		Intent call = chosen(d);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:555-0101", call.getDataString());
		rows.getChildAt(1).findViewById(R.id.message_img_view).performClick();
		assertEquals("smsto:555-0101", chosen(d).getDataString());
		// The e-mail row reuses message_img_view, and its tap must produce an ACTION_SEND to the
		// address.
		rows.getChildAt(3).findViewById(R.id.message_img_view).performClick();
		Intent mail = chosen(d);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("carl@x.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void createContactFromTheServersSettingsWithItsChecks() {
		Contacts c = contacts("create@contacts.example");
		CreateContact create = open(c, R.id.bottom_new, CreateContact.class);
		ViewGroup sections = create.findViewById(R.id.first_linear_layout);
		// The sections come from the server, so the wait lasts until all three are built: Phone,
		// Email and Notes, as the stored contact later shows.
		waitFor(() -> sections.getChildCount() == 3);
		click(create, R.id.add_button);
		assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());

		type(create, R.id.contact_name_edit_text, "Dan");
		// Each section's input is found by the numeric id 22. Section 0 holds the phone and
		// section 1 the e-mail.
		EditText phone = sections.getChildAt(0).findViewById(22), mail = sections.getChildAt(1).findViewById(22);
		phone.setText("555-0202");
		// dan@ has no domain, so the e-mail check rejects it.
		mail.setText("dan@");
		click(create, R.id.add_button);
		waitForToast("One or more email address is not correct, Please enter valid email address.");
		mail.setText("dan@x.org");
		click(create, R.id.add_button);
		waitForToast("Contact Dan created");
		assertEquals(List.of("Dan"), names(loaded(next(create, Contacts.class))));
		// The unused Notes section is stored as an empty list.
		assertEquals(Map.of("Phone", List.of("555-0202"), "Email", List.of("dan@x.org"), "Notes", List.of()),
				server.contacts("create@contacts.example").get("Dan"));
	}

	@Test
	public void editContactFromItsDetails() {
		ContactDetail d = details(contacts("edit@contacts.example", "Eve", "555-0303", "eve@x.org"), "Eve");
		EditContact edit = open(d, R.id.edit_button, EditContact.class);
		assertEquals("Eve", text(edit, R.id.contact_name_edit_text));
		// A name of one space becomes an error on the name field.
		type(edit, R.id.contact_name_edit_text, " ");
		click(edit, R.id.add_button);
		assertEquals("Invalid Name", ((EditText) edit.findViewById(R.id.contact_name_edit_text)).getError().toString());

		type(edit, R.id.contact_name_edit_text, "Eve Ray");
		ViewGroup sections = edit.findViewById(R.id.first_linear_layout);
		((EditText) sections.getChildAt(0).findViewById(22)).setText("555-0404");
		// Only the phone is changed, so the e-mail must survive the update.
		click(edit, R.id.add_button);
		waitForToast("Contact Eve Ray updated");
		Contacts list = loaded(next(edit, Contacts.class));
		assertEquals(List.of("Eve Ray"), names(list));
		ContactDetail again = details(list, "Eve Ray");
		ViewGroup rows = again.findViewById(R.id.first_linear_layout);
		// Indexes 1 and 3 are the phone and e-mail rows, which follow their labels at 0 and 2.
		assertEquals("555-0404", ((TextView) rows.getChildAt(1).findViewById(R.id.phone_no_tv)).getText().toString());
		assertEquals("eve@x.org", ((TextView) rows.getChildAt(3).findViewById(R.id.phone_no_tv)).getText().toString());
	}

	@Test
	public void deleteContactAfterConfirming() {
		Contacts c = contacts("delete@contacts.example", "Finn", "1", "f@x.org", "Gus", "2", "g@x.org");
		quick(c, "Finn", "Delete");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(c.getString(R.string.are_you_sure_contact), ((TextView) confirm.findViewById(R.id.delete_text_view)).getText().toString());
		confirm.findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Contact Finn deleted");
		assertEquals(List.of("Gus"), names(loaded(next(c, Contacts.class))));
		// Only Gus must remain on the server.
		assertEquals(List.of("Gus"), new ArrayList<>(server.contacts("delete@contacts.example").keySet()));
	}

	@Test
	public void importPhoneContactsAllOrSelected() {
		// The provider has to be registered before any device contact is inserted.
		deviceContacts();
		deviceContact("Hal", "555-0505", "hal@x.org");
		deviceContact("Ivy", "555-0606", "ivy@x.org");
		Contacts c = contacts("import@contacts.example");
		ImportContacts imp = importFrom(c, R.id.first_radio_button);
		ListView list = imp.findViewById(R.id.directory_list);
		// Children are read by index, which only holds while every row fits on screen.
		assertEquals("Ivy", ((TextView) list.getChildAt(2).findViewById(R.id.contact_name_text_view)).getText().toString());
		click(imp, R.id.wrapper_add_folder);
		assertEquals("Select atleast one item", ShadowToast.getTextOfLatestToast());

		// Only the checked row is imported, and its phone and e-mail are stored on the server.
		list.getChildAt(2).findViewById(R.id.contact_list_check_box).performClick();
		click(imp, R.id.wrapper_add_folder);
		confirm("1 contact(s) imported");
		assertEquals(Map.of("Ivy", Map.of("Phone", List.of("555-0606"), "Email", List.of("ivy@x.org"))), server.contacts("import@contacts.example"));
		// Add all then imports Hal and counts Ivy as already present, and the server lists Ivy
		// before Hal.
		click(imp, R.id.add_all_buttton);
		confirm("1 contact(s) imported, 1 already present");
		assertEquals(List.of("Ivy", "Hal"), new ArrayList<>(server.contacts("import@contacts.example").keySet()));
	}

	@Test
	public void importEmailAddresses() {
		deviceContacts();
		deviceContact("Jay", "555-0707", "jay@x.org");
		ImportContacts imp = importFrom(contacts("importmail@contacts.example"), R.id.second_radio_button);
		ListView list = imp.findViewById(R.id.directory_list);
		assertEquals("jay@x.org", ((TextView) list.getChildAt(1).findViewById(R.id.contact_name_text_view)).getText().toString());
		click(imp, R.id.add_all_buttton);
		confirm("1 contact(s) imported");
		// An import made of e-mails alone stores the address under the name N/A with no phone.
		assertEquals(Map.of("N/A", Map.of("Email", List.of("jay@x.org"))), server.contacts("importmail@contacts.example"));
	}

	@Test
	public void exportCloudContactsToTheDevice() {
		deviceContacts();
		Contacts c = contacts("export@contacts.example", "Kim", "555-0808", "kim@x.org", "Lou", "555-0909", "lou@x.org");
		click(c, R.id.bottom_upload);
		// In the import/export dialog, the second radio choice is export.
		ShadowDialog.getLatestDialog().findViewById(R.id.second_radio_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(c.getString(R.string.are_you_sure_export), ((TextView) confirm.findViewById(R.id.delete_text_view)).getText().toString());
		confirm.findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Contacts exported successfully.");
		// column sorts by the column it reads, so the expected lists are in name, number and
		// address order.
		assertEquals(List.of("Kim", "Lou"), column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
		assertEquals(List.of("555-0808", "555-0909"), column(Phone.CONTENT_URI, Phone.NUMBER));
		assertEquals(List.of("kim@x.org", "lou@x.org"), column(Email.CONTENT_URI, Email.ADDRESS));
	}

	@Test
	public void quickAddFormWithItsFieldChecks() {
		Contacts c = contacts("quick@contacts.example");
		// Submitting an empty form sets errors on all three fields at once.
		click(c, R.id.add_button);
		assertEquals("Invalid Phone no.", ((EditText) c.findViewById(R.id.phone_edit_text)).getError().toString());
		assertEquals("Invalid Name", ((EditText) c.findViewById(R.id.contact_name_edit_text)).getError().toString());
		assertEquals("Invalid E-mail", ((EditText) c.findViewById(R.id.email_edit_text)).getError().toString());

		type(c, R.id.contact_name_edit_text, "Max");
		type(c, R.id.phone_edit_text, "555-1010");
		type(c, R.id.email_edit_text, "max@x.org");
		click(c, R.id.add_button);
		waitForToast("Contact Created");
		assertEquals(List.of("Max"), names(loaded(next(c, Contacts.class))));
		assertEquals(Map.of("Email", List.of("max@x.org"), "Phone", List.of("555-1010")), server.contacts("quick@contacts.example").get("Max"));
		// Sending the same details again is refused as a duplicate.
		click(c, R.id.add_button);
		waitForToast("Entered details already present");
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in a new user whose cloud holds the given contacts (name, phone, e-mail triples); opens Contacts from the drawer. */
	Contacts contacts(String email, String... cards) {
		server.createUser(email, "secret1", "Ann", "Lee", true);
		// Reads the cards three at a time, so their count must be a multiple of three.
		for (int i = 0; i < cards.length; i += 3)
			server.addContact(email, cards[i], Map.of("Phone", List.of(cards[i + 1]), "Email", List.of(cards[i + 2])));
		// The seventh drawer row opens Contacts.
		return loaded(open(login(email, "secret1"), R.id.seventh_relative_layout, Contacts.class));
	}

	static Contacts loaded(Contacts c) {
		// The list counts as loaded once its progress bar is GONE.
		waitFor(() -> c.findViewById(R.id.progress_bar_home).getVisibility() == View.GONE);
		return c;
	}

	static List<String> names(Contacts c) {
		ListView list = c.findViewById(R.id.contacts_list_view);
		List<String> names = new ArrayList<>();
		// Only the list's current children are read, so contacts scrolled out of view are left
		// out.
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name_text_view)).getText().toString());
		return names;
	}

	/** Opens a contact row's quick actions and clicks the one with this title. */
	static void quick(Contacts c, String name, String action) {
		ListView list = c.findViewById(R.id.contacts_list_view);
		// indexOf gives -1 for an absent name, getChildAt(-1) returns null, and the test then
		// fails with a NullPointerException.
		list.getChildAt(names(c).indexOf(name)).findViewById(R.id.del_contact_image_view).performClick();
		chooseAction(action);
	}

	static ContactDetail details(Contacts c, String name) {
		quick(c, name, "Details");
		ContactDetail d = next(c, ContactDetail.class);
		// The details screen ends its load by making the progress bar INVISIBLE, not GONE as the
		// list does.
		waitFor(() -> d.findViewById(R.id.progress_bar_home).getVisibility() == View.INVISIBLE);
		return d;
	}

	/** The intent inside the chooser that the activity started last. */
	static Intent chosen(ContactDetail d) {
		// Fails unless the next started activity is a chooser; its EXTRA_INTENT is the actual
		// request.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Import/export dialog → import → the source (first radio: phone contacts, second: e-mail addresses). */
	static ImportContacts importFrom(Contacts c, int source) {
		click(c, R.id.bottom_upload);
		// The first radio button picks import, and source then picks what to import from in the
		// dialog that follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_radio_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		// ImportContacts may only be started after the clicks return, so the test waits for a
		// queued start.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		ImportContacts imp = next(c, ImportContacts.class);
		// the host reports the import screen as the top of the task
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(imp, ImportContacts.class);
		shadowOf(imp.getSystemService(ActivityManager.class)).setTasks(List.of(top));
		return imp;
	}

	/** Confirms the import dialog and waits for the server's answer. */
	static void confirm(String toast) {
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation must show some message before it is accepted.
		assertFalse(((TextView) confirm.findViewById(R.id.delete_text_view)).getText().toString().isEmpty());
		confirm.findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast(toast);
	}

	static void deviceContacts() {
		// Registers a new DeviceContacts for the contacts authority, so resolver calls in this
		// test reach an empty address book.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Puts a contact into the device's address book, as the host's contacts app would. */
	static void deviceContact(String name, String phone, String email) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues raw = new ContentValues();
		// Only the raw contact's id is needed; its account columns stay null.
		raw.putNull(RawContacts.ACCOUNT_TYPE);
		// The id parsed from the returned Uri links each data row to this raw contact.
		long id = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, raw));
		// One data row per kind, each holding its value in data1.
		String[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, name }, { Phone.CONTENT_ITEM_TYPE, phone }, { Email.CONTENT_ITEM_TYPE, email } };
		for (String[] row : rows) {
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, id);
			v.put(Data.MIMETYPE, row[0]);
			v.put(Data.DATA1, row[1]);
			cr.insert(Data.CONTENT_URI, v);
		}
	}

	static List<String> column(Uri uri, String column) {
		List<String> values = new ArrayList<>();
		// The cursor is sorted by the column being read and is closed by try-with-resources.
		try (Cursor cur = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, column)) {
			while (cur.moveToNext())
				values.add(cur.getString(cur.getColumnIndexOrThrow(column)));
		}
		return values;
	}

	/** The device's contacts provider as the host keeps it: raw contacts (one per contact) and their data rows. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Created in onCreate and kept in memory for as long as the provider lives.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so each new provider starts with an empty
			// book.
			db = SQLiteDatabase.create(null);
			// The table names equal the paths of RawContacts.CONTENT_URI and Data.CONTENT_URI
			// without the leading slash, which is how insert chooses its table.
			db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, account_type, account_name)");
			db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2)");
			return true;
		}

		static String rows(String path) {
			// Maps a Uri path to the SELECT that supplies its rows. Phone and e-mail paths read
			// data rows of that mimetype and also expose raw_contact_id as contact_id. Any other
			// path reads the table of the same name.
			String kind = "SELECT *, raw_contact_id AS contact_id FROM data WHERE mimetype = '";
			switch (path) {
				case "/contacts":
					// display_name comes from the contact's StructuredName row, using data1 or
					// data2 when data1 is null. has_phone_number is 1 when a Phone row exists and
					// 0 otherwise.
					return "SELECT _id, (SELECT coalesce(data1, data2) FROM data WHERE raw_contact_id = r._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
							+ "') AS display_name, EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE
							+ "') AS has_phone_number FROM raw_contacts r";
				case "/data/phones":
					return kind + Phone.CONTENT_ITEM_TYPE + "'";
				case "/data/emails":
					return kind + Email.CONTENT_ITEM_TYPE + "'";
				default:
					// For example, /raw_contacts becomes SELECT * FROM raw_contacts.
					return "SELECT * FROM " + path.substring(1);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The projection is ignored and every column is returned. Selection and sort are
			// applied outside the subquery, so they can name derived columns such as display_name
			// or contact_id.
			return db.rawQuery("SELECT * FROM (" + rows(uri.getPath()) + ")" + (selection == null ? "" : " WHERE " + selection)
					+ (sort == null ? "" : " ORDER BY " + sort), args);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The path without its slash names the table, and the new row id is appended to the
			// Uri; for example, id 1 inserted on /raw_contacts gives …/raw_contacts/1.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPath().substring(1), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
