// Stand-in for the company's OnSecurity server, which can't be had: it serves the pages the app
// calls (under /OnSecurity/) and a stand-in geocoder (/maps/api/geocode/xml), each doing its work
// on an in-memory H2 database of its own, made from schema.sql and seed.sql. Listens on 127.0.0.1.
// Alone: mvn -B test-compile exec:java [-Dexec.args=PORT]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.RunScript;

public class OnSecurityServer {
	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final Charset EUC_KR = Charset.forName("EUC-KR");
	/** Pages whose callers encode their parameters as UTF-8; every other page's callers use EUC-KR. */
	private static final Set<String> UTF8_PAGES = Set.of("/OnSecurity/Config/change_pass.jsp",
			"/OnSecurity/Mis/amt_mon_list.jsp", "/OnSecurity/Mis/sensor_list.jsp", "/maps/api/geocode/xml");
	private static final String OPEN_ALARM = "s.evtty = 'E' AND NOT s.ignored";
	private static final String AGENCY = "(? IN ('', '999') OR c.pcarcd = ?)";
	private static final String ADDRESS = "NULLIF(TRIM(COALESCE(c.est_addr1, '') || ' ' || COALESCE(c.est_addr2, '') || ' '"
			+ " || COALESCE(c.est_addr3, '') || ' ' || COALESCE(c.est_addr4, '')), '')";
	/** The columns that a signal row and an alarm row share. */
	private static final String EVENT_COLUMNS = " s.evt_msg, c.cust_no, s.system_id, s.evt_zone, c.leg_nm, s.evtrvdt, s.evtackdt, s.arvdt,"
			+ " s.snddt, NULLIF(CONCAT_WS('-', c.tel1_no1, c.tel1_no2, c.tel1_no3), '') tel_no, " + ADDRESS + " est_addr";
	private static final String SIGNAL_FIELDS = dt("s.evtrvdt") + " evt_dt, s.evtsq, s.evtty," + EVENT_COLUMNS + ", s.evtfn";
	private static final String ALARM_FIELDS = dt("s.evtrvdt") + " evt_dt, s.evtsq, c.buz_yn," + EVENT_COLUMNS;
	private static final String SIGNALS = " FROM signal s LEFT JOIN customer c ON c.system_id = s.system_id WHERE s.comp_cd = ? AND " + AGENCY;
	private static final String CUSTOMER_FIELDS = "c.system_id, c.leg_nm, c.cust_no, c.est_addr1, c.est_addr2, c.est_addr3,"
			+ " c.est_addr4, c.tel1_no1, c.tel1_no2, c.tel1_no3, c.cust_sts";
	private static final String EVENT_FIELDS = "s.evtrvdt, " + dt("s.evtrvdt") + " evt_dt, s.evt_msg, s.evt_zone, s.evtfn,"
			+ " CASE WHEN " + OPEN_ALARM + " THEN '0' ELSE '1' END ocsts FROM signal s WHERE s.comp_cd = ? AND s.system_id = ?";
	private static final int EVENT_PAGE = 10;

	private final Connection db;
	private final HttpServer http;
	/** Each request's path and query, decoded, in the order they came. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public OnSecurityServer(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:onsecurity" + DATABASES.incrementAndGet());
		for (String script : new String[] {"schema.sql", "seed.sql"}) {
			try (InputStream in = OnSecurityServer.class.getResourceAsStream("/" + script)) {
				RunScript.execute(db, new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() throws SQLException {
		http.stop(0);
		db.close();
	}

	/** Changes the database as the rest of the company's system would (a new alarm arriving, say). */
	public void execute(String sql, String... args) throws SQLException {
		update(sql, args);
	}

	/** The first column of the query's first row, or null. */
	public String value(String sql, String... args) throws SQLException {
		return one(sql, args);
	}

	public static void main(String[] args) throws Exception {
		OnSecurityServer server = new OnSecurityServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("OnSecurity stand-in server at " + server.address() + "  (-Donsecq.server=" + server.address() + ")");
	}

	private static String dt(String col) {
		return "SUBSTRING(" + col + ", 1, 4) || '-' || SUBSTRING(" + col + ", 5, 2) || '-' || SUBSTRING(" + col + ", 7, 2) || ' ' || SUBSTRING("
				+ col + ", 9, 2) || ':' || SUBSTRING(" + col + ", 11, 2) || ':' || SUBSTRING(" + col + ", 13, 2)";
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		Charset charset = UTF8_PAGES.contains(path) ? StandardCharsets.UTF_8 : EUC_KR;
		Map<String, String> p = params(ex.getRequestURI().getRawQuery(), charset);
		requests.add(path + "?" + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), charset));
		String type = "text/xml; charset=euc-kr";
		String body;
		int status = 200;
		try {
			body = page(path, p);
			if (body == null) {
				status = 404;
				body = "<error>no such page</error>";
			} else if (body.startsWith("<!DOCTYPE") || body.startsWith("<html")) {
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/maps/")) {
				type = "text/xml; charset=utf-8";
			}
		} catch (SQLException e) {
			status = 500;
			body = "<error>" + escape(e.getMessage()) + "</error>";
		}
		byte[] bytes = body.getBytes(type.endsWith("euc-kr") ? EUC_KR : StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> params(String query, Charset charset) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
				}
			}
		}
		return p;
	}

	private String page(String path, Map<String, String> p) throws SQLException {
		String comp = p.getOrDefault("comp_cd", "");
		String agency = p.getOrDefault("pcarcd", "");
		switch (path) {
		case "/OnSecurity/login.jsp":
			String login = list("SELECT u.comp_cd, u.pcarcd, u.as_carcd, c.version_code, u.user_name, u.gtab_level, u.use_yn"
					+ " FROM gtab_user u JOIN company c ON c.comp_cd = u.comp_cd WHERE u.user_id = ? AND u.pw = ?",
					p.get("gtab_id"), p.get("gtab_pw"));
			return login.equals("<list></list>") ? list("SELECT NULL comp_cd, NULL pcarcd, NULL as_carcd, NULL version_code,"
					+ " NULL user_name, NULL gtab_level, NULL use_yn") : login;
		case "/OnSecurity/Config/change_pass.jsp":
			return update("UPDATE gtab_user SET pw = ? WHERE user_id = ?", p.get("pw"), p.get("id"));

		case "/OnSecurity/Alarm/alarm_start.jsp":
			return list("SELECT " + ALARM_FIELDS + SIGNALS + " AND " + OPEN_ALARM + " ORDER BY s.evtrvdt, s.evtsq", comp, agency, agency);
		case "/OnSecurity/Alarm/alarm_ing.jsp":
			return list("SELECT " + ALARM_FIELDS + SIGNALS + " AND " + OPEN_ALARM + " AND s.evtrvdt > ? ORDER BY s.evtrvdt, s.evtsq",
					comp, agency, agency, p.getOrDefault("evtrvdt", ""));
		case "/OnSecurity/Alarm/alarm_play.jsp":
			String newest = one("SELECT MAX(s.evtrvdt)" + SIGNALS + " AND " + OPEN_ALARM + " AND s.evtrvdt > ?",
					comp, agency, agency, p.getOrDefault("evtrvdt", ""));
			return "<result><return>" + (newest == null ? "null" : newest) + "</return></result>";
		case "/OnSecurity/Alarm/signal_start.jsp":
			return list("SELECT * FROM (SELECT " + SIGNAL_FIELDS + SIGNALS + " ORDER BY s.evtrvdt DESC, s.evtsq DESC LIMIT 100)"
					+ " ORDER BY evtrvdt, evtsq", comp, agency, agency);
		case "/OnSecurity/Alarm/signal_ing.jsp":
			return list("SELECT " + SIGNAL_FIELDS + SIGNALS + " AND s.evtrvdt > ? ORDER BY s.evtrvdt, s.evtsq",
					comp, agency, agency, p.getOrDefault("evtrvdt", ""));
		case "/OnSecurity/Ems/signal_list.jsp":
			return list("SELECT " + SIGNAL_FIELDS + SIGNALS + " AND s.evtrvdt >= ? ORDER BY s.evtrvdt, s.evtsq", comp, agency, agency,
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 12 * 3600 * 1000L)));

		case "/OnSecurity/Event/event_list.jsp":
			return list("SELECT " + EVENT_FIELDS + " ORDER BY s.evtrvdt DESC, s.evtsq DESC LIMIT " + EVENT_PAGE, comp, p.get("system_id"));
		case "/OnSecurity/Event/event_next.jsp":
			return list("SELECT " + EVENT_FIELDS + " AND s.evtrvdt < ? ORDER BY s.evtrvdt DESC, s.evtsq DESC LIMIT " + EVENT_PAGE,
					comp, p.get("system_id"), p.getOrDefault("start_dt", ""));
		case "/OnSecurity/Event/goConfirm.jsp":
			return handleAlarms("evtackdt", p);
		case "/OnSecurity/Event/goStart.jsp":
			return handleAlarms("snddt", p);
		case "/OnSecurity/Event/goArrive.jsp":
			return handleAlarms("arvdt", p);
		case "/OnSecurity/Event/goIgnore.jsp":
			return update("UPDATE signal s SET ignored = TRUE WHERE " + OPEN_ALARM + " AND s.system_id = ? AND s.evtrvdt >= NULLIF(?, '')",
					p.get("system_id"), p.getOrDefault("first_dt", ""));

		case "/OnSecurity/Cust/cust_list.jsp":
			String state = p.getOrDefault("cust_sts", "0");
			return list("SELECT " + CUSTOMER_FIELDS + " FROM customer c WHERE c.comp_cd = ? AND c.leg_nm LIKE ? AND (? = '0' OR c.cust_sts = ?)"
					+ " AND " + AGENCY + " ORDER BY c.leg_nm", comp, "%" + p.getOrDefault("leg_nm", "") + "%", state, state, agency, agency);
		case "/OnSecurity/Cust/cust_info.jsp":
			return list("SELECT c.system_id, c.cust_sts, c.x_pos, c.y_pos, c.conn_tel1, c.conn_tel2, c.conn_tel3, c.trmnlnm, c.sph_ara,"
					+ " c.remark, c.opcl_st, " + dt("l.evtrvdt") + " lst_srcv, l.evt_msg lst_sgn, c.keykpnb, c.gtwynb, c.scrtnb"
					+ " FROM customer c LEFT JOIN signal l ON l.evtsq = (SELECT MAX(evtsq) FROM signal WHERE system_id = c.system_id"
					+ " AND evtrvdt = (SELECT MAX(evtrvdt) FROM signal WHERE system_id = c.system_id))"
					+ " WHERE c.comp_cd = ? AND c.cust_no = ?", comp, p.get("cust_no"));
		case "/OnSecurity/Cust/card_list.jsp":
			return list("SELECT cstmbno, cstmbnm, cstmbtl, cstmbhp FROM card WHERE cust_no = ? ORDER BY cstmbno", p.get("cust_no"));
		case "/OnSecurity/Cust/find_card.jsp":
			return found("SELECT COUNT(*) FROM card WHERE cust_no = ? AND cstmbno = ?", p.get("cust_no"), p.get("cstmbno"));
		case "/OnSecurity/Cust/insert_card.jsp":
			return update("INSERT INTO card VALUES (?, ?, NULLIF(?, ''), NULLIF(?, ''), NULLIF(?, ''))",
					p.get("cust_no"), p.get("cstmbno"), p.get("cstmbnm"), p.get("telno1"), p.get("telno2"));
		case "/OnSecurity/Cust/update_card.jsp":
			return update("UPDATE card SET cstmbnm = NULLIF(?, ''), cstmbtl = NULLIF(?, ''), cstmbhp = NULLIF(?, '') WHERE cust_no = ? AND cstmbno = ?",
					p.get("cstmbnm"), p.get("telno1"), p.get("telno2"), p.get("cust_no"), p.get("cstmbno"));
		case "/OnSecurity/Cust/delete_card.jsp":
			return update("DELETE FROM card WHERE cust_no = ? AND cstmbno = ?", p.get("cust_no"), p.get("cstmbno"));
		case "/OnSecurity/Cust/zone_list.jsp":
			return list("SELECT znnb, snsrrmk, snsrlc FROM zone WHERE cust_no = ? ORDER BY znnb", p.get("cust_no"));
		case "/OnSecurity/Cust/find_zone.jsp":
			return found("SELECT COUNT(*) FROM zone WHERE cust_no = ? AND znnb = ?", p.get("cust_no"), p.get("zoneno"));
		case "/OnSecurity/Cust/insert_zone.jsp":
			return update("INSERT INTO zone VALUES (?, ?, NULLIF(?, ''), NULLIF(?, ''))",
					p.get("cust_no"), p.get("zoneno"), p.get("remark"), p.get("location"));
		case "/OnSecurity/Cust/update_zone.jsp":
			return update("UPDATE zone SET snsrrmk = NULLIF(?, ''), snsrlc = NULLIF(?, '') WHERE cust_no = ? AND znnb = ?",
					p.get("remark"), p.get("location"), p.get("cust_no"), p.get("zoneno"));
		case "/OnSecurity/Cust/delete_zone.jsp":
			return update("DELETE FROM zone WHERE cust_no = ? AND znnb = ?", p.get("cust_no"), p.get("zoneno"));
		case "/OnSecurity/Cust/as_list.jsp":
			return list("SELECT " + minutes("work_dt") + " work_dt, " + minutes("result_dt") + " result_dt, " + minutes("reserve_dt")
					+ " reserve_dt, asmsg, CASE WHEN asrst_cd IS NULL THEN '1' ELSE '2' END asctr, asrst_msg FROM as_req"
					+ " WHERE comp_cd = ? AND cust_no = ? ORDER BY work_dt DESC", comp, p.get("cust_no"));
		case "/OnSecurity/Cust/find_drw1.jsp":
			return found("SELECT COUNT(*) FROM customer WHERE cust_no = ? AND drw1 = 'Y'", p.get("cust_no"));
		case "/OnSecurity/Cust/find_drw2.jsp":
			return found("SELECT COUNT(*) FROM customer WHERE cust_no = ? AND drw2 = 'Y'", p.get("cust_no"));
		case "/OnSecurity/Cust/find_map.jsp":
			return found("SELECT COUNT(*) FROM customer WHERE cust_no = ? AND map_yn = 'Y'", p.get("cust_no"));
		case "/OnSecurity/Map/drw_info1.jsp":
			return drawing("도면 1", "drw1", comp, p.get("cust_no"));
		case "/OnSecurity/Map/drw_info2.jsp":
			return drawing("도면 2", "drw2", comp, p.get("cust_no"));
		case "/OnSecurity/Map/map_info.jsp":
			return drawing("약도", "map_yn", comp, p.get("cust_no"));

		case "/OnSecurity/As/as_list.jsp":
			String done = p.getOrDefault("asctr", "0");
			return list("SELECT " + minutes("a.work_dt") + " work_dt, a.as_type_name, a.asmsg, a.cust_no, c.system_id, c.tel1_no1, c.tel1_no2,"
					+ " c.tel1_no3, c.est_addr1, c.est_addr2, c.est_addr3, c.est_addr4, c.leg_nm, a.ascrt_cd, a.asrst_cd,"
					+ " a.as_type_name ascrt_nm, r.ctrrstnm asrst_nm, a.asrst_msg FROM as_req a JOIN customer c ON c.cust_no = a.cust_no"
					+ " LEFT JOIN as_code r ON r.ctrrstcd = a.asrst_cd WHERE a.comp_cd = ? AND SUBSTRING(a.work_dt, 1, 8) BETWEEN ? AND ?"
					+ " AND (? = '0' OR (? = '1' AND a.asrst_cd IS NULL) OR (? = '2' AND a.asrst_cd IS NOT NULL)) AND " + AGENCY
					+ " ORDER BY a.work_dt DESC", comp, p.get("fromdt"), p.get("todt"), done, done, done, agency, agency);
		case "/OnSecurity/As/as_rstcd.jsp":
			return list("SELECT ctrrstcd, ctrrstnm FROM as_code ORDER BY ctrrstcd");
		case "/OnSecurity/As/as_update.jsp":
			return update("UPDATE as_req SET asrst_cd = ?, asrst_msg = NULLIF(?, ''), user_name = ?, result_dt = ?"
					+ " WHERE comp_cd = ? AND cust_no = ? AND work_dt = ?", p.get("asrst_cd"), p.get("asrst_msg"), p.get("user_name"),
					now("yyyyMMddHHmm"), comp, p.get("cust_no"), p.get("work_dt"));

		case "/OnSecurity/Ems/noset_now.jsp":
			return list("SELECT " + CUSTOMER_FIELDS + " FROM customer c WHERE c.comp_cd = ? AND " + AGENCY
					+ " AND c.cust_sts = '1' AND c.opcl_st = 'O' ORDER BY c.leg_nm", comp, agency, agency);
		case "/OnSecurity/Ems/noset.jsp":
			return list("SELECT " + CUSTOMER_FIELDS + ", c.cltm FROM customer c WHERE c.comp_cd = ? AND " + AGENCY
					+ " AND c.cust_sts = '1' AND c.opcl_st = 'O' AND c.cltm <= ? ORDER BY c.cltm", comp, agency, agency, now("HHmm"));
		case "/OnSecurity/Ems/get_subid.jsp":
			return list("SELECT s.sub_id FROM user_subid s JOIN gtab_user u ON u.user_id = s.user_id WHERE u.comp_cd = ? AND s.user_id = ?"
					+ " ORDER BY s.sub_id", comp, p.get("user_id"));
		case "/OnSecurity/Ems/find_cust.jsp":
			return found("SELECT COUNT(*) FROM customer WHERE cust_no = ? OR system_id = ?", p.get("cust_no"), p.get("system_id"));
		case "/OnSecurity/Ems/insert_custinfo.jsp":
			return update("INSERT INTO customer (cust_no, system_id, comp_cd, pcarcd, leg_nm, cir_cd, sub_id, cust_sts)"
					+ " VALUES (?, ?, ?, NULLIF(?, ''), ?, ?, ?, '4')", p.get("cust_no"), p.get("system_id"), comp, agency,
					p.get("leg_nm"), p.get("cir_cd"), p.get("sub_id"));
		case "/OnSecurity/Ems/insert_start.jsp":
			return checkSignal(comp, p.get("system_id"), "신호점검 시작");
		case "/OnSecurity/Ems/insert_stop.jsp":
			return checkSignal(comp, p.get("system_id"), "신호점검 종료");
		case "/OnSecurity/Ems/open_custinfo.jsp":
			return update("UPDATE customer SET cust_sts = '1' WHERE cust_no = ?", p.get("cust_no"));

		case "/OnSecurity/Mis/amt_list.jsp":
			return list("SELECT b.sale_ymd, b.sale_pummok, b.sale_amt, b.sugum_amt, b.sale_amt - b.sugum_amt misu_amt FROM bill b"
					+ " JOIN customer c ON c.cust_no = b.cust_no WHERE c.comp_cd = ? AND b.cust_no = ? ORDER BY b.sale_ymd DESC",
					comp, p.get("cust_no"));
		case "/OnSecurity/Mis/amt_mon_list.jsp":
			String paid = p.getOrDefault("sugum_type", "0");
			return list("SELECT c.leg_nm, b.sale_pummok, b.sale_amt, b.sugum_amt, b.sale_amt - b.sugum_amt misu_amt FROM bill b"
					+ " JOIN customer c ON c.cust_no = b.cust_no WHERE c.comp_cd = ? AND b.sale_ymd = ?"
					+ " AND (? = '0' OR (? = '1' AND b.sale_amt > b.sugum_amt) OR (? = '2' AND b.sale_amt <= b.sugum_amt)) ORDER BY c.leg_nm",
					comp, p.get("sale_ymd"), paid, paid, paid);
		case "/OnSecurity/Mis/sensor_list.jsp":
			return list("SELECT mat_code, mat_type, mat_name, mat_size, mat_amt FROM material WHERE comp_cd = ? ORDER BY mat_code", comp);

		case "/OnSecurity/Help/help.html":
			try (InputStream in = OnSecurityServer.class.getResourceAsStream("/help.html")) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (java.io.IOException e) {
				throw new SQLException(e);
			}
		case "/maps/api/geocode/xml":
			return geocode(p.getOrDefault("address", ""));
		default:
			return null;
		}
	}

	private static String minutes(String col) {
		return "SUBSTRING(" + dt(col) + ", 1, 16)";
	}

	/** Stamps the time of acknowledgement, dispatch or arrival on the system's open alarms from first_dt on; an empty first_dt stamps none. */
	private String handleAlarms(String column, Map<String, String> p) throws SQLException {
		return update("UPDATE signal s SET " + column + " = ?, gtab_no = ? WHERE " + OPEN_ALARM + " AND " + column + " IS NULL"
				+ " AND s.system_id = ? AND s.evtrvdt >= NULLIF(?, '')", now("yyyyMMddHHmmss"), p.get("gtab_no"), p.get("system_id"),
				p.getOrDefault("first_dt", ""));
	}

	private String checkSignal(String comp, String systemId, String message) throws SQLException {
		return update("INSERT INTO signal (comp_cd, system_id, evtrvdt, evtty, evtfn, evt_msg) VALUES (?, ?, ?, 'T', '0', ?)",
				comp, systemId, now("yyyyMMddHHmmss"), message);
	}

	private String drawing(String title, String column, String comp, String custNo) throws SQLException {
		String name = one("SELECT leg_nm FROM customer WHERE comp_cd = ? AND cust_no = ? AND " + column + " = 'Y'", comp, custNo);
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>"
				+ (name == null ? "등록된 " + title + "이(가) 없습니다." : escape(name) + " (" + escape(custNo) + ")") + "</p></body></html>";
	}

	/**
	 * Answers a geocode request only from this server's own customer table. The address parameter,
	 * trimmed and with runs of whitespace made single spaces, must exactly equal a customer's
	 * joined est_addr1 to est_addr4, case included, and only rows with an x_pos are tried. The
	 * Google Geocoding API instead resolves any address and tolerates partial or differently
	 * written input. It also reads language, region, bounds and components, all of which this stub
	 * ignores.
	 */
	private String geocode(String address) throws SQLException {
		String wanted = address.trim().replaceAll("\\s+", " ");
		try (PreparedStatement st = db.prepareStatement("SELECT " + ADDRESS + ", c.x_pos, c.y_pos FROM customer c"
				+ " WHERE c.x_pos IS NOT NULL")) {
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				// The first matching row wins and ends the loop, so this stub never returns more
				// than one result, whereas the real service can list several candidates for an
				// ambiguous address.
				if (rs.getString(1) != null && rs.getString(1).replaceAll("\\s+", " ").equals(wanted)) {
					// The result carries only formatted_address, which echoes the normalized query
					// rather than a canonical address, and a location whose lat comes from x_pos
					// and lng from y_pos. The real response also holds types, address_component
					// elements, place_id, location_type and a viewport.
					return "<GeocodeResponse><status>OK</status><result><formatted_address>" + escape(wanted) + "</formatted_address>"
							+ "<geometry><location><lat>" + rs.getString(2) + "</lat><lng>" + rs.getString(3) + "</lng></location>"
							+ "</geometry></result></GeocodeResponse>";
				}
			}
		}
		// Every miss gives ZERO_RESULTS, even a missing or empty address: ADDRESS turns a blank
		// address into null, so an empty query never matches. For such a request the Google
		// service answers INVALID_REQUEST instead.
		return "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
	}

	private PreparedStatement prepare(String sql, String... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setString(i + 1, args[i]);
		}
		return st;
	}

	/** Each row's columns as elements, in order, then end_data; a missing value is the text null. */
	private String list(String sql, String... args) throws SQLException {
		StringBuilder xml = new StringBuilder("<list>");
		try (PreparedStatement st = prepare(sql, args)) {
			ResultSet rs = st.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String tag = md.getColumnLabel(i).toLowerCase();
					String value = rs.getString(i);
					xml.append('<').append(tag).append('>').append(value == null || value.isEmpty() ? "null" : escape(value))
							.append("</").append(tag).append('>');
				}
				xml.append("<end_data>end</end_data>");
			}
		}
		return xml.append("</list>").toString();
	}

	private String one(String sql, String... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private String found(String sql, String... args) throws SQLException {
		return "<result><end_data>" + (Integer.parseInt(one(sql, args)) > 0 ? "notnull" : "null") + "</end_data></result>";
	}

	private String update(String sql, String... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			return "<result><end_data>" + st.executeUpdate() + "</end_data></result>";
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
