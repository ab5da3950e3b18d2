/*
 * Tests the OnseCQ login screen through AppTestBase.login. A known user must start main with the
 * account's extras, each refused account must show its own dialog, and a server reporting another
 * version must send the user to the market. The start checks read the Intent that login would
 * start, and main is started with that same Intent to check its title.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {
	@Test
	public void knownUserOpensMainWithTheLoginExtras() {
		OnseCQ activity = login("kim", "1234");
		// The phone label and the version label are filled in before the next screen starts.
		assertEquals("갤럭시탭번호 : 01012345678", text(activity, R.id.txtPhone_100));
		assertEquals("Version : 1.0", text(activity, R.id.txtVersion));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(main.class.getName(), next.getComponent().getClassName());
		assertEquals("2200", next.getStringExtra("comp_cd"));
		assertEquals("999", next.getStringExtra("pcarcd"));
		assertEquals("01", next.getStringExtra("as_carcd"));
		assertEquals("1", next.getStringExtra("gtab_level"));
		assertEquals("01012345678", next.getStringExtra("gtab_no"));
		assertEquals("kim", next.getStringExtra("user_id"));
		assertEquals("김관제", next.getStringExtra("user_name"));
		assertEquals("1234", next.getStringExtra("user_pw"));
		// main builds its title from the version that arrives through the login extras.
		main home = start(main.class, next);
		assertEquals("OnseCQ [Ver 1.0]", home.getTitle().toString());
	}

	@Test
	public void logsInOverWifiAloneWithoutHoldingTheScreen() throws Exception {
		wifiOnly();
		// Even with only Wi-Fi, login still reaches main.
		OnseCQ activity = login("kim", "1234");
		assertEquals(main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		answersLater(() -> activity.findViewById(R.id.btnLogin_100).performClick());
	}

	@Test
	public void refusedLoginsShowTheirDialogs() {
		assertEquals("등록된 사용자가 아니거나 비밀번호를 잘못 입력하셨습니다.", refusal("kim", "0000"));
		assertEquals("등록된 사용자가 아니거나 비밀번호를 잘못 입력하셨습니다.", refusal("nobody", "1234"));
		assertEquals("사용이 정지된 사용자입니다. 상황실로 문의바랍니다.", refusal("park", "1111"));
	}

	/**
	 * Asserts that no activity was started and returns the dialog message, so each caller compares
	 * only the text.
	 */
	private String refusal(String id, String pw) {
		OnseCQ activity = login(id, pw);
		assertNull(shadowOf(activity).getNextStartedActivity());
		return lastDialogMessage();
	}

	@Test
	public void anotherServerVersionSendsToTheMarket() {
		OnseCQ activity = login("choi", "2222");
		assertEquals("프로그램이 업그레이드 되어 마켓으로 이동합니다. 새로운 버전을 설치한 후 사용하세요", lastDialogMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button, not the positive one, leads to the market search URI and finishes
		// the login screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://search?q=OnseCQ", market.getDataString());
		assertTrue(activity.isFinishing());
	}
}
