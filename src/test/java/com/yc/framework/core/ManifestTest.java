package com.yc.framework.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameMidlet;
import host.GameHost;
import host.GameTestRunner;

/** GameRuntime.loadManifest with other MANIFEST.MF files than the app's own. */
@RunWith(GameTestRunner.class)
public class ManifestTest {
	private File apk;

	private GameRuntime load(String manifest) throws Exception {
		// Clearing the runtime singleton lets getInstance build a runtime that reads this manifest
		// instead of the app's own.
		GameHost.stop();
		apk = File.createTempFile("manifest", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// Stored under assets/, so the AssetManager below finds it as META-INF/MANIFEST.MF.
			zip.putNextEntry(new ZipEntry("assets/META-INF/MANIFEST.MF"));
			zip.write(manifest.getBytes("UTF-8"));
		}
		final AssetManager assets = new AssetManager.Builder()
				.addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		// The runtime's activity hands out only this APK's assets, while setHost gets a separate
		// real game activity.
		YiCaiGameActivity.activity = Robolectric.buildActivity(AssetsActivity.class).get();
		((AssetsActivity) YiCaiGameActivity.activity).assets = assets;
		GameRuntime runtime = GameRuntime.getInstance();
		runtime.setHost(Robolectric.buildActivity(YiCaiGameActivity.class).get());
		runtime.loadManifest();
		return runtime;
	}

	/**
	 * An activity whose getAssets returns the AssetManager of the temporary APK.
	 */
	public static class AssetsActivity extends Activity {
		AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	@After
	public void stopGame() throws Exception {
		GameHost.stop();
		// apk is set by load, so every test here must call load.
		apk.delete();
	}

	@Test
	public void noMidletStartsNothing() throws Exception {
		// The entry has no comma-separated class, so no MIDlet is found: no base and no chooser
		// dialog.
		GameRuntime runtime = load("MIDlet-Name: none\nMIDlet-1: no comma here\n");
		assertNull(runtime.getMidletBase());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void severalMidletsOpenTheChooser() throws Exception {
		// Two MIDlet entries: nothing starts until one is picked, and the second entry's icon is
		// empty.
		GameRuntime runtime = load("MIDlet-1: Game, /i.png, app.game.GameMidlet\nMIDlet-2: Other, , CMIDlet\n");
		assertNull(runtime.getMidletBase());
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = chooser.getListView();
		assertEquals(2, items.getCount());
		assertArrayEquals(new Object[] {"Game", "Other"}, new Object[] {items.getItemAtPosition(0), items.getItemAtPosition(1)});
		// Picking position 0 starts app.game.GameMidlet, which sets gameCanvas.
		items.performItemClick(items, 0, 0);
		assertNotNull(runtime.getMidletBase());
		assertNotNull(GameMidlet.gameCanvas);
	}
}
