/*
 * Robolectric tests of the monitoring screens in main's control tab: customers unarmed now,
 * customers past their arming time, the last twelve hours of signals, live watching of all
 * signals, and line opening. Each screen starts from the intent main fires for a tab row, waits
 * for its background load with loaded or waitFor, and checks rows and dialogs. Server data is
 * changed during a test with execute and read back with value. answersLater and offline cover a
 * silent or an unreachable server.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ControlTest extends AppTestBase {
	/** The screen as main's 관제정보 tab starts it. */
	private static Intent fromMain(int task) {
		main home = start(main.class, loginExtras(main.class));
		idle();
		((ListView) home.findViewById(R.id.list_ems)).performItemClick(null, task, task);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void listsCustomersUnarmedNow() {
		noset_now screen = start(noset_now.class, fromMain(0));
		loaded();
		ListView list = screen.findViewById(R.id.listnosetnow);
		// The count text keeps its two trailing spaces.
		assertEquals("검색건수 : 2건  ", text(screen, R.id.txtcount_nosetnow));
		assertEquals("미래약국", rowText(list, 0, R.id.txtlegnm_ns));
		screen.findViewById(R.id.btnNoSet).performClick();
		loaded();
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 opens custinfo for that customer on its first tab.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(custinfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("223010303", detail.getStringExtra("cust_no"));
		assertEquals(0, detail.getIntExtra("tabindex", -1));
		screen.findViewById(R.id.btnNoSetClose).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void listsCustomersPastTheirArmingTime() throws Exception {
		noset screen = start(noset.class, fromMain(1));
		loaded();
		ListView list = screen.findViewById(R.id.listnoset);
		// 새벽편의점's arming time, 23:59, has passed only in the day's last minute
		int past = new SimpleDateFormat("HHmm").format(new Date()).equals("2359") ? 2 : 1;
		assertEquals("검색건수 : " + past + "건  ", text(screen, R.id.txtcount_nosetnow));
		assertEquals("계약처번호 : 223010202  약정[00:00]  전화번호 : 02 533 0202", rowText(list, 0, R.id.txtcustno_ns));
		// Against a silent server the click does not block, and the detail still starts with the
		// row's customer number.
		answersLater(() -> list.performItemClick(null, 0, 0));
		assertEquals("223010202", shadowOf(screen).getNextStartedActivity().getStringExtra("cust_no"));

		// An emptied arming time shows empty brackets, and the row stays in the list.
		server.execute("UPDATE customer SET cltm = '' WHERE cust_no = '223010202'");
		screen.findViewById(R.id.btnNoSet).performClick();
		loaded();
		assertEquals("계약처번호 : 223010202  약정[]  전화번호 : 02 533 0202", rowText(list, 0, R.id.txtcustno_ns));
	}

	@Test
	public void listsTheSignalsOfTwelveHours() {
		signal screen = start(signal.class, fromMain(2));
		loaded();
		ListView list = screen.findViewById(R.id.list_s);
		assertEquals("검색건수 : 18건  ", text(screen, R.id.txtcount_s));
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.txtevent_signal);
		// The first row's event ends with its message and zone and is drawn in red.
		assertTrue(first.getText().toString().endsWith("침입 경보  02"));
		assertEquals(Color.RED, first.getCurrentTextColor());
		screen.findViewById(R.id.btnsignal_s).performClick();
		loaded();
		assertEquals(18, list.getAdapter().getCount());
	}

	@Test
	public void watchesAllSignalsLive() throws Exception {
		wifiOnly();
		main home = start(main.class, loginExtras(main.class));
		idle();
		shadowOf(home).clickMenuItem(R.id.item1);
		signal_refresh screen = start(signal_refresh.class, shadowOf(home).getNextStartedActivity());
		loaded();
		ListView list = screen.findViewById(R.id.list_sr);
		// The live screen first loads 19 signals.
		assertEquals(19, list.getAdapter().getCount());
		assertEquals("전체신호 실시간 검색 중 입니다...", text(screen, R.id.txtMsg_cr));
		// Sounds are counted from here, so sounds made during the first load are left out of the
		// checks.
		int before = players.size();

		newAlarm("2230220010303", "비상 경보", "01");
		// Advancing the main looper's clock by 5 s lets the delayed poll run; settle waits for its
		// request and runs the posted update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(rowText(list, 0, R.id.txtevent_signal).endsWith("비상 경보  01"));
		TextView newest = list.getAdapter().getView(0, null, list).findViewById(R.id.txtcust_signal);
		TextView older = list.getAdapter().getView(1, null, list).findViewById(R.id.txtcust_signal);
		assertEquals(Color.GREEN, newest.getCurrentTextColor());
		// The newest row's customer is drawn green and older rows white.
		assertEquals(Color.WHITE, older.getCurrentTextColor());
		assertEquals(before + 1, players.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One new player was made, and it has ended within a second because every sound is 100 ms
		// long.
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		// A poll against a silent server must not block the looper; its empty answer leaves the
		// list at 20.
		answersLater(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)));

		screen.findViewById(R.id.btnStop_sr).performClick();
		// Stop removes the pending poll, so a signal inserted afterwards is not picked up during
		// the next 5 s.
		assertFalse(screen.mHandlerMonitor.hasMessages(0));
		server.execute("INSERT INTO signal (comp_cd, system_id, evtrvdt, evtty, evtfn, evt_msg) VALUES ('2200', '2230220019999', ?, 'P', '0', '정기 통보')",
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 1000)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(20, list.getAdapter().getCount());
		screen.findViewById(R.id.btnStart_sr).performClick();
		settle();
		// Start polls again, and the inserted signal arrives as row 0; no customer has its system
		// id, so the id follows a fixed label, and a second sound plays.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("미등록가입자-2230220019999", rowText(list, 0, R.id.txtcust_signal));
		assertEquals(before + 2, players.size());

		list.performItemClick(null, 1, 1);
		// Row 1 is now the earlier alarm, which belongs to customer 223010303.
		assertEquals("223010303", shadowOf(screen).getNextStartedActivity().getStringExtra("cust_no"));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// Back finishes with RESULT_OK and leaves no poll message behind.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(screen.mHandlerMonitor.hasMessages(0));

		ActivityController<signal_refresh> again = Robolectric.buildActivity(signal_refresh.class, screen.getIntent()).setup();
		loaded();
		// A new instance built from the same intent schedules its poll on start, and pause, stop
		// and destroy remove it.
		assertTrue(again.get().mHandlerMonitor.hasMessages(0));
		again.pause().stop().destroy();
		assertFalse(again.get().mHandlerMonitor.hasMessages(0));
	}

	@Test
	public void opensACntLine() throws Exception {
		Intent intent = fromMain(3);
		// The first start against a silent server shows the decoder list loads without blocking; a
		// second instance is then started against the real server.
		answersLater(() -> start(open_process.class, intent));
		open_process screen = start(open_process.class, intent);
		Spinner decoders = screen.findViewById(R.id.spSubId);
		waitFor(() -> decoders.getAdapter() != null);
		assertEquals(2, decoders.getAdapter().getCount());
		// One request carrying the company and user from the login extras reached the server, made
		// by the second instance, because the first went to the silent socket.
		assertEquals(1, requested("get_subid.jsp?comp_cd=2200&user_id=kim").size());
		EditText number = screen.findViewById(R.id.edtCustNo_OP);
		EditText name = screen.findViewById(R.id.edtLegNm_OP);
		EditText extension = screen.findViewById(R.id.edtExtId_OP);

		screen.findViewById(R.id.btnSave_OP).performClick();
		// Validation runs in this order: four-digit customer number, name, two-digit extension.
		assertEquals("고객번호 4자리를 입력하세요!!", lastDialogMessage());
		number.setText("0909");
		screen.findViewById(R.id.btnSave_OP).performClick();
		assertEquals("고객명을 입력하세요!!", lastDialogMessage());
		name.setText("새 고객");
		screen.findViewById(R.id.btnSave_OP).performClick();
		assertEquals("확장번호 2자리를 입력하세요!!", lastDialogMessage());
		extension.setText("011");
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.btnSave_OP).performClick();
		// A three-digit extension fails the same check; the reset shows the alert is new and not
		// left from before.
		assertEquals("확장번호 2자리를 입력하세요!!", lastDialogMessage());

		extension.setText("01");
		decoders.setSelection(1);
		((Spinner) screen.findViewById(R.id.spLine)).setSelection(3);
		idle();
		offline(() -> screen.findViewById(R.id.btnSave_OP).performClick());
		assertEquals("관제 기본정보가 등록되지 않았습니다. 다시 시도하세요!!", lastDialogMessage());
		// A failed save leaves the open button disabled until a save succeeds.
		assertFalse(screen.findViewById(R.id.btnOpenProcess).isEnabled());
		screen.findViewById(R.id.btnSave_OP).performClick();
		assertTrue(lastDialogMessage().startsWith("관제 기본정보가 등록되었습니다."));
		// The saved customer has status 4; opening the line below changes it to 1.
		assertEquals("4", server.value("SELECT cust_sts FROM customer WHERE cust_no = '225090901' AND system_id = '2256220090901'"));
		assertTrue(screen.findViewById(R.id.btnOpenProcess).isEnabled());
		screen.findViewById(R.id.btnSave_OP).performClick();
		// Saving the same entry again is refused as already registered.
		assertEquals("입력한 개통정보는 이미 등록되어 있습니다.\n아이디 및 확장번호를 확인하세요.", lastDialogMessage());

		ListView signals = screen.findViewById(R.id.listOpenProcess);
		screen.findViewById(R.id.btnStartTest_OP).performClick();
		loaded();
		assertEquals("신호점검 시작", rowText(signals, 0, R.id._txtevtmsg));
		screen.findViewById(R.id.btnStopTest_OP).performClick();
		loaded();
		screen.findViewById(R.id.btnReLoad_OP).performClick();
		loaded();
		assertEquals(2, signals.getAdapter().getCount());
		// Starting and stopping the test each log a signal; after reload the list holds both,
		// newest first.
		assertEquals("신호점검 종료", rowText(signals, 0, R.id._txtevtmsg));

		offline(() -> screen.findViewById(R.id.btnOpenProcess).performClick());
		// Opening while offline reports the failure in the dialog title; online it sets status 1,
		// and OK on the done dialog finishes the screen.
		assertEquals("개통 처리가 되지 않았습니다. 다시 시도하세요!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		screen.findViewById(R.id.btnOpenProcess).performClick();
		assertEquals("1", server.value("SELECT cust_sts FROM customer WHERE cust_no = '225090901'"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("개통 처리가 완료되었습니다.", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingTheLineOpening() {
		open_process screen = start(open_process.class, fromMain(3));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back, with both key down and key up sent, asks for confirmation and leaves the screen
		// open until the positive button is pressed.
		assertFalse(screen.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("개통처리 업무를 종료 하시겠습니까?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}
}
