/*
 * Checks three behaviours of Common: digit grouping of amounts, rewriting of server addresses in
 * URLs, and what the app returns or shows when the stub server has been stopped.
 */
package onse.OnseCQ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonTest extends AppTestBase {
	@Test
	public void formatsWholeAmountsAndLeavesOtherTextAsItIs() {
		assertEquals("1,234,567", Common.formatAmt("1234567"));
		assertEquals("-5,000", Common.formatAmt("-5000"));
		assertEquals("null", Common.formatAmt("null"));
		assertEquals("12.5", Common.formatAmt("12.5"));
	}

	@Test
	public void theServerSettingReplacesOnlyTheAddress() {
		String url = "http://203.0.113.4:8080/OnSecurity/login.jsp?gtab_no=1";
		assertEquals(server.address() + "/OnSecurity/login.jsp?gtab_no=1", Common.serverUrl(url));
		// With the property cleared, serverUrl returns the URL unchanged, so the address swap
		// depends on Common.SERVER_PROPERTY being set.
		System.clearProperty(Common.SERVER_PROPERTY);
		assertEquals(url, Common.serverUrl(url));
	}

	@Test
	public void anUnreachableServerGivesAnEmptyAnswerAndAnEmptyList() throws Exception {
		server.stop();
		assertEquals("", new Common().HttpGetData("http://203.0.113.10:8080/OnSecurity/Cust/cust_list.jsp?comp_cd=2200&leg_nm=&cust_sts=0"));
		main home = start(main.class, loginExtras(main.class));
		idle();
		// With the server stopped, the home screen's list must end up with no rows.
		assertEquals(0, ((android.widget.ListView) home.findViewById(R.id.list_100)).getAdapter().getCount());
		// Replaces the stopped server so the server field refers to a new instance.
		server = new stubserver.OnSecurityServer(0);
	}
}
