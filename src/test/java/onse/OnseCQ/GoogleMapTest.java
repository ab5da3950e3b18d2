/*
 * Tests the google_map screen, started with the Intent that custinfo's map button sends; mapOf can
 * replace its addr extra with another address. The checks cover geocoding the address to a centre,
 * the starting zoom and marker, switching between satellite and map, and the zoom limits. Pressing
 * back must finish the screen with RESULT_OK. MapView is a stub here, so every map assertion reads
 * the centre, zoom and satellite state that the stub keeps.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoogleMapTest extends AppTestBase {
	/**
	 * The fallback centre in micro-degrees, used when an address cannot be placed.
	 */
	private static final int SEOUL_LAT = 37566535;
	private static final int SEOUL_LNG = 126977969;

	/** google_map as custinfo's map button starts it, with another address in place of the customer's. */
	private static Intent mapOf(String name, String address) {
		custinfo detail = CustinfoTest.open(CustinfoTest.fromSearch(name));
		detail.findViewById(R.id.btnGoogle_300).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		if (address != null) {
			intent.putExtra("addr", address);
		}
		return intent;
	}

	private static void assertCentre(MapView map, int lat, int lng) {
		GeoPoint centre = map.getMapCenter();
		// A tolerance of 5 micro-degrees allows for rounding when geocoded coordinates are
		// converted to E6 integers.
		assertEquals(lat, centre.getLatitudeE6(), 5);
		assertEquals(lng, centre.getLongitudeE6(), 5);
	}

	@Test
	public void showsTheCustomerOnTheMap() throws Exception {
		Intent intent = mapOf("한빛은행", null);
		answersLater(() -> start(google_map.class, intent));
		google_map screen = start(google_map.class, intent);
		settle();
		MapView map = screen.findViewById(R.id.mapv);
		assertEquals("서울특별시 강남구 테헤란로 152", text(screen, R.id.txtAddr_map).trim());
		assertCentre(map, 37500622, 127036456);
		assertEquals(16, map.getZoomLevel());
		assertEquals("한빛은행 역삼지점", ((CustItemizedOverlay) map.getOverlays().get(0)).createItem(0).getTitle());

		screen.findViewById(R.id.btnSatellite).performClick();
		settle();
		assertTrue(map.isSatellite());
		screen.findViewById(R.id.btnMap).performClick();
		settle();
		assertFalse(map.isSatellite());
		assertCentre(map, 37500622, 127036456);

		// Menu item 1 zooms in and item 2 zooms out. From 16 the map goes to 17. At 21, the stub's
		// zoomIn reports no change and the screen shows the maximum-zoom toast; at 1, zoomOut
		// gives the minimum-zoom toast.
		shadowOf(screen).clickMenuItem(1);
		assertEquals(17, map.getZoomLevel());
		map.getController().setZoom(21);
		shadowOf(screen).clickMenuItem(1);
		assertEquals("최대 줌 레벨에 도달했습니다.", ShadowToast.getTextOfLatestToast());
		map.getController().setZoom(1);
		shadowOf(screen).clickMenuItem(2);
		assertEquals("최소 줌 레벨에 도달했습니다.", ShadowToast.getTextOfLatestToast());

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void anUnknownOrMissingAddressCentresOnSeoul() throws Exception {
		// The address keeps the label prefix that custinfo sends. One geocode request is made, and
		// since it cannot be placed, the map falls back to Seoul.
		google_map unknown = start(google_map.class, mapOf("한빛은행", "설치주소 : 제주특별자치도 어딘가 1"));
		settle();
		assertCentre((MapView) unknown.findViewById(R.id.mapv), SEOUL_LAT, SEOUL_LNG);
		assertEquals(1, requested("/maps/api/geocode/xml").size());

		google_map none = start(google_map.class, mapOf("한빛문구", null));
		assertEquals("설치주소가 등록되어 있지 않아\n지도에 정확한 위치를 표시할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertCentre((MapView) none.findViewById(R.id.mapv), SEOUL_LAT, SEOUL_LNG);
		// The request count is still 1, so a customer with no address causes no geocode request,
		// only the toast.
		assertEquals(1, requested("/maps/api/geocode/xml").size());
	}
}
