/*
 * Shows signal records for one comp_cd/pcarcd pair received as Intent extras, fetching them as XML
 * over HTTP whenever the screen resumes or the search button is pressed. mainProcessing opens a
 * non-cancelable progress dialog, and a background thread downloads the XML into G_XML. The
 * handler then posts updateGUI back to the thread that built the activity. updateGUI empties
 * signal_2 and parses the XML; each end_data element appends one sorted SignalInfo_100 and rebinds
 * the ListView. Finally it shows the count and closes the dialog, and signal_2 is shared by the
 * parser, the adapter and the count label.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class signal extends Activity implements View.OnClickListener {
    Common common;

    ListView list;
    TextView txt;
    Button btnNoset, btnClose;
   
    /**
     * G_COMP_CD and G_PCARCD come from the Intent extras, while G_EVTRVDT only receives the last
     * evtrvdt text parsed and is never stored in a record.
     */
    String G_COMP_CD, G_PCARCD,G_EVTRVDT;
    /**
     * Backing list for every adapter built here; it is cleared before each load and the adapters
     * hold this same reference rather than a copy.
     */
    ArrayList<SignalInfo_100> signal_2=new ArrayList<SignalInfo_100>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signal);
        
        common=new Common();
       
        setTitle("전체신호 검색 (12시간 이전 신호)");
        
        // A missing extra yields null, which encodeParam later sends as the literal text null.
        Intent intent = getIntent();
	    G_COMP_CD = intent.getStringExtra("comp_cd");	
	    G_PCARCD=intent.getStringExtra("pcarcd");	
	  
	    list = (ListView) findViewById(R.id.list_s);
	    
	    btnNoset = (Button) findViewById(R.id.btnsignal_s);
        btnClose=(Button) findViewById(R.id.btnClose_s);
        
        btnNoset.setText("전체신호 검색");
        btnNoset.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        
        
        txt = (TextView)findViewById(R.id.txtcount_s);
        
      
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and also runs on every return to the foreground, so the list
        // is reloaded each time the screen becomes visible again.
        mainProcessing();
    }
	
    // Click Action
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnsignal_s:
			mainProcessing();
			break;		
		case R.id.btnClose_s:
			onBackPressed();
			break;
		}
	}
	
	//신호내역 가져오기
	private void selectCust() { 
		// If encoding throws, sUrl stays empty and is still passed to HttpGetData.
		String raw_url, sUrl="", sXML;    	
    	String leg_nm="농협";
    	
    	try {
    		raw_url = "http://203.0.113.10:8080/OnSecurity/Ems/signal_list.jsp?comp_cd=%s&pcarcd=%s&leg_nm=%s";
    		sUrl = String.format(raw_url, encodeParam(G_COMP_CD), encodeParam(G_PCARCD), URLEncoder.encode(leg_nm,"euc-kr"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}			      	
    	sXML=common.HttpGetData(sUrl);            	
    	parseXml_Signal(sXML); 
	}   
	
	private String encodeParam(String value) throws UnsupportedEncodingException {
		// Null becomes the four letters null instead of failing, so a missing pcarcd yields
		// "pcarcd=null" in the query.
		if (value == null) return "null";
		return URLEncoder.encode(value, "euc-kr");
	}
	
	private String nullToBlank(String str) {
		String sTmp;
		// Only the exact text null is mapped to an empty string; any other value comes back
		// unchanged.
		if(str.equals("null")) { sTmp="";}
		else {sTmp=str;}		
	
		return sTmp;
	}
	
	@SuppressWarnings("unused")
	private void parseXml_Signal(String sXML) {		
		try {			
			String 	_evt_dt = "", _evt_msg = "", _tel_no = "", _cust_no = "",
					_evt_zone = "",_leg_nm = "",_evtackdt = "",_arvdt = "",
					_snddt = "",_est_addr = "",_system_id = "", _evtfn= "";			
			boolean	_bevt_dt = false,_bevtrvdt = false,
					_bevt_msg =  false,_btel_no =  false,_bcust_no =  false,
					_bevt_zone =  false,_bleg_nm =  false,_bevtackdt =  false,
					_barvdt =  false,_bsnddt =  false,_best_addr =  false,	_bend_data =  false, 			
					_bsystem_id =  false, _bevtfn =  false;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();				 
			parser.setInput(new StringReader(sXML));			
			 
			// Only START_TAG and TEXT events are handled; END_TAG is ignored, so a flag stays set
			// until the next TEXT event consumes it.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch(eventType) {
				// A start tag only marks which field the next TEXT event belongs to; the value
				// itself arrives as a separate event.
				case XmlPullParser.START_TAG:
					String sStartTag = parser.getName();
					if(sStartTag.equals("evt_dt")) _bevt_dt=true;
					if(sStartTag.equals("evt_msg")) _bevt_msg=true;
					if(sStartTag.equals("cust_no")) _bcust_no=true;
					if(sStartTag.equals("system_id")) _bsystem_id=true;					
					if(sStartTag.equals("evt_zone")) _bevt_zone=true;
					if(sStartTag.equals("leg_nm")) _bleg_nm=true;
					if(sStartTag.equals("evtrvdt")) _bevtrvdt=true;
					if(sStartTag.equals("evtackdt")) _bevtackdt=true;
					if(sStartTag.equals("arvdt")) _barvdt=true;
					if(sStartTag.equals("snddt"))  _bsnddt=true;
					if(sStartTag.equals("tel_no"))  _btel_no=true;
					if(sStartTag.equals("est_addr")) _best_addr=true;
					if(sStartTag.equals("evtfn")) _bevtfn=true;	
					if(sStartTag.equals("end_data")) _bend_data=true;
					break;
				// Each flag is cleared once its text is taken, so only the first text chunk after
				// a tag is stored for that field.
				case XmlPullParser.TEXT:		        
					if(_bevt_dt) {
						 _evt_dt = parser.getText();
						 _bevt_dt=false;    
					 }                      
					if(_bevt_msg) {
						 _evt_msg = parser.getText();
						 _bevt_msg=false;    
					 }	
					if(_bcust_no) {
						_cust_no = parser.getText();
						_bcust_no=false;    
					 }	
					if(_bsystem_id) {
						 _system_id = parser.getText();
						 _bsystem_id=false;    
					 }
					if(_bevt_zone) {
						 _evt_zone = parser.getText();
						 // The server's text null for a zone is shown as blank rather than the
						 // word null.
						 if(_evt_zone.equals("null")) _evt_zone="";
						 _bevt_zone=false;    
					 }	
					if(_bleg_nm) {
						_leg_nm = parser.getText();
						_bleg_nm=false;    
					 }	
					if(_bevtfn) {
						_evtfn = parser.getText();
						_bevtfn=false;    
					 }	
					if(_bevtrvdt) {
						// The evtrvdt value goes to the activity field, not into the record built
						// at end_data.
						G_EVTRVDT=parser.getText();
						_bevtrvdt=false;    
					 }
					if(_bevtackdt) {
						_evtackdt = parser.getText();
						_bevtackdt=false;    
					 }					
					if(_barvdt) {
						 _arvdt = parser.getText();
						 _barvdt=false;    
					 }	
					if(_bsnddt)  {
						 _snddt = parser.getText();
						 _bsnddt=false;    
					 }	
					if(_btel_no) {
						 _tel_no = parser.getText();
						 _btel_no=false;    
					 }	
					if(_best_addr) {
						_est_addr = parser.getText();
						_best_addr=false;    
					 }	
					// The text after end_data triggers the append using the current local values.
					// These are never reset between records, so a field absent from a later record
					// carries the previous record's value.
					if(_bend_data) {
						appendSignal(_cust_no, _leg_nm, _tel_no, _evt_dt, _evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt, _est_addr, _system_id, _evtfn, list);
						_bend_data=false;    
					 }	
					 break;
				}			 
			}  
		} catch(Exception e) {
			 // Any parse error stops the loop; records appended before the failure stay in
			 // signal_2 and remain displayed.
			 Toast.makeText(this, e.getMessage(), 1000).show();
	    }		 
	}	
	
	
	public void appendSignal (String _cust_no,String _leg_nm,String _tel_no,String _evt_dt, String _evt_msg,String _evt_zone, String _evtackdt, String _arvdt,String _snddt,String _est_addr, String _system_id, String _evtfn,ListView lv) {
		// save the new signal record
	    SignalInfo_100 p=new SignalInfo_100(_cust_no, _leg_nm, _tel_no, _evt_dt, _evt_msg, _evt_zone, _evtackdt, _arvdt, _snddt, _est_addr, _system_id, _evtfn, "");
	    
	    // The list is re-sorted by SignalInfo_100's natural order after every append, and a new
	    // adapter is bound each time. With n records, that means n sorts and n adapters.
	    signal_2.add(p);
	    //sort the signals
	    Collections.sort(signal_2);
	    //refresh the list thru adapter
	    SignalInfo_100_Adapter m_adapter=new SignalInfo_100_Adapter(signal.this, R.layout.list_signal_100, signal_2);		
		lv.setAdapter(m_adapter);
	}	
	
	/**
	 * Renders each SignalInfo_100 into the list_signal_100 row layout, reading from the shared
	 * signal_2 list.
	 */
	public class SignalInfo_100_Adapter extends ArrayAdapter<SignalInfo_100> {
	    private ArrayList<SignalInfo_100> items;

	    public SignalInfo_100_Adapter(Context context, int textViewResourceId, ArrayList<SignalInfo_100> items) {
	             super(context, textViewResourceId, items);
	             this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // A view is inflated only when the ListView has no recycled row to reuse.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.list_signal_100, null);
	            }
	            SignalInfo_100 p = items.get(position);
	            if (p != null) {
	                    TextView txtevent_signal = (TextView) v.findViewById(R.id.txtevent_signal);
	                    TextView txtcust_signal = (TextView) v.findViewById(R.id.txtcust_signal);
	                    if (txtevent_signal != null) {
	                    	txtevent_signal.setText(p.getEvent());
	                    	// Both colours are set explicitly because recycled rows keep whatever
	                    	// colour they showed before; an evtfn of "1" is shown in red.
	                    	if(p.getEvtfn().equals("1"))  {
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
	 * The thread only sends a message to mHandlerSelect. That handler was created on the
	 * activity's thread, so selectCust and the redraw run there.
	 */
	void createThreadAndDialog(){
		showDialog(DEFAULT_PROGRESS_BAR);
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				mHandlerSelect.sendEmptyMessage(0);
			}			
		});
		thread.start();
	}
	
	private ProgressDialog mDialog;
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Shows the record count and closes the progress dialog after a load started by
			// createThreadAndDialog.
			txt.setText("검색건수 : "+ signal_2.size()+"건  ");
			dlgProgress.dismiss();
	        removeDialog(DEFAULT_PROGRESS_BAR);
	        }
	 };
	 
	/**
	 * Dialog id that onCreateDialog maps to the progress spinner.
	 */
	private static final int DEFAULT_PROGRESS_BAR= 9;
	private ProgressDialog dlgProgress;
	private Handler mHandlerSelect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears the list before fetching so earlier results aren't mixed into the new count.
			signal_2.clear();
			selectCust();
			mhandler.sendEmptyMessage(0);
		}
	}; 
	
	
	    //--------------------UI 갱신------------//
	    private Handler handler = new Handler(); 
	    
	    private void mainProcessing() { 
	          // The dialog is shown before the thread starts so that dlgProgress exists when
	          // updateGUI later dismisses it.
	          showDialog(DEFAULT_PROGRESS_BAR);//대화 상자를 띄운다. 
	          Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background"); 
	          thread.start(); 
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
	    
	    String G_XML="";
	    
	    private void backgroundThreadProcessing() { 
	    	String raw_url, sUrl="", sXML="";    	
	    	String leg_nm="농협";
	    	
	    	try {
	    		raw_url = "http://203.0.113.10:8080/OnSecurity/Ems/signal_list.jsp?comp_cd=%s&pcarcd=%s&leg_nm=%s";
	    		sUrl = String.format(raw_url, encodeParam(G_COMP_CD), encodeParam(G_PCARCD), URLEncoder.encode(leg_nm,"euc-kr"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
	    	sXML=common.HttpGetData(sUrl); 	
	    	// Passes the downloaded text to updateGUI through a field, since the posted Runnable
	    	// takes no arguments.
	    	G_XML=sXML;
	    	handler.post(doUpdateGUI); 
	    } 

	    private void updateGUI() {			
			// An empty adapter is bound first so old rows disappear even when the XML yields no
			// records.
			signal_2.clear();
			list.setAdapter(new SignalInfo_100_Adapter(signal.this, R.layout.list_signal_100, signal_2));
			parseXml_Signal(G_XML);
			txt.setText("검색건수 : "+ signal_2.size()+"건  ");
			dlgProgress.dismiss();
	        // removeDialog drops the cached dialog, so the next showDialog calls onCreateDialog
	        // again and reassigns dlgProgress.
	        removeDialog(DEFAULT_PROGRESS_BAR);
	    } 		
		
		@Override 
        protected Dialog onCreateDialog(int id) { 
              switch(id){ 
                    case DEFAULT_PROGRESS_BAR: 
                    	 dlgProgress = new ProgressDialog(this); 
                    	 dlgProgress.setMessage("잠시만 기다려주세요...");
                    	 dlgProgress.setIndeterminate(true);
                    	 dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);//스타일 지정.
                    	 // It cannot be cancelled by the user; only updateGUI or mhandler closes
                    	 // it.
                    	 dlgProgress.setCancelable(false);                      
                          return dlgProgress; 
              } 
              // Ids other than DEFAULT_PROGRESS_BAR fall back to the Activity default.
              return super.onCreateDialog(id); 

        } 
	
}
