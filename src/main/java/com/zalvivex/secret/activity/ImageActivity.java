/*
 * Reuses VideoActivity with photo settings put in place by an instance initializer, which runs at
 * construction, before any lifecycle callback. A tap opens a dialog that shows the photo instead.
 */
package com.zalvivex.secret.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.zalvivex.secret.R;
import com.zalvivex.secret.data.FileData;

/** The photo counterpart of VideoActivity: the folder's photos; a tap shows the photo. */
public class ImageActivity extends VideoActivity {
	{
		type = 1;
		defResId = R.drawable.tp;
		addText = R.string.addImage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView image = new ImageView(this);
		// Loads the photo at the full screen width, unlike the half-width grid thumbnails, and
		// passes defResId to the loader as its default image.
		new ImageLoader(this, defResId).DisplayImage("content:/" + ((FileData) parent.getItemAtPosition(position)).getNewPath(),
				image, getResources().getDisplayMetrics().widthPixels);
		new AlertDialog.Builder(this).setView(image).show();
	}
}
