/*
 * Registers a monitored customer on a remote server, then lets the user check the installed
 * device's signals before finishing registration. onCreate reads the user, company, car and gtab
 * values from the launching Intent, wires five buttons and two spinners, and loads the sub id list
 * on a worker thread. The save button validates the inputs and builds the system id and customer
 * number from the company code, sub id, line code, customer number and extension. It then checks
 * whether that customer already exists, inserts it if not, and enables the other four buttons. The
 * start, stop and reload buttons refresh the event list through mainProcessing: a background fetch
 * fills G_XML, and a Handler post rebuilds evt and the ListView on the main thread. The open
 * button sends the final request and closes the screen once the server answers.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One class handles both clicks and spinner selections, so onClick and onItemSelected tell their
 * sources apart by view id.
 */
public class open_process extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	Button btnSave;
	Button btnStart;
	Button btnStop;
	Button btnReload;
	Button btnOpenProcess;
	Spinner spLine;
	Spinner spSubId;
	EditText edtCustNo, edtLegNm, edtExtId;
	ListView lvSignal;
	
	Common common;
	/**
	 * Holds the last event-list reply; selectSignal writes it on the background thread and
	 * updateGUI reads it on the main thread, and handler.post keeps that order.
	 */
	String G_XML = "";
	String G_COMP_CD = "";
	String G_USER_ID  = "";
	String G_CUST_NO = "";
	String G_LEG_NM = "";
	String G_EXT_ID = "";
	/**
	 * Defaults to "0", the code for spinner position 0, so the save branch has a line code even if
	 * onItemSelected has not fired yet.
	 */
	String G_CIR_CD = "0";
	String G_SUB_ID = "";
	String G_SYSTEM_ID = "";
	String G_PCARCD = "";
	String G_GTAB_LEVEL = "";
	String G_GTAB_NO = "";
	/**
	 * Every adapter built in appendEvent wraps this same list; updateGUI clears it before each
	 * reparse so a reload replaces the rows instead of adding to them.
	 */
	ArrayList<EventList> evt = new ArrayList<EventList>();	// 개통처리 이벤트
	private ProgressDialog mDialog;
	
	/**
	 * Created during field initialisation, which runs on the main thread, so runnables posted to
	 * it from the worker thread run on the main thread.
	 */
	private Handler handler = new Handler();	
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
       
    	setContentView(R.layout.open_process);
    	
    	setTitle("CNT 개통처리");
    	
    	common = new Common();
    	
    	Intent intent = getIntent();
    	// All later request URLs and the system id are built from these extras; comp_cd needs at
    	// least three characters for the substring calls in the save branch.
    	G_USER_ID = intent.getStringExtra("user_id");
    	G_COMP_CD = intent.getStringExtra("comp_cd");
    	G_PCARCD = intent.getStringExtra("carcd");
    	G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
    	G_GTAB_NO = intent.getStringExtra("gtab_no");
    	
    	btnSave = (Button)findViewById(R.id.btnSave_OP);
    	btnStart = (Button)findViewById(R.id.btnStartTest_OP);
    	btnStop = (Button)findViewById(R.id.btnStopTest_OP);
    	btnReload = (Button)findViewById(R.id.btnReLoad_OP);
    	btnOpenProcess = (Button)findViewById(R.id.btnOpenProcess);
    	
    	edtLegNm = (EditText)findViewById(R.id.edtLegNm_OP);
    	edtCustNo = (EditText)findViewById(R.id.edtCustNo_OP);
    	edtExtId = (EditText)findViewById(R.id.edtExtId_OP);

    	lvSignal = (ListView)findViewById(R.id.listOpenProcess);
    	 
    	btnSave.setOnClickListener(this);
    	btnStart.setOnClickListener(this);
    	btnStop.setOnClickListener(this);
    	btnReload.setOnClickListener(this);
    	btnOpenProcess.setOnClickListener(this);
    	
    	// These stay disabled until a save succeeds, because their requests use G_CUST_NO and
    	// G_SYSTEM_ID, which only the save branch builds.
    	btnStart.setEnabled(false);
    	btnStop.setEnabled(false);
    	btnReload.setEnabled(false);
    	btnOpenProcess.setEnabled(false);
    	
    	spLine = (Spinner)findViewById(R.id.spLine);
    	
    	// Positions 0 to 3 of this list map to line codes in onItemSelected, so the order here
    	// must match that switch.
    	ArrayList<String> listLine = new ArrayList<String>();
    	listLine.add("공중선");
    	listLine.add("인터넷");
    	listLine.add("CDMA");
    	listLine.add("전용선");
    	
    	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listLine);
    	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLine.setAdapter(adapter1);
        spLine.setPrompt("회선선택");
        spLine.setSelection(0);
        spLine.setOnItemSelectedListener(this);	 
        
        // SubId
        spSubId = (Spinner)findViewById(R.id.spSubId);
        // Fills spSubId asynchronously; the spinner has no adapter until the reply has been
        // parsed.
        getSubId();	        
	}
	
	
	/**
	 *
	 * SubId
	 * */
	private void getSubId() {
		final String sUrl = "http://203.0.113.10:8080/OnSecurity/Ems/get_subid.jsp?comp_cd=" + G_COMP_CD + "&user_id=" + G_USER_ID;
		// Fetches on a new thread and hands the reply back through runOnUiThread, because
		// parse_SubId binds a new adapter to the spinner.
		new Thread(new Runnable() {
			public void run() {
				final String sXml = common.HttpGetData(sUrl);
				runOnUiThread(new Runnable() {
					public void run() {
						parse_SubId(sXml);
					}
				});
			}
		}).start();
		
	}

	
	/**
	 * 
	 * XML 파싱 SubId
	 * 
	 * */
	private void parse_SubId(String sXml) {
		// A sub_id text is only remembered; it is added to the list when the text of a later
		// end_data element arrives, so <sub_id>3</sub_id><end_data>x</end_data> adds "3".
		boolean _bend_data = false;
		boolean _bsub_id = false;
		String _sub_id = "";
		spSubId = (Spinner)findViewById(R.id.spSubId);
		
		ArrayList<String> listSubId = new ArrayList<String>();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXml));
			
			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String sStartTag = parser.getName();
						
						if(sStartTag.equals("end_data")){ _bend_data = true; }
						if(sStartTag.equals("sub_id")){ _bsub_id = true; }
						break;
						
					case XmlPullParser.END_TAG:
						break;
						
					case XmlPullParser.TEXT:
						if(_bsub_id){ _bsub_id = false; _sub_id = parser.getText(); }
						if(_bend_data){ _bend_data = false; listSubId.add(_sub_id); }
						break;
				}
				
				eventType = parser.next();
			}
		} catch(Exception e){
			// On a parse error the toast shows the message, and the entries collected so far are
			// still bound below.
			Toast.makeText(this, e.getMessage(), 1000).show();
		}
		
		// The adapter is bound even when the list is empty, which leaves the spinner with no
		// selectable item.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSubId);
    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubId.setAdapter(adapter2);
        spSubId.setSelection(0);
        spSubId.setPrompt("데코더번호");
		
	}
 

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnSave_OP:
				// The trimmed inputs are checked in order, and the first empty or invalid one
				// shows an alert and returns before any request is sent.
				G_CUST_NO = edtCustNo.getText().toString().trim();
				G_LEG_NM = edtLegNm.getText().toString().trim();
				G_EXT_ID = edtExtId.getText().toString().trim();
				
				if(G_CUST_NO.equals("")) {
					new AlertDialog.Builder(this)
										.setTitle("관제정보 입력")
										.setMessage("고객번호 4자리를 입력하세요!!")
										.setNegativeButton("확 인", null)
										.show();
					return;
				} 
				
				if(G_LEG_NM.equals("")) {
					new AlertDialog.Builder(this)
										.setTitle("관제정보 입력")
										.setMessage("고객명을 입력하세요!!")
										.setNegativeButton("확 인", null)
										.show();
					return;
				}
				
				if(G_EXT_ID.equals("")) {
					new AlertDialog.Builder(this)
										.setTitle("관제정보 입력")
										.setMessage("확장번호 2자리를 입력하세요!!")
										.setNegativeButton("확 인", null)
										.show();
					return;
				} else if(G_EXT_ID.length() != 2) {
					new AlertDialog.Builder(this)
										.setTitle("관제정보 입력")
										.setMessage("확장번호 2자리를 입력하세요!!")
										.setNegativeButton("확 인", null)
										.show();
					return;
				}
				
				// Company "1000" always uses sub id "4" whatever the spinner shows; other
				// companies take the spinner's current item.
				if(G_COMP_CD.equals("1000")) {
					G_SUB_ID = "4";
				} else {
					G_SUB_ID = (String)spSubId.getSelectedItem();
				}
				
				// Example: with comp_cd "1234", sub id "4", line code "8", customer "0001" and
				// extension "01", the system id is "12"+"4"+"8"+"123"+"0001"+"01" =
				// "1248123000101".
				G_SYSTEM_ID = G_COMP_CD.substring(0, 2) + G_SUB_ID + G_CIR_CD + G_COMP_CD.substring(0, 3) + G_CUST_NO + G_EXT_ID;
				// Overwrites the field with the composed number, so the same example gives
				// "124000101"; a second save re-reads the edit box, so no prefix is added twice.
				G_CUST_NO = G_COMP_CD.substring(0, 2) + G_SUB_ID + G_CUST_NO + G_EXT_ID; 
				Log.d("open", "G_CUST_NO=" + G_CUST_NO);
				// 이미 등록된 고객번호인지 체크
				
				if(IsExistCust()) {
					new AlertDialog.Builder(this)
										.setTitle("관제정보 입력")
										.setMessage("입력한 개통정보는 이미 등록되어 있습니다.\n아이디 및 확장번호를 확인하세요.")
										.setNegativeButton("확 인", null)
										.show();
					return;
				}					
				else {
					String sUrl = "";
					
					try {
						String sPcarcd = G_PCARCD;
						// For the insert only, car code "999" is sent as an empty pcarcd; the
						// start and stop requests send G_PCARCD unchanged.
						if(G_PCARCD.equals("999") ) sPcarcd = "";
						// Only the name is URL-encoded, as EUC-KR; the other values are
						// concatenated as they are.
						sUrl = "http://203.0.113.10:8080/OnSecurity/Ems/insert_custinfo.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID + "&comp_cd=" + G_COMP_CD + "&pcarcd=" + sPcarcd + "&leg_nm=" + URLEncoder.encode(G_LEG_NM, "euc-kr") + "&cir_cd=" + G_CIR_CD.trim() + "&sub_id=" + G_SUB_ID;
						Log.d("open", "url : " + sUrl);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					String sXml = common.HttpGetData(sUrl);
					Log.d("open", "insert : " + sXml);
					// Any non-empty reply counts as success; its content is not inspected.
					if(sXml.equals("")) {
						new AlertDialog.Builder(this)
							.setTitle("관제정보 입력")
							.setMessage("관제 기본정보가 등록되지 않았습니다. 다시 시도하세요!!")
							.setNegativeButton("확 인", null)
							.show();
						return;
					}
			
					new AlertDialog.Builder(this)
						.setTitle("관제정보 입력")
						.setMessage("관제 기본정보가 등록되었습니다.\n신호점검 시작/종료를 이용하여 설치기기를 점검합니다.신호 점검 후 개통완료 버튼을 이용하여 개통처리를 완료합니다.")
						.setNegativeButton("확 인", null)
						.show();
					// Enabling these here is the only way the start, stop, reload and open buttons
					// become usable.
					btnStart.setEnabled(true);
			    	btnStop.setEnabled(true);
			    	btnReload.setEnabled(true);
			    	btnOpenProcess.setEnabled(true);
			    	// Returns instead of breaking; either way control never falls into the start
			    	// case.
			    	return;
				}

			case R.id.btnStartTest_OP:
				// The start reply is ignored; mainProcessing then reloads the event list so the
				// user can see the new signals.
				String sUrl1 = "http://203.0.113.10:8080/OnSecurity/Ems/insert_start.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID + "&comp_cd=" + G_COMP_CD + "&user_id=" + G_USER_ID + "&pcarcd=" + G_PCARCD;
				common.HttpGetData(sUrl1);
				mainProcessing();
				break;
			case R.id.btnStopTest_OP:
				// Like start, the reply is ignored and the event list is refreshed afterwards.
				String sUrl2 = "http://203.0.113.10:8080/OnSecurity/Ems/insert_stop.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID + "&comp_cd=" + G_COMP_CD + "&pcarcd=" + G_PCARCD;
				common.HttpGetData(sUrl2);
				mainProcessing();
				break;
			case R.id.btnReLoad_OP:
				mainProcessing();
				break;
			case R.id.btnOpenProcess:
				// An empty reply means failure, and the screen stays open for a retry; otherwise
				// the dialog's button finishes the activity.
				String s = "http://203.0.113.10:8080/OnSecurity/Ems/open_custinfo.jsp?cust_no=" + G_CUST_NO;
				if(common.HttpGetData(s).equals("")) {
					new AlertDialog.Builder(this)
						.setTitle("개통 처리가 되지 않았습니다. 다시 시도하세요!!")
						.setNegativeButton("확 인", null)
						.show();
					break;
				}
				new AlertDialog.Builder(this)
				.setTitle("개통 처리가 완료되었습니다.")
				.setPositiveButton("확인",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						finish();
					}
				})				
				.show();
				break;
		}
	}
	
	
	/**
	 * 
	 * 뒤로 키를 눌렀을 때 동작할 이벤트
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the activity only closes when the confirm
		// button calls finish with RESULT_OK and the original Intent.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					
					new AlertDialog.Builder(this)
												.setTitle("개통처리 업무를 종료 하시겠습니까?")
												.setPositiveButton("확인", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {											
														Intent intent = getIntent();
														setResult(RESULT_OK, intent);
														finish();
													}
												})
												.setNegativeButton("취소", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														
													}
												})
												.show();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * 
	 * 등록된 관제고객정보인지 체크
	 * 
	 * */
	private boolean IsExistCust() {
		String sUrl = "http://203.0.113.10:8080/OnSecurity/Ems/find_cust.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID;
		String sXml = common.HttpGetData(sUrl);
		
		// An empty reply or a parse failure yields "" and therefore false, so those cases are
		// treated as not registered.
		return parseXml_FindCust(sXml).equals("notnull");
	}
	
	/**
	 * 
	 * XML 파싱 FindCust
	 * 
	 * */
	private String parseXml_FindCust(String sXml) {
		// Returns the text of the last end_data element, or "" if none had text.
		String sVal = "";
		boolean _bend_data = false;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXml));
			
			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String sStartTag = parser.getName();
						
						if(sStartTag.equals("end_data")){ _bend_data = true; }
						
						break;
						
					case XmlPullParser.END_TAG:
						break;
						
					case XmlPullParser.TEXT:
						if(_bend_data){ _bend_data = false; sVal = parser.getText(); }
						break;
				}
				
				eventType = parser.next();
			}
		} catch(Exception e){
			Toast.makeText(this, e.getMessage(), 1000).show();
		}
		
		return sVal;
	}

	/**
	 * 
	 * Spinner Select Event
	 * 
	 * */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Maps line spinner positions to codes: 0 gives "0", 1 gives "8", 2 gives "5" and 3 gives
		// "6"; the code goes into the system id and the cir_cd parameter.
		if(arg0.getId() == R.id.spLine) {
			switch(arg2) {
				case 0: G_CIR_CD = "0"; break;
				case 1: G_CIR_CD = "8"; break;
				case 2: G_CIR_CD = "5"; break;
				case 3: G_CIR_CD = "6"; break;
			}
		} else if(arg0.getId() == R.id.spSubId) {
			// The save branch reads the spinner again itself, so this only keeps G_SUB_ID in step
			// between saves.
			G_SUB_ID = (String)spSubId.getSelectedItem();
		}
	}

	/**
	 * 
	 * Spinner Select 아무것도 없음
	 * 
	 * */
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}
	
	/**
	 * 
	 * 이벤트 리스트 가져오기
	 * 
	 * */
	private void selectSignal() {
		// Runs on the background thread and leaves its result in G_XML rather than returning it,
		// for updateGUI to parse.
		String sUrl = "http://203.0.113.10:8080/OnSecurity/Event/event_list.jsp?comp_cd=" + G_COMP_CD + "&system_id=" + G_SYSTEM_ID;
		G_XML = common.HttpGetData(sUrl);
	}
	
	/**
	 * 
	 * 이벤트 리스트 Parsing
	 * 
	 * */
	private void parseXml_Signal(String sXML) {
		try
		{
			// Each flag is set by its start tag and consumed by the next text event; the locals
			// are never reset, so a row missing a field reuses the value from the previous row.
			boolean _bevt_dt = false;
			boolean _bevt_msg = false;
			boolean _bevt_zone = false;
			boolean _bevtfn = false;
			boolean _bocsts = false;
			boolean _bend_data = false;
			
			String _evt_dt = "";
			String _evt_msg = "";
			String _evt_zone = "";
			String _evtfn = "";
			String _ocsts = "";

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));
			
			int eventType = parser.getEventType();

			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String sStartTag = parser.getName();
						
						if(sStartTag.equals("evt_dt")){ _bevt_dt = true; }
						if(sStartTag.equals("evt_msg")){ _bevt_msg = true; }
						if(sStartTag.equals("evt_zone")){ _bevt_zone = true; }
						if(sStartTag.equals("evtfn")){ _bevtfn = true; }
						if(sStartTag.equals("ocsts")){ _bocsts = true; }
						if(sStartTag.equals("end_data")){ _bend_data = true; }						
						
						break;
						
					case XmlPullParser.END_TAG:
						break;
						
					case XmlPullParser.TEXT:
						if(_bevt_dt){ _evt_dt = parser.getText(); _bevt_dt = false; }
						if(_bevt_msg){ _evt_msg = parser.getText(); _bevt_msg = false; }
						// A zone sent as the literal text "null" is shown as blank.
						if(_bevt_zone){ _evt_zone = parser.getText(); if(_evt_zone.equals("null")){ _evt_zone = ""; } _bevt_zone = false; }
						if(_bevtfn){ _evtfn = parser.getText(); _bevtfn = false; }
						if(_bocsts){ _ocsts = parser.getText(); _bocsts = false; }
						// A row is emitted when end_data's text arrives, using the most recent
						// value of each field.
						if(_bend_data) {
							appendEvent(_evt_dt, _evt_msg, _evt_zone, _evtfn, _ocsts, lvSignal);
							_bend_data = false;
						}
						break;
				}
				
				eventType = parser.next();
			}
				
		} catch(Exception e){
			Toast.makeText(this, e.getMessage(), 1000).show();
		}
	}
		
	/**
	 * 
	 * ListView Append
	 * 
	 * */
	public void appendEvent( String _evt_dt, String _evt_msg, String _evt_zone, String _evtfn, String _ocsts, ListView lv)
	{		
		
		// Adds to the shared evt list and binds a new adapter on every call, so the ListView is
		// rebound once per parsed row.
		EventList p = new EventList( _evt_dt, _evt_msg, _evt_zone, _evtfn, _ocsts);
		evt.add(p);
				
		EventListAdapter m_adapter = new EventListAdapter(this, R.layout.list_signal_300, evt);
		lv.setAdapter(m_adapter);
	}
	
	/**
	 * event item class
	 * 
	 * event 리스트에 나타날 아이템들
	 * */
	public class EventList
	{
		  private String evt_dt;
		  private String evt_msg;
		  private String evt_zone;
		  private String evtfn;
		  private String ocsts;
		
		  public EventList(String _evt_dt, String _evt_msg, String _evt_zone, String _evtfn, String _ocsts)
		  {
			  evt_dt = _evt_dt;
			  evt_msg = _evt_msg;
			  evt_zone = _evt_zone;
			  evtfn = _evtfn;
			  ocsts = _ocsts;
		  } 
		  
		  public String getEvtDt() {
			return evt_dt;
		}
		  
		public String getEvtMsg() {
			return evt_msg;
		}
		
		public String getEvtZone() {
			return evt_zone;
		}
		
		public String getEvtfn() {
			return evtfn;
		}
		
		/**
		 * Joins the two codes with a comma, for example evtfn "1" and ocsts "0" give "1,0".
		 */
		public String getAlarm() {
			return evtfn + "," + ocsts;
		}
		
		public boolean getAlarmMark() {
			boolean bret = false;
			
			// True only for the exact pair evtfn "1" and ocsts "0".
			if(evtfn.equals("1") && ocsts.equals("0")) {
				bret = true;
			}
			
			return bret;
		}
	}
	
	/**
	 * event item 삽입 Class
	 * 
	 * event 리스트에 아이템 삽입 클래스
	 * */
	 private class EventListAdapter extends ArrayAdapter<EventList> {
		 /**
		  * This is the same list object as evt, so clearing evt in updateGUI also empties the
		  * adapter's data.
		  */
		 private ArrayList<EventList> items;
		
		 public EventListAdapter(Context context, int textViewResourceId, ArrayList<EventList> items) {
			 super(context, textViewResourceId, items);
	      	 this.items = items;
		 }
		
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
	      	 View v = convertView;
	  		 // Recycled row views are reused, and a layout is inflated only when none is passed
	  		 // in.
	  		 if (v == null) {
	  			 LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             v = vi.inflate(R.layout.list_signal_300, null);
	         }
	  		 
	  		EventList p = items.get(position);
	         if (p != null) {
	                TextView txtevtdt = (TextView) v.findViewById(R.id._txtevtdt);
	                TextView txtevtmsg = (TextView) v.findViewById(R.id._txtevtmsg);
	                TextView txtevtzone = (TextView) v.findViewById(R.id._txtevtzone);
	                
	                if (txtevtdt != null) {
	                		txtevtdt.setText(" " + p.getEvtDt());
	                }
	                                        
	                if(txtevtmsg != null){
	                	txtevtmsg.setText(p.getEvtMsg());
	                }                            
	                
	                if (txtevtzone != null) {
	                	txtevtzone.setText(p.getEvtZone());
	                	
	                	// Both branches set a colour, so a recycled row never keeps the previous
	                	// row's red; evtfn "1" shows red, anything else white.
	                	if(p.getEvtfn().equals("1")) {
	                		txtevtmsg.setTextColor(Color.RED);
	                	} else {
	                		txtevtmsg.setTextColor(Color.WHITE);
	                	}
	                }
	        }
	  		return v;
		}
	}
	 
	/**
	 * showDialog calls onCreateDialog whenever the dialog does not exist yet, which sets
	 * dlgProgress before the worker starts; updateGUI later dismisses it.
	 */
	private void mainProcessing() {
		showDialog(DEFAULT_PROGRESS_BAR);
		Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
		thread.start();
	}
	
        private void backgroundThreadProcessing() {
        	// The fetch must finish before the post, so G_XML is filled by the time updateGUI
        	// runs.
        	selectSignal();
        	handler.post(doUpdateGUI);
        }
 
        private Runnable doBackgroundThreadProcessing = new Runnable() {
                public void run() {
                        backgroundThreadProcessing();
                }
        };
 
       private Runnable doUpdateGUI = new Runnable() {
                public void run() {
                        updateGUI();
                }
        };
 
        private void updateGUI() {
        	// Clears the old rows before parsing, so each refresh shows only the latest server
        	// list.
        	evt.clear();
        	parseXml_Signal(G_XML);
        	
        	dlgProgress.dismiss();
            // Removing the dialog makes the next showDialog call onCreateDialog again, which
            // builds a fresh dialog and stores it in the field dismissed here.
            removeDialog(DEFAULT_PROGRESS_BAR);
        }
 
        private ProgressDialog dlgProgress;
        /**
         * Only an id that links showDialog, onCreateDialog and removeDialog; it must differ from
         * this activity's other dialog ids.
         */
        private static final int DEFAULT_PROGRESS_BAR = 7;
        
    
    	@Override
		protected Dialog onCreateDialog(int id) {
			// This local shadows the field; the field is assigned through this so updateGUI can
			// dismiss the same dialog.
			Dialog dlgProgress = null;
 
            switch (id) {
                case DEFAULT_PROGRESS_BAR:
                	this.dlgProgress = new ProgressDialog(this);                	
                	this.dlgProgress.setMessage("잠시만 기다려주세요...");
                    this.dlgProgress.setIndeterminate(true);
                    this.dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Cannot be cancelled, so the user waits until updateGUI dismisses it after
                    // the parse.
                    this.dlgProgress.setCancelable(false);
                    dlgProgress = this.dlgProgress;
                    break;
 
                default:
                        dlgProgress = super.onCreateDialog(id);
 
            }
            return dlgProgress;
		}
}
