/*
 * Tests the main screen: the alarm list it polls, the notification it raises in the background,
 * customer search by name, state and voice, service-request search and settlement, and the screens
 * its lists and menu open. The home field is set by startHome or by a test directly, and next and
 * image read it. poll advances the main looper by five seconds, which runs main's timed work such
 * as the alarm refresh. mHandlerMonitor message 0 being pending is how the tests see that this
 * refresh is scheduled.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {
	/**
	 * Must be set before next() or image() is called, because both read it.
	 */
	private main home;

	private main startHome() throws Exception {
		home = start(main.class, loginExtras(main.class));
		settle();
		return home;
	}

	/**
	 * Runs every looper message due within the next five seconds, then settles, so each call
	 * covers one refresh interval.
	 */
	private static void poll() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Returns the resource id the mode image's background was created from, so a test can tell
	 * mode1 from mode2.
	 */
	private int image() {
		return shadowOf(home.findViewById(R.id.img3Gmode).getBackground()).getCreatedFromResId();
	}

	@Test
	public void watchesAlarmsLive() throws Exception {
		startHome();
		ListView list = home.findViewById(R.id.list_100);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("총건수:2, 미인지:1, 인지:1, 출동:0, 도착:0  ", text(home, R.id.txtAlarmCount_100));
		assertEquals("한빛은행 역삼지점", rowText(list, 0, R.id.txtcust1));
		assertEquals("[2]", rowText(list, 0, R.id.txtcount));
		assertEquals("[인지]", rowText(list, 1, R.id.txtstatus));
		assertEquals("02-533-0202", rowText(list, 1, R.id.txttelno));
		// One player exists after the first load. A new alarm adds a second, and on the following
		// poll the first has reached END.
		assertEquals(1, players.size());
		assertEquals(R.drawable.mode1, image());

		// A third signal for a system already listed raises that row's count to [3] and its zone
		// to "03" without adding a row.
		newAlarm("2230220010101", "침입 경보", "03");
		poll();
		assertEquals("[3]", rowText(list, 0, R.id.txtcount));
		assertEquals("03", rowText(list, 0, R.id.txtevtzone));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, players.size());
		poll();
		assertEquals(R.drawable.mode2, image());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		list.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(custinfo.class.getName(), detail.getComponent().getClassName());
		// An alarm row opens custinfo on tab 1, the signal history; first_dt is 14 characters
		// long.
		assertEquals(1, detail.getIntExtra("tabindex", -1));
		assertEquals("223010101", detail.getStringExtra("cust_no"));
		assertEquals("2230220010101", detail.getStringExtra("system_id"));
		assertEquals("N", detail.getStringExtra("ack_yn"));
		assertEquals("침입 경보", detail.getStringExtra("evt_msg"));
		assertEquals(14, detail.getStringExtra("first_dt").length());

		server.execute("UPDATE signal SET ignored = TRUE");
		// Several polls run before the check, and then both the counts and the list are empty.
		for (int i = 0; i < 5; i++) {
			poll();
		}
		assertEquals("총건수:0, 미인지:0, 인지:0, 출동:0, 도착:0  ", text(home, R.id.txtAlarmCount_100));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pollsOverWifiAloneUntilTheScreenGoes() throws Exception {
		wifiOnly();
		// Built with a controller so the test can take the screen through destroy. Once the
		// request log is cleared, a further poll must send no /Alarm/ request.
		ActivityController<main> controller = Robolectric.buildActivity(main.class, loginExtras(main.class)).setup();
		settle();
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.list_100)).getAdapter().getCount());
		answersLater(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)));
		controller.pause().stop().destroy();
		server.requests.clear();
		poll();
		assertTrue(requested("/Alarm/").isEmpty());
	}

	@Test
	public void notifiesANewAlarmWhileInTheBackground() throws Exception {
		ActivityController<main> controller = Robolectric.buildActivity(main.class, loginExtras(main.class)).setup();
		settle();
		// The screen is paused and stopped, so a new alarm is shown as a notification. Tapping it
		// reopens main with CLEAR_TOP and SINGLE_TOP.
		controller.pause().saveInstanceState(new Bundle()).stop();
		newAlarm("2230220010303", "비상 경보", "01");
		poll();
		NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(main.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		assertEquals(2, players.size());
	}

	@Test
	public void findsCustomersByNameStateAndVoice() throws Exception {
		startHome();
		ListView list = home.findViewById(R.id.listcust_100);
		home.findViewById(R.id.btnlegnm_200).performClick();
		// Searching with an empty name only shows this dialog.
		assertEquals("검색할 고객명을 입력하세요", lastDialogMessage());

		((EditText) home.findViewById(R.id.edtlegnm_200)).setText("한빛");
		home.findViewById(R.id.btnlegnm_200).performClick();
		waitFor(() -> text(home, R.id.txtCustCount_100).equals("검색건수 : 3건  "));
		((Spinner) home.findViewById(R.id.spCustSts)).setSelection(1);
		idle();
		home.findViewById(R.id.btnlegnm_200).performClick();
		waitFor(() -> text(home, R.id.txtCustCount_100).equals("검색건수 : 1건  "));
		assertEquals("상태 : 경비        주소 : 서울특별시 강남구 테헤란로 152", rowText(list, 0, R.id.txtestaddr_200));

		((Spinner) home.findViewById(R.id.spCustSts)).setSelection(0);
		idle();
		home.findViewById(R.id.btnvoice_200).performClick();
		Intent ask = next();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		// Of the two recognised phrases, the search ends with the single row named like the first
		// one.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("미래약국", "미래 약국")));
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, heard);
		waitFor(() -> text(home, R.id.txtCustCount_100).equals("검색건수 : 1건  ") && list.getAdapter().getCount() == 1
				&& rowText(list, 0, R.id.txtlegnm_200).equals("미래약국"));

		list.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(custinfo.class.getName(), detail.getComponent().getClassName());
		// A search result opens custinfo on tab 0, while an alarm opens it on tab 1.
		assertEquals(0, detail.getIntExtra("tabindex", -1));
		assertEquals("223010202", detail.getStringExtra("cust_no"));
	}

	@Test
	public void findsAndSettlesServiceRequests() throws Exception {
		startHome();
		ListView list = home.findViewById(R.id.listAs);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Both date buttons start on today's date, formatted yyyy-MM-dd.
		assertEquals(today, text(home, R.id.btnFromDt));
		assertEquals(today, text(home, R.id.btnToDt));
		home.findViewById(R.id.btnFindAs).performClick();
		waitFor(() -> text(home, R.id.txtCountAs).equals(" 검색건수 : 2건  "));
		assertEquals("223010202 미래약국", rowText(list, 0, R.id.txtaslist2));
		assertEquals("요청내용 : 키패드 고장\n처리내용 : 키패드 교체", rowText(list, 0, R.id.txtaslist3));

		list.performItemClick(null, 0, 0);
		asinfo done = start(asinfo.class, next());
		// An already settled request opens with result 1 chosen and its result text filled in.
		assertEquals(1, ((Spinner) done.findViewById(R.id.spAsRstCd)).getSelectedItemPosition());
		assertEquals("키패드 교체", text(done, R.id.edtAsResult));

		((Spinner) home.findViewById(R.id.spAsType)).setSelection(1);
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -3);
		home.findViewById(R.id.btnFromDt).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
		// Calling onClick directly with BUTTON_POSITIVE commits the date, as pressing OK would.
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		idle();
		home.findViewById(R.id.btnFindAs).performClick();
		waitFor(() -> text(home, R.id.txtCountAs).equals(" 검색건수 : 2건  ") && rowText(list, 0, R.id.txtaslist2).startsWith("223010101"));

		list.performItemClick(null, 0, 0);
		Intent request = next();
		asinfo form = start(asinfo.class, request);
		assertEquals("출입문 센서 점검 요청", text(form, R.id.txtAsMsg_asinfo));
		((Spinner) form.findViewById(R.id.spAsRstCd)).setSelection(2);
		idle();
		((EditText) form.findViewById(R.id.edtAsResult)).setText("센서 재설치");
		// While offline, saving shows the "not registered, try again" toast and the form stays
		// open. The second save finishes it.
		offline(() -> form.findViewById(R.id.btnSave_asinfo).performClick());
		assertEquals("고객 요청업무 처리내용이 등록되지 않았습니다. 다시 시도하세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		form.findViewById(R.id.btnSave_asinfo).performClick();
		assertTrue(form.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idle();
		// Once the result arrives, the list is searched again and drops from 2 rows to 1.
		assertEquals(" 검색건수 : 1건  ", text(home, R.id.txtCountAs));
		assertEquals("감지기 위치 이전", rowText(list, 0, R.id.txtaslist3).replace("요청내용 : ", ""));
	}

	@Test
	public void opensTheOtherScreens() throws Exception {
		startHome();
		ListView ems = home.findViewById(R.id.list_ems);
		// Rows of list_ems in order. Only row 3, open_process, is also checked for user_id.
		Class<?>[] control = {noset_now.class, noset.class, signal.class, open_process.class};
		assertEquals(control.length, ems.getAdapter().getCount());
		for (int i = 0; i < control.length; i++) {
			ems.performItemClick(null, i, i);
			Intent intent = next();
			assertEquals(control[i].getName(), intent.getComponent().getClassName());
			assertEquals("2200", intent.getStringExtra("comp_cd"));
			if (i == 3) {
				assertEquals("kim", intent.getStringExtra("user_id"));
			}
		}
		ListView mis = home.findViewById(R.id.list_mis);
		mis.performItemClick(null, 0, 0);
		assertEquals(mis_sugum.class.getName(), next().getComponent().getClassName());
		mis.performItemClick(null, 1, 1);
		assertEquals(mis_estimate.class.getName(), next().getComponent().getClassName());

		// Opening the live signal screen cancels the pending poll, and its RESULT_OK return
		// schedules the poll again.
		assertTrue(home.mHandlerMonitor.hasMessages(0));
		shadowOf(home).clickMenuItem(R.id.item1);
		Intent live = next();
		assertEquals(signal_refresh.class.getName(), live.getComponent().getClassName());
		assertFalse(home.mHandlerMonitor.hasMessages(0));
		shadowOf(home).receiveResult(live, Activity.RESULT_OK, new Intent());
		assertTrue(home.mHandlerMonitor.hasMessages(0));
		shadowOf(home).clickMenuItem(R.id.item2);
		assertEquals(noset.class.getName(), next().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.item3);
		Intent settings = next();
		assertEquals(config.class.getName(), settings.getComponent().getClassName());
		// The settings screen receives the password from the login extras.
		assertEquals("1234", settings.getStringExtra("user_pw"));
	}

	@Test
	public void backAsksBeforeExitingMainAndTheLoginScreen() throws Exception {
		OnseCQ login = login("kim", "1234");
		Intent intent = shadowOf(login).getNextStartedActivity();
		home = start(main.class, intent);
		idle();
		// Back does not exit at once: it stops polling and asks. The negative button resumes
		// polling and keeps main open.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.mHandlerMonitor.hasMessages(0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(home.mHandlerMonitor.hasMessages(0));
		assertFalse(home.isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
		// Main's result, delivered to the login screen, makes that screen finish too.
		shadowOf(login).receiveResult(intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		assertTrue(login.isFinishing());
	}
}
