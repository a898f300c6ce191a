/*
 * Runs end-to-end tests of photo and video folders. The helpers write real PNG and filler video
 * files into the emulated DCIM directory, create a folder through the add dialog, open the folder,
 * add files through ChooseVideoActivity and tick items in edit mode. The tests then check, both on
 * disk and in the KJDB tables, several things: that added files move into the hidden per-folder
 * directory with an m appended to their name, and that restoring brings back the original bytes.
 * They also check that deleting removes both the file and its record, and that failed moves keep
 * records and files in step.
 */
package com.zalvivex.secret;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivex.secret.activity.ChooseVideoActivity;
import com.zalvivex.secret.activity.ImageActivity;
import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.activity.VideoActivity;
import com.zalvivex.secret.data.FileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Photo and video folders, adding, viewing, playing, restoring and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Source directory for all test media. Some tests replace it with a plain file so that moves
	 * back into it fail.
	 */
	private final File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File photo(String name, int width, int height) throws Exception {
		dcim.mkdirs();
		File file = new File(dcim, name);
		// Writes a blank RGB PNG of the given size, so the dimensions of the decoded preview can
		// be checked later.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private File video(String name) throws Exception {
		dcim.mkdirs();
		File file = new File(dcim, name);
		// The content is the name followed by 2000 zero chars, so each video has distinct bytes
		// and a changed copy is easy to tell from the original.
		Files.write(file.toPath(), ("video " + name + new String(new char[2000])).getBytes());
		return file;
	}

	private File hidden(String floder, File file) {
		// Expected hidden location: the file name plus m, inside the folder's directory under
		// .com.zalvivex.secret on external storage. For a.png in folder Bob's this is
		// .com.zalvivex.secret/Bob's/a.pngm.
		return new File(Environment.getExternalStorageDirectory(), ".com.zalvivex.secret/" + floder + "/" + file.getName() + "m");
	}

	private static void createFolder(Activity main, String name) {
		// The add button opens an AlertDialog whose custom frame holds the name EditText as its
		// first child; pressing the positive button and idling lets the folder list refresh.
		main.findViewById(R.id.addFile).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the first folder, adds the files through the chooser and returns the folder's screen; gone is deleted before OK. */
	private static ActivityController<? extends VideoActivity> openAndAdd(Activity main, Class<? extends VideoActivity> type, File gone, File... files) {
		((ListView) main.findViewById(R.id.listFile)).performItemClick(null, 0, 0);
		// Clicking row 0 starts the folder screen for a result; that intent is then replayed into
		// a real controller for the expected class.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), open.getComponent().getClassName());
		ActivityController<? extends VideoActivity> folder = Robolectric.buildActivity(type, open).setup();
		folder.get().findViewById(R.id.addFile).performClick();
		// The folder's add button starts the chooser without asking for a result, so its intent is
		// taken from the plain started-activity queue.
		Activity chooser = Robolectric.buildActivity(ChooseVideoActivity.class,
				shadowOf(folder.get()).getNextStartedActivity()).setup().get();
		ListView list = (ListView) chooser.findViewById(android.R.id.list);
		// The chooser must list exactly the given files, so DCIM must hold nothing else of the
		// same kind.
		assertEquals(files.length, list.getCount());
		for (int i = 0; i < files.length; i++) {
			list.setItemChecked(i, true);
		}
		// Deleting a ticked file before OK is pressed exercises the path where the move source has
		// vanished.
		if (gone != null) {
			gone.delete();
		}
		chooser.findViewById(R.id.ok).performClick();
		// OK moves the ticked files; idling lets the folder screen's refresh run before the screen
		// is returned.
		idle();
		return folder;
	}

	private static Bitmap bitmap(ImageView view, int width) throws InterruptedException {
		// The bitmap arrives later than the click. The loop polls up to 100 times, 20 ms apart
		// (about 2 s), idling each time until the drawable has the expected width, then returns
		// whatever bitmap is there.
		for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != width; i++) {
			Thread.sleep(20);
			idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void tick(Activity activity, int list, int position) {
		AbsListView view = (AbsListView) activity.findViewById(list);
		// Builds a fresh row view for the position and clicks its checkbox; the adapter's
		// selection changes even though the view is never attached.
		view.getAdapter().getView(position, null, view).findViewById(R.id.fileCheck).performClick();
	}

	@Test
	public void photosAreHiddenShownRestoredAndDeleted() throws Exception {
		File a = photo("a.png", 40, 30), b = photo("b.png", 20, 10);
		byte[] original = Files.readAllBytes(a.toPath());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView floders = (ListView) main.findViewById(R.id.listFile);
		// A name made only of spaces creates no folder, so the count stays 0.
		createFolder(main, "  ");
		assertEquals(0, floders.getCount());
		createFolder(main, "Bob's");
		assertEquals(1, floders.getCount());

		VideoActivity folder = openAndAdd(main, ImageActivity.class, null, a, b).get();
		assertFalse(a.exists());
		assertTrue(hidden("Bob's", a).exists());
		// ImageIO cannot decode the hidden copy, which shows its bytes are no longer a plain PNG.
		assertNull(ImageIO.read(hidden("Bob's", a)));
		assertEquals(2, ((GridView) folder.findViewById(R.id.gridView1)).getCount());
		KJDB db = KJDB.create(main);
		// The apostrophe is doubled to escape it inside the SQL string literal; in these tests
		// photo records have type=1 and video records type=2.
		assertEquals(2, db.findAllByWhere(FileData.class, "type=1 and parentFlolder='Bob''s'").size());

		((GridView) folder.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		Dialog shown = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) ((FrameLayout) shown.findViewById(android.R.id.custom)).getChildAt(0);
		// Position 1 must show the 20x10 photo, so the test waits for width 20 and expects a
		// height of 10.
		assertEquals(10, bitmap(image, 20).getHeight());

		View row = floders.getAdapter().getView(0, null, floders);
		// The folder row appends the item count in parentheses, and its icon is the 40x30 photo.
		assertEquals("Bob's(2)", ((TextView) row.findViewById(R.id.fileName)).getText().toString());
		assertEquals(30, bitmap((ImageView) row.findViewById(R.id.fileIcon), 40).getHeight());

		MainActivityTest.menu(folder, R.id.action_edit);
		tick(folder, R.id.gridView1, 0);
		// Restoring item 0 must write a.png back byte for byte, remove its hidden copy and record,
		// and leave one photo record.
		folder.findViewById(R.id.reback).performClick();
		assertArrayEquals(original, Files.readAllBytes(a.toPath()));
		assertFalse(hidden("Bob's", a).exists());
		assertEquals(1, db.findAllByWhere(FileData.class, "type=1").size());

		MainActivityTest.menu(main, R.id.action_edit);
		tick(main, R.id.listFile, 0);
		// Deleting the whole folder from the main list removes the remaining hidden photo without
		// restoring it, so b.png exists nowhere; its records and the folder row are also cleared.
		main.findViewById(R.id.del).performClick();
		assertFalse(hidden("Bob's", b).exists());
		assertFalse(b.exists());
		assertEquals(0, db.findAllByWhere(FileData.class, "type=1").size());
		assertEquals(0, floders.getCount());
	}

	@Test
	public void videosArePlayedDecryptedThenRestored() throws Exception {
		File x = video("x.mp4"), y = video("y.mp4");
		byte[] original = Files.readAllBytes(x.toPath());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.click(main, R.id.section2);
		createFolder(main, "v");
		ActivityController<? extends VideoActivity> folder = openAndAdd(main, VideoActivity.class, null, x, y);
		File hiddenX = hidden("v", x);
		// The hidden video differs from its source, so its bytes were changed on the way in.
		assertFalse(Arrays.equals(original, Files.readAllBytes(hiddenX.toPath())));

		((GridView) folder.get().findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Intent play = shadowOf(folder.get()).getNextStartedActivity();
		assertEquals(Uri.fromFile(hiddenX), play.getData());
		assertEquals("video/*", play.getType());
		assertArrayEquals(original, Files.readAllBytes(hiddenX.toPath()));
		// After a pause and resume the hidden bytes differ again, so the plain form does not
		// outlast the player.
		folder.pause().resume();
		assertFalse(Arrays.equals(original, Files.readAllBytes(hiddenX.toPath())));
		File aside = new File(dcim, "aside");
		// Once y's hidden file is moved away, clicking position 1 starts nothing; the queue is
		// cleared first so the earlier play intent is not read. The file is moved back before the
		// screen is destroyed.
		assertTrue(hidden("v", y).renameTo(aside));
		shadowOf(folder.get()).clearNextStartedActivities();
		((GridView) folder.get().findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		assertNull(shadowOf(folder.get()).getNextStartedActivity());
		assertTrue(aside.renameTo(hidden("v", y)));
		folder.pause().stop().destroy();

		// A fresh folder screen is opened directly, with the floder extra naming folder v.
		Intent open = new Intent(main, VideoActivity.class).putExtra("floder", "v");
		VideoActivity again = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
		MainActivityTest.menu(again, R.id.action_edit);
		tick(again, R.id.gridView1, 1);
		again.findViewById(R.id.del).performClick();
		// Deleting position 1 removes y's hidden file and leaves one video record.
		assertFalse(hidden("v", y).exists());
		KJDB db = KJDB.create(main);
		assertEquals(1, db.findAllByWhere(FileData.class, "type=2").size());

		MainActivityTest.menu(main, R.id.action_edit);
		// Edit, then select-all on the main list; row 0 is built once before each restore, as in
		// the other main-list steps.
		MainActivityTest.menu(main, R.id.action_all);
		ListView floders = (ListView) main.findViewById(R.id.listFile);
		floders.getAdapter().getView(0, null, floders);
		// DCIM is replaced by a plain file, so moving x back fails, and both the folder row and
		// the hidden file must survive.
		assertTrue(dcim.delete() && dcim.createNewFile());
		main.findViewById(R.id.reback).performClick();
		assertEquals(1, floders.getCount());
		assertTrue(hiddenX.exists());
		// With DCIM a directory again, the same restore succeeds: x returns with its original
		// bytes, and the records and rows are cleared.
		assertTrue(dcim.delete() && dcim.mkdir());
		MainActivityTest.menu(main, R.id.action_edit);
		MainActivityTest.menu(main, R.id.action_all);
		floders.getAdapter().getView(0, null, floders);
		main.findViewById(R.id.reback).performClick();
		assertArrayEquals(original, Files.readAllBytes(x.toPath()));
		assertEquals(0, db.findAllByWhere(FileData.class, "type=2").size());
		assertEquals(0, floders.getCount());
	}

	/** A photo gone before it is added is not listed; one whose old folder is taken by a file stays hidden until it is free. */
	@Test
	public void failedMovesLeavePhotosTracked() throws Exception {
		File a = photo("a.png", 4, 4), b = photo("b.png", 4, 4);
		byte[] original = Files.readAllBytes(a.toPath());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		createFolder(main, "f");
		// b is passed as gone, so it vanishes before OK; only a is added and only one record
		// exists.
		VideoActivity folder = openAndAdd(main, ImageActivity.class, b, a, b).get();
		GridView grid = (GridView) folder.findViewById(R.id.gridView1);
		assertEquals(1, grid.getCount());
		KJDB db = KJDB.create(main);
		assertEquals(1, db.findAllByWhere(FileData.class, "type=1").size());

		// With DCIM a plain file, restoring fails both from the folder screen and from the main
		// list, and the item, folder row, record and hidden file all remain.
		assertTrue(dcim.delete() && dcim.createNewFile());
		MainActivityTest.menu(folder, R.id.action_edit);
		tick(folder, R.id.gridView1, 0);
		folder.findViewById(R.id.reback).performClick();
		assertEquals(1, grid.getCount());
		MainActivityTest.menu(main, R.id.action_edit);
		tick(main, R.id.listFile, 0);
		main.findViewById(R.id.reback).performClick();
		assertEquals(1, ((ListView) main.findViewById(R.id.listFile)).getCount());
		assertEquals(1, db.findAllByWhere(FileData.class, "type=1").size());
		assertTrue(hidden("f", a).exists());

		// Once DCIM is a directory again, the same restore goes through and the grid empties.
		assertTrue(dcim.delete() && dcim.mkdir());
		MainActivityTest.menu(folder, R.id.action_edit);
		tick(folder, R.id.gridView1, 0);
		folder.findViewById(R.id.reback).performClick();
		assertArrayEquals(original, Files.readAllBytes(a.toPath()));
		assertEquals(0, grid.getCount());
	}

	@Test
	public void chooserListsTheKindAskedForOutsideHiddenFolders() throws Exception {
		photo("p.jpg", 4, 4);
		File v = video("v.mp4");
		File vault = new File(Environment.getExternalStorageDirectory(), ".com.zalvivex.secret/f");
		vault.mkdirs();
		Files.write(new File(vault, "w.mp4").toPath(), new byte[1]);
		// By default the chooser lists videos. The mp4 inside the hidden directory is skipped, so
		// only v.mp4 is listed, given as an absolute path string.
		ListView videos = (ListView) Robolectric.buildActivity(ChooseVideoActivity.class).setup().get().findViewById(android.R.id.list);
		assertEquals(1, videos.getCount());
		assertEquals(v.getAbsolutePath(), videos.getItemAtPosition(0));
		// A type extra of 1 switches the chooser to photos.
		Intent photos = new Intent().putExtra("type", 1);
		ListView list = (ListView) Robolectric.buildActivity(ChooseVideoActivity.class, photos).setup().get().findViewById(android.R.id.list);
		assertEquals(new File(dcim, "p.jpg").getAbsolutePath(), list.getItemAtPosition(0));
	}
}
