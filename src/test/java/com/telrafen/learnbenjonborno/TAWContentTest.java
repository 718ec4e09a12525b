/*
 * Checks, under Robolectric with native graphics, what the activity and the content managers do
 * with sound, bitmaps and the gallery scan. Each test builds its own activity or host and reads
 * private state by field name through reflection helpers, so those string names must match the
 * fields in the app's classes. The sound test sets the shadow player's media info before the
 * activity exists. The scan test registers its own media provider under the media authority before
 * the host is built, so the scan is answered with a content Uri.
 */
package com.telrafen.learnbenjonborno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Sound, images and the gallery, as the activity and the content managers provide them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TAWContentTest
{
	@Test
	public void backgroundMusicLoopsQuietlyAndFollowsTheActivity()
	{
		// Every data source gets a 1000 ms duration with no preparation delay, so the shadow
		// player can prepare the background music; this has to be set before the activity is
		// built.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<TAWDrawingSurfaceActivity> controller = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup();
		TAWDrawingSurfaceActivity activity = controller.get();
		// Reads the activity's private background-music player by field name; renaming that field
		// breaks the lookup.
		MediaPlayer music = TAWTestHost.field(activity, "m_mediaPlayerLearnBGM");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		// The music plays at a quarter of full volume, checked with zero tolerance.
		assertEquals(0.25f, shadowOf(music).getLeftVolume(), 0f);
		// From here on the shadow player emulates a real player's reaction to calls made in an
		// invalid state, so the pause, resume and restart steps below must reach it in a valid
		// order.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// Lifecycle pause and resume, and the activity's own pause, resume and play calls, all
		// have to toggle the same player object read above.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		activity.pauseLearnBGM();
		assertFalse(music.isPlaying());
		activity.resumeLearnBGM();
		assertTrue(music.isPlaying());
		activity.pauseLearnBGM();
		activity.playLearnBGM();
		assertTrue(music.isPlaying());
		// A full stop followed by restart and resume must bring that same player back to playing.
		controller.pause().stop();
		assertFalse(music.isPlaying());
		controller.restart().resume();
		assertTrue(music.isPlaying());
	}

	@Test
	public void aSoundPlaysFirstThroughAMediaPlayerThenThroughThePool()
	{
		// A host is built before the singleton is taken, and recorded sounds are cleared so only
		// this test's plays count.
		new TAWTestHost();
		TAWContentManagerSound sound = TAWContentManagerSound.getInstance();
		TAWTestHost.forgetSounds();

		// The first play of a resource returns 1 and goes through the manager's static media
		// player, not the sound pool.
		assertEquals(1, sound.playSound(R.raw.snd_effect_clap));
		MediaPlayer player = ReflectionHelpers.getStaticField(TAWContentManagerSound.class, "m_mediaPlayer");
		assertTrue(player.isPlaying());
		assertFalse(shadowOf(sound.getSoundPool()).wasResourcePlayed(R.raw.snd_effect_clap));

		// A second play of the same resource is expected to go through the sound pool instead.
		sound.playSound(R.raw.snd_effect_clap);
		assertTrue(shadowOf(sound.getSoundPool()).wasResourcePlayed(R.raw.snd_effect_clap));

		// Ids played by number must be registered first.
		assertEquals(0, sound.playSound(7, 1, 0, 1f));
		// Once id 7 is registered with a resource, the same numeric call that returned 0 returns
		// 1.
		sound.initSoundList(7, R.raw.snd_12);
		assertEquals(1, sound.playSound(7, 1, 0, 1f));

		// The looping player sits in a static field, and stopping it must set that field back to
		// null.
		sound.playLoopMedia(R.raw.effect_bgm_learn);
		MediaPlayer loop = ReflectionHelpers.getStaticField(TAWContentManagerSound.class, "m_mediaPlayerLoop");
		assertTrue(loop.isLooping() && loop.isPlaying());
		sound.stopLoopMedia();
		assertEquals(null, ReflectionHelpers.getStaticField(TAWContentManagerSound.class, "m_mediaPlayerLoop"));
	}

	@Test
	public void bitmapsAreDecodedOnceUntilRecycled()
	{
		new TAWTestHost();
		TAWContentManagerImage images = TAWContentManagerImage.getInstance();
		// Bitmaps come from a cache: the same resource returns the same object until that object
		// is recycled.
		Bitmap box = images.getBitmap(R.drawable.img_maze_block);
		assertSame(box, images.getBitmap(R.drawable.img_maze_block));

		// A copy is a separate, mutable bitmap with the same pixels, checked at the sample point
		// 5,5.
		Bitmap copy = images.getBitmapCopy(R.drawable.img_maze_block);
		assertNotSame(box, copy);
		assertTrue(copy.isMutable());
		assertEquals(box.getPixel(5, 5), copy.getPixel(5, 5));

		// Once the cached bitmap is recycled, the next request decodes a fresh one instead of
		// returning the recycled object.
		box.recycle();
		Bitmap again = images.getBitmap(R.drawable.img_maze_block);
		assertFalse(again.isRecycled());
		assertNotSame(box, again);

		// Raw stroke resources load as pictures with a positive width and height.
		Picture stroke = images.getPicture(R.raw.bnj_strok_20);
		assertTrue(stroke.getWidth() > 0 && stroke.getHeight() > 0);

		// Releasing images recycles the bitmaps the cache still holds, including the one decoded
		// after the recycle.
		images.releaseImages();
		assertTrue(again.isRecycled());
	}

	@Test
	public void aScannedPictureOpensTheGalleryChooser() throws Exception
	{
		// Registered before the host is built, so the scan's provider call reaches MediaHost.
		Robolectric.setupContentProvider(MediaHost.class, "media");
		TAWTestHost host = new TAWTestHost();
		// With no picture yet, no scan starts and the progress dialog does not stay up.
		TAWDrawingSurfaceActivity.startScan();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The scan looks in this folder on external storage; an empty file named picture.png is
		// enough for the second scan to go ahead.
		File folder = new File(Environment.getExternalStorageDirectory(), "hottiti/benjonborno");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "picture.png")).close();

		// The chooser shows up off the main thread, so the test polls up to 250 times, 20 ms apart
		// (about five seconds).
		TAWDrawingSurfaceActivity.startScan();
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent chooser = null;
		for (int i = 0; i < 250 && chooser == null; i++)
		{
			Thread.sleep(20);
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Runs the queued main-thread work so the progress dialog has closed before it is checked.
		TAWTestHost.idleMain();
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The gallery intent points at the external images collection, not at the single item Uri
		// the provider returned.
		assertEquals(Uri.parse("content://media/external/images/media"), gallery.getData());
		// The activity that started the scan is still the surface context afterwards.
		assertEquals(host.activity, TAWDrawingSurfaceActivity.surfaceContext());
	}

	/** The host's media provider: it answers the scan of a file with that file's content Uri. */
	public static class MediaHost extends ContentProvider
	{
		/**
		 * Answers every call with the Uri of image 1 under EXTRA_STREAM, whatever the method or
		 * argument.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The other provider operations answer null, zero or true.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
