/*
 * Shows a monthly list of sales, collected and outstanding amounts for one company, filtered by a
 * three-way spinner choice. onCreate reads the company and customer keys from the launching
 * Intent, builds the spinner, binds the views and pre-fills the year and month fields with today's
 * date. A button click checks the inputs, opens a modal progress dialog and starts a worker thread
 * that fetches XML over HTTP into G_XML6. The worker then posts updateGUI to the main-thread
 * Handler, which rebuilds the shared amt list from that XML and closes the dialog, so G_XML6 is
 * only read after the fetch has finished.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class mis_sugum extends Activity implements View.OnClickListener {
	/**
	 * Holds the spinner position as the string "0", "1" or "2" and is sent as the sugum_type query
	 * parameter; it starts at "0" to match the initial selection.
	 */
	String G_SUGUM_TYPE = "0";
	ListView lvAmt;
    /**
     * Backing list shared by every AmtInfoAdapter built here; updateGUI clears it and parseAmt
     * appends to it, both on the main thread.
     */
    ArrayList<AmtInfo> amt = new ArrayList<AmtInfo>();

	Spinner spSugum;
	
	Button btnFind;
	EditText  edtMon,edtYear;	
	
    /**
     * Raw response text, written by selectAmt on the worker thread and read by updateGUI after the
     * handler post.
     */
    String G_XML6 = "";
    
    /**
     * Filled from Intent extras in onCreate; a missing extra leaves null, which encodeParam passes
     * through unchanged.
     */
    String G_COMP_CD	= "";
	String G_CUST_NO	= "";
	String G_GTAB_NO	= "";    
	String G_GTAB_LEVEL	= "";
	
    Common common = new Common();
	
    /**
     * Dialog id shared by showDialog, onCreateDialog and removeDialog.
     */
    private final static int DEFAULT_PROGRESS_BAR = 3;
    private ProgressDialog dlgProgress;
    
    private ProgressDialog mDialog;
    
    /**
     * Created during construction on the activity's thread, so runnables posted to it run on the
     * main thread.
     */
    private Handler handler = new Handler();
    /**
     * Runs on the worker thread started by mainProcessing.
     */
    private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {
			backgroundThreadProcessing();
		}
    };
    
    /**
     * Posted back through handler so that view changes happen on the main thread.
     */
    private Runnable doUpdateGUI = new Runnable() {
    	public void run() {
    		updateGUI();
		}
    };
            
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mis_sugum);
	    setTitle("월별 수금현황");
		        
		Intent intent = getIntent();	
    	G_COMP_CD	= intent.getStringExtra("comp_cd");
    	G_CUST_NO	= intent.getStringExtra("cust_no");
    	G_GTAB_NO	= intent.getStringExtra("gtab_no");
    	G_GTAB_LEVEL= intent.getStringExtra("gtab_level");    	
    	
    	createSpinner();
    	findViewId();
    		    	
        final Calendar c = Calendar.getInstance();
        int nYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and becomes 3 here.
        int nMonth = c.get(Calendar.MONTH) + 1;
        int nDay = c.get(Calendar.DAY_OF_MONTH);

        String sYear = Integer.toString(nYear);
        // Zero-pads to two digits, so 3 becomes "03" in the month field.
        String sMonth = String.format("%02d", nMonth);    		        
		edtYear.setText(sYear);
		edtMon.setText(sMonth);        

	}	

    private void findViewId() {
    	//수금구분 콤보박스 컨트롤
		spSugum = (Spinner) findViewById(R.id.spSugum);
		spSugum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the selected position, and each position maps to the string of the same
				// number, so the second label sets "1".
				switch(arg2){
					case 0:{
						G_SUGUM_TYPE = "0";
						break;
					}		
					case 1:{
						G_SUGUM_TYPE = "1";
						break;
					}
					case 2:{
						G_SUGUM_TYPE = "2";
						break;
					}							
				}

        		
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

    	btnFind = (Button)findViewById(R.id.btnFindSugum);
    	btnFind.setOnClickListener(this);
     	
    	edtYear = (EditText)findViewById(R.id.edtSugumY); 
    	edtMon = (EditText)findViewById(R.id.edtSugumM);    	   		
 
    	lvAmt = (ListView) findViewById(R.id.list_sugum);
 
 
    }	
    	
	/**
	 * The labels are added in a fixed order and their positions 0, 1 and 2 are what the selection
	 * listener turns into type codes, so reordering this list changes what is sent to the server.
	 */
	private void createSpinner() {
		//콤보박스 컨트롤
		spSugum = (Spinner) findViewById(R.id.spSugum);
		
        //콤보박스 아답타 설정 및 아답타 데이터 만들기.
        ArrayList<String> listLine = new ArrayList<String>();
        // 배열에 담을 스트링
        listLine.add("전체");
        listLine.add("미수금");
        listLine.add("수금");            
                   
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, listLine);
        adapter1
        		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSugum.setAdapter(adapter1);
        // The prompt is shown only when the spinner opens as a dialog.
        spSugum.setPrompt("회선선택");
        spSugum.setSelection(0);
        
	}

	public void onClick(View v) {
		
		// Checks run in order: empty year, year shorter than four characters, empty month; only
		// when all pass does the fetch start.
		if (v.getId() == R.id.btnFindSugum) {
			//소프트 키보드 자동숨기기
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard for both fields so the results list is not covered.
			imm.hideSoftInputFromWindow(edtMon.getWindowToken(), 0);	
			imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

			String sYear , sMonth ;
			sYear  = edtYear.getText().toString();
			sMonth = edtMon.getText().toString();

			if(sYear.equals("")) {
				
				new AlertDialog.Builder(this)
				.setTitle("수금정보 검색")
				.setMessage("수금 년도를 입력하세요!!")
				.setNegativeButton("확 인", null)
				.show();						

			}else if(sYear.length() < 4) {
				
				// A two-digit year such as "24" is rejected here, since only a minimum length is
				// checked.
				new AlertDialog.Builder(this)
				.setTitle("수금정보 검색")
				.setMessage("년도를 4자리로 입력하세요!!")
				.setNegativeButton("확 인", null)
				.show();
				
			}else if(sMonth.equals("")) {		
				
				new AlertDialog.Builder(this)
				.setTitle("수금정보 검색")
				.setMessage("수금 월을 입력하세요!!")
				.setNegativeButton("확 인", null)
				.show();	
								
			}else{
				// The month is not padded here; selectAmt adds the leading zero when it builds the
				// request.
				mainProcessing(); 			            
				
			}	         		            		        		

		}
	}	
	
    /**
     * Runs on the worker thread and blocks until the HTTP reply arrives. sale_ymd is the year
     * followed by the month, with "0" prefixed to a one-character month: year "2024" and month "3"
     * give "202403", month "12" gives "202412".
     */
    private void selectAmt(){
    	//비동기 통신을 이용해서 결과값을 받아온다.
       
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Mis/amt_mon_list.jsp?" +
		  "comp_cd="   + encodeParam(G_COMP_CD) +
		  "&sale_ymd=" + encodeParam(edtYear.getText().toString() + (edtMon.getText().length() == 1 ? "0" : "") + edtMon.getText().toString()) +		  
		  "&sugum_type="   + encodeParam(G_SUGUM_TYPE) 
		  ; 
         
    	  // The reply is only stored here; parsing waits for updateGUI on the main thread.
    	  G_XML6 = common.HttpGetData(sUrl);
    	  Log.d("sugum",G_XML6);
          
    }

    /**
     * Null input returns null, which string concatenation in selectAmt then writes as the text
     * null. UTF-8 is always supported, so the catch branch's raw value is a formality.
     */
    private static String encodeParam(String value) {
    	if (value == null) {
    		return null;
    	}
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return value;
    	}
    }
    
    /* XML DATA PARSING */
    private void parseAmt(String sXML){
      	 // Each known start tag raises a flag, and the next TEXT event stores its text into the
      	 // matching field and lowers the flag. Field values carry over between records, so a
      	 // record that omits a tag reuses the previous record's value. Any exception ends parsing
      	 // with a toast, and rows already appended stay in the list.
      	 try{
	         	String 	_sale_pummok = "", _sale_amt = "", _sugum_amt = "", _misu_amt = ""
	         			,_leg_nm  = "" ;
	        boolean	_bsale_pummok = false, _bsale_amt = false, _bsugum_amt = false, _bmisu_amt = false 
					, _bleg_nm  = false
					, _bend_data  = false;
	        	      		
			 //XML 파서 생성.
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			 XmlPullParser parser = factory.newPullParser();
			 
			 //문자열로 부터 입력스트림을 생성하여 파싱작업.
			 parser.setInput(new StringReader(sXML));
			 int eventType = parser.getEventType();
			 
			   //xml 파싱작업 반복.
			   //여는태그&이벤트 타입
			   while (eventType != XmlPullParser.END_DOCUMENT) {
			   
			        if(eventType == XmlPullParser.START_TAG) { 
			        
			            String sStartTag = parser.getName(); 	  
			            	
			            if(sStartTag.equals("sale_pummok"))		{ _bsale_pummok = true; }		               
			            if(sStartTag.equals("leg_nm"))		{ _bleg_nm = true; }
			            // sale_ymd is recognised but not stored, so every row gets an empty ymd.
			            if(sStartTag.equals("sale_ymd"))		{  }		               
			           	if(sStartTag.equals("sale_amt"))	{ _bsale_amt = true; }

			            if(sStartTag.equals("sugum_amt"))		{ _bsugum_amt = true; }
			            if(sStartTag.equals("misu_amt"))		{ _bmisu_amt = true; }

			            if(sStartTag.equals("end_data"))		{ _bend_data = true; }

			            
			        }else if(eventType == XmlPullParser.TEXT) { 
			        	if(_bleg_nm)	{
			        		
			        		_bleg_nm = false;
							_leg_nm  = parser.getText();
			        		
			        	}		        	
			        	if(_bsale_pummok)	{
			        		
			        		_bsale_pummok = false;
			        		_sale_pummok  = parser.getText();
			        		
			        	}
			           	if(_bsale_amt)	{
			        		
						   _bsale_amt = false;
						   // Amount texts are passed through Common.formatAmt before display;
						   // leg_nm and sale_pummok are kept as received.
						   _sale_amt  = Common.formatAmt(parser.getText());
						  
			        	}

			           	if(_bsugum_amt)	{
	        		
						   _bsugum_amt = false;
						   _sugum_amt  = Common.formatAmt(parser.getText());
						  
						   						   
			        	}

			           	if(_bmisu_amt)	{
	        		
						   _bmisu_amt = false;
						   _misu_amt  = Common.formatAmt(parser.getText());
			        	}

						// The row is appended on the first TEXT event after the end_data start
						// tag, using whatever values the fields hold at that moment.
						if (_bend_data){		//줄 끝

		        		   _bend_data = false;
		                   appendAmt(_leg_nm,"", _sale_pummok, _sale_amt, _sugum_amt, _misu_amt, lvAmt);
		                   
		                   Log.d("sugum",_leg_nm);

		               }		       
			           	
			        }  
			        
			        eventType = parser.next();
			    }
      	 }catch(Exception e){
      		 Toast.makeText(this, e.getMessage(), 1000).show();    
      	}  	  	
    }
    
    /**
     * Adds one row to amt and then sets a fresh adapter over the same list, so the ListView always
     * shows every row parsed so far.
     */
    public void appendAmt (String _leg_nm, String _ymd, String _sale_pummok, String _sale_amt, String _sugum_amt,String _misu_amt ,ListView lv){
		//AmtInfo 데이터를 add해주는 부분.(어댑터에 데이터를 넣는다.)
        AmtInfo p = new AmtInfo(_leg_nm, _ymd , _sale_pummok, _sale_amt, _sugum_amt , _misu_amt);
        //먼저 AmtInfo 데이타를 amt 리스트에 add
        amt.add(p);
        //m_adapter를 lv 리스트뷰 객체와 작업하기.
        AmtInfoAdapter m_adapter = new AmtInfoAdapter(this,R.layout.list_amt_mon, amt);
        lv.setAdapter(m_adapter);	
	}
	

	//Server통신 쓰레드.
	private void mainProcessing() {
		// The first showDialog for this id calls onCreateDialog, which assigns dlgProgress;
		// updateGUI relies on that assignment when it dismisses the dialog.
		showDialog(DEFAULT_PROGRESS_BAR);
	    Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
	    thread.start();	       
	    
	}

	/**
	 * Fetch first, then post, so updateGUI never sees a half-written G_XML6.
	 */
	private void backgroundThreadProcessing() {
		selectAmt();
	    handler.post(doUpdateGUI);
	}

	//Server에서 받은 데이터를 Listview에 쌓아 넣는다.
	private void updateGUI() {	       
		// Clearing first stops repeated searches from piling up rows; resetting the adapter
		// empties the list on screen even when parsing adds nothing.
		amt.clear();
		lvAmt.setAdapter(new AmtInfoAdapter(this, R.layout.list_amt_mon, amt));
		parseAmt(G_XML6);   
		dlgProgress.dismiss();
		// Discards the cached dialog so the next showDialog calls onCreateDialog again and builds
		// a fresh dlgProgress.
		removeDialog(DEFAULT_PROGRESS_BAR);
	    
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {    
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage("잠시만 기다려주세요...");
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot close it while the fetch is still running.
                dlgProgress.setCancelable(false);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
        
    }	
	    
    /**
     * Holds one parsed row as display-ready strings; the fields are set only in the constructor.
     */
    public class AmtInfo {
        private String ymd, sale_pummok, sale_amt, sugum_amt, misu_amt, leg_nm;

        public AmtInfo(String _leg_nm, String _ymd, String _sale_pummok,String _sale_amt
        					, String _sugum_amt,String _misu_amt){
            ymd 		= _ymd;
            sale_pummok = _sale_pummok;
            sale_amt 	= _sale_amt;
            sugum_amt 	= _sugum_amt;
            misu_amt 	= _misu_amt;            
            leg_nm 		= _leg_nm;            
        }    
        
        public String getYmd()	{
            return ymd;
        }         	    	   
        public String getLegNm()	{
            return leg_nm;
        } 
        public String getSalePummok()	{
            return sale_pummok;
        }      
        public String getSaleAmt()	{
            return sale_amt;
        }      
        public String getSugumAmt()	{
            return sugum_amt;
        }
        public String getMisuAmt()	{
            return misu_amt;
        }
        
    }    
    
    /**
     * Binds the leg name and the three amounts of each AmtInfo to the list_amt_mon row layout;
     * sale_pummok and ymd are not displayed.
     */
    private class AmtInfoAdapter extends ArrayAdapter<AmtInfo> {
        private ArrayList<AmtInfo> items;
        
        public AmtInfoAdapter(Context context, int textViewResourceId, ArrayList<AmtInfo> items) {
                super(context, textViewResourceId, items);
                    this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            // A recycled row view is reused as it is; a new one is inflated only when the ListView
            // has none to offer.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_amt_mon, null);
            }else
            	v = convertView ;
            
            AmtInfo p = items.get(position);
    
            if (p != null) {
                TextView txtLegNm = (TextView) v.findViewById(R.id.txtLegNm_amtmon);                                
                TextView txtSale = (TextView) v.findViewById(R.id.txtsale_amtmon);
                TextView txtSugum = (TextView) v.findViewById(R.id.txtsugum_amtmon);                
                TextView txtMisu = (TextView) v.findViewById(R.id.txtmisu_amtmon);
                                    
                // Each text view is set only if the layout contains it, so the layout can leave
                // any of the four out.
                if(txtLegNm !=null){
                	txtLegNm.setText(p.getLegNm());
                }                                
                if(txtSale !=null){
                	txtSale.setText(p.getSaleAmt());                       
                }
                if(txtSugum !=null){
                	txtSugum.setText(p.getSugumAmt());
                }
                if(txtMisu !=null){
                    txtMisu.setText(p.getMisuAmt());               
                }                 
            }
            return v;
        }
    }	 	    
    
}
