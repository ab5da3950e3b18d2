/*
 * Shows a live list of alarm signals fetched as XML over HTTP, with sounds for new events. On the
 * first onStart a worker thread loads the initial list behind a spinner, and updateGUI parses it
 * on the UI thread. updateGUI then starts mHandlerMonitor, which polls every five seconds with the
 * last received evtrvdt value. Each response is parsed into the shared signal list, which is kept
 * sorted and trimmed to 201 rows and is rebound to the ListView. The G_FIRST, G_EVTRVDT, G_LASTDT
 * and bWaiting fields carry state between the initial load and the polls, and all of them are
 * changed only on the UI thread.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is its own button and row click listener. Start and Stop switch the poll chain on
 * and off, and Close or Back finishes with RESULT_OK.
 */
public class signal_refresh extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	
	Button btnStart;
	Button btnStop;
	Button btnClose;
	String G_COMP_CD;
	String G_PCARCD;
	String G_EVTRVDT;
	String G_GTAB_LEVEL;
	String G_GTAB_NO;
	Common common;
	/**
	 * Holds the G_EVTRVDT value that the latest poll sent. The adapter colours rows whose evtrvdt
	 * sorts after it green.
	 */
	String G_LASTDT = "";
	ImageView iView;
	/**
	 * Picks the status image for the next poll and advances only after a response. Values 0 and 5
	 * both fall to the default case, so mode1 shows on two polls in a row before mode2 returns.
	 */
	int G_VAL = 0;
	/**
	 * The same list object backs every adapter created here, so a list position always indexes
	 * this list directly.
	 */
	ArrayList<SignalInfo_100> signal = new ArrayList<SignalInfo_100>();
	/**
	 * Stays true until the initial load is parsed. While true it runs the initial load from
	 * onStart and keeps parseXml_Signal silent.
	 */
	boolean G_FIRST = true;	
	boolean bWaiting = false; // 실시간 요청의 응답을 기다리는 중
	ListView list;
	TextView txt;
	private ProgressDialog mDialog;	
	/**
	 * Created with the activity, so the Runnables it posts run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable doBackgroundThreadProcessing  = new Runnable() { public void run() { backgroundThreadProcessing(); } };
	private Runnable doUpdateGUI  = new Runnable() { public void run() { updateGUI(); } };	
	/**
	 * Passes the initial response from the worker thread to updateGUI.
	 */
	String G_XML = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signal_refresh);
        // Turns the screen on, keeps it on and shows the activity over the lock screen, so new
        // alarms are visible on an idle device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
        common = new Common();
        setTitle("전체신호 실시간 검색");
        Intent intent = getIntent();
		G_COMP_CD   = intent.getStringExtra("comp_cd");
		G_PCARCD    = intent.getStringExtra("pcarcd");
        G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
        G_GTAB_NO = intent.getStringExtra("gtab_no");
        list = (ListView)findViewById(R.id.list_sr);
        iView = (ImageView)findViewById(R.id.img3GStatus);
        txt   = (TextView)findViewById(R.id.txtMsg_cr);
        btnStart = (Button)findViewById(R.id.btnStart_sr);
        btnStop  = (Button)findViewById(R.id.btnStop_sr);
        btnClose = (Button)findViewById(R.id.btnClose_sr);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        list.setOnItemClickListener(this);
        // Start begins disabled because updateGUI starts polling by itself. Only one of Start and
        // Stop is ever enabled, so at most one self-rescheduling message chain exists.
        btnStart.setEnabled(false);
        btnStop.setEnabled(true);
    }
    
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// onStart runs on every return to the foreground, but after the first updateGUI the flag
		// is false and only polling continues.
		if(G_FIRST == true) {
            mainProcessing();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the pending poll message so the chain stops rescheduling once the activity is
		// gone.
		mHandlerMonitor.removeMessages(0);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        case R.id.btnStart_sr:
        	// Polls at once, and handleMessage then reschedules itself every five seconds.
        	mHandlerMonitor.sendEmptyMessage(0);
        	btnStart.setEnabled(false);
        	btnStop.setEnabled(true);      	
        	txt.setText("전체신호 실시간 검색 중 입니다...      ");        			
        	break;
        case R.id.btnStop_sr:
        	// Removes only the queued message. A request thread already running still completes,
        	// and its result is parsed.
        	mHandlerMonitor.removeMessages(0);
        	btnStart.setEnabled(true);
        	btnStop.setEnabled(false);
        	txt.setText("전체신호 실시간 검색이 일시 정지되었습니다...      ");        	
        	break;
        case R.id.btnClose_sr:
        	mHandlerMonitor.removeMessages(0);
			// Hands the starting intent back unchanged with RESULT_OK.
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
            break;
        default:
            break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode, event);
		
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode) {

			// Back does the same as the Close button.
			case KeyEvent.KEYCODE_BACK:
	        	mHandlerMonitor.removeMessages(0);
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
				return true;
			
			// Arrow and centre keys are consumed, so they never move list focus. Other keys return
			// false.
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
	 * Fetches the signal_list query on the calling thread and parses the result into the list.
	 * leg_nm is EUC-KR encoded; comp_cd and pcarcd go in as they are.
	 */
	private void selectCust()
	{
		String url = "";    		
		String leg_nm  = "농협";
		try {
			url  = "http://203.0.113.4:8080/OnSecurity/Ems/signal_list.jsp?" +
			"comp_cd="+G_COMP_CD+
			"&pcarcd="+G_PCARCD+
			"&leg_nm="+URLEncoder.encode(leg_nm,"euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String sXML = common.HttpGetData(url);
		parseXml_Signal(sXML);
	}		    	
	
	/**
	 * Maps the literal text "null" to an empty string. str must be non-null, since equals is
	 * called on it.
	 */
	private String nullToBlank (String str) {
		String sTmp = str;
		if(str.equals("null")) sTmp = "";
		return sTmp;
	}
	
	/**
	 * Parses by pairing flags with text. A START_TAG with a known name sets its flag, and the next
	 * TEXT event copies the text into the matching local and clears the flag. A record is emitted
	 * when end_data's text arrives. Values are not reset between records.
	 */
	private void parseXml_Signal(String _xml)
	{
		int eventType = 0;
		boolean _bevt_dt =false;
		boolean _bevtrvdt =false;
		boolean _bevt_msg =false;
		boolean _btel_no =false;		
		boolean _bcust_no =false;
		boolean _bevt_zone =false;
		boolean _bleg_nm =false;
		boolean _bevtackdt =false;
		boolean _barvdt =false;
		boolean _bsnddt =false;
		boolean _best_addr =false;
		boolean _bend_data = false;
		boolean _bsystem_id = false;
		boolean _bevtfn = false;
		boolean _bevtty = false;
		boolean _bevtsq = false;
		String _evt_dt = "";	
		String _evtrvdt = "";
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
		String _evtty = "";	
		String _evtsq = "";
		boolean bAlarm = false;
		boolean bAppend = false;  			
		try{
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();	
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(_xml));
			
			eventType = parser.getEventType();			
			while(eventType != XmlPullParser.END_DOCUMENT)
	        {
	        	switch(eventType)
	        	{
	        	case XmlPullParser.START_TAG:
	        		String sStartTag = parser.getName();
	        		if(sStartTag.equals("evt_dt")) _bevt_dt = true;	        		
	        		if(sStartTag.equals("evtsq")) _bevtsq = true;	        		
	        		if(sStartTag.equals("evtty")) _bevtty = true;	        		
	        		if(sStartTag.equals("evt_msg")) _bevt_msg = true;
	        		if(sStartTag.equals("cust_no")) _bcust_no = true;
	        		if(sStartTag.equals("system_id")) _bsystem_id = true;	        		
	        		if(sStartTag.equals("evt_zone")) _bevt_zone = true;
	        		if(sStartTag.equals("leg_nm")) _bleg_nm = true;
	        		if(sStartTag.equals("evtrvdt")) _bevtrvdt = true;
	        		if(sStartTag.equals("evtackdt")) _bevtackdt = true;
	        		if(sStartTag.equals("arvdt")) _barvdt = true;
	        		if(sStartTag.equals("snddt")) _bsnddt = true;	        		
	        		if(sStartTag.equals("tel_no")) _btel_no = true;
	        		if(sStartTag.equals("est_addr")) _best_addr = true;
	        		if(sStartTag.equals("evtfn")) _bevtfn = true;	        		
	        		if(sStartTag.equals("end_data")) _bend_data = true;	        		
	        		break;
	        	case XmlPullParser.TEXT:
	        		if(_bevt_dt) {
	        			_evt_dt = parser.getText();
	        			_bevt_dt = false;
	        		}
	        		if(_bevtsq) {
	        			_bevtsq = false;
	        			_evtsq = parser.getText();
	        		}        		
	        		if(_bevt_msg) {
	        			_evt_msg = parser.getText();
	        			_bevt_msg = false;
	        		}
	        		if(_bcust_no) {
	        			_cust_no = parser.getText();
	        			_bcust_no = false;
	        		}	        		
	        		if(_bsystem_id) {
	        			_system_id = parser.getText();
	        			_bsystem_id = false;
	        		}	        		
	        		if(_bevt_zone) {
	        			_evt_zone = parser.getText();
	        			// The server sends "null" as text for a missing zone, so it is shown as
	        			// blank.
	        			if(_evt_zone.equals("null")) _evt_zone = "";
	        			_bevt_zone = false;
	        		}
	        		if(_bleg_nm) {
	        			_leg_nm = parser.getText();
	        			_bleg_nm = false;
	        		}
	        		if(_bevtfn) {
	        			_bevtfn = false;
	        		}	        		
	        		if(_bevtty) {
	        			_evtty = parser.getText();
	        			// Type "E" marks an alarm. The same value reaches appendSignal as _evtfn,
	        			// which the adapter checks to paint the event red.
	        			if(_evtty.equals("E")) bAlarm = true;	        			
	        			_bevtty = false;
	        		}	        		
	        		if(_bevtrvdt) {
	        			_evtrvdt = parser.getText();
	        			_bevtrvdt = false;
	        		}
	        		if(_bevtackdt) {
	        			_evtackdt = parser.getText();
	        			_bevtackdt = false;
	        		}
	        		if(_barvdt) {
	        			_arvdt = parser.getText();
	        			_barvdt = false;
	        		}
	        		if(_bsnddt) {
	        			_snddt = parser.getText();
	        			_bsnddt = false;
	        		}
	        		if(_btel_no) {
	        			_tel_no = parser.getText();
	        			_btel_no = false;
	        		}
	        		if(_best_addr) {
	        			_est_addr = parser.getText();
	        			_best_addr = false;
	        		}
	        		// end_data must carry text, because an empty element yields no TEXT event and
	        		// its record is never appended.
	        		if(_bend_data) {
	        			bAppend = true;
						// Zero-pads the sequence to nine digits, so "1234" becomes "000001234" and
						// string order agrees with numeric order. A blank or non-numeric evtsq
						// throws here, and the outer catch ends parsing after the records already
						// appended.
						int i = Integer.parseInt(_evtsq);
						_evtsq = String.format("%09d", i);	        			
		    			appendSignal(_cust_no, _leg_nm, _tel_no, _evt_dt, _evt_msg, _evt_zone,  _evtackdt, _arvdt, _snddt, _est_addr, _system_id, _evtty, _evtsq, list);
	        			_bend_data = false;
	        		}	        		
	        		break;
	        	}
	        	eventType = parser.next();
	        }	        		
		}catch(Exception e){
			// Any parse or network-text failure only shows a toast, and rows appended before it
			// stay in the list.
			Toast.makeText(this, e.getMessage(), 1000).show();
		}	
		// Only a response that contains evtrvdt moves the poll cursor. Otherwise the next poll
		// repeats the same cursor.
		if(!_evtrvdt.equals("")) {
			this.G_EVTRVDT = _evtrvdt;
			Log.d("signal","G_EVTRVDT = "+G_EVTRVDT);
		}
		// Plays at most one sound per response, whatever the number of new rows. An alarm takes
		// precedence over the plain chime, and neither plays during the initial load. The player
		// releases itself when playback ends.
		if(bAlarm && !G_FIRST) {
            int sound = R.raw.alert;
            MediaPlayer mp = MediaPlayer.create(this, sound);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { public void onCompletion(MediaPlayer player) { player.release(); } });
            mp.start();			
		}
		else if(bAppend && !G_FIRST) {
            int sound = R.raw.chimes;
            MediaPlayer mp = MediaPlayer.create(this, sound);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { public void onCompletion(MediaPlayer player) { player.release(); } });
            mp.start();
		}
	}
	
    /**
     * Keeps indices 0..200 of the sorted list. For example, with 250 rows the loop removes indices
     * 249 down to 201, which is 49 rows, and leaves 201.
     */
    public void clearList ()
    {
    	int count = signal.size();
    	if(count > 200)
    	{
        	for(int i=count-1; i>200; i--)
        	{
    			signal.remove(i);
    		}    		
    		// The adapter is rebuilt only when rows were removed. Otherwise the list shown by
    		// appendSignal stays bound.
    		SignalInfo_100_Adapter m_adapter = new SignalInfo_100_Adapter(this, R.layout.list_signal_100, signal);
    		list.setAdapter(m_adapter);
    	}    	    	
    	return;
    }		
    
	/**
	 * Adds one row, re-sorts the whole list by SignalInfo_100's natural order and binds a fresh
	 * adapter. Position 0 therefore always follows that order, not arrival order.
	 */
	public void appendSignal(String _cust_no, String _leg_nm, String _tel_no, String _evt_dt, String _evt_msg, String _evt_zone,  String _evtackdt, String _arvdt, String _snddt, String _est_addr, String _system_id, String _evtfn, String _evtsq, ListView lv)
	{
		SignalInfo_100 p = new SignalInfo_100(_cust_no, _leg_nm, _tel_no, _evt_dt, _evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt, _est_addr, _system_id, _evtfn,_evtsq);		
		signal.add(p);
		Collections.sort (signal);   		
		SignalInfo_100_Adapter m_adapter = new SignalInfo_100_Adapter(this, R.layout.list_signal_100, signal);
		lv.setAdapter(m_adapter);
	}
	
	private void mainProcessing()
	{
		// The spinner stays up until updateGUI dismisses it.
		showDialog(DEFAULT_PROGRESS_BAR);      	      
		Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
		thread.start();  		
	}
	
	
	/**
	 * Runs on the worker thread. It sends no evtrvdt, so the server answers with a starting list
	 * instead of changes since a time.
	 */
	private void backgroundThreadProcessing() {
		String url = "";    		
		String leg_nm  = "농협";
		try {
			url  = "http://203.0.113.4:8080/OnSecurity/Alarm/signal_start.jsp?" +
			"comp_cd="+G_COMP_CD+
			"&pcarcd="+G_PCARCD+
			"&leg_nm="+URLEncoder.encode(leg_nm,"euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		G_XML = common.HttpGetData(url);
		handler.post(doUpdateGUI);		
	}	
	    
	private void updateGUI() {
		// Clears the list first, so the initial response replaces any earlier rows instead of
		// adding to them.
		signal.clear();
		parseXml_Signal(G_XML);
		// Cleared only after parsing, so the initial rows play no sound, but every later poll can.
		G_FIRST = false;
		mHandlerMonitor.sendEmptyMessageDelayed(0, 5000);
        // dlgProgress was assigned in onCreateDialog by the showDialog call in mainProcessing.
        dlgProgress.dismiss();
        removeDialog(DEFAULT_PROGRESS_BAR);		
	}	

    /**
     * Runs on the UI thread from mHandlerMonitor. The network call goes to a worker thread and the
     * parse comes back through runOnUiThread.
     */
    private void selectNextSignal()
    {
		String url = "";
		url = "http://203.0.113.4:8080/OnSecurity/Alarm/signal_ing.jsp?" +
		"comp_cd="+G_COMP_CD+
		"&pcarcd="+G_PCARCD+
		"&evtrvdt="+G_EVTRVDT;
		// Snapshots the cursor before the request, so rows from this response that are newer than
		// it render green.
		G_LASTDT = G_EVTRVDT;
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is neither connected nor connecting, counts as offline.
		boolean bCon = info != null && info.isConnectedOrConnecting();			
		
		// 앞선 요청의 응답을 기다리는 중이면 이번 차례는 건너뛴다.
		if(bCon && !bWaiting)
		{
			// cycle the connection status image on each poll
			switch(G_VAL) {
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
	        default:
				iView.setBackgroundResource(R.drawable.mode1);        	
	        	break;
			}
			
			// 서버 요청은 작업 스레드에서, 결과 처리는 UI 스레드에서 한다.
			final String sUrl = url;
			// Set and cleared only on the UI thread, so a slow response makes later ticks skip
			// without a second request starting.
			bWaiting = true;
			new Thread(new Runnable() {
				public void run() {
					final String sHttpResult = common.HttpGetData(sUrl);						
					runOnUiThread(new Runnable() {
						public void run() {
							bWaiting = false;
							Log.d("signal_refresh","[signal_ing]\n"+sHttpResult);				
							parseXml_Signal(sHttpResult);
							if(G_VAL > 4) {
								G_VAL = 0;				
							}
							else {
								G_VAL++;					
							}		
							// Trims after every poll, so the list holds at most 201 rows between
							// polls.
							clearList ();
						}
					});
				}
			}).start();
		}
		else if(!bCon) {
			Toast.makeText(this, "3G 연결이 원활하지 않습니다.", 3000).show();					
		}
    }    
    
	/**
	 * Each message runs one poll and queues the next one five seconds later. The chain runs until
	 * removeMessages(0) is called in onClick, onKeyDown or onDestroy.
	 */
	public Handler mHandlerMonitor = new Handler()
	{ 		
		@Override
		public void handleMessage(Message msg)
		{
			selectNextSignal();
            mHandlerMonitor.sendEmptyMessageDelayed(0, 5000);  // 5초   		
		 }
	};	
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Shows the spinner, and a worker at once posts the message that dismisses it, so it only
		// flashes while the detail screen starts.
		createThreadAndDialog();
		String cust_no = this.signal.get(position).getCustNo();
		String leg_nm = this.signal.get(position).getLegNm();
		String tel_no = this.signal.get(position).getTelNo();
		String est_addr = this.signal.get(position).getEstAddr();
		String system_id = this.signal.get(position).getSystemId();		
		
		Intent intent = new Intent(this, custinfo.class);
		intent.putExtra("comp_cd",this.G_COMP_CD);
		intent.putExtra("cust_no",cust_no);
		intent.putExtra("leg_nm",leg_nm);
		intent.putExtra("tel_no",tel_no);
		intent.putExtra("est_addr",est_addr);
		intent.putExtra("system_id",system_id);
		// The detail screen opens on tab 0 with no event context, as an unacknowledged customer
		// view.
		intent.putExtra("first_dt","");
		intent.putExtra("evtsq","");
		intent.putExtra("gtab_level",G_GTAB_LEVEL);
		intent.putExtra("gtab_no",G_GTAB_NO);
		intent.putExtra("ack_yn","N");
		intent.putExtra("ack_dt","");
		intent.putExtra("evt_msg","");
		intent.putExtra("carcd",G_PCARCD);
		intent.putExtra("title","고객상세 정보 확인");
		intent.putExtra("tabindex",0);		
		startActivity(intent);
	}
	
	void createThreadAndDialog() {
 		showDialog(DEFAULT_PROGRESS_BAR);
        Thread thread = new Thread(new Runnable() {
		public void run(){
			mhandler.sendEmptyMessage(0);
		    } 
	   });
 	   thread.start();
	}	
	
	/**
	 * Uses removeDialog after dismiss, so the next showDialog builds a fresh dialog through
	 * onCreateDialog.
	 */
	private Handler mhandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {       
			dlgProgress.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);
		 }
	};	
	/**
	 * The only id onCreateDialog handles itself. Other ids go to the superclass.
	 */
	private static final int DEFAULT_PROGRESS_BAR = 8;
	private ProgressDialog dlgProgress;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			// Stores the dialog in the field that mhandler and updateGUI dismiss through. Because
			// it cannot be cancelled, only those paths close it.
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage("잠시만 기다려주세요...");
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(false);
			return dlgProgress;			
		default:
			return super.onCreateDialog(id);
		}
	}	
	
	
	/**
	 * An inner class so that getView can read the activity's G_LASTDT and getSystemService. items
	 * is the same list as signal.
	 */
	public class SignalInfo_100_Adapter extends ArrayAdapter<SignalInfo_100> {

	    private ArrayList<SignalInfo_100> items;
	    public SignalInfo_100_Adapter(Context context, int textViewResourceId, ArrayList<SignalInfo_100> items) 
	    {
	            super(context, textViewResourceId, items);
	            this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	            View v = convertView;
	            // Reuses a recycled row view when given one and inflates only when none is
	            // available.
	            if (v == null) 
	            {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.list_signal_100, null);
	            }
	            SignalInfo_100 p = items.get(position);
	            if (p != null) 
	            {
                    TextView txtevent_signal = (TextView) v.findViewById(R.id.txtevent_signal);
                    TextView txtcust_signal = (TextView) v.findViewById(R.id.txtcust_signal);
                    if (txtevent_signal != null) 
                    {    
                    	txtevent_signal.setText(p.getEvent());
                    	// Event text is always recoloured, so a recycled row never keeps an old
                    	// red.
                    	if(p.getEvtfn().equals("E")) {
                    		txtevent_signal.setTextColor(Color.RED);
                    	}
                    	else {
                    		txtevent_signal.setTextColor(Color.WHITE);
                    	}
                    }
                    if (txtcust_signal != null) txtcust_signal.setText(p.getCust());
                    String sListDt = p.getEvtrvdt();
                    // Before the first poll the customer colour is left unset, so a recycled row
                    // keeps its previous colour. After it, the comparison is a plain string
                    // comparison: rows at or before the cursor are white, and later rows are
                    // green.
                    if(!G_LASTDT.equals("")) {
                    	if(G_LASTDT.compareTo(sListDt) >= 0) {
                    		txtcust_signal.setTextColor(Color.WHITE);
                    	}
                    	else {
                    		txtcust_signal.setTextColor(Color.GREEN);
                    	}
                    }
                    
                    // An unregistered subscriber's event is forced red whatever its type.
                    if(p.getLegNm().equals("미등록가입자")) {
                    	txtevent_signal.setTextColor(Color.RED);	
                    }
	            }
	            return v;
	    }
	}    
	
}
