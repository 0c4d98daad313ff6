/*
 * Checks the theme-list answers PTSSession.sendPacket gives: each known request type returns
 * ThemeItem titles in a fixed order, and an unknown type ends in an exception.
 */
package com.telredex.app.pts.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PTSSessionTest {

	/**
	 * Sends one request of the given type and returns the titles in the order received; the cast
	 * throws if the answer's data is not a ThemeItem array.
	 */
	private static String[] titles(String reqType) throws Exception {
		// the request ThemeListView.setRequestType sends, to the address it names
		Request req = new Request("mirino");
		req.params.put("req", reqType);
		Packet<?> answer = PTSSession.sendPacket("http://themes.example:201/server", new Packet<Object>(req));
		ThemeItem[] items = (ThemeItem[]) answer.getData();
		String[] titles = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			titles[i] = items[i].title;
		}
		return titles;
	}

	@Test
	public void themeListsComeTypedAndInTheirOrder() throws Exception {
		assertArrayEquals(new String[] {"Night owl", "Sunset", "Blue sky", "Green leaf"}, titles("item_list_recent"));
		assertArrayEquals(new String[] {"Green leaf", "Sunset", "Blue sky", "Night owl"}, titles("item_list_pop"));
	}

	/**
	 * Any Exception passes this test, whether sendPacket throws it or the cast of its data does.
	 */
	@Test(expected = Exception.class)
	public void unknownRequestThrows() throws Exception {
		titles("item_list_none");
	}
}
