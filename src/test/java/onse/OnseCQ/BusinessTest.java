/*
 * Robolectric tests of the business screens reached from main: the monthly collection list, the
 * estimate builder, the password change in settings, and the help page. Each screen starts from
 * the intent that main itself fires after a tab row or menu item is clicked, so the extras are the
 * ones main passes on. Results are read from views, toasts and alert dialogs. The server's
 * recorded requests show which queries were sent, or that none were.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BusinessTest extends AppTestBase {
	/**
	 * Only fromMain uses this, to take the intent main started.
	 */
	private main home;

	/** The screen as main's 경영정보 tab (a task) or options menu (an item) starts it. */
	private Intent fromMain(int task, int item) {
		home = start(main.class, loginExtras(main.class));
		idle();
		// A nonzero item takes the menu path and any task is then ignored, so a tab row is chosen
		// only with item 0.
		if (item != 0) {
			shadowOf(home).clickMenuItem(item);
		} else {
			((ListView) home.findViewById(R.id.list_mis)).performItemClick(null, task, task);
		}
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// activity main started.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void listsTheMonthsCollections() {
		mis_sugum screen = start(mis_sugum.class, fromMain(0, 0));
		// The screen opens on the current year and month from the device clock, so these checks
		// follow the date the test runs.
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), text(screen, R.id.edtSugumY));
		assertEquals(new SimpleDateFormat("MM").format(new Date()), text(screen, R.id.edtSugumM));
		ListView list = screen.findViewById(R.id.list_sugum);
		screen.findViewById(R.id.btnFindSugum).performClick();
		loaded();
		// The first spinner choice lists three customers; amounts appear with thousands
		// separators, e.g. 1234567 as 1,234,567.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("새벽편의점", rowText(list, 1, R.id.txtLegNm_amtmon));
		assertEquals("1,234,567", rowText(list, 1, R.id.txtsale_amtmon));
		assertEquals("1,194,567", rowText(list, 1, R.id.txtmisu_amtmon));
		((Spinner) screen.findViewById(R.id.spSugum)).setSelection(1);
		// Idling lets the spinner's selection callback run before the next search; choices 1 and 2
		// narrow the list to two rows, then one.
		idle();
		screen.findViewById(R.id.btnFindSugum).performClick();
		loaded();
		assertEquals(2, list.getAdapter().getCount());
		((Spinner) screen.findViewById(R.id.spSugum)).setSelection(2);
		idle();
		screen.findViewById(R.id.btnFindSugum).performClick();
		loaded();
		assertEquals("한빛은행 역삼지점", rowText(list, 0, R.id.txtLegNm_amtmon));
		assertEquals(1, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.edtSugumM)).setText("3");
		((EditText) screen.findViewById(R.id.edtSugumY)).setText("2001");
		screen.findViewById(R.id.btnFindSugum).performClick();
		loaded();
		// An empty result leaves the list with no child views.
		assertEquals(0, list.getChildCount());
		// Year 2001 and month 3 are sent as sale_ymd=200103, so a one-digit month gets a leading
		// zero; the trailing & shows the value ends there.
		assertEquals(1, requested("sale_ymd=200103&").size());
	}

	@Test
	public void checksTheYearAndMonth() {
		mis_sugum screen = start(mis_sugum.class, fromMain(0, 0));
		EditText year = screen.findViewById(R.id.edtSugumY);
		year.setText("");
		screen.findViewById(R.id.btnFindSugum).performClick();
		assertEquals("수금 년도를 입력하세요!!", lastDialogMessage());
		// A two-digit year is refused for its length.
		year.setText("26");
		screen.findViewById(R.id.btnFindSugum).performClick();
		assertEquals("년도를 4자리로 입력하세요!!", lastDialogMessage());
		year.setText("2026");
		((EditText) screen.findViewById(R.id.edtSugumM)).setText("");
		screen.findViewById(R.id.btnFindSugum).performClick();
		assertEquals("수금 월을 입력하세요!!", lastDialogMessage());
		// Each refused search shows its own alert before any request is made.
		assertTrue(requested("amt_mon_list.jsp").isEmpty());
	}

	@Test
	public void makesAnEstimate() {
		mis_estimate screen = start(mis_estimate.class, fromMain(1, 0));
		AlertDialog choose = chooser(screen);
		// The material list has three entries, each shown as name [model].
		assertEquals(3, choose.getListView().getAdapter().getCount());
		assertEquals("자석감지기 [MG-20]", choose.getListView().getAdapter().getItem(1));
		choose.getListView().performItemClick(null, 1, 1);
		EditText count = choose.findViewById(R.id.edtSensorCount);
		EditText amount = choose.findViewById(R.id.edtSensorAmt);
		assertEquals("1", count.getText().toString());
		// The chosen material starts at count 1 with its unit price, here 12000.
		assertEquals("12000", amount.getText().toString());
		count.setText("3");
		choose.findViewById(R.id.btnSensorCal).performClick();
		// Calculate multiplies count by unit price, 3 × 12000 = 36000; pressing it twice shows the
		// result does not compound.
		choose.findViewById(R.id.btnSensorCal).performClick();
		assertEquals("36000", amount.getText().toString());
		// Confirming adds a row whose name has no space before the bracket.
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ListView list = screen.findViewById(R.id.listEM);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("자석감지기[MG-20]", rowText(list, 0, R.id.txtSnsrName));
		assertEquals("3", rowText(list, 0, R.id.txtSnsrCount));
		assertEquals("36000", rowText(list, 0, R.id.txtSnsrAmt));
		choose = chooser(screen);
		choose.findViewById(R.id.btnSensorCal).performClick();
		// A reopened chooser has no selection, so calculating gives a toast instead of an amount.
		assertEquals("감지기를 선택하고 수량을 숫자로 입력하세요!!", ShadowToast.getTextOfLatestToast());
		choose.getListView().performItemClick(null, 0, 0);
		// Confirming material 0 without calculating still adds a row, priced 35000 at the starting
		// count.
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("열선감지기[PIR-100]", rowText(list, 1, R.id.txtSnsrName));
		assertEquals("35000", rowText(list, 1, R.id.txtSnsrAmt));

		screen.findViewById(R.id.btnEM_ETC).performClick();
		// The cost button opens its own titled dialog, and OK finishes the screen.
		assertEquals("공사 및 잡자재비", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		screen.findViewById(R.id.btnEM_Ok).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Opens the material dialog once the materials have come. */
	private static AlertDialog chooser(mis_estimate screen) {
		// The earlier dialog is kept so the wait ends on a new one; the chooser appears only after
		// the background request answers.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.btnEM_Sensor).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void anEmptyOrUnreachableMaterialListOnlyTellsSo() throws Exception {
		Intent intent = fromMain(1, 0);
		// Company 1000 replaces main's 2200, and the server has no materials for it.
		intent.putExtra("comp_cd", "1000");
		mis_estimate screen = start(mis_estimate.class, intent);
		chooser(screen);
		assertEquals("등록된 감지기 정보가 없습니다. 경영정보에서 등록후 사용하세요", lastDialogMessage());
		ShadowAlertDialog.reset();
		// A server that never answers leaves the click unblocked, and the later empty answer gives
		// the same message, so a failed request reads as an empty list.
		answersLater(() -> screen.findViewById(R.id.btnEM_Sensor).performClick());
		assertEquals("등록된 감지기 정보가 없습니다. 경영정보에서 등록후 사용하세요", lastDialogMessage());
		screen.findViewById(R.id.btnEM_Cancle).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Fills the old, new and confirm fields and presses change; the outcome is read from the
	 * latest alert.
	 */
	private static void change(config screen, String old, String pw, String confirm) {
		((EditText) screen.findViewById(R.id.edPassword)).setText(old);
		((EditText) screen.findViewById(R.id.edChangPw1)).setText(pw);
		((EditText) screen.findViewById(R.id.edChangPw2)).setText(confirm);
		screen.findViewById(R.id.btnChangPw).performClick();
	}

	@Test
	public void changesThePassword() {
		config screen = start(config.class, fromMain(0, R.id.item3));
		assertEquals("갤럭시탭번호 : 01012345678", text(screen, R.id.txtConfGTabNo));
		// The login extras carry password 1234, which is accepted as the old one; success clears
		// the new-password field.
		change(screen, "1234", "새비번", "새비번");
		assertEquals("변경되었습니다!!", lastDialogMessage());
		assertEquals("", text(screen, R.id.edChangPw1));
		// The failed attempt leaves the first new password in force, which is why the next change
		// uses it as the old one.
		offline(() -> change(screen, "새비번", "새비번1", "새비번1"));
		assertEquals("변경되지 않았습니다. 잠시 후 다시 시도하세요!!", lastDialogMessage());
		// With Wi-Fi only and no mobile radio, the change still goes through.
		wifiOnly();
		change(screen, "새비번", "새비번12", "새비번12");
		assertEquals("변경되었습니다!!", lastDialogMessage());

		// A login with the former password starts nothing, while the latest one opens main, so the
		// server stored the change.
		OnseCQ oldPassword = login("kim", "1234");
		assertNull(shadowOf(oldPassword).getNextStartedActivity());
		OnseCQ newPassword = login("kim", "새비번12");
		assertEquals(main.class.getName(), shadowOf(newPassword).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesAPasswordChangeWithItsReason() {
		config screen = start(config.class, fromMain(0, R.id.item3));
		// Checks run in this order: old empty, old wrong, new empty, confirm empty, mismatch.
		// Since change_pass.jsp is never requested here, the wrong-old check is done on the device
		// against the password in the extras.
		change(screen, "", "a", "a");
		assertEquals("이전 비밀번호를 입력하세요!!", lastDialogMessage());
		change(screen, "9999", "a", "a");
		assertEquals("이전 비밀번호가 일치하지 않습니다.", lastDialogMessage());
		change(screen, "1234", "", "a");
		assertEquals("변경할 비밀번호를 입력하세요!!", lastDialogMessage());
		change(screen, "1234", "a", "");
		assertEquals("비밀번호 확인란을 입력하세요!!", lastDialogMessage());
		change(screen, "1234", "a", "b");
		assertEquals("입력한 비밀번호가 일치하지 않습니다!!", lastDialogMessage());

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected mobile network stops the change with a connection warning before any
		// request.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		change(screen, "1234", "a", "a");
		assertTrue(lastDialogMessage().startsWith("3G가 연결된 상태가 불안정하여"));
		assertTrue(requested("change_pass.jsp").isEmpty());
	}

	@Test
	public void showsTheHelpPage() {
		config settings = start(config.class, fromMain(0, R.id.item3));
		settings.findViewById(R.id.btnHelp).performClick();
		help screen = start(help.class, shadowOf(settings).getNextStartedActivity());
		WebView web = screen.findViewById(R.id.webviewHelp);
		// The help URL is built on the server property, so it points at the test server.
		String page = server.address() + "/OnSecurity/Help/help.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Fetching the URL through HttpGetData shows the page exists, not just that it was
		// requested.
		assertTrue(new Common().HttpGetData(shadowOf(web).getLastLoadedUrl()).contains("OnseCQ 도움말 및 사용설명서"));
		// Loading a blank page first shows that reload goes back to the help page, not to the
		// current URL.
		web.loadUrl("about:blank");
		screen.findViewById(R.id.btnReload).performClick();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
