/*
 * Shows a list of customer records fetched from a server for the company and code given in the
 * launching intent, and opens a detail screen when a row is tapped. mainProcessing shows a modal
 * spinner and starts a background thread that builds the query URL and stores the XML reply in
 * G_XML. That thread then posts updateGUI to the main thread through handler, which rebuilds noset
 * from the XML, updates the count and dismisses the spinner. The noset list is shared by the
 * parser, the adapter and the click handler, so a clicked row position indexes it directly.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class noset_now extends Activity implements View.OnClickListener {
	
	/**
	 * Read from the launching intent in onCreate; they go into the query URL and are forwarded to
	 * the detail screen.
	 */
	String G_COMP_CD, G_PCARCD, G_GTAB_LEVEL, G_GTAB_NO;
	Common common;	
	/**
	 * Written by the background thread and read by updateGUI; posting updateGUI only after the
	 * write keeps that order.
	 */
	String G_XML = "";
	TextView txt;
	ListView list;
	Button btnNoset, btnClose;
	/**
	 * Backing list of the adapter, so its order must match the rows on screen for onItemClick to
	 * pick the right record.
	 */
	ArrayList<NosetNowInfo> noset = new ArrayList<NosetNowInfo>();
	
	private ProgressDialog mDialog;	
	private Handler handler = new Handler();
	private static final int DEFAULT_PROGRESS_BAR = 4; 
	/**
	 * Limits the automatic fetch to the first onResume, so coming back from the detail screen
	 * keeps the current list.
	 */
	boolean isStart = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noset_now);
		common = new Common();
		setTitle("현재 미경계 계약처");
		
		Intent intent = getIntent();
		
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_PCARCD = intent.getStringExtra("pcarcd");
		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
		G_GTAB_NO = intent.getStringExtra("gtab_no");
		
		list = (ListView) findViewById(R.id.listnosetnow);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Shows the spinner; the thread it starts only signals mhandler, which dismisses
				// it again on the main thread.
				createThreadAndDialog();
				
				// arg2 is the tapped row position and is a valid index here because the adapter
				// wraps this same list.
				String cust_no = noset.get(arg2).getCustNo();
				String leg_nm = noset.get(arg2).getLegNm();
				String tel_no = noset.get(arg2).getTelNo();
				String est_addr = noset.get(arg2).getEstAddr();
				String system_id =  noset.get(arg2).getSystemId();
				
				Intent intent = new Intent(noset_now.this, custinfo.class);
			
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", cust_no);
				intent.putExtra("leg_nm", leg_nm);
				intent.putExtra("tel_no", tel_no);
				intent.putExtra("est_addr", est_addr);
				intent.putExtra("system_id", system_id);
				// Event fields have no value on this screen, so they go out empty and ack_yn is
				// fixed to N.
				intent.putExtra("first_dt", "");
				intent.putExtra("evtsq", "");
				intent.putExtra("gtab_level", G_GTAB_LEVEL);
				intent.putExtra("gtab_no", G_GTAB_NO);
				intent.putExtra("ack_yn", "N");
				intent.putExtra("ack_dt", "");
				intent.putExtra("evt_msg", "");
				intent.putExtra("carcd", G_PCARCD);
				intent.putExtra("title", "고객상세 정보 확인");
				// tabindex is sent as an int extra, unlike the other values, which are strings.
				intent.putExtra("tabindex", 0);
				startActivity(intent);
			}
			
		});
		
		btnNoset = (Button)findViewById(R.id.btnNoSet);
		btnClose = (Button)findViewById(R.id.btnNoSetClose);
		
		btnNoset.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		

		txt = (TextView)findViewById(R.id.txtcount_nosetnow);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("noset_now","onResume");
		// True only on the first call, so the fetch runs once per activity instance unless
		// btnNoSet is pressed.
		if(isStart){
			mainProcessing();
			isStart = false;
			Log.d("noset_now","onResume - isStart = true");
		} else {
			Log.d("noset_now","onResume - isStart = false");
		}
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnNoSet :
			mainProcessing();
			break;
		case R.id.btnNoSetClose :
			onBackPressed();
			break;
		}
		
	}
	
	/**
	 * Fetches and parses synchronously on the calling thread, then sets the count; it does not
	 * clear noset itself, so the caller must.
	 */
	private void selectCust() {
		
		String leg_nm = "농협";
		String sUrl = "";
		try {
			// Only leg_nm is URL-encoded, as EUC-KR; if that encoding fails, the trace is printed
			// and sUrl stays empty.
			sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/noset_now.jsp?comp_cd=" + G_COMP_CD
					+ "&pcarcd=" + G_PCARCD
					+ "&leg_nm=" + URLEncoder.encode(leg_nm, "euc-kr");			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String sXML = common.HttpGetData(sUrl);
		parseXml_CustList(sXML);
		
		txt.setText("검색건수 : " + noset.size() + "건  ");             
		
	}
	
	/**
	 * Maps the literal text null to an empty string and returns anything else unchanged, e.g. null
	 * gives an empty string and 1234 gives 1234.
	 */
	private String nullToBlank(String str) {
		String sTmp;
		if ( str.equals("null") ) sTmp = "";
		else sTmp = str;
		
		return sTmp;
	}

	/**
	 * On a start tag with a known name, the matching flag is set, and the next text event clears
	 * that flag and stores the text. Text after end_data appends one record built from the latest
	 * values. These locals are never reset between records, so a tag absent from one record leaves
	 * the previous record's value in place.
	 */
	private void parseXml_CustList(String sXML) {
			String sStartTag;	
			XmlPullParser parser;                    
			int eventType;
			
			String _leg_nm = "", _cust_no = "", _est_addr1 = "", _est_addr2 = "", _est_addr3 = "", _est_addr4 = "";
			String _tel1_no1 = "", _tel1_no2 = "", _tel1_no3 = "", _system_id = "";
			// Each flag marks the tag whose text comes next; end_data closes one record
			boolean _bleg_nm = false, _bcust_no = false, _best_addr1 = false, _best_addr2 = false, _best_addr3 = false; 
			boolean _best_addr4 = false, _btel1_no1 = false, _btel1_no2 = false, _btel1_no3 = false, _bsystem_id = false;
			boolean _bcust_sts = false, _bend_data = false;

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				parser = factory.newPullParser();
				parser.setInput(new StringReader(sXML));
				
				eventType = parser.getEventType();
				
				// Each pass handles one event and advances with parser.next(), so the loop stops
				// at the end of the document or at the first exception.
				while(eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						sStartTag = parser.getName();
						if ( sStartTag.equals("system_id") ) _bsystem_id = true;
						if ( sStartTag.equals("leg_nm") ) _bleg_nm = true;
						if ( sStartTag.equals("cust_no") ) _bcust_no = true;
						if ( sStartTag.equals("est_addr1") ) _best_addr1 = true;
						if ( sStartTag.equals("est_addr2") ) _best_addr2 = true;
						if ( sStartTag.equals("est_addr3") ) _best_addr3 = true;
						if ( sStartTag.equals("est_addr4") ) _best_addr4 = true;
						if ( sStartTag.equals("end_data")  ) _bend_data = true;
						if ( sStartTag.equals("tel1_no1") ) _btel1_no1 = true;
						if ( sStartTag.equals("tel1_no2") ) _btel1_no2 = true;
						if ( sStartTag.equals("tel1_no3") ) _btel1_no3 = true;
						// cust_sts is recognised, but its text is only consumed and never stored.
						if ( sStartTag.equals("cust_sts") ) _bcust_sts = true;
						if ( sStartTag.equals("end_data")  ) _bend_data = true;
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						if ( _bsystem_id  ) {
							_bsystem_id = false; 
							_system_id = nullToBlank(parser.getText());
						}
						if ( _bleg_nm ) {
							_bleg_nm = false; 
							_leg_nm = nullToBlank(parser.getText());
						}						
						if ( _bcust_sts ) {
							_bcust_sts = false;
						}
						if ( _bcust_no ) {
							_bcust_no = false;
							_cust_no = nullToBlank(parser.getText());
						}
						if ( _best_addr1 ) {
							_best_addr1 = false;
							_est_addr1 = nullToBlank(parser.getText());
						}
						if ( _best_addr2 ) {
							_best_addr2 = false;
							_est_addr2 = nullToBlank(parser.getText());
						}
						if ( _best_addr3 ) {
							_best_addr3 = false;
							_est_addr3 = nullToBlank(parser.getText());
						}
						if ( _best_addr4 ) {
							_best_addr4 = false;
							_est_addr4 = nullToBlank(parser.getText());
						}
						if ( _btel1_no1 ) {
							_btel1_no1 = false;
							_tel1_no1 = nullToBlank(parser.getText());
						}
						if ( _btel1_no2 ) {
							_btel1_no2 = false;
							_tel1_no2 = nullToBlank(parser.getText());
						}
						if ( _btel1_no3 ) {
							_btel1_no3 = false;
							_tel1_no3 = nullToBlank(parser.getText());
						}
						if ( _bend_data ) {
							_bend_data = false;
							
							
							// Parts are joined with single spaces, e.g. tel parts 02, 123, 4567
							// give 02 123 4567; empty parts still add their spaces.
							appendNosetNow(_cust_no, _leg_nm, _tel1_no1 + " " + _tel1_no2 + " " + _tel1_no3, _est_addr1 + " " + _est_addr2 + " " + _est_addr3 + " " + _est_addr4, _system_id, list);
							
						}
						break;
					case XmlPullParser.CDSECT:
						break;
					}
					eventType = parser.next();
				}
			} catch(Exception e) {
				// Any failure stops parsing but keeps the records already appended and shows the
				// exception message as a toast.
				Toast.makeText(this, e.getMessage(), 1000).show();	
			}
	
	}
	/**
	 * Adds one record, then builds a new adapter over the whole noset list, so after each call the
	 * ListView shows every record parsed so far.
	 */
	public void appendNosetNow(String _cust_no, String _leg_nm, String _tel_no, String _est_addr, String _system_id, ListView lv){
        
        
        NosetNowInfo p = new NosetNowInfo(_cust_no, _leg_nm, _tel_no, _est_addr, _system_id);
        noset.add(p);
        
        NosetNowInfoAdapter m_adapter = new NosetNowInfoAdapter(noset_now.this,R.layout.list_noset_now,noset);
        lv.setAdapter(m_adapter);
        
    }
	

	/**
	 * items is the same list object passed to the constructor, so the adapter reads noset
	 * directly.
	 */
	private class NosetNowInfoAdapter extends ArrayAdapter<NosetNowInfo> {
	        private ArrayList<NosetNowInfo> items;

	        public NosetNowInfoAdapter(Context context, int textViewResourceId, ArrayList<NosetNowInfo> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                // Inflates a row only when no recycled view is offered; a recycled row has all
	                // three texts overwritten below.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.list_noset_now, null);
	                }
	                NosetNowInfo p = items.get(position);
	                if (p != null) {
	                        
	                		TextView txtlegnm = (TextView)v.findViewById(R.id.txtlegnm_ns);
	                		TextView txtcustno = (TextView)v.findViewById(R.id.txtcustno_ns);
	                		TextView txtlstsgn = (TextView)v.findViewById(R.id.txtlstsgn_ns);
	                		
	                		if(txtlegnm != null) {
	                			txtlegnm.setText(p.getLegNm());
	                		}
	                		
	                		if(txtcustno != null) {
	                			// Shows the customer number and phone on one line, separated by
	                			// four spaces.
	                			txtcustno.setText("계약처번호 : " + p.getCustNo() + "    전화번호 : " + p.getTelNo());
	                		}
	                		
	                		if(txtlstsgn != null) {
	                			txtlstsgn.setText("설치주소 : " + p.getEstAddr());
	                		}
	                		
	                }
	                return v;
	        }
	}
	
	/**
	 * Holds one parsed customer record; count is always 1 when built.
	 */
	public class NosetNowInfo {
        
		private String lst_sgn;
        private String lst_srcv;
        private String cust_no;
        private String leg_nm;
        private String tel_no;
        private String est_addr;
        private String system_id;
        private int count;
        
        public NosetNowInfo(String _cust_no, String _leg_nm, String _tel_no, String _est_addr, String _system_id) {
        										
            cust_no = _cust_no;
            leg_nm = _leg_nm;
            tel_no = _tel_no;
            est_addr = _est_addr;
            system_id = _system_id;
            count = 1;
            
        }
                
        public String getSystemId(){
            return system_id;
        }
        
        public String getCustNo(){
            return cust_no;
        }

        public String getLegNm() {
            // Trimmed on every read, so both the row text and the intent extra drop surrounding
            // whitespace.
            return leg_nm.trim();
        }
        
        public String getTelNo() {
        	return tel_no;
        }
        
        public String getEstAddr() {
        	return est_addr;
        }
        
        /**
         * Blanks lst_srcv when it equals exactly -- ::, then appends lst_sgn after three spaces.
         */
        public String getLstSgn(){
        	String s = lst_srcv;
        	if (s.equals("-- ::")){
        		s = "";
        	}
            return s + "   " + lst_sgn;
        }
        
        public int getCount() {
        	return count;
        }

    }
	
	/**
	 * Shows the spinner and immediately signals mhandler from a new thread; no fetch happens on
	 * this path.
	 */
	void createThreadAndDialog() {
		
		showDialog(DEFAULT_PROGRESS_BAR);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				mhandler.sendEmptyMessage(0);

			}
		});
		
		thread.start();
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views. dlgProgress must already have been set by onCreateDialog through showDialog.
	 */
	private Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {

			txt.setText("검색건수 : " + noset.size() + "건  ");             
			dlgProgress.dismiss();
			// Removing the dialog, not just dismissing it, makes the next showDialog call
			// onCreateDialog again for a fresh instance.
			removeDialog(DEFAULT_PROGRESS_BAR);

		}
	};
	
	/**
	 * Clears and refetches on the main thread, then lets mhandler update the count and close the
	 * spinner.
	 */
	private Handler mHandlerSelect = new Handler() {
		
		public void handleMessage(Message msg) {
			
			noset.clear();
			selectCust();
			mhandler.sendEmptyMessage(0);

			
		}
	};
	
	/**
	 * The spinner is shown before the thread starts, so updateGUI always has a dialog to dismiss.
	 */
	private void mainProcessing() {

		showDialog(DEFAULT_PROGRESS_BAR);
		Thread thread = new Thread(null, doBackgroundThreadProcessing,
				"Background");
		thread.start();
	}
	
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		
		@Override
		public void run() {

			backgroundThreadProcessing();
		}
	};

	/**
	 * Runs on the background thread and touches no views. It only does the network call and writes
	 * G_XML, and handler.post sends the rest to the main thread.
	 */
	private void backgroundThreadProcessing() {


		String leg_nm = "농협";
		String sUrl = "";
		try {
			sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/noset_now.jsp?comp_cd=" + G_COMP_CD
					+ "&pcarcd=" + G_PCARCD
					+ "&leg_nm=" + URLEncoder.encode(leg_nm, "euc-kr");			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log.d("noset_now",sUrl);
		G_XML = common.HttpGetData(sUrl);
        Log.d("noset_now",G_XML);
		
		handler.post(doUpdateGUI);
	}

	private Runnable doUpdateGUI = new Runnable() {
		
		@Override
		public void run() {

			updateGUI();
		}
	};
	
	/**
	 * Clears noset and attaches an empty adapter first, so the list shows nothing when the reply
	 * holds no records. Parsing then re-adds the rows, and the count is read after parsing
	 * finishes.
	 */
	private void updateGUI() {
		
		noset.clear();
		list.setAdapter(new NosetNowInfoAdapter(noset_now.this, R.layout.list_noset_now, noset));
		parseXml_CustList(G_XML);
		txt.setText("검색건수 : " + noset.size() + "건  ");          
		dlgProgress.dismiss();
		removeDialog(DEFAULT_PROGRESS_BAR);
	}
	
	private ProgressDialog dlgProgress;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage("잠시만 기다려주세요...");
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(false);
			dlg = dlgProgress;
			break;
		default:
			dlg = super.onCreateDialog(id);
		}
		return dlg;
	}
	
}
