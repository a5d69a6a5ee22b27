/*
 * Lets the user pick one contact and stores the ringtone Uri carried as the intent's data in that
 * contact's custom-ringtone column. The cursor opened in onCreate backs the list for the
 * activity's whole life and is closed in onDestroy. A tap writes the value, shows a toast naming
 * the contact, returns RESULT_OK and finishes.
 */
package com.kt.normalringtones;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lists the device's contacts by name. A tap makes the ringtone in the intent's data Uri that
 * contact's custom ringtone and closes the list.
 */
public class ChooseContactActivity extends Activity {
	/**
	 * Kept as a field so onDestroy can close the cursor that the adapter reads from while the list
	 * is shown.
	 */
	private Cursor contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The click listener captures this value, so every tap writes the same Uri.
		final Uri ringtoneUri = getIntent().getData();

		// Rows are sorted by display name. SimpleCursorAdapter needs the _ID column, and that id
		// is what the click listener later receives as id.
		contacts = getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, Contacts.DISPLAY_NAME);
		ListView list = new ListView(this);
		list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
		// id is the row's _ID, so appending it to CONTENT_URI addresses that one contact. For
		// example, id 7 gives CONTENT_URI followed by /7.
		list.setOnItemClickListener((parent, view, position, id) -> {
			ContentValues values = new ContentValues();
			values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
			getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
			// The tapped row is simple_list_item_1's TextView, so its text is the contact's
			// display name.
			Toast.makeText(this, getString(R.string.contact_ringtone_set, ((TextView) view).getText()),
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		});
		setContentView(list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A ContentResolver query can return null, so the close is guarded.
		if (contacts != null) {
			contacts.close();
		}
	}
}
