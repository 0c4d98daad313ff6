/*
 * Saves a Packet holding a medium forecast through Pref and loads it back, checking that the
 * forecast keeps its class, its int field and the fields of its WeatherItem array.
 */
package kr.mirino.phoneusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.WeatherItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefPacketTest {

	@Test
	public void savedWeatherPacketComesBackTyped() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is stored under the key before the save, so the later load can only return what
		// this test wrote.
		assertNull(Pref.load(context, Pref.KEY_STR_LAST_UPDATE_MEDIUM_WEATHER));

		Result.Result_Medium_Forceast forecast = new Result.Result_Medium_Forceast();
		WeatherItem item = new WeatherItem();
		item.wfKor = "맑음";
		item.temp = "21";
		forecast.weatherItem = new WeatherItem[] {item};
		forecast.dayWeatherCode = 3;
		Pref.save(context, Pref.KEY_STR_LAST_UPDATE_MEDIUM_WEATHER, new Packet<>(forecast));

		Packet<?> loaded = (Packet<?>) Pref.load(context, Pref.KEY_STR_LAST_UPDATE_MEDIUM_WEATHER);
		// This cast throws unless the loaded data is a Result_Medium_Forceast again.
		Result.Result_Medium_Forceast restored = (Result.Result_Medium_Forceast) loaded.getData();
		assertEquals(3, restored.dayWeatherCode);
		assertEquals("맑음", restored.weatherItem[0].wfKor);
		assertEquals("21", restored.weatherItem[0].temp);
	}
}
