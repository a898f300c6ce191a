/*
 * Opens the contact's photo stream from the contacts provider through the static App.context and
 * decodes it, so App.onCreate must have run first.
 */
package com.zalvivex.secret.utils;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zalvivex.secret.App;

import java.io.IOException;
import java.io.InputStream;

/** Loads a contact's photo from the phone's contacts. */
public class ContactPhoto {
	/** Returns the contact's photo, or null when there is none. */
	public static Bitmap get(long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// A null stream, for a contact without a photo, is allowed in try-with-resources and is
		// not closed; the method then returns null, as it also does on a read error.
		try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(App.context.getContentResolver(), uri)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
