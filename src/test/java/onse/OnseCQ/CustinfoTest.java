/*
 * Robolectric tests for the custinfo customer screen, opened with exactly the Intent that main
 * starts, either from an alarm row or from a customer search. fromAlarm and fromSearch capture
 * that Intent, open starts custinfo with it, and tab switches the TabHost before each check.
 * contextItem and answer drive the card and zone editors the same way a user would: open an editor
 * from a list's context menu, run it, then hand its result back to custinfo. Each test checks what
 * the screen shows and also reads the shared test server with server.value, which shows whether a
 * screen action changed the stored signals.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CustinfoTest extends AppTestBase {
	/** custinfo as main starts it from an alarm row. */
	private Intent fromAlarm(Intent login, int row) throws Exception {
		main home = start(main.class, login);
		settle();
		((ListView) home.findViewById(R.id.list_100)).performItemClick(null, row, row);
		return shadowOf(home).getNextStartedActivity();
	}

	/** custinfo as main starts it from a customer search. */
	static Intent fromSearch(String name) {
		main home = start(main.class, loginExtras(main.class));
		idle();
		((EditText) home.findViewById(R.id.edtlegnm_200)).setText(name);
		home.findViewById(R.id.btnlegnm_200).performClick();
		ListView list = home.findViewById(R.id.listcust_100);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * loaded() runs before the activity is returned, so callers can assert on its lists at once.
	 */
	static custinfo open(Intent intent) {
		custinfo detail = start(custinfo.class, intent);
		loaded();
		return detail;
	}

	/**
	 * Index values used by these tests: 1 signal history, 2 cards and zones, 3 service requests, 4
	 * drawings, 5 bills. loaded() follows because the callers read that tab's lists immediately.
	 */
	private static void tab(custinfo detail, int index) {
		((TabHost) detail.findViewById(R.id.tabhost_300)).setCurrentTab(index);
		loaded();
	}

	private static int rows(custinfo detail, int list) {
		return ((ListView) detail.findViewById(list)).getAdapter().getCount();
	}

	/**
	 * The menu info carries the same value as both position and id. The started Intent is
	 * returned, which is null for items that open a dialog instead, such as delete; those callers
	 * ignore the return value.
	 */
	private static Intent contextItem(custinfo detail, int list, int position, int item) {
		ContextMenuBuilder menu = new ContextMenuBuilder(detail);
		detail.onCreateContextMenu(menu, detail.findViewById(list), new AdapterView.AdapterContextMenuInfo(null, position, position));
		detail.onContextItemSelected(menu.findItem(item));
		return shadowOf(detail).getNextStartedActivity();
	}

	/**
	 * Passes back the original request Intent so that the result reaches the same request.
	 * loaded() then lets the reloaded list settle before the counts are checked.
	 */
	private static void answer(custinfo detail, Intent request, Activity editor) {
		shadowOf(detail).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		loaded();
	}

	@Test
	public void showsEachTabOfACustomer() throws Exception {
		custinfo detail = open(fromSearch("한빛은행"));
		assertEquals("한빛은행 역삼지점", text(detail, R.id.txtTitle_300));
		// Opening from a search leaves both unacknowledged 'E' signals in place. Compare
		// handlesAnAlarm, where opening from alarm row 0 leaves none.
		assertEquals("2", server.value("SELECT COUNT(*) FROM signal WHERE system_id = '2230220010101' AND evtty = 'E' AND evtackdt IS NULL"));
		assertEquals("계약처번호 : 223010101", text(detail, R.id.txtCustNo_300));
		assertEquals("설치주소 : 서울특별시 강남구 테헤란로 152", text(detail, R.id.txtAddr_300));
		ListView info = detail.findViewById(R.id.listcust_300);
		assertEquals(10, info.getAdapter().getCount());
		assertEquals("경비", rowText(info, 1, R.id._title2));
		assertEquals("경계", rowText(info, 5, R.id._title2));
		assertTrue(rowText(info, 6, R.id._title2).endsWith("침입 경보"));
		// With no alarm behind the screen, the dispatch (start) button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.btnStart_300).getVisibility());

		tab(detail, 1);
		ListView history = detail.findViewById(R.id.listsignal_300);
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("침입 경보", rowText(history, 0, R.id._txtevtmsg));
		// item_next pages the history: the first page holds 10 rows and the next holds 5.
		shadowOf(detail).clickMenuItem(R.id.item_next);
		loaded();
		assertEquals(5, history.getAdapter().getCount());

		tab(detail, 2);
		assertEquals(2, rows(detail, R.id.listcard_300));
		assertEquals(2, rows(detail, R.id.listzone_300));
		tab(detail, 3);
		ListView requests = detail.findViewById(R.id.listas_300);
		assertEquals(2, requests.getAdapter().getCount());
		assertEquals("출입문 센서 점검 요청", rowText(requests, 0, R.id.txtasinfo_300));
		tab(detail, 5);
		ListView bills = detail.findViewById(R.id.listamt_300);
		assertEquals(2, bills.getAdapter().getCount());
		assertEquals("110,000", rowText(bills, 0, R.id.txtsale_amt));
		// Refresh reloads the bills tab, and the count stays at 2.
		detail.findViewById(R.id.btnRefresh_300).performClick();
		loaded();
		assertEquals(2, bills.getAdapter().getCount());

		detail.findViewById(R.id.btnCancle_300).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void handlesAnAlarm() throws Exception {
		String open = "SELECT COUNT(*) FROM signal WHERE system_id = '2230220010101' AND evtty = 'E' AND evtackdt IS NULL";
		// Row 0 is the unacknowledged alarm. Opening it clears every open signal for that system,
		// so the count goes from 2 to 0 and the start button shows.
		custinfo detail = open(fromAlarm(loginExtras(main.class), 0));
		assertEquals("0", server.value(open));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnStart_300).getVisibility());

		Intent acknowledged = fromAlarm(loginExtras(main.class), 1);
		String ackDt = acknowledged.getStringExtra("ack_dt");
		custinfo unsent = open(acknowledged);
		// Every action uses a new custinfo opened from the same Intent. The first try runs inside
		// offline() and only gets the "not processed, try again" toast.
		offline(() -> unsent.findViewById(R.id.btnStart_300).performClick());
		assertEquals("처리되지 않았습니다. 다시 시도하세요.", ShadowToast.getTextOfLatestToast());
		open(acknowledged).findViewById(R.id.btnStart_300).performClick();
		assertEquals("출동차량통보 처리되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(requested("goStart.jsp").get(0).endsWith("&ack_dt=" + ackDt));
		open(acknowledged).findViewById(R.id.btnArrive_300).performClick();
		assertEquals("출동차량도착 처리되었습니다.", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.value("SELECT arvdt FROM signal WHERE system_id = '2230220010202' AND evtty = 'E'"));
		main watching = start(main.class, loginExtras(main.class));
		settle();
		// Back in main, the summary reflects both changes: row 0 is now acknowledged (인지:1) and
		// row 1 has arrived (도착:1).
		assertEquals("총건수:2, 미인지:0, 인지:1, 출동:0, 도착:1  ", text(watching, R.id.txtAlarmCount_100));
		custinfo ignoring = open(acknowledged);
		// Ignoring closes the screen, and main then lists one alarm instead of two.
		ignoring.findViewById(R.id.btnIgnore_300).performClick();
		assertTrue(ignoring.isFinishing());
		main home = start(main.class, loginExtras(main.class));
		settle();
		assertEquals(1, ((ListView) home.findViewById(R.id.list_100)).getAdapter().getCount());

		// Uses the first detail screen, which is still open. The start and stop menu items each
		// put a signal-check row at the top of the history.
		shadowOf(detail).clickMenuItem(R.id.item_start);
		loaded();
		assertEquals("신호점검 시작", rowText((ListView) detail.findViewById(R.id.listsignal_300), 0, R.id._txtevtmsg));
		shadowOf(detail).clickMenuItem(R.id.item_stop);
		loaded();
		assertEquals("신호점검 종료", rowText((ListView) detail.findViewById(R.id.listsignal_300), 0, R.id._txtevtmsg));
	}

	@Test
	public void aLevelTwoUserOnlyLooks() throws Exception {
		Intent login = loginExtras(main.class);
		login.putExtra("gtab_level", "2");
		open(fromAlarm(login, 0)).findViewById(R.id.btnStart_300).performClick();
		assertTrue(requested("goConfirm.jsp").isEmpty());
		assertTrue(requested("goStart.jsp").isEmpty());
		assertEquals("2", server.value("SELECT COUNT(*) FROM signal WHERE system_id = '2230220010101' AND evtackdt IS NULL AND evtty = 'E'"));
	}

	@Test
	public void keepsCards() {
		custinfo detail = open(fromSearch("한빛은행"));
		// The test leaves the card tab and comes back before it takes the list, so the card checks
		// run after a return to the tab.
		tab(detail, 2);
		tab(detail, 3);
		tab(detail, 2);
		ListView cards = detail.findViewById(R.id.listcard_300);

		// The dialog order shows the checks: card number first, then user name, then duplicates.
		// "01" already exists, and "03" is accepted.
		Intent add = contextItem(detail, R.id.listcard_300, 0, R.id.mitemAdd);
		card_add adding = start(card_add.class, add);
		EditText number = adding.findViewById(R.id.edtCA_CardNo);
		EditText name = adding.findViewById(R.id.edtCA_CardName);
		adding.findViewById(R.id.btnCA_Ok).performClick();
		assertEquals("카드번호 2자리를 입력하세요!!", lastDialogMessage());
		number.setText("01");
		adding.findViewById(R.id.btnCA_Ok).performClick();
		assertEquals("카드사용자를 입력하세요!!", lastDialogMessage());
		name.setText("박영수");
		adding.findViewById(R.id.btnCA_Ok).performClick();
		assertEquals("입력한 카드번호는 이미 등록되어 있습니다.", lastDialogMessage());
		number.setText("03");
		adding.findViewById(R.id.btnCA_Ok).performClick();
		assertTrue(adding.isFinishing());
		answer(detail, add, adding);
		// The new card becomes the third row, at index 2.
		assertEquals(3, cards.getAdapter().getCount());
		assertEquals("박영수", rowText(cards, 2, R.id.txtcstmbnm_300));

		// Editing row 1 shows its number "02" in a field that cannot be edited, so only the name
		// changes.
		Intent change = contextItem(detail, R.id.listcard_300, 1, R.id.mitemMod);
		card_mod changing = start(card_mod.class, change);
		assertEquals("02", text(changing, R.id.edtCA_CardNo));
		assertFalse(changing.findViewById(R.id.edtCA_CardNo).isEnabled());
		((EditText) changing.findViewById(R.id.edtCA_CardName)).setText("김영희");
		changing.findViewById(R.id.btnCA_Ok).performClick();
		answer(detail, change, changing);
		assertEquals("김영희", rowText(cards, 1, R.id.txtcstmbnm_300));

		// Delete starts nothing and asks for confirmation. After the positive button, the former
		// second card ("02") is first.
		contextItem(detail, R.id.listcard_300, 0, R.id.mitemDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
		assertEquals(2, cards.getAdapter().getCount());
		assertEquals("02", rowText(cards, 0, R.id.txtcstmbno_300));

		// The options menu's card item opens the same card_add editor.
		shadowOf(detail).clickMenuItem(R.id.item_card);
		assertEquals(card_add.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keepsZones() {
		custinfo detail = open(fromSearch("한빛은행"));
		tab(detail, 2);
		ListView zones = detail.findViewById(R.id.listzone_300);

		// Same check order as for cards: zone number, then sensor name, then duplicate ("02"
		// exists, "03" is accepted).
		Intent add = contextItem(detail, R.id.listzone_300, 0, R.id.mZoneAdd);
		zone_add adding = start(zone_add.class, add);
		EditText number = adding.findViewById(R.id.edtZn_ZoneNo);
		adding.findViewById(R.id.btnZn_Ok).performClick();
		assertEquals("존번호 2자리를 입력하세요!!", lastDialogMessage());
		number.setText("02");
		adding.findViewById(R.id.btnZn_Ok).performClick();
		assertEquals("감지기 명칭을 입력하세요!!", lastDialogMessage());
		((EditText) adding.findViewById(R.id.edtZn_SnsrRmk)).setText("창문 자석");
		adding.findViewById(R.id.btnZn_Ok).performClick();
		assertEquals("입력한 존번호는 이미 등록되어 있습니다.", lastDialogMessage());
		number.setText("03");
		adding.findViewById(R.id.btnZn_Ok).performClick();
		answer(detail, add, adding);
		assertEquals(3, zones.getAdapter().getCount());

		// Row 2 is the zone just added, "03". The editor is filled with its sensor name and only
		// its location is changed.
		Intent change = contextItem(detail, R.id.listzone_300, 2, R.id.mZoneMod);
		zone_mod changing = start(zone_mod.class, change);
		assertEquals("창문 자석", text(changing, R.id.edtZn_SnsrRmk));
		assertFalse(changing.findViewById(R.id.edtZn_ZoneNo).isEnabled());
		((EditText) changing.findViewById(R.id.edtZn_SNSRLC)).setText("2층 창문");
		changing.findViewById(R.id.btnZn_Ok).performClick();
		answer(detail, change, changing);
		assertEquals("2층 창문", rowText(zones, 2, R.id.txtsnsrlc_300));

		contextItem(detail, R.id.listzone_300, 0, R.id.mZoneDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
		assertEquals(2, zones.getAdapter().getCount());
		assertEquals("02", rowText(zones, 0, R.id.txtznnb_300));
	}

	@Test
	public void showsTheDrawings() {
		custinfo detail = open(fromSearch("한빛은행"));
		tab(detail, 4);
		WebView web = detail.findViewById(R.id.webviewMap);
		((RadioButton) detail.findViewById(R.id.rbDrw2)).setChecked(true);
		// Each radio button loads its own page, with comp_cd and cust_no appended as query
		// parameters.
		assertEquals(server.address() + "/OnSecurity/Map/drw_info2.jsp?comp_cd=2200&cust_no=223010101", shadowOf(web).getLastLoadedUrl());
		((RadioButton) detail.findViewById(R.id.rbMap)).setChecked(true);
		assertEquals(server.address() + "/OnSecurity/Map/map_info.jsp?comp_cd=2200&cust_no=223010101", shadowOf(web).getLastLoadedUrl());

		custinfo noMap = open(fromSearch("미래약국"));
		tab(noMap, 4);
		((RadioButton) noMap.findViewById(R.id.rbMap)).setChecked(true);
		// This customer has no map page, so choosing the map asks to switch to the map screen.
		// Confirming starts google_map with the whole address label, prefix included, as addr.
		assertEquals("등록된 약도가 없으므로 지도화면으로 전환 됩니다.", lastDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent map = shadowOf(noMap).getNextStartedActivity();
		assertEquals(google_map.class.getName(), map.getComponent().getClassName());
		assertEquals("설치주소 : 서울특별시 서초구 반포대로 58", map.getStringExtra("addr"));
		shadowOf(noMap).receiveResult(map, Activity.RESULT_OK, new Intent());
		loaded();
		// After google_map returns RESULT_OK, the screen falls back to drawing 1 and loads its
		// page.
		assertTrue(((RadioButton) noMap.findViewById(R.id.rbDrw1)).isChecked());
		assertEquals(server.address() + "/OnSecurity/Map/drw_info1.jsp?comp_cd=2200&cust_no=223010202",
				shadowOf((WebView) noMap.findViewById(R.id.webviewMap)).getLastLoadedUrl());
	}
}
