/*
 * Runs a monitoring console. On creation it reads session values from the launching Intent, builds
 * five tabs and starts a Handler loop that wakes itself every 5 seconds. Each tick polls a server
 * over HTTP for alarm events, parses the XML reply on the UI thread and rebuilds the event
 * ListView. Customer search and AS history search run their HTTP request on a worker thread, keep
 * the reply in a G_XML_ field and post it back through a UI-thread Handler for parsing. Shared
 * state lives in the G_ fields: G_HTTP_TYPE picks the poll phase, G_LASTDT and G_EVTRVDT carry
 * server timestamps from one poll to the next, and bWaiting keeps poll requests from overlapping.
 * The order in onCreate matters, because the poll loop and the listeners write to view fields that
 * findViewId fills.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The Class main.
 */
public class main extends Activity {
	/** The loadingDialog. */
	private ProgressDialog loadingDialog;
	/**
	 * Progress dialog that selectCustDialog shows while selectCustlist runs on a worker thread;
	 * mCustHandler dismisses it on the UI thread.
	 */
	private ProgressDialog mCustDialog;
	private ProgressDialog mAsDialog;

	/** The evt. */
	ArrayList<EventInfo_100> evt = new ArrayList<EventInfo_100>();

	/** The cust. */
	ArrayList<CustInfo_100> cust = new ArrayList<CustInfo_100>();

	/** The signal. */
	ArrayList<SignalInfo_100> signal = new ArrayList<SignalInfo_100>();

	/** The asinfo. */
	ArrayList<AsListInfo> asinfo = new ArrayList<AsListInfo>();

	/** The emsinfo. */
	ArrayList<EmsInfo> emsinfo = new ArrayList<EmsInfo>();

	/** The misinfo. */
	ArrayList<EmsInfo> misinfo = new ArrayList<EmsInfo>();

	/** The notification texts. */
	String tickerText, contentTitle, contentText;

	/** The nm. */
	private NotificationManager nm;

	/** The iView. */
	ImageView iView;

	/** The G_ modes. */
	Drawable G_MODE1;
	
	/** The G_ mode2. */
	Drawable G_MODE2;
	
	/** The G_ mode3. */
	Drawable G_MODE3;

	/** The spas type. */
	Spinner spAsType;

	/** The spcuststs. */
	Spinner spCuststs;

	/** The common. */
	Common common;

	/** The m day. */
	private int mYear, mMonth, mDay;

	/** The btn to dt. */
	Button btnFindAs, btnFromDt, btnToDt;
	
	Button btn1_300, btn2_300, btn3_300, btnChangPw, btnHelp;
	
	/** The btnfindcust. */
	Button btnfindcust;
	
	/** The btnfindvoice. */
	Button btnfindvoice;

	/** The dlg. */
	private ProgressDialog mDialog;

	/** The G_ lastdt. */
	String G_LASTDT = "";
	
	/** The G_ evtrvdt. */
	String G_EVTRVDT = "";
	
	/** The G_ compcd. */
	String G_COMP_CD = "";
	
	/** The G_ pcarcd. */
	String G_PCARCD = "";
	
	/** The G_ as carcd. */
	String G_AS_CARCD = "";
	
	/** The G_ gtab_level. */
	String G_GTAB_LEVEL = "";
	
	/** The G_ gtab_no. */
	String G_GTAB_NO = "";
	
	/** The G_ userid. */
	String G_USER_ID = "";
	
	/**
	 * Comes from the launching Intent and is passed on only to the config activity from the
	 * options menu.
	 */
	String G_USER_PW = "";
	
	/** The G_ cus sts. */
	String G_CUST_STS = "";
	
	/** The G_ as type. */
	String G_AS_TYPE = "";
	
	/** The G_ user_name. */
	String G_USER_NAME = "";
	
	/**
	 * Comes from the "version" extra and is shown only in the window title set in onCreate.
	 */
	String G_VERSION = "";

	/** The G_ xml cust. */
	String G_XML_CUST = "";
	
	/** The G_ xml as. */
	String G_XML_AS = "";

	/** The b con. */
	boolean bCon = true;

	/** The b is background. */
	boolean bIsBackground = false;

	/** The G_ dat e_ tag. */
	int G_DATE_TAG = 1;

	/** The G_ htt p_ type. */
	int G_HTTP_TYPE = _ALARM_START;
	/**
	 * Counts the _ALARM_ING ticks since the last full reload. The monitor handler picks the status
	 * icon from it before changing it, and once it reaches 4 the next ING tick switches back to a
	 * full _ALARM_START reload and resets it to 0.
	 */
	int G_VAL = 0;
	/** 알람 요청의 응답을 기다리는 중 */
	boolean bWaiting = false;

	/** The dlg progress. */
	private ProgressDialog dlgProgress;

	/** The Constant DEFAULT_PROGRESS_BAR. */
	private static final int DEFAULT_PROGRESS_BAR = 2;

	/**
	 * Phase values for G_HTTP_TYPE. The monitor handler branches on them twice: first to choose
	 * the request URL and reset the screen, then to choose how the reply is fetched and parsed.
	 */
	public static final int _ALARM_START = 1;

	public static final int _ALARM_ING = 2;

	public static final int _ALARM_STOP = 3;

	public static final int _SIGNAL_START = 4;

	public static final int _SIGNAL_ING = 5;

	public static final int _SIGNAL_STOP = 6;

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The calls below run in dependency order. Session values come first, then view lookup,
		// then tabs and listeners, and only then the poll loop, whose first tick writes to
		// txtAlarmCount_100 and list_100.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// These flags let the activity appear over the lock screen, dismiss a non-secure keyguard,
		// turn the screen on and keep it on, so incoming alarms stay visible without the user
		// touching the device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// Common must exist before startMonitoring and any search, because every HTTP request goes
		// through its HttpGetData.
		common = new Common();
		G_HTTP_TYPE = _ALARM_START;

		// getStringExtra returns null for any extra the caller did not supply. A missing value
		// then turns into the text "null" when the URLs are built by concatenation.
		getParameter();

		// Assigns the view and list fields that createTab, setListener and the create*Job methods
		// dereference, so it has to run first.
		findViewId(); // ID 정의
		createTab(); // 탭생성
		setListener(); // 리스너 설정

		setTitle("OnseCQ [Ver " + G_VERSION + "]");

		// 그리드 데이터를 생성
		createEmsJob(); // 돌발업무
		// Both menus are fixed lists built locally. Their third constructor argument is the key
		// that the list click handlers switch on.
		createMisJob(); // 정기업무

		// Calendar.MONTH is zero-based, so one is added before formatting. A calendar month of 2
		// becomes "03" through the %02d pattern.
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);

		String sYear = Integer.toString(nYear);
		String sMonth = String.format("%02d", nMonth);
		String sDay = String.format("%02d", nDay);

		// AS 검색 조건 - 오늘
		btnFromDt.setText(sYear + "-" + sMonth + "-" + sDay);
		// Both AS search bounds start at today in yyyy-MM-dd form. The searches strip the dashes
		// and send them as yyyyMMdd.
		btnToDt.setText(sYear + "-" + sMonth + "-" + sDay);

		// 카운트 표시
		txtAlarmCount_100.setText("총건수:0, 미인지:0, 인지:0, 출동:0, 도착:0  ");

		G_MODE1 = getResources().getDrawable(R.drawable.mode1);
		G_MODE2 = getResources().getDrawable(R.drawable.mode2);
		G_MODE3 = getResources().getDrawable(R.drawable.mode3);

		// 화면을 생성한 후 곧바로 알람 모니터링을 시작한다.
		startMonitoring();
	}

	/**
	 * Marks the activity as leaving the foreground. registerNotification posts nothing unless this
	 * flag is set, and onResume clears it again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		bIsBackground = true;
		Log.d("main", "onSaveInstanceState");
	}
	
	/**
	 * Shows a status-bar notification for the latest alarm, but only while the activity is in the
	 * background. The ticker, title and text come from the fields that parseXml_Alarm filled for
	 * the last record it appended.
	 */
	private void registerNotification() {

		if (!bIsBackground) {
			Log.d("main", "IsBackground");
			return;
		}
		
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 펜딩 인텐트
		PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(
				this, main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// 노티피케이션 생성
		Notification notification = new Notification(
				android.R.drawable.ic_dialog_alert, tickerText,
				System.currentTimeMillis());

		notification.setLatestEventInfo(this, contentTitle, contentText, intent);
		// Auto-cancel removes the notification once it is tapped. onResume also cancels it when
		// the user comes back by any other route.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1234 makes each new alarm replace the previous notification rather than add
		// another. onResume and onDestroy cancel this same id.
		nm.notify(1234, notification);
	}

	/**
	 * Creates the ems job.
	 */
	private void createEmsJob() {

		// The codes "1" to "4" are what the list_ems click handler matches to choose an activity.
		// Entries can be reordered, but each code must stay paired with its handler branch.
		EmsInfo p1 = new EmsInfo("현재 미경계 검색",
				"현재 미경계인 계약처를 검색합니다.", "1");
		EmsInfo p2 = new EmsInfo("약정 미경계 검색",
				"약정시간내 미경계인 계약처를 검색합니다.", "2");
		EmsInfo p3 = new EmsInfo("전체신호 검색",
				"12시간 이내의 전체신호를 검색합니다.", "3");
		EmsInfo p4 = new EmsInfo("개통처리",
				"CNT 장비에 대한 개통처리를 진행합니다.", "4");

		emsinfo.add(p1);
		emsinfo.add(p2);
		emsinfo.add(p3);
		emsinfo.add(p4);

		// The adapter keeps a reference to emsinfo itself, and the click handler reads emsinfo by
		// position. The list order and the row order are therefore the same.
		EmsInfoAdapter m_adapter = new EmsInfoAdapter(main.this,
				R.layout.list_ems, emsinfo);
		list_ems.setAdapter(m_adapter);
	}

	/**
	 * Creates the mis job.
	 */
	private void createMisJob() {

		// The codes "1" and "2" are matched by the list_mis click handler to open mis_sugum or
		// mis_estimate.
		EmsInfo p1 = new EmsInfo("월별 수금현황",
				"월별 수금/미수금 현황을 검색합니다..", "1");
		EmsInfo p2 = new EmsInfo("견적관리",
				"등록된 자재정보를 이용하여 견적을 작성합니다.", "2");

		misinfo.add(p1);
		misinfo.add(p2);

		MisInfoAdapter m_adapter = new MisInfoAdapter(main.this,
				R.layout.list_mis, misinfo);
		list_mis.setAdapter(m_adapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;

		switch (item.getItemId()) {

		// Polling is stopped before signal_refresh opens. The activity is started with request
		// code 11, and onActivityResult restarts polling from _ALARM_START only if it returns
		// RESULT_OK. Any other result leaves polling stopped.
		case R.id.item1: {
			stopMonitoring();
			intent = new Intent(this, signal_refresh.class);
			intent.putExtra("comp_cd", G_COMP_CD);
			intent.putExtra("pcarcd", G_PCARCD);
			intent.putExtra("gtab_level", G_GTAB_LEVEL);
			intent.putExtra("gtab_no", G_GTAB_NO);
			startActivityForResult(intent, 11);
			break;

		}
		// Unlike the first item, this one leaves the poll loop running while noset is in front.
		case R.id.item2: {

			intent = new Intent(this, noset.class);
			intent.putExtra("comp_cd", G_COMP_CD);
			intent.putExtra("pcarcd", G_PCARCD);
			intent.putExtra("gtab_level", G_GTAB_LEVEL);
			intent.putExtra("gtab_no", G_GTAB_NO);
			startActivity(intent);
			break;
		}
		// This is the only menu target that also receives the user id, name and password taken
		// from the launching Intent.
		case R.id.item3: {
			intent = new Intent(this, config.class);
			intent.putExtra("comp_cd", G_COMP_CD);
			intent.putExtra("pcarcd", G_PCARCD);
			intent.putExtra("gtab_level", G_GTAB_LEVEL);
			intent.putExtra("gtab_no", G_GTAB_NO);
			intent.putExtra("user_id", G_USER_ID);
			intent.putExtra("user_name", G_USER_NAME);
			intent.putExtra("user_pw", G_USER_PW);
			startActivity(intent);
			break;
		}
		}
		// Every item, including ids not handled above, is reported as consumed.
		return true;
	}

	/**
	 * Null to blank.
	 * 
	 * @param str
	 *            the str
	 * @return the string
	 */
	private String nullToBlank(String str) {
		// Maps the literal text "null" to an empty string and returns any other text unchanged. A
		// null argument throws inside equals, and the parsers' catch blocks then end the parse.
		String sTmp = "";

		if (str.equals("null")) {
			sTmp = "";
		} else {
			sTmp = str;
		}

		return sTmp;
	}

	/**
	 * Gets the parameter.
	 */
	private void getParameter() {
		// Copies the session values from the launching Intent into the G_ fields. The menu, list
		// and poll code later passes these on as request parameters and Intent extras.
		Intent intent = this.getIntent();
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_PCARCD = intent.getStringExtra("pcarcd");
		G_AS_CARCD = intent.getStringExtra("as_carcd");
		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
		G_GTAB_NO = intent.getStringExtra("gtab_no");
		G_USER_ID = intent.getStringExtra("user_id");
		G_USER_PW = intent.getStringExtra("user_pw");
		G_USER_NAME = intent.getStringExtra("user_name");
		G_VERSION = intent.getStringExtra("version");
	}

	/** The handler. */
	private Handler handler = new Handler();

	/**
	 * Start monitoring.
	 */
	private void startMonitoring() {
		// The first message runs handleMessage at once, and each run schedules the next one 5000
		// ms later. Calling this while a chain is already queued starts a second chain, so callers
		// pair it with stopMonitoring.
		mHandlerMonitor.sendEmptyMessage(0);
	}

	/**
	 * Stop monitoring.
	 */
	private void stopMonitoring() {
		// Removes the queued what=0 tick, which breaks the chain. A worker already sent by an
		// earlier tick still delivers its runOnUiThread callback afterwards.
		mHandlerMonitor.removeMessages(0);
	}

	/**
	 * Select as.
	 */
	private void selectAs() {
		// Runs the AS search on the calling thread. onActivityResult calls it on the UI thread,
		// which waits until HttpGetData returns. createThreadAndDialog only flashes the spinner,
		// because its worker dismisses the dialog right away.
		createThreadAndDialog();
		String sFrom, sTo;
		String sXML;

		// Turns the yyyy-MM-dd button labels into the yyyyMMdd form sent as fromdt and todt.
		sFrom = btnFromDt.getText().toString().replace("-", "");
		sTo = btnToDt.getText().toString().replace("-", "");

		// AS 카운트 초기화
		txtCountAs.setText(" 검색건수 : 0건  ");

		// AS 결과 초기화
		asinfo.clear();
		// The old rows and count are cleared before the request, so a failed or empty reply leaves
		// an empty list and not stale rows.
		AsListInfoAdapter m_adapter = new AsListInfoAdapter(main.this,
				R.layout.list_aslist, asinfo);
		list_as.setAdapter(m_adapter);

		String sUrl = "http://203.0.113.10:8080/OnSecurity/As/as_list.jsp?comp_cd="
				+ G_COMP_CD
				+ "&asctr="
				+ G_AS_TYPE
				+ "&pcarcd="
				+ G_AS_CARCD
				+ "&fromdt=" + sFrom + "&todt=" + sTo;

		sXML = common.HttpGetData(sUrl);

		parseXml_As(sXML);
	}

	/**
	 * Parses the xml as.
	 * 
	 * @param sXML
	 *            the s xml
	 */
	private void parseXml_As(String sXML) {

		// Pull-parses the AS reply with flags. A START_TAG with a known name sets its flag, and
		// the next TEXT event stores the text and clears the flag. A row is appended only on a
		// TEXT event while the end_data flag is set, so end_data must carry text. The locals are
		// not reset between records, so a record that lacks a tag keeps the value from the record
		// before it.
		try {

			String _work_dt = "";
			String _as_type_name = "";
			String _asmsg = "";
			String _cust_no = "";
			String _leg_nm = "";

			String _tel1_no1 = "";
			String _tel1_no2 = "";
			String _tel1_no3 = "";
			String _est_addr1 = "";
			String _est_addr2 = "";
			String _est_addr3 = "";
			String _est_addr4 = "";

			String _system_id = "";
			String _ascrt_cd = "";
			String _asrst_cd = "";

			String _ascrt_nm = "";
			String _asrst_nm = "";
			String _asrst_msg = "";

			boolean _bwork_dt = false;
			boolean _bas_type_name = false;
			boolean _basmsg = false;
			boolean _bcust_no = false;
			boolean _bleg_nm = false;

			boolean _btel1_no1 = false;
			boolean _btel1_no2 = false;
			boolean _btel1_no3 = false;
			boolean _best_addr1 = false;
			boolean _best_addr2 = false;
			boolean _best_addr3 = false;
			boolean _best_addr4 = false;
			boolean _bsystem_id = false;

			boolean _bascrt_cd = false;
			boolean _basrst_cd = false;
			boolean _bascrt_nm = false;
			boolean _basrst_nm = false;
			boolean _basrst_msg = false;

			boolean _bend_data = false;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();

			// Events other than START_TAG and TEXT, including END_TAG, are skipped. A TEXT event
			// with no flag set, such as whitespace between elements, changes nothing.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 시작 태그 만났을 때
					String sStartTag = parser.getName();

					if (sStartTag.equals("asrst_msg")) {
						_basrst_msg = true;
					}
					if (sStartTag.equals("work_dt")) {
						_bwork_dt = true;
					}
					if (sStartTag.equals("as_type_name")) {
						_bas_type_name = true;
					}
					if (sStartTag.equals("asmsg")) {
						_basmsg = true;
					}
					
					if (sStartTag.equals("ascrt_cd")) {
						_bascrt_cd = true;
					}
					if (sStartTag.equals("asrst_cd")) {
						_basrst_cd = true;
					}
					if (sStartTag.equals("ascrt_nm")) {
						_bascrt_nm = true;
					}
					if (sStartTag.equals("asrst_nm")) {
						_basrst_nm = true;
					}
					if (sStartTag.equals("cust_no")) {
						_bcust_no = true;
					}
					if (sStartTag.equals("system_id")) {
						_bsystem_id = true;
					}
					if (sStartTag.equals("tel1_no1")) {
						_btel1_no1 = true;
					}
					if (sStartTag.equals("tel1_no2")) {
						_btel1_no2 = true;
					}
					if (sStartTag.equals("tel1_no3")) {
						_btel1_no3 = true;
					}
					if (sStartTag.equals("est_addr1")) {
						_best_addr1 = true;
					}
					if (sStartTag.equals("est_addr2")) {
						_best_addr2 = true;
					}
					if (sStartTag.equals("est_addr3")) {
						_best_addr3 = true;
					}
					if (sStartTag.equals("est_addr4")) {
						_best_addr4 = true;
					}
					if (sStartTag.equals("leg_nm")) {
						_bleg_nm = true;
					}
					if (sStartTag.equals("end_data")) {
						_bend_data = true;
					}
					break;

				case XmlPullParser.TEXT: // 내용 만났을 때
					// Every AS field goes through nullToBlank, so a literal "null" element shows
					// as blank.
					if (_basrst_msg) {
						_basrst_msg = false;
						_asrst_msg = nullToBlank(parser.getText());
					}
					if (_bsystem_id) {
						_bsystem_id = false;
						_system_id = nullToBlank(parser.getText());
					}
					if (_bascrt_cd) {
						_bascrt_cd = false;
						_ascrt_cd = nullToBlank(parser.getText());
					}
					if (_basrst_cd) {
						_basrst_cd = false;
						_asrst_cd = nullToBlank(parser.getText());
					}
					if (_bascrt_nm) {
						_bascrt_nm = false;
						_ascrt_nm = nullToBlank(parser.getText());
					}
					if (_basrst_nm) {
						_basrst_nm = false;
						_asrst_nm = nullToBlank(parser.getText());
					}
					if (_best_addr1) {
						_best_addr1 = false;
						_est_addr1 = nullToBlank(parser.getText());
					}
					if (_best_addr2) {
						_best_addr2 = false;
						_est_addr2 = nullToBlank(parser.getText());
					}
					if (_best_addr3) {
						_best_addr3 = false;
						_est_addr3 = nullToBlank(parser.getText());
					}
					if (_best_addr4) {
						_best_addr4 = false;
						_est_addr4 = nullToBlank(parser.getText());
					}
					if (_btel1_no1) {
						_btel1_no1 = false;
						_tel1_no1 = nullToBlank(parser.getText());
					}
					if (_btel1_no2) {
						_btel1_no2 = false;
						_tel1_no2 = nullToBlank(parser.getText());
					}
					if (_btel1_no3) {
						_btel1_no3 = false;
						_tel1_no3 = nullToBlank(parser.getText());
					}

					if (_bwork_dt) {
						_bwork_dt = false;
						_work_dt = nullToBlank(parser.getText());
					}
					if (_bas_type_name) {
						_bas_type_name = false;
						_as_type_name = nullToBlank(parser.getText());
					}
					if (_basmsg) {
						_basmsg = false;
						_asmsg = nullToBlank(parser.getText());
					}
					if (_bcust_no) {
						_bcust_no = false;
						_cust_no = nullToBlank(parser.getText());
					}
					if (_bleg_nm) {
						_bleg_nm = false;
						_leg_nm = nullToBlank(parser.getText());
					}
					// The four address parts and the three phone parts are passed separately.
					// appendAs joins them before it builds the row.
					if (_bend_data) {
						_bend_data = false;
						appendAs(_work_dt, _as_type_name, _asmsg, _cust_no,
								_leg_nm, _system_id, _est_addr1, _est_addr2,
								_est_addr3, _est_addr4, _tel1_no1, _tel1_no2,
								_tel1_no3, _ascrt_cd, _asrst_cd, _asrst_msg,
								_ascrt_nm, _asrst_nm, list_as);
					}

					break;
				}

				eventType = parser.next();

			}
		}
		catch (Exception e) {
			// Any exception, whether malformed XML or a null text, ends the parse. Rows appended
			// before it remain in asinfo and on screen, and the exception message is shown as a
			// toast.
			Toast.makeText(main.this, e.getMessage(), 1000).show();
		}
	}

	/**
	 * Append as.
	 * 
	 * @param _work_dt
	 *            the work_dt
	 * @param _as_type_name
	 *            the as_type_name
	 * @param _asmsg
	 *            the asmsg
	 * @param _cust_no
	 *            the cust_no
	 * @param _leg_nm
	 *            the leg_nm
	 * @param _system_id
	 *            the system_id
	 * @param _est_addr1
	 *            the est_addr1
	 * @param _est_addr2
	 *            the est_addr2
	 * @param _est_addr3
	 *            the est_addr3
	 * @param _est_addr4
	 *            the est_addr4
	 * @param _tel1_no1
	 *            the tel1_no1
	 * @param _tel1_no2
	 *            the tel1_no2
	 * @param _tel1_no3
	 *            the tel1_no3
	 * @param _ascrt_cd
	 *            the ascrt_cd
	 * @param _asrst_cd
	 *            the asrst_cd
	 * @param _asrst_msg
	 *            the asrst_msg
	 * @param _ascrt_nm
	 *            the ascrt_nm
	 * @param _asrst_nm
	 *            the asrst_nm
	 * @param lv
	 *            the lv
	 */
	private void appendAs(String _work_dt, String _as_type_name, String _asmsg,
			String _cust_no, String _leg_nm, String _system_id,
			String _est_addr1, String _est_addr2, String _est_addr3,
			String _est_addr4, String _tel1_no1, String _tel1_no2,
			String _tel1_no3, String _ascrt_cd, String _asrst_cd,
			String _asrst_msg, String _ascrt_nm, String _asrst_nm, ListView lv) {

		// AS결과 입력처리
		AsListInfo p = new AsListInfo(_work_dt, _as_type_name, _asmsg,
				_cust_no, _leg_nm, _system_id, _est_addr1 + " " + _est_addr2
						+ " " + _est_addr3 + " " + _est_addr4, _tel1_no1 + " "
						+ _tel1_no2 + " " + _tel1_no3, _ascrt_cd, _asrst_cd,
				_asrst_msg, _ascrt_nm, _asrst_nm);

		// Each row updates the count label and rebuilds the adapter over the shared asinfo list.
		// The list view therefore shows every row appended so far, even if a later record makes
		// the parse fail.
		asinfo.add(p);
		txtCountAs.setText(" 검색건수 : " + asinfo.size() + "건  ");

		AsListInfoAdapter m_adapter = new AsListInfoAdapter(main.this,
				R.layout.list_aslist, asinfo);

		lv.setAdapter(m_adapter);
	}

	/**
	 * The Class AsListInfo.
	 */
	public class AsListInfo {

		/** The work_dt. */
		private String work_dt;

		/** The as_type_name. */
		private String as_type_name;

		/** The asmsg. */
		private String asmsg;

		/** The cust_no. */
		private String cust_no;

		/** The leg_nm. */
		private String leg_nm;

		/** The est_addr. */
		private String est_addr;

		/** The system_id. */
		private String system_id;

		/** The tel_no. */
		private String tel_no;

		/** The ascrt_cd. */
		private String ascrt_cd;

		/** The asrst_cd. */
		private String asrst_cd;

		/** The ascrt_nm. */
		private String ascrt_nm;

		/** The asrst_nm. */
		private String asrst_nm;

		/** The Asrst_msg. */
		private String asrst_msg;

		/**
		 * Instantiates a new as list info.
		 * 
		 * @param _work_dt
		 *            the work_dt
		 * @param _as_type_name
		 *            the as_type_name
		 * @param _asmsg
		 *            the asmsg
		 * @param _cust_no
		 *            the cust_no
		 * @param _leg_nm
		 *            the leg_nm
		 * @param _system_id
		 *            the system_id
		 * @param _est_addr
		 *            the est_addr
		 * @param _tel_no
		 *            the tel_no
		 * @param _ascrt_cd
		 *            the ascrt_cd
		 * @param _asrst_cd
		 *            the asrst_cd
		 * @param _asrst_msg
		 *            the asrst_msg
		 * @param _ascrt_nm
		 *            the ascrt_nm
		 * @param _asrst_nm
		 *            the asrst_nm
		 */
		public AsListInfo(String _work_dt, String _as_type_name, String _asmsg,
				String _cust_no, String _leg_nm, String _system_id,
				String _est_addr, String _tel_no, String _ascrt_cd,
				String _asrst_cd, String _asrst_msg, String _ascrt_nm,
				String _asrst_nm) {

			// The parameter order here differs from appendAs: system_id comes before the address,
			// and asrst_msg comes before ascrt_nm and asrst_nm. Callers have to follow this order,
			// not the field order. The address and phone arrive already joined with single spaces,
			// so parts "a", "b", "", "" give "a b  ".
			this.work_dt = _work_dt;
			this.as_type_name = _as_type_name;
			this.asmsg = _asmsg;
			this.cust_no = _cust_no;
			this.leg_nm = _leg_nm;
			this.est_addr = _est_addr;
			this.system_id = _system_id;
			this.tel_no = _tel_no;
			this.ascrt_cd = _ascrt_cd;
			this.asrst_cd = _asrst_cd;
			this.ascrt_nm = _ascrt_nm;
			this.asrst_nm = _asrst_nm;
			this.asrst_msg = _asrst_msg;
		}

		/**
		 * Gets the as crt cd.
		 * 
		 * @return the as crt cd
		 */
		public String getAsCrtCd() {
			return ascrt_cd;
		}

		/**
		 * Gets the as rst cd.
		 * 
		 * @return the as rst cd
		 */
		public String getAsRstCd() {
			return asrst_cd;
		}

		/**
		 * Gets the as crt nm.
		 * 
		 * @return the as crt nm
		 */
		public String getAsCrtNm() {
			return ascrt_nm;
		}

		/**
		 * Gets the as rst nm.
		 * 
		 * @return the as rst nm
		 */
		public String getAsRstNm() {
			return asrst_nm;
		}

		/**
		 * Gets the est addr.
		 * 
		 * @return the est addr
		 */
		public String getEstAddr() {
			return est_addr;
		}

		/**
		 * Gets the system id.
		 * 
		 * @return the system id
		 */
		public String getSystemId() {
			return system_id;
		}

		/**
		 * Gets the tel no.
		 * 
		 * @return the tel no
		 */
		public String getTelNo() {
			return tel_no;
		}

		/**
		 * Gets the work dt.
		 * 
		 * @return the work dt
		 */
		public String getWorkDt() {
			return work_dt;
		}

		/**
		 * Gets the asType name.
		 * 
		 * @return the as type name
		 */
		public String getAsTypeName() {
			return as_type_name;
		}

		/**
		 * Gets the as rst msg.
		 * 
		 * @return the as rst msg
		 */
		public String getAsRstMsg() {
			return asrst_msg;
		}

		/**
		 * Gets the asmsg.
		 * 
		 * @return the asmsg
		 */
		public String getAsmsg() {
			return asmsg;
		}

		/**
		 * Gets the cust no.
		 * 
		 * @return the cust no
		 */
		public String getCustNo() {
			return cust_no;
		}

		/**
		 * Gets the leg nm.
		 * 
		 * @return the leg nm
		 */
		public String getLegNm() {
			return leg_nm;
		}
	}

	/**
	 * The date set listener.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked date in the shared calendar, so the next picker for either button
		// opens on it. setDate then writes it to the button chosen by G_DATE_TAG.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(year, monthOfYear, dayOfMonth);

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			setDate();
		}
	};

	/**
	 * Parses the xml_ alarm.
	 * 
	 * @param bClear
	 *            the b clear
	 * @param sXML
	 *            the s xml
	 * @param bAlarm
	 *            the b alarm
	 */
	private void parseXml_Alarm(boolean bClear, String sXML, boolean bAlarm) {

		// Parses alarm XML with the same flag-per-tag scheme as the AS parser and merges each
		// record into evt through appendEvent. bClear empties the list just before the first
		// record only, so a reply with no records leaves the current list alone. bAlarm says
		// whether a sound may play once parsing is done.
		String _evt_dt = "";
		String _evt_msg = "";
		String _tel_no = "";
		String _cust_no = "";
		String _evt_zone = "";
		String _leg_nm = "";

		String _evtackdt = "";
		String _arvdt = "";
		String _snddt = "";
		String _est_addr = "";
		String _system_id = "";
		String _evtrvdt = "";
		String _evtsq = "";
		String _buz_yn = "";

		boolean _bevt_dt = false;
		boolean _bevtrvdt = false;
		boolean _bevt_msg = false;
		boolean _btel_no = false;
		boolean _bcust_no = false;
		boolean _bevt_zone = false;
		boolean _bleg_nm = false;

		boolean _bevtackdt = false;
		boolean _barvdt = false;
		boolean _bsnddt = false;
		boolean _best_addr = false;

		boolean _bend_data = false;

		boolean _bsystem_id = false;
		boolean _bevtsq = false;
		boolean _bbuz_yn = false;

		// Set once any record has been appended. Sound and notification follow only when the reply
		// actually contained a record.
		boolean _bAppend = false;
		try {
			// Makes the clear happen only once for each call, just before the first record, and
			// not for every end_data.
			boolean bFirst = true;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 시작 태그 만났을 때
					String sStartTag = parser.getName();

					if (sStartTag.equals("evt_dt")) {
						_bevt_dt = true;
					}
					if (sStartTag.equals("evtsq")) {
						_bevtsq = true;
					}
					if (sStartTag.equals("buz_yn")) {
						_bbuz_yn = true;
					}
					if (sStartTag.equals("evt_msg")) {
						_bevt_msg = true;
					}
					if (sStartTag.equals("cust_no")) {
						_bcust_no = true;
					}
					if (sStartTag.equals("system_id")) {
						_bsystem_id = true;
					}
					if (sStartTag.equals("evt_zone")) {
						_bevt_zone = true;
					}
					if (sStartTag.equals("leg_nm")) {
						_bleg_nm = true;
					}
					if (sStartTag.equals("evtrvdt")) {
						_bevtrvdt = true;
					}
					if (sStartTag.equals("evtackdt")) {
						_bevtackdt = true;
					}
					if (sStartTag.equals("arvdt")) {
						_barvdt = true;
					}
					if (sStartTag.equals("snddt")) {
						_bsnddt = true;
					}
					if (sStartTag.equals("tel_no")) {
						_btel_no = true;
					}
					if (sStartTag.equals("est_addr")) {
						_best_addr = true;
					}
					if (sStartTag.equals("end_data")) {
						_bend_data = true;
					}
					break;

				case XmlPullParser.TEXT: // 내용 만났을 때
					if (_bevt_dt) {
						_evt_dt = parser.getText();
						_bevt_dt = false;
					}
					if (_bevtsq) {
						_evtsq = parser.getText();
						_bevtsq = false;
					}
					if (_bbuz_yn) {
						_buz_yn = parser.getText();
						_bbuz_yn = false;
					}
					if (_bevt_msg) {
						_evt_msg = parser.getText();
						_bevt_msg = false;
					}
					if (_bcust_no) {
						_cust_no = parser.getText();
						_bcust_no = false;
					}
					if (_bsystem_id) {
						_system_id = parser.getText();
						_bsystem_id = false;
					}
					if (_bevt_zone) {
						_evt_zone = parser.getText();
						// Only evt_zone turns a literal "null" into blank here. The other alarm
						// fields keep whatever text the reply carries.
						if (_evt_zone.equals("null")) {
							_evt_zone = "";
						}
						_bevt_zone = false;
					}
					if (_bleg_nm) {
						_leg_nm = parser.getText();
						_bleg_nm = false;
					}
					if (_bevtrvdt) {
						// Each record overwrites G_EVTRVDT, so after the parse it holds the last
						// record's evtrvdt. The next _ALARM_ING request sends it back, and
						// EventInfo_100_Adapter compares each row against it to colour the count.
						G_EVTRVDT = parser.getText();
						_evtrvdt = parser.getText();
						_bevtrvdt = false;
					}
					if (_bevtackdt) {
						_evtackdt = parser.getText();
						_bevtackdt = false;
					}
					if (_barvdt) {
						_arvdt = parser.getText();
						_barvdt = false;
					}
					if (_bsnddt) {
						_snddt = parser.getText();
						_bsnddt = false;
					}
					if (_btel_no) {
						_tel_no = parser.getText();
						_btel_no = false;
					}
					if (_best_addr) {
						_est_addr = parser.getText();
						_best_addr = false;
					}
					if (_bend_data) {
						// bClear is true only for _ALARM_START replies. _ALARM_ING replies are
						// merged into the rows already in the list.
						if (bFirst) {
							bFirst = false;
							if (bClear) {
								evt.clear();

								EventInfo_100_Adapter m_adapter = new EventInfo_100_Adapter(
										main.this, R.layout.list_event_100, evt);
								list_100.setAdapter(m_adapter);
							}
						}

						_bAppend = true;

						// appendEvent merges by system_id. A repeat signal from the same system
						// raises that row's count and does not add a new row.
						appendEvent(_cust_no, _leg_nm, _tel_no, _evt_dt,
								_evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt,
								_est_addr, _system_id, _evtrvdt, _evtsq,
								_buz_yn, list_100);

						// 알람
						tickerText = "알람신호가 수신되었습니다.";
						// The notification texts are overwritten for every record, so the
						// notification describes the last record in the reply.
						contentTitle = _evt_dt + " " + _evt_msg;
						contentText = _cust_no + " " + _leg_nm;

						_bend_data = false;
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			Toast.makeText(main.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		// The sound is chosen from _buz_yn of the last record parsed. A notification is posted
		// only in the _ALARM_ING phase. During the first load G_HTTP_TYPE is still _ALARM_START,
		// because the poll callback switches the phase only after this parse returns.
		if (bAlarm) {
			if (_bAppend) {
				playWav(_buz_yn); // 알람처리중 인 경우에만 사운드

				// 알람 수신 중일 때만 알림 표시
				if (G_HTTP_TYPE == _ALARM_ING) {
					registerNotification(); // 알람
				}
			}
		}
	}

	// 신호 정보
	/**
	 * The Class SignalInfo_100_Adapter.
	 */
	public class SignalInfo_100_Adapter extends ArrayAdapter<SignalInfo_100> {

		/** The items. */
		private ArrayList<SignalInfo_100> items;

		/**
		 * Instantiates a new signal info_100_ adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public SignalInfo_100_Adapter(Context context, int textViewResourceId,
				ArrayList<SignalInfo_100> objects) {
			// The adapter keeps the caller's list itself, so rows show whatever signal holds when
			// the view is redrawn.
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Inflates list_signal_100 only when there is no recycled row view, then fills the event
		 * and customer text. Event text is red when evtfn is "1" and white otherwise; the colour
		 * is set every time because row views are reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_signal_100, null);
			} else {
				v = convertView;
			}

			SignalInfo_100 p = items.get(position);
			if (p != null) {
				TextView txtevent_signal = (TextView) v
						.findViewById(R.id.txtevent_signal);
				TextView txtcust_signal = (TextView) v
						.findViewById(R.id.txtcust_signal);

				if (txtevent_signal != null) {
					txtevent_signal.setText(p.getEvent());

					if (p.getEvtfn().equals("1")) {
						txtevent_signal.setTextColor(Color.RED);
					} else {
						txtevent_signal.setTextColor(Color.WHITE);
					}
				}

				if (txtcust_signal != null) {
					txtcust_signal.setText(p.getCust());
				}
			}
			return v;

		}
	}

	/**
	 * Parses the xml_ signal.
	 * 
	 * @param sXML
	 *            the s xml
	 */
	private void parseXml_Signal(String sXML) {
		// Parses a signal reply with the same flag scheme as the alarm parser. Every record is
		// added to the signal list shown in list_100. A sound plays once after the parse if any
		// record had evtfn "1", chosen from the buz_yn of the last record.
		String _evt_dt = "";
		String _evt_msg = "";
		String _tel_no = "";
		String _cust_no = "";
		String _evt_zone = "";
		String _leg_nm = "";

		String _evtackdt = "";
		String _arvdt = "";
		String _snddt = "";
		String _est_addr = "";
		String _system_id = "";
		String _evtfn = "";
		String _buz_yn = "";

		boolean _bevt_dt = false;
		boolean _bevtrvdt = false;
		boolean _bevt_msg = false;
		boolean _btel_no = false;
		boolean _bcust_no = false;
		boolean _bevt_zone = false;
		boolean _bleg_nm = false;

		boolean _bevtackdt = false;
		boolean _barvdt = false;
		boolean _bsnddt = false;
		boolean _best_addr = false;

		boolean _bend_data = false;

		boolean _bsystem_id = false;
		boolean _bevtfn = false;
		boolean _bbuz_yn = false;

		boolean _is_alarm = false;

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 시작 태그 만났을 때
					String sStartTag = parser.getName();

					if (sStartTag.equals("evt_dt")) {
						_bevt_dt = true;
					}
					if (sStartTag.equals("evt_msg")) {
						_bevt_msg = true;
					}
					if (sStartTag.equals("cust_no")) {
						_bcust_no = true;
					}
					if (sStartTag.equals("system_id")) {
						_bsystem_id = true;
					}
					if (sStartTag.equals("evt_zone")) {
						_bevt_zone = true;
					}
					if (sStartTag.equals("leg_nm")) {
						_bleg_nm = true;
					}
					if (sStartTag.equals("evtrvdt")) {
						_bevtrvdt = true;
					}
					if (sStartTag.equals("evtackdt")) {
						_bevtackdt = true;
					}
					if (sStartTag.equals("arvdt")) {
						_barvdt = true;
					}
					if (sStartTag.equals("snddt")) {
						_bsnddt = true;
					}
					if (sStartTag.equals("tel_no")) {
						_btel_no = true;
					}
					if (sStartTag.equals("buz_yn")) {
						_bbuz_yn = true;
					}
					if (sStartTag.equals("est_addr")) {
						_best_addr = true;
					}
					if (sStartTag.equals("evtfn")) {
						_bevtfn = true;
					}
					if (sStartTag.equals("end_data")) {
						_bend_data = true;
					}
					break;

				case XmlPullParser.TEXT: // 내용 만났을 때
					if (_bevt_dt) {
						_evt_dt = parser.getText();
						_bevt_dt = false;
					}
					if (_bevt_msg) {
						_evt_msg = parser.getText();
						_bevt_msg = false;
					}
					if (_bcust_no) {
						_cust_no = parser.getText();
						_bcust_no = false;
					}
					if (_bbuz_yn) {
						_buz_yn = parser.getText();
						_bbuz_yn = false;
					}
					if (_bsystem_id) {
						_system_id = parser.getText();
						_bsystem_id = false;
					}
					if (_bevt_zone) {
						_evt_zone = parser.getText();
						if (_evt_zone.equals("null")) {
							_evt_zone = "";
						}
						_bevt_zone = false;
					}
					if (_bleg_nm) {
						_leg_nm = parser.getText();
						_bleg_nm = false;
					}
					// A single evtfn of "1" anywhere in the reply is enough for one sound after
					// parsing, however many records there are.
					if (_bevtfn) {
						_evtfn = parser.getText();
						_bevtfn = false;

						// evtfn 이 1이면 알람 사운드를 재생한다.
						if (_evtfn.equals("1")) {
							_is_alarm = true;
						}
					}
					if (_bevtrvdt) {
						// The last record's evtrvdt is kept in G_EVTRVDT and sent as the evtrvdt
						// parameter of the next signal_ing request.
						G_EVTRVDT = parser.getText();
						_bevtrvdt = false;
					}
					if (_bevtackdt) {
						_evtackdt = parser.getText();
						_bevtackdt = false;
					}
					if (_barvdt) {
						_arvdt = parser.getText();
						_barvdt = false;
					}
					if (_bsnddt) {
						_snddt = parser.getText();
						_bsnddt = false;
					}
					if (_btel_no) {
						_tel_no = parser.getText();
						_btel_no = false;
					}
					if (_best_addr) {
						_est_addr = parser.getText();
						_best_addr = false;
					}
					if (_bend_data) {
						appendSignal(_cust_no, _leg_nm, _tel_no, _evt_dt,
								_evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt,
								_est_addr, _system_id, _evtfn, list_100);

						_bend_data = false;
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			Toast.makeText(main.this, e.getMessage(), 1000);
		}

		// Plays at most once per reply, after the loop, so a batch of alarm records gives one
		// sound rather than one per record.
		if (_is_alarm) {
			playWav(_buz_yn); // 알람처리중 인 경우에만 사운드
		}
	}

	/**
	 * Append signal.
	 * 
	 * @param _cust_no
	 *            the cust_no
	 * @param _leg_nm
	 *            the leg_nm
	 * @param _tel_no
	 *            the tel_no
	 * @param _evt_dt
	 *            the evt_dt
	 * @param _evt_msg
	 *            the evt_msg
	 * @param _evt_zone
	 *            the evt_zone
	 * @param _evtfn
	 *            the evtfn
	 * @param _arvdt
	 *            the arvdt
	 * @param lv
	 *            the lv
	 */
	public void appendSignal(String _cust_no, String _leg_nm, String _tel_no,
			String _evt_dt, String _evt_msg, String _evt_zone,
			String _evtackdt, String _arvdt, String _snddt, String _est_addr,
			String _system_id, String _evtfn, ListView lv) {

		// 행 추가
		SignalInfo_100 p = new SignalInfo_100(_cust_no, _leg_nm, _tel_no,
				_evt_dt, _evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt,
				_est_addr, _system_id, _evtfn, "");

		// New rows are added and the whole list is re-sorted with SignalInfo_100's own compareTo,
		// so the position of a row depends on that ordering.
		signal.add(p);

		Collections.sort(signal); // 정렬 처리

		// 300개가 넘으면 초과분을 삭제한다.

		int count = signal.size();
		// Keeps at most 300 rows by removing from the end of the sorted list. With 302 rows the
		// loop removes indexes 301 and 300, which leaves indexes 0 to 299.
		if (count > 300) {
			for (int i = count; i > 300; i--) {
				signal.remove(i - 1);
			}
		}

		SignalInfo_100_Adapter m_adapter = new SignalInfo_100_Adapter(
				main.this, R.layout.list_signal_100, signal);
		lv.setAdapter(m_adapter);
	}

	// 신호처리
	/**
	 * Play wav.
	 * 
	 * @param pSound
	 *            the s sound
	 */
	public void playWav(String pSound) {
		// Maps the buzzer code to a raw sound. Blank or "0" gives alert, and "1" to "5" give
		// alert1 to alert5. Any other code keeps the default alert. The code is trimmed, so " 3"
		// also selects alert3.
		int sound;

		sound = R.raw.alert; // 기본사운드 - music

		if (pSound.trim().equals("")) {
			sound = R.raw.alert;
		} else if (pSound.trim().equals("0")) {
			sound = R.raw.alert;
		} else if (pSound.trim().equals("1")) {
			sound = R.raw.alert1;
		} else if (pSound.trim().equals("2")) {
			sound = R.raw.alert2;
		} else if (pSound.trim().equals("3")) {
			sound = R.raw.alert3;
		} else if (pSound.trim().equals("4")) {
			sound = R.raw.alert4;
		} else if (pSound.trim().equals("5")) {
			sound = R.raw.alert5;
		}

		MediaPlayer player = MediaPlayer.create(main.this, sound);
		// Each call makes its own player, and the player releases itself when playback ends. Calls
		// that come close together play at the same time.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Append event.
	 * 
	 * @param _cust_no
	 *            the cust_no
	 * @param _leg_nm
	 *            the leg_nm
	 * @param _tel_no
	 *            the tel_no
	 * @param _evt_dt
	 *            the evt_dt
	 * @param _evt_msg
	 *            the evt_msg
	 * @param _evt_zone
	 *            the evt_zone
	 * @param _arvdt
	 *            the arvdt
	 * @param lv
	 *            the lv
	 */
	public void appendEvent(String _cust_no, String _leg_nm, String _tel_no,
			String _evt_dt, String _evt_msg, String _evt_zone,
			String _evtackdt, String _arvdt, String _snddt, String _est_addr,
			String _system_id, String _evtrvdt, String _evtsq, String _buz_yn,
			ListView lv) {

		// Merges one alarm record into evt and then redraws list_100 with fresh status totals. The
		// loop clears the change flag on each row it visits and stops at the first row with the
		// same system_id. That row gets the new time, message and zone, its count goes up by one
		// and it is marked changed. Rows after the match keep their earlier flag. A new row is
		// added only when no row matches.
		boolean bFind = false;

		EventInfo_100 p = new EventInfo_100(_cust_no, _leg_nm, _tel_no,
				_evt_dt, _evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt,
				_est_addr, _system_id, _evtrvdt, _evtsq);

		int unackCount = 0;
		int ackCount = 0;
		int dispatchCount = 0;
		int arriveCount = 0;

		int count;
		for (int i = 0; i < evt.size(); i++) {
			EventInfo_100 p1 = evt.get(i);
			
			p1.setCountChange(false);

			if (!p1.getSystemId().equals(_system_id)) {
				continue;
			}

			p1.setEvtDt(_evt_dt);
			p1.setEvtMsg(_evt_msg);
			p1.setEvtZone(_evt_zone);

			count = p1.getCount();

			count = count + 1;
			p1.setCount(count);
			
			p1.setCountChange(true);

			bFind = true;
			break;
		}

		if (bFind == false) {
			evt.add(p);
		}

		// 상태별 건수를 집계한다.
		for (int i = 0; i < evt.size(); i++) {
			EventInfo_100 p1 = evt.get(i);

			String s = p1.getStatus();
			if (s.equals("")) {
				unackCount++;
			} else if (s.equals("[인지]")) {
				ackCount++;
			} else if (s.equals("[출동]")) {
				dispatchCount++;
			} else if (s.equals("[도착]")) {
				arriveCount++;
			}
		}

		count = unackCount + ackCount + dispatchCount + arriveCount;

		txtAlarmCount_100.setText("총건수:" + Integer.toString(count) + ", 미인지:"
				+ Integer.toString(unackCount) + ", 인지:"
				+ Integer.toString(ackCount) + ", 출동:"
				+ Integer.toString(dispatchCount) + ", 도착:"
				+ Integer.toString(arriveCount) + "  ");

		// Sorting runs after the totals and after the merge, so the visible order comes from
		// EventInfo_100's compareTo and not from arrival order.
		Collections.sort(evt); // 정렬 처리

		// A new adapter over the same evt list makes the ListView rebind every row, including the
		// count colours that depend on G_EVTRVDT.
		EventInfo_100_Adapter m_adapter = new EventInfo_100_Adapter(main.this,
				R.layout.list_event_100, evt);

		lv.setAdapter(m_adapter);

	}

	// 알람 정보
	/**
	 * The Class EventInfo_100_Adapter.
	 */
	public class EventInfo_100_Adapter extends ArrayAdapter<EventInfo_100> {

		/** The items. */
		private ArrayList<EventInfo_100> items;

		/**
		 * Instantiates a new event info_100_ adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public EventInfo_100_Adapter(Context context, int textViewResourceId,
				ArrayList<EventInfo_100> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Builds one alarm row from list_event_100. It fills the count, customer, time, message,
		 * zone, status, phone and address, then colours the count. The count, customer name and
		 * time are shown in one row layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_event_100, null);
			} else {
				v = convertView;
			}

			EventInfo_100 p = items.get(position);
			if (p != null) {
				TextView txtcount = (TextView) v.findViewById(R.id.txtcount);
				TextView txtcust1 = (TextView) v.findViewById(R.id.txtcust1);
				TextView txtevtdt = (TextView) v.findViewById(R.id.txtevtdt);
				TextView txtevtmsg = (TextView) v.findViewById(R.id.txtevtmsg);
				TextView txtevtzone = (TextView) v.findViewById(R.id.txtevtzone);
				TextView txtstatus = (TextView) v.findViewById(R.id.txtstatus);

				TextView txttelno = (TextView) v.findViewById(R.id.txttelno);
				TextView txtestaddr = (TextView) v.findViewById(R.id.txtestaddr);

				if (txtcount != null) {
					txtcount.setText("[" + p.getCount() + "]");
				}

				if (txtcust1 != null) {
					txtcust1.setText(p.getLegNm());
				}

				if (txtevtdt != null) {
					txtevtdt.setText("            " + p.getEvtDt());
				}

				if (txtevtmsg != null) {
					txtevtmsg.setText(p.getEvtMsg());
				}

				if (txtevtzone != null) {
					txtevtzone.setText(p.getEvtZone());
				}

				if (txtstatus != null) {
					txtstatus.setText(p.getStatus());
				}

				if (txttelno != null) {
					txttelno.setText(p.getTelNo());
				}

				if (txtestaddr != null) {
					txtestaddr.setText(p.getEstAddr());
				}

				// Once a receive time is known, the count is white for rows whose evtrvdt sorts
				// below G_EVTRVDT and green for rows at or after it. The comparison is plain
				// string order, so it follows time order only while both values share one
				// fixed-width format. For example "0930" against "0915" gives a positive result,
				// so that row turns white.
				String sListDt = p.getEvtrvDt();

				if (!G_EVTRVDT.equals("")) {
					Log.d("signal", G_EVTRVDT + " : " + sListDt);

					if (G_EVTRVDT.compareTo(sListDt) > 0) {
						txtcount.setTextColor(Color.WHITE);
					} else {
						txtcount.setTextColor(Color.GREEN);
					}
				}

				// A row touched by the latest merge turns green whatever its time, which overrides
				// the colour chosen above.
				if (p.getChangeStatus()) {
					txtcount.setTextColor(Color.GREEN);
				}
			}
			return v;

		}
	}

	/**
	 * Finds the views.
	 */
	private void findViewId() {
		// 텍스트
		txtAlarmCount_100 = (TextView) findViewById(R.id.txtAlarmCount_100);
		// The list and text fields are assigned here, before onCreate reaches the tabs, listeners
		// and poll loop that use them.
		txtCustCount_100 = (TextView) findViewById(R.id.txtCustCount_100);
		txtCountAs = (TextView) findViewById(R.id.txtCountAs);

		iView = (ImageView) findViewById(R.id.img3Gmode);
		// The connection icon starts at mode1. The monitor handler then resets it on every tick
		// from G_VAL.
		iView.setBackgroundResource(R.drawable.mode1);

		// 리스트
		list_100 = (ListView) findViewById(R.id.list_100);
		listcust_100 = (ListView) findViewById(R.id.listcust_100);
		list_as = (ListView) findViewById(R.id.listAs);
		list_ems = (ListView) findViewById(R.id.list_ems);
		list_mis = (ListView) findViewById(R.id.list_mis);

		// 고객검색
		edtlegnm_200 = (EditText) findViewById(R.id.edtlegnm_200);
		btnFindAs = (Button) findViewById(R.id.btnFindAs);

		btnfindcust = (Button) findViewById(R.id.btnlegnm_200);
		btnfindvoice = (Button) findViewById(R.id.btnvoice_200);

		btnFromDt = (Button) findViewById(R.id.btnFromDt);
		btnToDt = (Button) findViewById(R.id.btnToDt);

		// The list position of each AS type becomes the asctr code in setListener: position 0 is
		// "0", 1 is "1" and 2 is "2". The order of these three entries must not change.
		spAsType = (Spinner) findViewById(R.id.spAsType);
		ArrayList<String> listas = new ArrayList<String>();
		listas.add("전체");
		listas.add("미완료");
		listas.add("완료");

		ArrayAdapter<String> adt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listas);
		adt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAsType.setAdapter(adt);
		spAsType.setPrompt("고객응대 유형");

		// The default code is set here as well, so a search made before any spinner callback still
		// sends asctr=0.
		G_AS_TYPE = "0";
		spAsType.setSelection(0);

		// 계약상태 초기화
		spCuststs = (Spinner) findViewById(R.id.spCustSts);

		// The position of each contract state, 0 to 5, is sent as cust_sts through the spinner
		// listener, so the entries must keep this order.
		ArrayList<String> list = new ArrayList<String>();
		list.add("전체");
		list.add("경비");
		list.add("중지");
		list.add("해약");
		list.add("계약");
		list.add("이전");

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCuststs.setAdapter(adapter1);
		spCuststs.setPrompt("계약상태");
		G_CUST_STS = "0";
	}

	/**
	 * Sets the listener.
	 */
	private void setListener() {

		// 콤보초기화
		spAsType.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Turns the selected position into the asctr code that the AS search sends. Choosing
			// the third entry sets "2".
			@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						switch (position) {
						case 0:
							G_AS_TYPE = "0";
							break;
						case 1:
							G_AS_TYPE = "1";
							break;
						case 2:
							G_AS_TYPE = "2";
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spCuststs.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Turns the selected position into the cust_sts code that the customer
						// search sends, "0" to "5".
						switch (position) {
						case 0:
							G_CUST_STS = "0";
							break;
						case 1:
							G_CUST_STS = "1";
							break;
						case 2:
							G_CUST_STS = "2";
							break;
						case 3:
							G_CUST_STS = "3";
							break;
						case 4:
							G_CUST_STS = "4";
							break;
						case 5:
							G_CUST_STS = "5";
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 버튼 처리
		btnFromDt.setOnClickListener(new OnClickListener() {

			// G_DATE_TAG tells the shared dateSetListener which button to fill. Both pickers open
			// on the shared calendar, which holds the last date picked with either button.
			public void onClick(View v) {
				G_DATE_TAG = 1; // 시작날짜
				new DatePickerDialog(main.this, // 현재화면의 제어권자
						dateSetListener, // 이벤트 리스너
						calendar.get(Calendar.YEAR), // 년
						calendar.get(Calendar.MONTH), // 월
						calendar.get(Calendar.DATE)) // 일
						.show();
			}
		});

		// 끝 날자
		btnToDt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				G_DATE_TAG = 2; // 끝날자
				new DatePickerDialog(main.this, // 현재화면의 제어권자
						dateSetListener, // 이벤트 리스너
						calendar.get(Calendar.YEAR), // 년
						calendar.get(Calendar.MONTH), // 월
						calendar.get(Calendar.DATE)) // 일
						.show();
			}
		});

		// as현황검색
		btnFindAs.setOnClickListener(new OnClickListener() {

			// Runs the AS search with its HTTP request on a worker thread. The spinner stays up
			// until updateAs dismisses it.
			public void onClick(View v) {
				selectAsProcessing();
			}
		});

		// MIS 작업을 클릭한다.
		list_mis.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// createThreadAndDialog only shows a short spinner. The selected entry's ems_no
				// then decides which activity starts.
				createThreadAndDialog();

				String sTmp = main.this.misinfo.get(position).getEmsNo(); // 순서

				if (sTmp.equals("1")) {
					// 월별 수금현황
					Intent intent = new Intent(main.this, mis_sugum.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("pcarcd", G_PCARCD);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				} else if (sTmp.equals("2")) {
					// 견적서 작성
					Intent intent = new Intent(main.this, mis_estimate.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("pcarcd", G_PCARCD);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				}
			}
		});

		// EMS 작업을 클릭한다.
		list_ems.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				createThreadAndDialog();

				// Matches the code given to each entry in createEmsJob. A code with no matching
				// branch starts nothing.
				String sTmp = main.this.emsinfo.get(position).getEmsNo(); // 순서

				if (sTmp.equals("1")) {
					// 미경계 검색
					Intent intent = new Intent(main.this, noset_now.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("pcarcd", G_PCARCD);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				} else if (sTmp.equals("2")) {
					// 미경계 검색
					Intent intent = new Intent(main.this, noset.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("pcarcd", G_PCARCD);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				} else if (sTmp.equals("3")) {
					// 신호일괄처리
					Intent intent = new Intent(main.this, signal.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("pcarcd", G_PCARCD);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				} else if (sTmp.equals("4")) {
					// 개통처리
					Intent intent = new Intent(main.this, open_process.class);
					intent.putExtra("comp_cd", G_COMP_CD);
					intent.putExtra("carcd", G_PCARCD);
					intent.putExtra("user_id", G_USER_ID);
					intent.putExtra("gtab_level", G_GTAB_LEVEL);
					intent.putExtra("gtab_no", G_GTAB_NO);
					startActivity(intent);
				}
			}
		});

		// 음성으로 검색
		btnfindvoice.setOnClickListener(new OnClickListener() {

			// Starts the platform speech recognizer with request code REQUEST_CODE.
			// onActivityResult puts the first result into the name field and runs the customer
			// search. If no recognizer is installed, a toast is shown.
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
							"Free Form Language Model Demo");
					startActivityForResult(intent, REQUEST_CODE);
				} catch (ActivityNotFoundException a) {
					Toast.makeText(main.this, "Activity Not Found",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 고객명으로 검색
		btnfindcust.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The empty check trims the name, so a name of only spaces is also rejected. The
				// search itself sends the untrimmed text.
				if (edtlegnm_200.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(main.this) // 여기서 this는
														// Activity의
														// this
							.setTitle("고객정보 검색") // 제목
							.setMessage("검색할 고객명을 입력하세요") // 메세지
							.setNegativeButton("확 인", null) // 버튼
							.show();
				} else {
					selectCustProcessing();
				}
			}
		});

		// CLICK EVENT
		// 고객정보 리스트 클릭
		listcust_100.setOnItemClickListener(new OnItemClickListener() {
			// Opens custinfo on tab 0 with the selected customer. The event fields are blank and
			// ack_yn is "N", because no alarm is tied to this row.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				createThreadAndDialog();
				String _cust_no = main.this.cust.get(position).getCustNo();
				String _leg_nm = main.this.cust.get(position).getLegNm();

				String _tel_no = main.this.cust.get(position).getTelNo();
				String _est_addr = main.this.cust.get(position).getEstAddr();
				String _system_id = main.this.cust.get(position).getSystemId();

				Intent intent = new Intent(main.this, custinfo.class); // Class
																		// 변환

				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", _cust_no);
				intent.putExtra("leg_nm", _leg_nm);
				intent.putExtra("tel_no", _tel_no);
				intent.putExtra("est_addr", _est_addr);
				intent.putExtra("system_id", _system_id);
				intent.putExtra("first_dt", "");
				intent.putExtra("evtsq", "");
				intent.putExtra("gtab_level", G_GTAB_LEVEL);
				intent.putExtra("gtab_no", G_GTAB_NO);
				intent.putExtra("ack_yn", "N");
				intent.putExtra("ack_dt", "");
				intent.putExtra("evt_msg", "");
				intent.putExtra("carcd", G_PCARCD);
				intent.putExtra("as_carcd", G_AS_CARCD);

				intent.putExtra("title", "고객상세 정보 확인");
				intent.putExtra("tabindex", 0);

				startActivity(intent);
			}
		});

		// AS현황 리스트 클릭
		list_as.setOnItemClickListener(new OnItemClickListener() {
			// Opens asinfo for the selected AS row with request code 1, so returning with
			// RESULT_OK re-runs selectAs and reloads the list.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				createThreadAndDialog();

				String _cust_no = main.this.asinfo.get(position).getCustNo();
				String _leg_nm = main.this.asinfo.get(position).getLegNm();

				String _tel_no = main.this.asinfo.get(position).getTelNo();
				String _est_addr = main.this.asinfo.get(position).getEstAddr();
				String _system_id = main.this.asinfo.get(position)
						.getSystemId();

				String _as_type = main.this.asinfo.get(position)
						.getAsTypeName();
				String _as_msg = main.this.asinfo.get(position).getAsmsg();

				String _as_crt = main.this.asinfo.get(position).getAsCrtCd();
				String _as_rst = main.this.asinfo.get(position).getAsRstCd();

				String _as_crtnm = main.this.asinfo.get(position).getAsCrtNm();
				String _as_rstnm = main.this.asinfo.get(position).getAsRstNm();

				String _work_dt = main.this.asinfo.get(position).getWorkDt();

				String _asrst_msg = main.this.asinfo.get(position)
						.getAsRstMsg();

				// Removes dashes, spaces and colons from the work time, so a yyyy-MM-dd HH:mm
				// value is sent as yyyyMMddHHmm.
				_work_dt = _work_dt.replace("-", "").replace(" ", "")
						.replace(":", "");

				Intent intent = new Intent(main.this, asinfo.class); // Class
																		// 변환

				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", _cust_no);
				intent.putExtra("leg_nm", _leg_nm);
				intent.putExtra("tel_no", _tel_no);
				intent.putExtra("est_addr", _est_addr);
				intent.putExtra("system_id", _system_id);

				intent.putExtra("as_type", _as_type);
				intent.putExtra("as_msg", _as_msg);

				intent.putExtra("as_crt", _as_crt);
				intent.putExtra("as_rst", _as_rst);

				intent.putExtra("as_crtnm", _as_crtnm);
				intent.putExtra("as_rstnm", _as_rstnm);

				intent.putExtra("work_dt", _work_dt);
				intent.putExtra("asrst_msg", _asrst_msg);
				intent.putExtra("user_name", G_USER_NAME);

				startActivityForResult(intent, 1);
			}
		});

		// 신호처리 - 팝업메뉴 처리
		list_100.setOnItemClickListener(new OnItemClickListener() {
			// Opens custinfo on tab 1 for the selected alarm row, together with its event
			// sequence, first time and acknowledgement data.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				createThreadAndDialog();

				String _cust_no = main.this.evt.get(position).getCustNo();
				String _leg_nm = main.this.evt.get(position).getLegNm();

				String _tel_no = main.this.evt.get(position).getTelNo();
				String _est_addr = main.this.evt.get(position).getEstAddr();
				String _system_id = main.this.evt.get(position).getSystemId();
				String _first_dt = main.this.evt.get(position).getFirstDt();
				String _evtsq = main.this.evt.get(position).getEvtsq();

				String _evt_msg = main.this.evt.get(position).getEvtMsg();
				String _ack_yn = main.this.evt.get(position).getStatus();
				String _ack_dt = main.this.evt.get(position).getEvtackDt();

				// Any non-empty status counts as acknowledged: "" becomes "N" and every bracketed
				// status becomes "Y".
				if (_ack_yn.equals("")) {
					_ack_yn = "N";
				} else {
					_ack_yn = "Y";
				}

				Intent intent = new Intent(main.this, custinfo.class); // Class
																		// 변환

				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", _cust_no);
				intent.putExtra("leg_nm", _leg_nm);
				intent.putExtra("tel_no", _tel_no);
				intent.putExtra("est_addr", _est_addr);
				intent.putExtra("system_id", _system_id);
				intent.putExtra("first_dt", _first_dt);
				intent.putExtra("evtsq", _evtsq);
				intent.putExtra("gtab_level", G_GTAB_LEVEL);
				intent.putExtra("gtab_no", G_GTAB_NO);
				intent.putExtra("ack_yn", _ack_yn);
				intent.putExtra("ack_dt", _ack_dt);
				intent.putExtra("evt_msg", _evt_msg);
				intent.putExtra("carcd", G_PCARCD);
				intent.putExtra("title", "신호처리 및 고객상세 정보 확인");
				intent.putExtra("tabindex", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Creates the tab.
	 */
	private void createTab() {

		// TabHost.setup must run before addTab on a TabHost found by id. Each tab's content points
		// to a view id inside the main layout.
		TabHost tabs = (TabHost) findViewById(R.id.tabhost_main);
		tabs.setup();

		TabSpec specs = tabs.newTabSpec("tab1");
		specs.setContent(R.id.tab1_100); // content명
		specs.setIndicator("신호처리",
				getResources().getDrawable(R.drawable.title1));
		tabs.addTab(specs);
		tabs.setup();

		specs = tabs.newTabSpec("tab2");
		specs.setContent(R.id.tab2_100); // content명
		specs.setIndicator("고객조회",
				getResources().getDrawable(R.drawable.title2));
		tabs.addTab(specs);
		tabs.setup();

		specs = tabs.newTabSpec("tab3");
		specs.setContent(R.id.tab3_100); // content명
		specs.setIndicator("관제정보",
				getResources().getDrawable(R.drawable.title3));
		tabs.addTab(specs);
		tabs.setup();

		specs = tabs.newTabSpec("tab4");
		specs.setContent(R.id.tab4_100); // content명
		specs.setIndicator("고객응대",
				getResources().getDrawable(R.drawable.title4));
		tabs.addTab(specs);
		tabs.setup();

		specs = tabs.newTabSpec("tab5");
		specs.setContent(R.id.tab5_100); // content명
		specs.setIndicator("경영정보",
				getResources().getDrawable(R.drawable.title5));
		tabs.addTab(specs);
		// The alarm tab opens first, which is the tab the poll loop refreshes.
		tabs.setCurrentTab(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Back pauses polling while the exit dialog is open. Confirming finishes with RESULT_OK
		// and the launching Intent, and cancelling restarts polling. The D-pad keys are consumed
		// and do nothing. Every other key returns false.
		super.onKeyDown(KeyCode, event);

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				stopMonitoring();
				new AlertDialog.Builder(this) // 여기서 this는 Activity의 this
						.setTitle("종료하시겠습니까?")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() { // 확인버튼
										// 리스너

									public void onClick(DialogInterface dialog,
											int which) {

										Intent intent = getIntent();
										setResult(RESULT_OK, intent);

										finish();
									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() { // 취소버튼
									// 리스너

									public void onClick(DialogInterface dialog,
											int which) {
										startMonitoring();
									}
								}).show();
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
				return true;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true;

			}
		}

		return false;
	}

	/**
	 * Creates the thread and dialog.
	 */
	void createThreadAndDialog() {

		// showDialog builds the spinner through onCreateDialog. The worker only posts a message,
		// so mhandler dismisses the spinner as soon as the UI thread gets back to its queue.
		showDialog(DEFAULT_PROGRESS_BAR);

		Thread thread = new Thread(new Runnable() {

			public void run() {
				mhandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/** The handler. */
	private Handler mhandler = new Handler() { // progressDialog 해제
		public void handleMessage(Message msg) {
			// dlgProgress is the instance built by onCreateDialog. removeDialog discards it, so
			// the next showDialog builds a fresh one and the field is refreshed.
			dlgProgress.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);

		}
	};

	/**
	 * Dismisses the dialog opened by selectCustDialog once its worker has finished selectCustlist.
	 */
	private Handler mCustHandler = new Handler() { // progressDialog 해제
										public void handleMessage(Message msg) {
							mCustDialog.dismiss();
						}
					};

	/**
	 * On activity result.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results are handled. Cancelling speech input, the AS detail or
		// signal_refresh does nothing here, and after signal_refresh that leaves polling stopped.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE: { // 음성 검색
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The recognizer's first result is taken as the best match and put in the name
				// field before the search runs.
				String sText = matches.get(0);

				edtlegnm_200.setText(sText);

				selectCustProcessing();

				break;
			}

			case 1: {

				selectAs();
				break;
			}

			// Returning from signal_refresh resets the poll state. The phase goes back to
			// _ALARM_START, G_VAL to 0 and both timestamps to empty, so the next getAlarmYn sends
			// an empty evtrvdt. The loop that the menu stopped is then restarted.
			case 11: {
				Log.d("main", "전체신호 수신 종료 후 알람 검색 다시 시작");

				G_HTTP_TYPE = _ALARM_START;
				G_VAL = 0;

				G_LASTDT = "";
				G_EVTRVDT = "";

				startMonitoring();

				break;
			}
			}
		}
	}

	/**
	 * Shows the spinner, then runs the customer request on a worker named "Background". The reply
	 * is kept in G_XML_CUST and handled on the UI thread by updateGUI.
	 */
	private void selectCustProcessing() {
		showDialog(DEFAULT_PROGRESS_BAR);

		Thread thread = new Thread(null, doBackgroundThreadProcessing,
				"Background");
		thread.start();
	}

	private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {
			backgroundThreadProcessing();
		}
	};

	/**
	 * Runs on the worker thread. It hides the keyboard, reads the name field and fetches the
	 * customer list.
	 */
	private void backgroundThreadProcessing() {
		// 매번새로 생성
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtlegnm_200.getWindowToken(), 0);

		String leg_nm = "";
		leg_nm = edtlegnm_200.getText().toString();

		String sUrl = "";

		try {
			// The name is URL-encoded as EUC-KR, so non-ASCII names reach the server in that
			// charset. Unlike selectCustlist, no pcarcd is sent. If the encoding throws, sUrl
			// stays empty.
			sUrl = "http://203.0.113.10:8080/OnSecurity/Cust/cust_list.jsp?comp_cd="
					+ G_COMP_CD
					+ "&leg_nm="
					+ URLEncoder.encode(leg_nm, "euc-kr")
					+ "&cust_sts=" + G_CUST_STS;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		G_XML_CUST = common.HttpGetData(sUrl);
		Log.d("custlist", G_XML_CUST);

		// handler was created on the UI thread when the activity was built, so doUpdateGUI runs
		// there and may touch views.
		handler.post(doUpdateGUI);
	}

	private Runnable doUpdateGUI = new Runnable() {
		public void run() {
			updateGUI();
		}
	};

	/**
	 * Clears the list first, so rows from the last search never mix with new ones. It then parses
	 * the stored reply, updates the count and dismisses the spinner that selectCustProcessing
	 * opened.
	 */
	private void updateGUI() {
		cust.clear();

		CustInfoAdapter m_adapter = new CustInfoAdapter(main.this,
				R.layout.list_cust_200, cust);
		listcust_100.setAdapter(m_adapter);

		Log.d("main-cust_list", "파싱 시작");

		parseXml_CustList(G_XML_CUST);

		Log.d("main-cust_list", "파싱 종료");

		txtCustCount_100.setText("검색건수 : " + cust.size() + "건  ");

		dlgProgress.dismiss();
		removeDialog(DEFAULT_PROGRESS_BAR);
	}

	/**
	 * Select customer select list.
	 */
	private void selectCustlist() {
		// Synchronous version of the customer search that also sends pcarcd. It is run on
		// selectCustDialog's worker thread, from the request through to parsing and updating the
		// list.
		String sXML;

		// 매번새로 생성
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtlegnm_200.getWindowToken(), 0);

		String leg_nm = "";
		leg_nm = edtlegnm_200.getText().toString();

		String sUrl = "";

		try {
			sUrl = "http://203.0.113.10:8080/OnSecurity/Cust/cust_list.jsp?comp_cd="
					+ G_COMP_CD
					+ "&leg_nm="
					+ URLEncoder.encode(leg_nm, "euc-kr")
					+ "&cust_sts="
					+ G_CUST_STS
					+ "&pcarcd=" + G_PCARCD;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.d("custlist", sUrl);
		sXML = common.HttpGetData(sUrl);

		Log.d("custlist", sXML);

		cust.clear();

		CustInfoAdapter m_adapter = new CustInfoAdapter(main.this,
				R.layout.list_cust_200, cust);
		listcust_100.setAdapter(m_adapter);

		parseXml_CustList(sXML);

		txtCustCount_100.setText("검색건수 : " + cust.size() + "건  ");
	}

	/**
	 * Parses the xml_ cust list.
	 * 
	 * @param sXML
	 *            the s xml
	 */
	private void parseXml_CustList(String sXML) {

		// Pull-parses the customer reply with the same flag-per-tag scheme. A row is appended on
		// the text of each end_data element. Only the address parts are passed through
		// nullToBlank, so a literal "null" in the name, phone or state is shown as it is.
		try {
			String _leg_nm = "";
			String _cust_no = "";
			String _est_addr1 = "";
			String _est_addr2 = "";
			String _est_addr3 = "";
			String _est_addr4 = "";

			String _tel1_no1 = "";
			String _tel1_no2 = "";
			String _tel1_no3 = "";
			String _system_id = "";
			String _cust_sts = "";

			boolean _bleg_nm = false;
			boolean _bcust_no = false;
			boolean _best_addr1 = false;
			boolean _best_addr2 = false;
			boolean _best_addr3 = false;
			boolean _best_addr4 = false;
			boolean _btel1_no1 = false;
			boolean _btel1_no2 = false;
			boolean _btel1_no3 = false;
			boolean _bsystem_id = false;
			boolean _bcust_sts = false;
			boolean _bend_data = false;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();

			Log.d("cust_list", "=========== sXML : " + sXML);

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 시작 태그 만났을 때
					String sStartTag = parser.getName();

					if (sStartTag.equals("system_id")) {
						_bsystem_id = true;
					}
					if (sStartTag.equals("leg_nm")) {
						_bleg_nm = true;
					}
					if (sStartTag.equals("cust_no")) {
						_bcust_no = true;
					}
					if (sStartTag.equals("est_addr1")) {
						_best_addr1 = true;
					}
					if (sStartTag.equals("est_addr2")) {
						_best_addr2 = true;
					}
					if (sStartTag.equals("est_addr3")) {
						_best_addr3 = true;
					}
					if (sStartTag.equals("est_addr4")) {
						_best_addr4 = true;
					}
					if (sStartTag.equals("tel1_no1")) {
						_btel1_no1 = true;
					}
					if (sStartTag.equals("tel1_no2")) {
						_btel1_no2 = true;
					}
					if (sStartTag.equals("tel1_no3")) {
						_btel1_no3 = true;
					}
					if (sStartTag.equals("cust_sts")) {
						_bcust_sts = true;
					}
					if (sStartTag.equals("end_data")) {
						_bend_data = true;
					}
					break;

				case XmlPullParser.TEXT: // 내용 만났을 때
					if (_bsystem_id) {
						_bsystem_id = false;
						_system_id = parser.getText();
					}
					if (_bleg_nm) {
						_bleg_nm = false;
						_leg_nm = parser.getText();
					}
					if (_bcust_sts) {
						_bcust_sts = false;
						_cust_sts = parser.getText();
					}
					if (_bcust_no) {
						_bcust_no = false;
						_cust_no = parser.getText();
					}
					if (_best_addr1) {
						_best_addr1 = false;
						_est_addr1 = nullToBlank(parser.getText());
					}
					if (_best_addr2) {
						_best_addr2 = false;
						_est_addr2 = nullToBlank(parser.getText());
					}
					if (_best_addr3) {
						_best_addr3 = false;
						_est_addr3 = nullToBlank(parser.getText());
					}
					if (_best_addr4) {
						_best_addr4 = false;
						_est_addr4 = nullToBlank(parser.getText());
					}
					if (_btel1_no1) {
						_btel1_no1 = false;
						_tel1_no1 = parser.getText();
					}
					if (_btel1_no2) {
						_btel1_no2 = false;
						_tel1_no2 = parser.getText();
					}
					if (_btel1_no3) {
						_btel1_no3 = false;
						_tel1_no3 = parser.getText();
					}

					if (_bend_data) {
						_bend_data = false;
						// The address and phone parts are passed separately, and CustInfo_100
						// receives them unjoined.
						appendCustList(_leg_nm, _cust_no, _est_addr1,
								_est_addr2, _est_addr3, _est_addr4, _tel1_no1,
								_tel1_no2, _tel1_no3, _system_id, _cust_sts,
								listcust_100);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Toast.makeText(main.this, e.getMessage(), 1000).show();
		}
	}

	/**
	 * Append cust list.
	 * 
	 * @param _leg_nm
	 *            the leg_nm
	 * @param _cust_no
	 *            the cust_no
	 * @param _est_addr1
	 *            the est_addr1
	 * @param _est_addr2
	 *            the est_addr2
	 * @param _est_addr3
	 *            the est_addr3
	 * @param _est_addr4
	 *            the est_addr4
	 * @param _tel1_no1
	 *            the tel1_no1
	 * @param _tel1_no2
	 *            the tel1_no2
	 * @param _tel1_no3
	 *            the tel1_no3
	 * @param _system_id
	 *            the system_id
	 * @param _cust_sts
	 *            the cust_sts
	 * @param lv
	 *            the lv
	 */

	private void appendCustList(String _leg_nm, String _cust_no,
			String _est_addr1, String _est_addr2, String _est_addr3,
			String _est_addr4, String _tel1_no1, String _tel1_no2,
			String _tel1_no3, String _system_id, String _cust_sts, ListView lv) {

		// 고객 결과 입력처리
		CustInfo_100 p = new CustInfo_100(_leg_nm, _cust_no, _est_addr1,
				_est_addr2, _est_addr3, _est_addr4, _tel1_no1, _tel1_no2,
				_tel1_no3, _system_id, _cust_sts);

		// Every appended row rebuilds the adapter over the shared cust list, the same pattern as
		// appendAs.
		cust.add(p);

		CustInfoAdapter m_adapter = new CustInfoAdapter(main.this,
				R.layout.list_cust_200, cust);

		lv.setAdapter(m_adapter);
	}

	public class CustInfoAdapter extends ArrayAdapter<CustInfo_100> {

		/** The items. */
		private ArrayList<CustInfo_100> items;

		/**
		 * Instantiates a new CUST info_200_ adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public CustInfoAdapter(Context context, int textViewResourceId,
				ArrayList<CustInfo_100> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Fills one customer row. Contract number and phone share one line, and state and address
		 * share another.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_cust_200, null);
			} else {
				v = convertView;
			}

			CustInfo_100 p = items.get(position);
			if (p != null) {
				TextView txtlegnm = (TextView) v.findViewById(R.id.txtlegnm_200);
				TextView txtcustno = (TextView) v
						.findViewById(R.id.txtcustno_200);
				TextView txtestaddr = (TextView) v
						.findViewById(R.id.txtestaddr_200);
				TextView txtsystemid = (TextView) v
						.findViewById(R.id.txtsystemid_200);

				if (txtlegnm != null) {
					txtlegnm.setText(p.getLegNm());
				}

				if (txtsystemid != null) {
					txtsystemid.setText(p.getSystemId());
				}

				// 계약처번호와 전화번호를 표시한다.
				if (txtcustno != null) {
					txtcustno.setText("계약처번호 : " + p.getCustNo() + "        전화번호 : "
							+ p.getTelNo());
				}

				if (txtestaddr != null) {
					String s = "상태 : " + p.getCustSts() + "        주소 : "
							+ p.getEstAddr();
					txtestaddr.setText(s);
				}
			}
			return v;
		}
	}

	/**
	 * Creates the dialog.
	 * 
	 * @param id
	 *            the id
	 * @return the dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DEFAULT_PROGRESS_BAR is built here. The field dlgProgress is assigned as well as
		// returned, because the dismiss code reaches the dialog through that field. It cannot be
		// cancelled, so only code closes it.
		Dialog dlgProgress = null;
		switch (id) {

		case DEFAULT_PROGRESS_BAR:
			this.dlgProgress = new ProgressDialog(this);
			this.dlgProgress.setMessage("잠시만 기다려주세요..."); // message
			this.dlgProgress.setIndeterminate(true);
			this.dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 원형
			this.dlgProgress.setCancelable(false); // 백버튼으로 취소 불가
			dlgProgress = this.dlgProgress;
			break;

		default:
			dlgProgress = super.onCreateDialog(id);
			break;
		}

		return dlgProgress;
	}

	private void setDate() {
		// mMonth is zero-based, as it comes from the date picker, so one is added. Month 0 with
		// day 7 becomes "01" and "07", giving "yyyy-01-07".
		int iMonth = mMonth + 1;

		String sMonth = String.format("%02d", iMonth);
		String sDay = String.format("%02d", mDay);

		StringBuilder s = new StringBuilder().append(mYear).append("-")
				.append(sMonth).append("-").append(sDay).append("");

		switch (G_DATE_TAG) {
		case 1:
			btnFromDt.setText(s);
			break;
		case 2:
			btnToDt.setText(s);
			break;
		}
	}

	/**
	 * Gets the str alarm yn.
	 * 
	 * @return the str alarm yn
	 */
	private boolean getAlarmYn() {
		// Called from poll worker threads. It asks alarm_play whether there is anything newer than
		// G_LASTDT. The result is true only when the reply's return element has text, and
		// parseXml_Sound then stores that text in G_LASTDT.
		String sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/alarm_play.jsp?comp_cd="
				+ G_COMP_CD
				+ "&evtrvdt="
				+ G_LASTDT
				+ "&pcarcd="
				+ G_PCARCD;

		String sHttpResult = common.HttpGetData(sUrl);
		Log.d("pool", "[alarm_play.jsp]\n" + sHttpResult);

		return parseXml_Sound(sHttpResult);
	}

	/**
	 * Parses the xml_ sound.
	 * 
	 * @param sXML
	 *            the s xml
	 * @return true, if successful
	 */
	private boolean parseXml_Sound(String sXML) {
		// Reads the text of the return element. Blank or "null" text gives false and leaves
		// G_LASTDT as it is. Any other text replaces G_LASTDT and gives true. If several return
		// elements appear, the last one decides both the result and G_LASTDT.
		boolean _breturn = false;

		boolean _bresult = false;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 시작 태그 만났을 때
					String sStartTag = parser.getName();

					if (sStartTag.equals("return")) {
						_breturn = true;
					}

					break;

				case XmlPullParser.TEXT: // 내용 만났을 때
					if (_breturn) {
						_breturn = false;
						String _return = nullToBlank(parser.getText());

						if (_return.equals("null")) {
							_bresult = false;
						} else if (_return.equals("")) {

							_bresult = false;
						} else {
							G_LASTDT = _return;
							_bresult = true;
						}
					}

					break;
				}

				eventType = parser.next();

			}
		} catch (final Exception e) {
			// 작업 스레드에서 불리므로 UI 스레드에서 알린다.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(main.this, e.getMessage(), 1000).show();
				}
			});
		}
		return _bresult;
	}

	/**
	 * Select customer dialog.
	 */
	void selectCustDialog() {

		// The dialog is not cancelable, so it stays until mCustHandler dismisses it after
		// selectCustlist returns on the worker.
		mCustDialog = ProgressDialog.show(main.this, // context
				"Loading", // title
				"잠시만 기다려 주세요...", // message
				true, // 진행상태를 알수 없을 경우
				false);

		Thread thread = new Thread(new Runnable() {

			@Override
					public void run() {

						selectCustlist(); // 고객분석
						mCustHandler.sendEmptyMessage(0);
					}
				});

		thread.start();
	}

	public void onResume() {
		super.onResume();
		Log.d("main", "onResume");
		
		// Returning to the activity removes the alarm notification. Clearing bIsBackground below
		// stops new ones from being posted while the screen is visible.
		if (nm != null) {
			nm.cancel(1234);
		}
		
		// 활성화 이루어지면, 백그라운드가 아닌 걸로...
		bIsBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("main", "onStop");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("main", "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("main", "onRestart");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("main", "onDestroy");
		// Breaks the 5-second chain so the Handler stops scheduling polls for a destroyed
		// activity. The notification with the shared id 1234 is removed as well.
		stopMonitoring();
		if (nm != null) {
			nm.cancel(1234);
		}
	}



	private class MisInfoAdapter extends ArrayAdapter<EmsInfo> {

		/** The items. */
		private ArrayList<EmsInfo> items;

		/**
		 * Instantiates a new mis info adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public MisInfoAdapter(Context context, int textViewResourceId,
				ArrayList<EmsInfo> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Fills a list_mis row with the entry's title and description.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_mis, null);
			} else {
				v = convertView;
			}

			EmsInfo p = items.get(position);

			if (p != null) {
				TextView txtEmsJob = (TextView) v.findViewById(R.id.txtMis1);
				TextView txtEmsDesc = (TextView) v.findViewById(R.id.txtMis2);

				txtEmsJob.setText(p.getEmsJob());
				txtEmsDesc.setText(p.getEmsDesc());
			}
			return v;

		}
	}

	/**
	 * The Class EmsInfoAdapter.
	 */
	private class EmsInfoAdapter extends ArrayAdapter<EmsInfo> {

		/** The items. */
		private ArrayList<EmsInfo> items;

		/**
		 * Instantiates a new ems info adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public EmsInfoAdapter(Context context, int textViewResourceId,
				ArrayList<EmsInfo> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Fills a list_ems row with the entry's title and description.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_ems, null);
			} else {
				v = convertView;
			}

			EmsInfo p = items.get(position);

			if (p != null) {
				TextView txtEmsJob = (TextView) v.findViewById(R.id.txtEmsJob);
				TextView txtEmsDesc = (TextView) v.findViewById(R.id.txtEmsDesc);

				txtEmsJob.setText(p.getEmsJob());
				txtEmsDesc.setText(p.getEmsDesc());
			}
			return v;
		}
	}

	/**
	 * The Class EmsInfo.
	 */
	public class EmsInfo {

		/** The ems_ job. */
		private String ems_job;

		/** The ems_ desc. */
		private String ems_desc;

		/** The ems_ no. */
		private String ems_no;

		/**
		 * Instantiates a new ems info.
		 * 
		 * @param _ems_job
		 *            the ems_job
		 * @param _ems_desc
		 *            the ems_desc
		 * @param _ems_no
		 *            the ems_no
		 */
		public EmsInfo(String _ems_job, String _ems_desc, String _ems_no) {
			// One menu entry, used by both menus. ems_no is the code that the click handlers
			// compare to choose the activity.
			this.ems_job = _ems_job;
			this.ems_desc = _ems_desc;
			this.ems_no = _ems_no;
		}

		/**
		 * Gets the ems job.
		 * 
		 * @return the ems job
		 */
		public String getEmsJob() {
			return ems_job;
		}

		/**
		 * Gets the ems no.
		 * 
		 * @return the ems no
		 */
		public String getEmsNo() {
			return ems_no;
		}

		/**
		 * Gets the ems desc.
		 * 
		 * @return the ems desc
		 */
		public String getEmsDesc() {
			return ems_desc;
		}
	}

	/**
	 * Select as processing.
	 */
	private void selectAsProcessing() {
		// Same pattern as the customer search: spinner first, HTTP on a worker, then updateAs on
		// the UI thread through handler.
		showDialog(DEFAULT_PROGRESS_BAR);

		Thread thread = new Thread(null, doBackgroundAsProcessing,
				"Background");
		thread.start();
	}

	private Runnable doBackgroundAsProcessing = new Runnable() {
		public void run() {
			backgroundAsProcessing();
		}
	};

	private void backgroundAsProcessing() {
		String sFrom, sTo;

		// Reads the date buttons on the worker thread and turns yyyy-MM-dd into the yyyyMMdd
		// values sent as fromdt and todt.
		sFrom = btnFromDt.getText().toString().replace("-", "");
		sTo = btnToDt.getText().toString().replace("-", "");

		String sUrl = "http://203.0.113.10:8080/OnSecurity/As/as_list.jsp?comp_cd="
				+ G_COMP_CD
				+ "&asctr="
				+ G_AS_TYPE
				+ "&pcarcd="
				+ G_AS_CARCD
				+ "&fromdt=" + sFrom + "&todt=" + sTo;

		
		Log.d("as_list", "URL\n" + sUrl);

		G_XML_AS = common.HttpGetData(sUrl);
		
		Log.d("as_list", "XML\n" + G_XML_AS);

		// The reply stays in G_XML_AS until updateAs parses it on the UI thread.
		handler.post(doUpdateAs);
	}

	private Runnable doUpdateAs = new Runnable() {
		public void run() {
			updateAs();
		}
	};

	/**
	 * Resets the count and rows before parsing, so the list shows only this search's result. The
	 * spinner opened by selectAsProcessing is closed afterwards.
	 */
	private void updateAs() {
		// AS 카운트 초기화
		txtCountAs.setText(" 검색건수 : 0건  ");

		// AS 결과 초기화
		asinfo.clear();
		AsListInfoAdapter m_adapter = new AsListInfoAdapter(main.this,
				R.layout.list_aslist, asinfo);
		list_as.setAdapter(m_adapter);
		parseXml_As(G_XML_AS);

		dlgProgress.dismiss();
		removeDialog(DEFAULT_PROGRESS_BAR);
	}

	private class AsListInfoAdapter extends ArrayAdapter<AsListInfo> {

		/** The items. */
		private ArrayList<AsListInfo> items;

		/**
		 * Instantiates a new as list info_adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public AsListInfoAdapter(Context context, int textViewResourceId,
				ArrayList<AsListInfo> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		/**
		 * Builds an AS row: the work time with the type name, the customer number with the name,
		 * and the request and result text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_aslist, null);
			} else {
				v = convertView;
			}

			AsListInfo p = items.get(position);

			if (p != null) {
				TextView txtas1 = (TextView) v.findViewById(R.id.txtaslist1);
				TextView txtas2 = (TextView) v.findViewById(R.id.txtaslist2);
				TextView txtas3 = (TextView) v.findViewById(R.id.txtaslist3);

				// A label is added only to text that is not empty, and the result starts on a new
				// line. Request "x" with no result shows just the request label and "x".
				String as1 = p.getAsmsg().trim();
				String as2 = p.getAsRstMsg().trim();

				if (!as1.equals("")) {
					as1 = "요청내용 : " + as1;
				}

				if (!as2.equals("")) {
					as2 = "\n처리내용 : " + as2;
				}

				if (txtas1 != null) {
					txtas1.setText(p.getWorkDt() + " " + p.getAsTypeName());
				}

				if (txtas2 != null) {
					txtas2.setText(p.getCustNo() + " " + p.getLegNm());
				}

				if (txtas3 != null) {
					txtas3.setText(as1 + as2);
				}
			}
			return v;
		}
	}
	/**
	 * Copies the view's drawing cache into screenshot.png at the root of external storage,
	 * replacing any earlier file of that name. The cache is turned off again afterwards.
	 */
	public void screenshot(View view) throws Exception {
	    view.setDrawingCacheEnabled(true);    
	    Bitmap screenshot = view.getDrawingCache();
	    String filename = "screenshot.png";

	    try {
	        File f = new File(Environment.getExternalStorageDirectory(), filename);

	        f.createNewFile();
	        OutputStream outStream = new FileOutputStream(f);
	        screenshot.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	        outStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    view.setDrawingCacheEnabled(false);
	}

	/** The mhandler monitor. */
	public Handler mHandlerMonitor = new Handler() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {

			// One tick of the poll loop. It sets the status icon, picks a URL for the current
			// phase, checks connectivity, starts a worker if no earlier request is still pending,
			// and always schedules the next tick 5000 ms later.
			String sHttpResult = "";

			Calendar c = Calendar.getInstance();

			// The clock parts are used only for the signal-phase label. They are not zero-padded,
			// so five seconds past 9:05 shows as 9:5:5.
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);
			int mSecond = c.get(Calendar.SECOND);

			// Fallback URL, replaced below in every phase that makes a request.
			String sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/alarm_start.jsp";

			
			// 카운트 결과에 따른 3G신호 표시
			switch(G_VAL)
			{
			// G_VAL is read before the _ALARM_ING branch changes it. A full cycle looks like this:
			// the START tick shows mode1 with value 0. The ING ticks then show mode1, mode2, mode3
			// and mode4 while the value climbs to 4. The next tick shows mode5 and resets to
			// START.
			case 1:
				iView.setBackgroundResource(R.drawable.mode2);
				break;
			case 2:
				iView.setBackgroundResource(R.drawable.mode3);
				break;
			case 3:
				iView.setBackgroundResource(R.drawable.mode4);
				break;	
			case 4:
				iView.setBackgroundResource(R.drawable.mode5);
				break;
				
			case 5:
				iView.setBackgroundResource(R.drawable.mode2);
				break;
			case 6:
				iView.setBackgroundResource(R.drawable.mode3);
				break;
			case 7:
				iView.setBackgroundResource(R.drawable.mode4);
				break;
			case 8:
				iView.setBackgroundResource(R.drawable.mode5);
				break;
				
			default:
				iView.setBackgroundResource(R.drawable.mode1);
			}

			switch (G_HTTP_TYPE) {

			// A full reload resets the totals and clears the event list right away. The rows
			// returned by the request are added later by parseXml_Alarm.
			case _ALARM_START:

				// RSS 최초 신호를 생성한다.
				txtAlarmCount_100.setText("총건수:0, 미인지:0, 인지:0, 출동:0, 도착:0  ");
				
				sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/alarm_start.jsp?comp_cd="
						+ G_COMP_CD + "&pcarcd=" + G_PCARCD;

				txtAlarmCount_100.setTextColor(Color.RED);

				// 알람 최초 배열을 처리한다.
				evt.clear();

				EventInfo_100_Adapter m_adapter = new EventInfo_100_Adapter(
						main.this, R.layout.list_event_100, evt);
				list_100.setAdapter(m_adapter);

				break;

			// Incremental poll. It sends the last seen evtrvdt so the server can reply with what
			// changed after it.
			case _ALARM_ING: // 알람 표시 중

				sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/alarm_ing.jsp?comp_cd="
						+ G_COMP_CD
						+ "&pcarcd="
						+ G_PCARCD
						+ "&evtrvdt=" + G_EVTRVDT;

				txtAlarmCount_100.setTextColor(Color.BLACK);

				// When the count reaches 4 this tick is turned into a full reload. The second
				// switch below reads the new phase and takes the _ALARM_START path with the start
				// URL.
				if (G_VAL >= 4) {
					G_HTTP_TYPE = _ALARM_START;
					G_VAL = 0;

					txtAlarmCount_100.setText("총건수:0, 미인지:0, 인지:0, 출동:0, 도착:0  ");
					
					sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/alarm_start.jsp?comp_cd="
							+ G_COMP_CD + "&pcarcd=" + G_PCARCD;

					txtAlarmCount_100.setTextColor(Color.RED);

					evt.clear();
					list_100.setAdapter(new EventInfo_100_Adapter(main.this, R.layout.list_event_100, evt));
				} else {
					G_VAL++;
				}

				break;

			case _ALARM_STOP: // 알람종료 시
				break;

			// The signal list is emptied each time this phase is entered, before its reply is
			// parsed.
			case _SIGNAL_START: // 3G 전체신호

				sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/signal_start.jsp?comp_cd="
						+ G_COMP_CD + "&pcarcd=" + G_PCARCD;

				// 현재 시간을 표시한다.
				txtAlarmCount_100.setTextColor(Color.RED);
				txtAlarmCount_100.setText("현재 시간 " + mHour + ":" + mMinute + ":"
						+ mSecond + "   ");

				signal.clear();

				break;

			case _SIGNAL_ING: // 3G 전체신호 수신 후 실시간 갱신

				sUrl = "http://203.0.113.10:8080/OnSecurity/Alarm/signal_ing.jsp?comp_cd="
						+ G_COMP_CD
						+ "&pcarcd="
						+ G_PCARCD
						+ "&evtrvdt=" + G_EVTRVDT;

				txtAlarmCount_100.setTextColor(Color.BLACK);
				txtAlarmCount_100.setText("현재 시간 " + mHour + ":" + mMinute + ":"
						+ mSecond + "   ");

				break;

			case _SIGNAL_STOP: // 3G 전체신호 종료시

				break;
			}

			// getActiveNetworkInfo returns null when there is no active network, and bCon is then
			// false. Connecting states count as connected.
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			bCon = info != null && info.isConnectedOrConnecting();

			Log.d("pool", "[sUrl]\n" + sUrl);

			// 앞선 요청의 응답을 기다리는 중이면 이번 차례는 건너뛴다.
			if (bCon == true && !bWaiting) {

				// 서버 요청은 작업 스레드에서, 결과 처리는 UI 스레드에서 한다.
				final String sAlarmUrl = sUrl;
				// bWaiting is set before the worker starts and cleared in its UI callback, so only
				// one poll request is ever in flight. Ticks in the meantime skip the request but
				// still reschedule, and they also take the else branch that shows the connection
				// toast.
				switch (G_HTTP_TYPE) {
				case _ALARM_START:
					// The worker first calls getAlarmYn, which may set G_LASTDT, then fetches the
					// full start list. The UI callback rebuilds evt from scratch and moves to
					// _ALARM_ING. If G_LASTDT is still empty, it is set from the last evtrvdt in
					// the start reply.
					bWaiting = true;
					new Thread(new Runnable() {
						public void run() {
							final boolean bAlarm = getAlarmYn();
							final String sXml = common.HttpGetData(sAlarmUrl);
							runOnUiThread(new Runnable() {
								public void run() {
									bWaiting = false;
									parseXml_Alarm(true, sXml, bAlarm);

									G_HTTP_TYPE = _ALARM_ING;
					
									if (G_LASTDT.equals(""))
									{
										G_LASTDT = G_EVTRVDT;
									}
								}
							});
						}
					}).start();

					break;

				case _ALARM_ING: // 신호처리 시작
					bWaiting = true;
					new Thread(new Runnable() {
						public void run() {
							final boolean bAlarm = getAlarmYn();
							// The event list is fetched only when getAlarmYn reports new data.
							// Otherwise the worker makes just the one small request, and the
							// callback only clears bWaiting.
							final String sXml = bAlarm ? common.HttpGetData(sAlarmUrl) : "";
							runOnUiThread(new Runnable() {
								public void run() {
									bWaiting = false;
									if (bAlarm) {
										parseXml_Alarm(false, sXml, bAlarm);
									}
								}
							});
						}
					}).start();
					break;

				case _ALARM_STOP:
					break;

				case _SIGNAL_START: // 신호처리 시작
					// The signal phases parse sHttpResult on the UI thread and make no request of
					// their own. Entering _SIGNAL_START moves straight on to _SIGNAL_ING.
					parseXml_Signal(sHttpResult);

					G_HTTP_TYPE = _SIGNAL_ING;
					break;

				case _SIGNAL_ING:
					parseXml_Signal(sHttpResult);
					break;
				case _SIGNAL_STOP:
					break;
				}

			} else {
				Toast.makeText(main.this, "3G 연결이 원활하지 않습니다.", 3000).show();
			}

			Log.d("pool", "[sHttpResult]\n" + sHttpResult);

			// Rescheduling comes last and happens on every path, so the loop keeps running through
			// errors and offline ticks until stopMonitoring removes the message.
			mHandlerMonitor.sendEmptyMessageDelayed(0, 5000);
		}
	};

	/** The text views. */
	TextView txtAlarmCount_100, txtCustCount_100, txtCountAs;

	/** The initiate_date. */
	Calendar calendar = Calendar.getInstance();

	/** The list views. */
	ListView list_100, list_as, list_ems, list_mis, listcust_100;

	/** The rg. */
	RadioGroup radiogroup_100;

	/** The edit text for customer name. */
	EditText edtlegnm_200;

	/**
	 * Request code for speech recognition. It must differ from 1 (AS detail) and 11
	 * (signal_refresh), because onActivityResult tells the three apart by request code.
	 */
	private final static int REQUEST_CODE = 12345;
}
