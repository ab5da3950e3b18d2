/*
 * Shows a list of contracts returned by a server for the company and car codes passed in by the
 * starting Intent, and opens a detail screen for a tapped row. Loading runs on a background thread
 * that does an HTTP GET and stores the XML reply in G_XML. It then posts updateGUI to the
 * main-thread Handler, which clears noset_2, parses the XML into NosetNowInfo rows and rebinds the
 * ListView through NosetNowInfoAdapter. A progress dialog built by onCreateDialog is shown before
 * each load and removed after parsing. noset_2 is the shared state read by the adapter, the
 * row-click handler and the count label.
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

public class noset extends Activity implements View.OnClickListener{
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; removeDialog with the same id
	 * drops the cached dialog so the next showDialog builds a new one.
	 */
	private static final int DEFAULT_PROGRESS_BAR = 5;
	Button btnNoset, btnClose;
	ListView list;
	
	Common common;
	TextView txtcount_nosetnow;
	/**
	 * Backing list for every adapter built here; list positions equal indexes in it, which the
	 * row-click handler relies on.
	 */
	ArrayList<NosetNowInfo> noset_2 = new ArrayList<NosetNowInfo>();
	/**
	 * Copied from Intent extras in onCreate; a missing extra stays null and reaches the URL as the
	 * text "null" through String.valueOf.
	 */
	String G_COMP_CD, G_PCARCD, G_GTAB_LEVEL, G_GTAB_NO;
	private ProgressDialog mDialog;
	
	// background 작업 기법
	private ProgressDialog dlgProgress;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Written by the background thread and read by updateGUI only after the post, so the post
	 * orders the write before the read.
	 */
	String G_XML = "";
	/**
	 * Lets onResume trigger the automatic load only once; later resumes keep the current list
	 * until the button is pressed.
	 */
	boolean isStart = true;
	
	/**
	 * Closes the progress dialog after a load done through mHandlerSelect.
	 */
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			dlgProgress.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);
		}
	};
	/**
	 * Clears the list and reloads synchronously on the thread that owns this handler, then asks
	 * mhandler to close the dialog.
	 */
	private Handler mHandlerSelect = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			noset_2.clear();
			selectNoset();
			mhandler.sendEmptyMessage(0);
		}
	};
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noset);
        
        common = new Common();
		setTitle("약정시간내 미경계 계약처");
		Intent intent = getIntent();
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_PCARCD = intent.getStringExtra("pcarcd");
		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
		G_GTAB_NO = intent.getStringExtra("gtab_no");
		
		list = (ListView)findViewById(R.id.listnoset);
		
        btnNoset = (Button)findViewById(R.id.btnNoSet);
        btnClose = (Button)findViewById(R.id.btnNoSetClose);
        btnNoset.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        
        
        txtcount_nosetnow = (TextView)findViewById(R.id.txtcount_nosetnow);
		
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Starts a reload, but the row data below is read at once; updateGUI clears
				// noset_2 only later on this same main thread, so these reads still see the tapped
				// row.
				mainProcessing();

				String cust_no = noset_2.get(position).getCustNo();
				String leg_nm = noset_2.get(position).getLegNm();
				String tel_no = noset_2.get(position).getTelNo();
				String est_addr = noset_2.get(position).getEstAddr();
				String system_id = noset_2.get(position).getSystemId();
				
				Intent intent = new Intent(noset.this, custinfo.class);
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", cust_no);
				intent.putExtra("leg_nm", leg_nm);
				intent.putExtra("tel_no", tel_no);
				intent.putExtra("est_addr", est_addr);
				intent.putExtra("system_id", system_id);
				// Event-related extras are sent empty with ack_yn "N", since this screen opens a
				// contract without a specific event.
				intent.putExtra("first_dt", "");
				intent.putExtra("evtsq", "");
				intent.putExtra("gtab_level", G_GTAB_LEVEL);
				intent.putExtra("gtab_no", G_GTAB_NO);
				intent.putExtra("ack_yn", "N");
				intent.putExtra("ack_dt", "");
				intent.putExtra("evt_msg", "");
				intent.putExtra("carcd", G_PCARCD);
				intent.putExtra("title", "고객상세 정보 확인");
				intent.putExtra("tabindex", 0);
				startActivity(intent);
			}
    	});
    }
	@Override
	protected void onResume() {
		super.onResume();
		
		if (isStart==true) { 
		  mainProcessing();
		  isStart=false;
		 }
	}
    public void onClick(View v)
    {
		switch (v.getId()) 
		{
		
		case R.id.btnNoSet:
			mainProcessing();
			break;
			
		case R.id.btnNoSetClose:
			onBackPressed();
			break;
			
		default:
			break;
		}
    }
    /**
     * Performs the same request as backgroundThreadProcessing on the caller's thread and appends
     * to noset_2 without clearing it, so the caller must clear first, as mHandlerSelect does.
     */
    private void selectNoset()
	{
		String sUrl = "", sXML;
		String leg_nm = "예시기관";
		try 
		{
			// Each parameter is URL-encoded as EUC-KR and leg_nm is a fixed value; if the encoding
			// throws, sUrl stays empty and is still requested.
			sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/noset.jsp?comp_cd=" + URLEncoder.encode(String.valueOf(G_COMP_CD), "euc-kr") + 
    		"&pcarcd=" + URLEncoder.encode(String.valueOf(G_PCARCD), "euc-kr") + 
    		"&leg_nm=" + URLEncoder.encode(leg_nm, "euc-kr");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		sXML = common.HttpGetData(sUrl);
		parseXml_CustList(sXML);
		
		txtcount_nosetnow.setText("검색건수 : "+noset_2.size()+"건  ");
		
	}
    /**
     * Maps the literal text "null" sent by the server to an empty string; any other text is
     * returned unchanged.
     */
    private String nullToBlank(String str)
    {
    	String sTmp;
    	
    	if (str.equals("null")) sTmp = "";
    	else sTmp = str;
    	return sTmp;
    }
    /**
     * A start tag raises its flag, and the next TEXT event stores that text and lowers the flag. A
     * row is emitted when text inside end_data arrives. Field values are not reset between rows,
     * so a row missing a tag reuses the previous row's value: if row 1 has cltm 0900 and row 2 has
     * no cltm, row 2 also shows 0900.
     */
    private void parseXml_CustList(String sXML)
    {
    	try 
    	{
    		String _leg_nm="", _cust_no="", _est_addr1="", _est_addr3="", _est_addr2="", _est_addr4="", _tel1_no1="", _tel1_no2="", _tel1_no3="";
    		String _system_id="", _cltm="";
    		boolean _bleg_nm=false, _bcust_no=false, _best_addr1=false, _best_addr3=false, _best_addr2=false, _best_addr4=false;
    		boolean _btel1_no1=false, _btel1_no2=false, _btel1_no3=false, _bsystem_id=false, _bcust_sts=false, _bcltm=false, _bend_data=false;
    		
    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		XmlPullParser parser = factory.newPullParser();
    		parser.setInput(new StringReader(sXML));

    		String sStartTag = "";
    		
    		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
    		{
    			switch(eventType) 
    			{
    				case XmlPullParser.START_DOCUMENT:
    		        break;
    				case XmlPullParser.START_TAG:
    					
    					sStartTag = parser.getName();
    					
    					if (sStartTag.equals("system_id")) _bsystem_id = true;
    					if (sStartTag.equals("leg_nm")) _bleg_nm = true;
    					if (sStartTag.equals("cltm")) _bcltm = true;
    					if (sStartTag.equals("cust_no")) _bcust_no = true;
    					if (sStartTag.equals("est_addr1")) _best_addr1 = true;
    					if (sStartTag.equals("est_addr2")) _best_addr2 = true;
    					if (sStartTag.equals("est_addr3")) _best_addr3 = true;
    					if (sStartTag.equals("est_addr4")) _best_addr4 = true;
    					if (sStartTag.equals("end_data")) _bend_data = true;
    					if (sStartTag.equals("tel1_no1")) _btel1_no1 = true;
    					if (sStartTag.equals("tel1_no2")) _btel1_no2 = true;
    					if (sStartTag.equals("tel1_no3")) _btel1_no3 = true;
    					if (sStartTag.equals("cust_sts")) _bcust_sts = true;
    					if (sStartTag.equals("end_data")) _bend_data = true;
    					break;
    					
    				case XmlPullParser.TEXT:
    					if (_bsystem_id) {
    						_bsystem_id = false;
    						_system_id = nullToBlank(parser.getText());
    					}
    					if (_bleg_nm) {
						 _bleg_nm = false; 
						 _leg_nm = nullToBlank(parser.getText()); 
						}
    					if (_bcltm) {
						 _bcltm = false; 
						 _cltm = nullToBlank(parser.getText());
    					}
    					// The cust_sts text is consumed and discarded; only the flag is reset.
    					if (_bcust_sts) {
    						_bcust_sts = false;
    					}
					  if (_bcust_no) {
						 _bcust_no = false; 
						 _cust_no = nullToBlank(parser.getText());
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
					  // Phone parts and the four address parts are joined with single spaces, so
					  // blank parts leave extra spaces, for example "02  1234" when the middle
					  // part is empty.
					  if (_bend_data) {
						  _bend_data = false;
						  appendNosetNow(_cust_no, _leg_nm, _tel1_no1 + " " + _tel1_no2 + " " + _tel1_no3, _est_addr1 + " " + _est_addr2 + " " + _est_addr3 + " " + _est_addr4, _system_id, _cltm, list);
					  }
    					break;
    			}
    		}
    	} catch(Exception e) { Toast.makeText(this, e.getMessage(), 1000).show(); }

    }
	/**
	 * Adds one row and rebinds a new adapter over the whole shared list, so the ListView is
	 * refreshed once for every parsed row.
	 */
	public void appendNosetNow(String _cust_no, String _leg_nm, String _tel_no, String _est_addr, String _system_id, String _cltm, ListView lv)
	{
		NosetNowInfo info = new NosetNowInfo(_cust_no, _leg_nm, _tel_no, _est_addr, _system_id, _cltm);
		noset_2.add(info);
		NosetNowInfoAdapter m_adapter = new NosetNowInfoAdapter(this, R.layout.list_noset_now, noset_2);
		lv.setAdapter(m_adapter);
	}
	
    /**
     * The thread only sends a message; the load itself runs in mHandlerSelect on that handler's
     * thread, and mhandler then closes the dialog.
     */
    void createThreadAndDialog()
    {
		showDialog(DEFAULT_PROGRESS_BAR);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				mHandlerSelect.sendEmptyMessage(0);
			}
		});
		thread.start();
    }
    
   
    
    /**
     * Row model for one contract; count is always set to 1 by the constructor.
     */
    public class NosetNowInfo
	{
    	private String cust_no;
    	private String leg_nm;
    	private String tel_no;
    	private String est_addr;
    	private String system_id;
    	private String lst_srcv;
    	private String lst_sgn;
    	private String cltm;
    	private int count;
    	
    	public NosetNowInfo(String _cust_no, String _leg_nm, String _tel_no, String _est_addr, String _system_id, String _cltm)
    	{
    		cust_no = _cust_no;
    		leg_nm  = _leg_nm;
    		tel_no  = _tel_no;
    		est_addr = _est_addr;
    		system_id = _system_id;
    		cltm = _cltm;
    		count = 1;
    	}
    	
    	public String getClTm() {
    		return cltm.trim();
    	}
    	
    	public String getCustNo() {
    		return cust_no;
    	}
    	public String getLegNm() {
    		return leg_nm.trim();
    	}
    	public String getTelNo() {
    		return tel_no;
    	}
    	public String getEstAddr() {
    		return est_addr;
    	}
    	public String getSystemId() {
    		return system_id;
    	}
    	public String getLstSgn() {
    		String sTime = lst_srcv;
    		
    		if (sTime.equals("-- ::")) sTime = "";
    		return sTime + "   " + lst_sgn;
    	}
    	public int getCount() {
    		return count;
    	}
    }
    /**
     * Renders each NosetNowInfo by reusing convertView when available and otherwise inflating
     * list_noset_now.
     */
    private class NosetNowInfoAdapter extends ArrayAdapter<NosetNowInfo>
    {
    	private ArrayList<NosetNowInfo> items;
    	public NosetNowInfoAdapter(Context context, int textViewResourceId, ArrayList<NosetNowInfo> items)
    	{
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		View v = convertView;
    		
    		if (v == null)
    		{
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.list_noset_now, null);
    		}
    		NosetNowInfo p = items.get(position);
    		
    		if (p != null)
    		{
    			TextView txtlegnm = (TextView)v.findViewById(R.id.txtlegnm_ns);
    			TextView txtcustno = (TextView)v.findViewById(R.id.txtcustno_ns);
    			TextView txtlstsgn = (TextView)v.findViewById(R.id.txtlstsgn_ns);
    			
    			String sTmp = p.getClTm();
    			
    			// "HHmm" -> "HH:mm", 시간이 없으면 그대로
    			String sClTm = sTmp.length() < 4 ? sTmp : sTmp.substring(0, 2) + ":" + sTmp.substring(2, 4);
    			
    			// Each view is set only if the inflated layout has that id, so a missing id leaves
    			// the row partly blank instead of failing.
    			if (txtlegnm != null) txtlegnm.setText(p.getLegNm());
    			if (txtcustno != null) txtcustno.setText("계약처번호 : " + p.getCustNo() +"  약정["+sClTm+"]  전화번호 : " + p.getTelNo());
    			if (txtlstsgn != null) txtlstsgn.setText( "설치주소 : " + p.getEstAddr());
    		}
    		return v;
    	}
    }


    
	/**
	 * Shows the non-cancelable spinner first, then does the network work on a thread named
	 * "Background" so the UI thread is not blocked.
	 */
	private void mainProcessing() {
		showDialog(DEFAULT_PROGRESS_BAR);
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
	/**
	 * Runs off the main thread, so it only builds the URL, fetches into G_XML and posts
	 * doUpdateGUI without touching any view.
	 */
	private void backgroundThreadProcessing() {
		String leg_nm = "예시기관";
		String sUrl = "";
		try 
		{
			sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/noset.jsp?comp_cd=" + URLEncoder.encode(String.valueOf(G_COMP_CD), "euc-kr") + 
    		"&pcarcd=" + URLEncoder.encode(String.valueOf(G_PCARCD), "euc-kr") + 
    		"&leg_nm=" + URLEncoder.encode(leg_nm, "euc-kr");
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		Log.d("noset", sUrl);
		G_XML = common.HttpGetData(sUrl);
		Log.d("noset", G_XML);
		// Hands parsing and view updates to the main thread through handler.
		handler.post(doUpdateGUI);
	  }
	/**
	 * Clears the list and binds an empty adapter so old rows vanish before the new ones are
	 * appended by the parser, then updates the count and tears down the dialog.
	 */
	private void updateGUI() {
		noset_2.clear();
		list.setAdapter(new NosetNowInfoAdapter(this, R.layout.list_noset_now, noset_2));
		parseXml_CustList(G_XML);
		txtcount_nosetnow.setText("검색건수 : "+noset_2.size()+"건  ");
		dlgProgress.dismiss();
		// Removing the dialog makes onCreateDialog run again on the next showDialog, so
		// dlgProgress always refers to the dialog currently shown.
		removeDialog(DEFAULT_PROGRESS_BAR);
	  }
	
	/**
	 * Builds an indeterminate spinner that the user cannot cancel; any other id is passed to the
	 * superclass.
	 */
	protected Dialog onCreateDialog(int id) { 
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
		  dlgProgress = new ProgressDialog(this);
		  dlgProgress.setMessage("잠시만 기다려주세요...");
		  dlgProgress.setIndeterminate(true);   
		  dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  dlgProgress.setCancelable(false);
		  
		  return dlgProgress;
		
		}
		return super.onCreateDialog(id);
	}
}
