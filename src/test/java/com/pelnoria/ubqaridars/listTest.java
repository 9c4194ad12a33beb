package com.pelnoria.ubqaridars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list screen, as the app starts: this test is README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class listTest {

	/**
	 * list shows one row per title under a banner whose request went out, and a tap on a row
	 * starts player with that row's position as the "index" extra. Each row's URL is streamed as
	 * it stands, so none may carry stray spaces.
	 */
	@Test
	public void showsOneRowPerTitleAndTapOpensPlayerAtThatRow() {
		list activity = Robolectric.buildActivity(list.class).setup().get();
		assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
		ListView listview = (ListView) activity.findViewById(R.id.listview);
		assertEquals(478, listview.getCount());
		assertEquals("Ubqari Hakeem Tariq Bayan 1",
				((TextView) listview.getAdapter().getView(0, null, listview)).getText().toString());
		assertEquals("Ubqari Hakeem Tariq Bayan 478", listview.getItemAtPosition(477));
		for (String url : list.path) {
			assertEquals(url.trim(), url);
		}

		listview.performItemClick(null, 6, 6);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(player.class.getName(), intent.getComponent().getClassName());
		assertEquals(6, intent.getIntExtra("index", -1));
	}

}
