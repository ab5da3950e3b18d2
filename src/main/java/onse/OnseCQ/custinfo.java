/*
 * Shows one security customer's records in six tabs: customer details, signal history, cards and
 * zones, service history, drawings or map, and billing. The customer and event keys come from the
 * launching Intent. Each load follows one fixed sequence. mainProcessing shows a progress dialog
 * and starts a worker thread. The worker sends the HTTP GET for the current tab through Common and
 * stores the raw XML in the matching G_XML field. It then posts updateGUI to the UI thread, which
 * parses that XML into an ArrayList, rebinds the ListView, sends the pending confirm request and
 * dismisses the dialog. Context menus and options menu items start add, modify and delete screens,
 * and their results trigger the same reload.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The Activity is its own listener for button clicks, the map-source radio group and tab changes,
 * so all UI events arrive at onClick, onCheckedChanged and onTabChanged below.
 */
public class custinfo extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,  TabHost.OnTabChangeListener{
    int xPos = 0, yPos = 0;
    double fxTmp = 0, fyTmp = 0;
    
    ListView lv;
    ListView lvCust, lvAs, lvCard, lvZone, lvAmt;
    Button btnStart;
    Button btnArrive;
    Button btnIgnore;
    Button btnClose;
    Button btnRefresh;
    Button btnGoogle;
    
    /**
     * HTTP helper used for every server request. Its returned body is the XML that the parsers
     * consume; goStart, goArrive and goIgnore treat an empty string from it as a failed request.
     */
    Common common;
    String _xPos, _yPos;
    /**
     * Keys copied from the launching Intent in getParameter and appended as query parameters to
     * the request URLs; they stay fixed for the life of the screen.
     */
    String G_COMP_CD = "";
    String G_CUST_NO = "";
    String G_SYSTEM_ID = ""; 
    String G_FIRST_DT = "";
    String G_GTAB_LEVEL = "";
    String G_GTAB_NO = "";
    String G_ACK_YN = "";
    String G_ACK_DT = "";
    String G_EVTSQ = "";
    String G_EVT_MSG = "";
    String G_PCARCD = "";
    String G_AS_CARCD = "";
    /**
     * Raw XML per tab, written on the worker thread and read on the UI thread after the post: 1 is
     * signals, 2 is customer details, 3 is service history, 4 is cards, 5 is zones and 6 is
     * billing.
     */
    String G_XML1 = "", G_XML2 = "", G_XML3 = "", G_XML4 = "", G_XML5 = "", G_XML6= "";
    /**
     * Fields of the card row last long-pressed, filled in onCreateContextMenu; card_mod receives
     * them and deleteCard sends G_CSTMBNO.
     */
    String G_CSTMBNO = "", G_CSTMBNM = "", G_CSTMBTL = "", G_CSTMBHP = "";
    /**
     * G_ZNNB, G_SNSRRMK and G_SNSRRLC hold the zone row last long-pressed. G_LAST_DT holds the
     * evtrvdt of the last signal record parsed, which the next-page request uses as its start
     * point.
     */
    String G_REMARK = "", G_ZNNB = "", G_SNSRRMK = "", G_SNSRRLC = "", G_LAST_DT = "";
    
    /**
     * Page counter for the signal history. A full signal load resets it to 1, and reloadProcessing
     * raises it before each next-page request, so the first "next" sends no=2.
     */
    int G_RELOAD_COUNT = 0;
    /**
     * Coordinates read from the customer XML; a literal "null" from the server is stored as "0".
     */
    String G_X_POS = "0", G_Y_POS = "0";
    
    /**
     * Index 0 to 5 of the visible tab. It picks which request runs in backgroundThreadProcessing
     * and which parser runs in updateGUI, and it drives the options menu. It is -1 only until
     * getParameter sets it.
     */
    int G_TAB_INDEX = -1;
    
    /**
     * Row lists that back the ListView adapters. onTabChanged treats a non-empty list as already
     * loaded and skips the fetch, so each list is cleared before its tab is fetched again.
     */
    ArrayList<EventList> evt = new ArrayList<EventList>();
    ArrayList<CustInfo> cst = new ArrayList<CustInfo>();
    ArrayList<AsInfo> as = new ArrayList<AsInfo>();
    ArrayList<AmtInfo> amt = new ArrayList<AmtInfo>();
    ArrayList<CardInfo> card = new ArrayList<CardInfo>();
    ArrayList<ZoneInfo> zone = new ArrayList<ZoneInfo>();
    private ProgressDialog mDialog;

    RadioGroup rGroup;
    WebView mWebView; 
    
    TextView txtlegnm, txtcustno, txttelno, txtestaddr;
    TabHost tabs;
    TextView txt;
    
    RadioButton rbDrw1;
    
    /**
     * Created during construction on the UI thread, so Runnables posted to it from the worker
     * threads run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler();
    /********************************************
     *   Google Map 선언
     ********************************************/
    private MapController mc;
    private List<Overlay> mapOverlays;
    private Drawable drawable;
    private CustItemizedOverlay itemizedOverlay;
    
    /******* ProgressDialog *******/
	private static final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Set only in onCreateDialog and dismissed by updateGUI, reloadGUI and mhandler, so showDialog
	 * must have run before any of those.
	 */
	private ProgressDialog dlgProgress;
    
    /**
     * Order matters here. The views must be found before createTab uses the TabHost. getParameter
     * selects the start tab before setListener attaches onTabChanged, so that selection does not
     * start a load; the explicit mainProcessing at the end then loads the start tab exactly once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custinfo);
        
        common = new Common();
        findViewId();
        createTab();
        getParameter();
        setListener();
        // Only the card and zone lists get context menus; onCreateContextMenu branches on which of
        // these two views was pressed.
        registerForContextMenu(lvCard);
        registerForContextMenu(lvZone);
        mainProcessing();	// 현재 탭 정보조회
    }//onCreate
    
    private void setListener() {
    	tabs.setOnTabChangedListener(this); 
    } 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.custinfomenu, menu);
        return true;    	
    }

    /**
     * Runs each time the menu opens, so visibility follows the current tab: "next page" only on
     * the signal tab (1), and the card and zone add items only on the card/zone tab (2).
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item_next = menu.findItem(R.id.item_next);
        item_next.setVisible(G_TAB_INDEX == 1);
        MenuItem item_card = menu.findItem(R.id.item_card);
        item_card.setVisible(G_TAB_INDEX == 2);
        MenuItem item_zone = menu.findItem(R.id.item_zone);
        item_zone.setVisible(G_TAB_INDEX == 2);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        String sUrl = "";
    	switch(item.getItemId()) {
    			case R.id.item_start:
    				// Builds the start request from the customer, system, company and car codes
    				// taken from the Intent; the response body is not inspected.
    				sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/insert_start.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID + "&comp_cd=" + G_COMP_CD + "&pcarcd=" + G_PCARCD;
    				common.HttpGetData(sUrl);
    		    	mainProcessing();
    		    	break;
    			case R.id.item_stop:
    				sUrl = "http://203.0.113.4:8080/OnSecurity/Ems/insert_stop.jsp?cust_no=" + G_CUST_NO + "&system_id=" + G_SYSTEM_ID + "&comp_cd=" + G_COMP_CD + "&pcarcd=" + G_PCARCD;
    				common.HttpGetData(sUrl);
    		    	mainProcessing();
    		    	break;
    			case R.id.item_next:
    				Log.d("event_next", "R.id.item_next");
    				reloadProcessing();
    				break;
    			case R.id.item_card:
    				intent = new Intent(this, card_add.class);
    				intent.putExtra("comp_cd", G_COMP_CD);
    				intent.putExtra("cust_no", G_CUST_NO);
    				intent.putExtra("gtab_level",G_GTAB_LEVEL);
    				intent.putExtra("gtab_no",G_GTAB_NO);
    				// Request code 111 is shared by every add and modify screen; onActivityResult
    				// answers it with a reload of the current tab.
    				startActivityForResult(intent, 111);
    				break;
    			case R.id.item_zone:
    				intent = new Intent(this, zone_add.class);
    				intent.putExtra("comp_cd", G_COMP_CD);
    				intent.putExtra("cust_no", G_CUST_NO);
    				intent.putExtra("gtab_level",G_GTAB_LEVEL);
    				intent.putExtra("gtab_no",G_GTAB_NO);
    				startActivityForResult(intent, 111);
    				break;
    	}
    	return true;
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	Intent intent;
    	switch(item.getItemId()) {
    		case R.id.mitemAdd	:
				intent = new Intent(this, card_add.class);
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", G_CUST_NO);
				intent.putExtra("gtab_level",G_GTAB_LEVEL);
				intent.putExtra("gtab_no",G_GTAB_NO);
				startActivityForResult(intent, 111);
				break;
    		case R.id.mitemMod	:
				intent = new Intent(this, card_mod.class);
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", G_CUST_NO);
				intent.putExtra("gtab_level",G_GTAB_LEVEL);
				intent.putExtra("gtab_no",G_GTAB_NO);
				intent.putExtra("cstmbno",G_CSTMBNO);
				intent.putExtra("cstmbnm",G_CSTMBNM);
				intent.putExtra("cstmbtl",G_CSTMBTL);
				intent.putExtra("cstmbhp",G_CSTMBHP);
				startActivityForResult(intent, 111);
				break;
			case R.id.mitemDel:
				// The delete runs only from the positive button; the negative button has no
				// listener and just closes the dialog.
				new AlertDialog.Builder(custinfo.this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle("카드 삭제")
    			.setMessage("선택한 카드정보를 삭제하시겠습니까?")
    			.setPositiveButton("예", new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int whichButton){
    					// deleteCard blocks until the server answers, so the reload that follows
    					// fetches the list after the delete has been processed.
    					deleteCard();
    					mainProcessing();
    				}
    			})
    			.setNegativeButton("아니요", null)
    			.show();
				break;
    		case R.id.mZoneAdd:
    			intent = new Intent(this, zone_add.class);
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", G_CUST_NO);
				intent.putExtra("gtab_level",G_GTAB_LEVEL);
				intent.putExtra("gtab_no",G_GTAB_NO);
				startActivityForResult(intent, 111);
				break;
			case R.id.mZoneMod:
				intent = new Intent(this, zone_mod.class);
				intent.putExtra("comp_cd", G_COMP_CD);
				intent.putExtra("cust_no", G_CUST_NO);
				intent.putExtra("gtab_level",G_GTAB_LEVEL);
				intent.putExtra("gtab_no",G_GTAB_NO);
				intent.putExtra("zoneno",G_ZNNB);
				intent.putExtra("remark",G_SNSRRMK);
				intent.putExtra("location",G_SNSRRLC);
				startActivityForResult(intent, 111);
				break;
			case R.id.mZoneDel:
				new AlertDialog.Builder(custinfo.this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle("존정보 삭제")
    			.setMessage("선택한 존정보를 삭제하시겠습니까?")
    			.setPositiveButton("예", new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int whichButton){
    					deleteZone();
    					mainProcessing();
    				}
    			})
    			.setNegativeButton("아니요", null)
    			.show();
				break;
    	}
    	// Returning false lets the framework continue its normal handling of the selected context
    	// item.
    	return false;
    }
    
    /**
     * Empties the zone list and binds an empty adapter first, so the removed row disappears at
     * once. It then sends the delete for G_ZNNB and logs the URL and the response.
     */
    public void deleteZone() {
    	zone.clear();
    	lvZone.setAdapter(new ZoneInfoAdapter(this, R.layout.list_zone_300, zone));
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/delete_zone.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO + "&zoneno=" + G_ZNNB;
    	Log.d("delete", "url : " + sUrl);
    	String sXML = common.HttpGetData(sUrl);
    	Log.d("delete", "xml : " + sXML);
    }
    /**
     * Same pattern as deleteZone: clears the card list and rebinds, then deletes the card selected
     * by G_CSTMBNO; the response is ignored.
     */
    public void deleteCard() {
    	card.clear();
    	lvCard.setAdapter(new CardInfoAdapter(this, R.layout.list_card_300, card));
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/delete_card.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO + "&cstmbno=" + G_CSTMBNO; 
    	common.HttpGetData(sUrl);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	G_CSTMBNO = "";
    	G_CSTMBNM = "";
    	G_CSTMBTL = "";
    	G_CSTMBHP = "";
    	Log.d("onCreateContextMenu", "onCreateContextMenu");
    	CardInfo mCardInfo;
    	ZoneInfo mZoneInfo;
    	ListView mlvCard, mlvZone;
    	AdapterView.AdapterContextMenuInfo info;
    	if(v == lvCard) {
    		getMenuInflater().inflate(R.menu.menu_io, menu);
    		menu.setHeaderTitle("카드 사용자 정보 관리");
    		// 선택한 레코드의 정보를 구한다.
    		info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    		mlvCard = (ListView)v;
    		// info.position indexes the adapter currently bound to the list, which is always built
    		// over the card ArrayList, so the row matches what the user pressed.
    		mCardInfo = (CardInfo)mlvCard.getAdapter().getItem(info.position);
    		G_CSTMBNO = mCardInfo.cstmbno;
    		G_CSTMBNM = mCardInfo.cstmbnm;
    		G_CSTMBTL = mCardInfo.cstmbtl;
    		G_CSTMBHP = mCardInfo.cstmbhp;
    		
    		// The server sends missing values as the literal text "null"; these are blanked so the
    		// modify screen shows empty fields instead of that word.
    		if(G_CSTMBNM.equals("null")) {
    			G_CSTMBNM = "";
    		}
    		if(G_CSTMBTL.equals("null")) {
    			G_CSTMBTL = "";
    		}
    		if(G_CSTMBHP.equals("null")) {
    			G_CSTMBHP = "";
    		}
    	} else if(v == lvZone) {
    		getMenuInflater().inflate(R.menu.zone_io, menu);
    		menu.setHeaderTitle("존 정보 관리");
    		// 선택한 레코드의 정보를 구한다.
    		info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    		mlvZone = (ListView)v;
    		mZoneInfo = (ZoneInfo)mlvZone.getAdapter().getItem(info.position);
    		G_ZNNB = mZoneInfo.znnb;
    		G_SNSRRMK = mZoneInfo.snsrrmk;
    		G_SNSRRLC = mZoneInfo.snsrlc;
    		// Same "null"-to-blank rule for the zone remark and location; the zone number itself
    		// is used as sent.
    		if(G_SNSRRMK.equals("null")) {
    			G_SNSRRMK = "";
    		}
    		if(G_SNSRRLC.equals("null")) {
    			G_SNSRRLC = "";
    		}
    		Log.d("onCreateContextMenu", G_ZNNB);
    	}
    }
    /**
     * Runs on the worker thread. It empties the zone list and stores the raw response in G_XML5;
     * parseXml_Zone fills the list later on the UI thread.
     */
    private void selectZone() {
    	zone.clear();
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/zone_list.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	G_XML5 = common.HttpGetData(sUrl);
    }
    /**
     * Stores the billing response in G_XML6. The amt list is cleared by backgroundThreadProcessing
     * before this call, not here.
     */
    private void selectAmt() {
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Mis/amt_list.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	G_XML6 = common.HttpGetData(sUrl);
    	Log.d("amt", G_XML6);
    }
    /**
     * Returns the text that follows an end_data start tag. If several end_data elements carry
     * text, the last one wins, because each one overwrites sVal. The result is "" when there is no
     * such text or when parsing fails before one is read. Example:
     * "<r><end_data>notnull</end_data></r>" yields "notnull".
     */
    private String parseXml_Find(String sXml) {
    	String sVal = "", _start_tag = "";
    	XmlPullParserFactory factory;
		boolean _bend_data = false;
		try {
	        factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
	        parser.setInput(new StringReader(sXml));
	        int eventType = parser.getEventType();
	        while(eventType != XmlPullParser.END_DOCUMENT) {
	            switch(eventType){
	            case XmlPullParser.START_TAG:
	            	_start_tag = parser.getName();
	            	if(_start_tag.equals("end_data")) {
	            		_bend_data = true;
	            	}
	                break;
	            case XmlPullParser.END_TAG:
	            	break;
	            // A TEXT event is taken only right after end_data opened; the flag is cleared at
	            // once, so later text in the document is not captured.
	            case XmlPullParser.TEXT: //between start and end tag
	            	if(_bend_data) {
	            		_bend_data = false;
	                	sVal = parser.getText();
	            	}
	                break;
	            }//switch
	            eventType = parser.next();
	        }//while
	        return sVal;
		} catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1000);
		}
		// Reached only after an exception; returns whatever value had been captured before the
		// failure, possibly "".
		return sVal;
    }
    /**
     * iTag selects the existence query: 1 and 2 for the two drawings and 3 for the map. The answer
     * is true only when the server's end_data text is exactly "notnull"; any other text, including
     * an empty response, gives false.
     */
    private boolean IsExistMap(int iTag) {
    	String sUrl = "";
    	switch(iTag) {
    		case 1:
    			sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/find_drw1.jsp?cust_no=" + G_CUST_NO;
    			break;
    		case 2:
    			sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/find_drw2.jsp?cust_no=" + G_CUST_NO;
    			break;
    		case 3:
    			sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/find_map.jsp?cust_no=" + G_CUST_NO;
    			break;
    	}
		String sXml = common.HttpGetData(sUrl);
		boolean bReturn = false;
		if(parseXml_Find(sXml).equals("notnull")) {
			bReturn = true;
		}
		return bReturn;
    }
    /**
     * Chooses the drawing or map page from the checked radio button and first asks the server
     * whether it exists. If it does, the page is shown in the WebView. If it does not and the map
     * option is checked, a dialog offers to switch to google_map. For a missing drawing nothing is
     * loaded, and the WebView keeps its previous page.
     */
    private void selectMap() {
    	String sUrl = "";
    	boolean IsMap = false;
    	if(rGroup.getCheckedRadioButtonId() == R.id.rbDrw1) {
    		IsMap = IsExistMap(1);
    		sUrl = "http://203.0.113.4:8080/OnSecurity/Map/drw_info1.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	} else if (rGroup.getCheckedRadioButtonId() == R.id.rbDrw2) {
    		IsMap = IsExistMap(2);
    		sUrl = "http://203.0.113.4:8080/OnSecurity/Map/drw_info2.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	} else if(rGroup.getCheckedRadioButtonId() == R.id.rbMap) {
    		IsMap = IsExistMap(3);
    		sUrl = "http://203.0.113.4:8080/OnSecurity/Map/map_info.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	}
    	Log.d("map", sUrl);
    	if(IsMap) {
	        // JavaScript is enabled and the custom client is set before loading, so the page's
	        // scripts run and its links keep opening inside this WebView.
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        mWebView.setWebViewClient(new mapWebViewClient());
	        mWebView.loadUrl(Common.serverUrl(sUrl)); 
    	} else {
    			if(rGroup.getCheckedRadioButtonId() == R.id.rbMap) {
    			    new AlertDialog.Builder(this)
        				.setIcon(android.R.drawable.ic_dialog_alert)
        				.setTitle("약도 검색")
        				.setMessage("등록된 약도가 없으므로 지도화면으로 전환 됩니다.")
        				.setPositiveButton("예", new DialogInterface.OnClickListener()
        				{
        					public void onClick(DialogInterface dialog, int whichButton){
    								// createThreadAndDialog shows the progress spinner; its worker
    								// posts a message at once, and mhandler closes the spinner
    								// again.
    								createThreadAndDialog();
	    							// The labels shown in the header TextViews, including their
	    							// prefixes, are passed as the name, address, customer number
	    							// and phone extras.
	    							Intent intent3 = new Intent(custinfo.this, google_map.class);
	    							intent3.putExtra("legnm", txtlegnm.getText().toString());
	    							intent3.putExtra("addr", txtestaddr.getText().toString());
	    							intent3.putExtra("cust_no", txtcustno.getText().toString());
	    							intent3.putExtra("telno", txttelno.getText().toString());
	    							Log.d("google", " Parse xPos : " + txtestaddr.getText().toString());
	    							// Request code 123 marks a return from the map;
	    							// onActivityResult then selects the first drawing option and
	    							// reloads.
	    							startActivityForResult(intent3, 123);
        					}
        				})
        				.show();    				
    			}
    		}
    }

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    if (resultCode == RESULT_OK) { 
	    	switch (requestCode) { 
		    	case 111:
					mainProcessing();
					break;
		    	case 123:
		    		rbDrw1.setChecked(true);
					mainProcessing();
					break;
	    } 
	   }
	 }
    
    /**
     * Empties the card list before the request and stores the response in G_XML4, which
     * parseXml_Card consumes in updateGUI.
     */
    private void selectCard() {
    	card.clear();
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/card_list.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	Log.d("card_add", sUrl);
    	G_XML4 = common.HttpGetData(sUrl);
    }
    
    private void selectAs() {
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/as_list.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	G_XML3 = common.HttpGetData(sUrl);
    }
    
    private void selectCust() {
    	String sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/cust_info.jsp?comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO;
    	G_XML2 = common.HttpGetData(sUrl);
    	Log.d("cust_info", G_XML2);
    }
    
    /**
     * All the list parsers share one technique. A start tag sets its flag, and the next TEXT event
     * stores that text and clears the flag. When text arrives inside end_data, one row is appended
     * from the latest values. The values are not reset between records, so a record that lacks a
     * field shows the previous record's value. An end_data with no text yields no TEXT event, so
     * that record is never appended.
     */
    private void parseXml_As(String sXML) {
    	String _start_tag = "";
    	String _work_dt = ""; 
		String _result_dt = "";
		String _reserve_dt = "";
		String _asmsg = "";
		String _asctr = "";
		String _asrst_msg = "";
    	boolean _bwork_dt = false;
    	boolean _bresult_dt = false;
    	boolean _breserve_dt = false;
    	boolean _basmsg = false;
    	boolean _basctr = false;
    	boolean _basrst_msg = false;
    	boolean _bend_data = false;
    	XmlPullParserFactory factory;
    	
    	try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(sXML));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){    
                case XmlPullParser.START_TAG:
                	_start_tag = parser.getName();
                	if(_start_tag.equals("work_dt")) {
            			_bwork_dt = true;
                	}
                	if(_start_tag.equals("result_dt")) {
            			_bresult_dt = true;
                	}
                	if(_start_tag.equals("reserve_dt")) {
            			_breserve_dt = true;
                	}
                	if(_start_tag.equals("asmsg")) {
            			_basmsg = true;
                	}
                	if(_start_tag.equals("asctr")) {
            			_basctr = true;
                	}
                	if(_start_tag.equals("asrst_msg")) {
            			_basrst_msg = true;
                	}
                	if(_start_tag.equals("end_data")) {
                		_bend_data = true;
                	}
                    break;
                case XmlPullParser.END_TAG:
                	break;
                case XmlPullParser.TEXT:
                	if(_bwork_dt) {
        				_bwork_dt = false;
        				_work_dt = parser.getText();
                	}
                	if(_bresult_dt) {
        				_bresult_dt = false;
        				_result_dt = parser.getText();
                	}
                	if(_breserve_dt) {
        				_breserve_dt = false;
        				_reserve_dt = parser.getText();
                	}
                	if(_basmsg) {
            			_basmsg = false;
            			_asmsg = parser.getText();
                    }	
                    if(_basctr) {
                		_basctr = false;
                		_asctr = parser.getText();
                    }					
                    if(_basrst_msg) {
                		_basrst_msg = false;
                		_asrst_msg = parser.getText();
                    }	
                    if(_bend_data) {
                		_bend_data = false;
						// Appends one service row; appendAs keeps only the work date and the
						// message, and drops the other four values.
						appendAs(_work_dt, _result_dt, _reserve_dt, _asmsg, _asrst_msg, _asctr, lvAs);
                    }               	
                    break;
                }
                eventType = parser.next();
            }
    	} 
    	catch (Exception e) {
            // A parse error ends the loop; rows appended before the error stay in the list.
            Toast.makeText(this, e.getMessage(), 1000);
    	}
    }
    /**
     * Same flag-and-end_data technique as parseXml_As, filling the zone list with zone number,
     * remark and location.
     */
    private void parseXml_Zone(String sXML) {
    	String _start_tag = "";
    	String _znnb = ""; 
    	String _snsrrmk = "";
    	String _snsrlc = "";
    	boolean _bznnb = false;
    	boolean _bsnsrrmk = false;
    	boolean _bsnsrlc = false;
    	boolean _bend_data = false;
    	XmlPullParserFactory factory;
    	
    	try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(sXML));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){    
                case XmlPullParser.START_TAG:
                	_start_tag = parser.getName();
                	if(_start_tag.equals("znnb")) {
            			_bznnb = true;
                	}
                	if(_start_tag.equals("snsrrmk")) {
            			_bsnsrrmk = true;
                	}
                	if(_start_tag.equals("snsrlc")) {
            			_bsnsrlc = true;
                	}
                	if(_start_tag.equals("end_data")) {
                		_bend_data = true;
                	}
                    break;
                case XmlPullParser.END_TAG:
                	break;
                case XmlPullParser.TEXT:
                	if(_bznnb) {
        				_bznnb = false;
        				_znnb = parser.getText();
                	}
                	if(_bsnsrrmk) {
        				_bsnsrrmk = false;
        				_snsrrmk = parser.getText();
                	}
                	if(_bsnsrlc) {
        				_bsnsrlc = false;
        				_snsrlc = parser.getText();
                	}
                	if(_bend_data) {
                		_bend_data = false;
						appendZone(_znnb, _snsrrmk, _snsrlc, lvZone);
                    }       	
                    break;
                }
                eventType = parser.next();
            }
    	} 
    	catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1000);
    	}
    }
    /**
     * Same technique for billing rows. The date is compacted, the three amounts are formatted by
     * Common.formatAmt, and each end_data text appends a row.
     */
    private void parseXml_Amt(String sXML) {
    	String _start_tag = "";
    	String _sale_ymd = ""; 
    	String _sale_pummok = "";
    	String _sale_amt = "";
    	String _sugum_amt = "";
    	String _misu_amt = "";
    	boolean _bsale_ymd = false;
    	boolean _bsale_pummok = false;
    	boolean _bsale_amt = false;
    	boolean _bsugum_amt = false;
    	boolean _bmisu_amt = false;
    	boolean _bend_data = false;
    	XmlPullParserFactory factory;
    	
    	try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(sXML));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){    
                case XmlPullParser.START_TAG:
                	_start_tag = parser.getName();
                	if(_start_tag.equals("sale_pummok")) {
            			_bsale_pummok = true;
                	}
                	if(_start_tag.equals("sale_ymd")) {
            			_bsale_ymd = true;
                	}
                	if(_start_tag.equals("sale_amt")) {
            			_bsale_amt = true;
                	}
                	if(_start_tag.equals("sugum_amt")) {
            			_bsugum_amt = true;
                	}
                	if(_start_tag.equals("misu_amt")) {
            			_bmisu_amt = true;
                	}
                	if(_start_tag.equals("end_data")) {
                		_bend_data = true;
                	}
                    break;
                case XmlPullParser.END_TAG:
                	break;
                case XmlPullParser.TEXT:
                	if(_bsale_ymd) {
        				_bsale_ymd = false;
        				_sale_ymd = parser.getText();
        				// Spaces are removed before the length test. With 6 characters, "ABCDEF"
        				// becomes "CD/EF". With 8 characters, "ABCDEFGH" becomes "CD/F/H", taking
        				// the characters at indexes 2 and 3, 5 and 7. Any other length is kept as
        				// it is.
        				_sale_ymd = _sale_ymd.replace(" ", "");
        				switch(_sale_ymd.length()) {
        					case 6:
        						_sale_ymd = _sale_ymd.substring(2, 4) + "/" + _sale_ymd.substring(4, 6);
        						break;
        					case 8:
        						_sale_ymd = _sale_ymd.substring(2, 4) + "/" + _sale_ymd.substring(5, 6) + "/" + _sale_ymd.substring(7, 8);
        						break;
        				}
                	}
                	if(_bsale_pummok) {
        				_bsale_pummok = false;
        				_sale_pummok = parser.getText();
                	}
                	if(_bsale_amt) {
        				_bsale_amt = false;
        				_sale_amt = Common.formatAmt(parser.getText());
                	}
                	if(_bsugum_amt) {
        				_bsugum_amt = false;
        				_sugum_amt = Common.formatAmt(parser.getText());
                	}
                	if(_bmisu_amt) {
        				_bmisu_amt = false;
        				_misu_amt = Common.formatAmt(parser.getText());
                	}
                	if(_bend_data) {
                		_bend_data = false;
						appendAmt(_sale_ymd, _sale_pummok, _sale_amt, _sugum_amt, _misu_amt, lvAmt);
                    }       	
                    break;
                }
                eventType = parser.next();
            }
    	} 
    	catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1000);
    	}
    }
    /**
     * Same technique for card rows (number, name, phone and mobile). The appended rows are the
     * ones onCreateContextMenu later reads back by position.
     */
    private void parseXml_Card(String sXML) {
    	String _start_tag = "";
    	String _cstmbno = ""; 
    	String _cstmbnm = ""; 
    	String _cstmbtl = ""; 
    	String _cstmbhp = "";
    	boolean _bcstmbno = false;
    	boolean _bcstmbnm = false; 
    	boolean _bcstmbtl = false; 
    	boolean _bcstmbhp = false;
    	boolean _bend_data = false;
    	XmlPullParserFactory factory;
    	
    	try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(sXML));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){    
                case XmlPullParser.START_TAG:
                	_start_tag = parser.getName();
                	if(_start_tag.equals("cstmbno")) {
            			_bcstmbno = true;
                	}
                	if(_start_tag.equals("cstmbnm")) {
            			_bcstmbnm = true;
                	}
                	if(_start_tag.equals("cstmbtl")) {
            			_bcstmbtl = true;
                	}
                	if(_start_tag.equals("cstmbhp")) {
            			_bcstmbhp = true;
                	}
                	if(_start_tag.equals("end_data")) {
                		_bend_data = true;
                	}
                    break;
                case XmlPullParser.END_TAG:
                	break;
                case XmlPullParser.TEXT:
                	if(_bcstmbno) {
        				_bcstmbno = false;
        				_cstmbno = parser.getText();
                	}
                	if(_bcstmbnm) {
        				_bcstmbnm = false;
        				_cstmbnm = parser.getText();
                	}
                	if(_bcstmbtl) {
        				_bcstmbtl = false;
        				_cstmbtl = parser.getText();
                	}
                	if(_bcstmbhp) {
        				_bcstmbhp = false;
        				_cstmbhp = parser.getText();
                	}
                	if(_bend_data) {
                		_bend_data = false;
                		appendCard(_cstmbno, _cstmbnm, _cstmbtl, _cstmbhp, lvCard);
                    }       	
                    break;
                }
                eventType = parser.next();
            }
    	} 
    	catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1000);
    	}
    }
    /**
     * Builds label/value rows for the customer tab as each field's text arrives, so the rows
     * follow document order rather than a fixed layout. There is no end_data handling here; the
     * whole document is one customer. Some rows merge fields that arrive earlier, so their source
     * tags must appear in the expected order.
     */
    private void parseXml_Cust(String sXML) {
    	String _system_id = "";
    	String _start_tag = "";
    	String _cust_sts = "";
    	String _conn_tel1 = ""; 
    	String _conn_tel2 = "";
    	String _conn_tel3 = ""; 
    	String _trmnlnm = "";
    	String _remark = ""; 
    	String _sph_ara = "";
    	String _opcl_st = ""; 
    	String _lst_srcv = "";
    	String _lst_sgn = ""; 
    	String _keykpnb = "";
    	String _gtwynb = ""; 
    	String _scrtnb = ""; 
    	boolean _bsystem_id = false; 
    	boolean _bcust_sts = false; 
    	boolean _bconn_tel1 = false; 
    	boolean _bconn_tel2 = false; 
    	boolean _bconn_tel3 = false; 
    	boolean _bkeykpnb = false; 
    	boolean _bgtwynb = false; 
    	boolean _bscrtnb = false; 
    	boolean _btrmnlnm = false; 
    	boolean _bsph_ara = false; 
    	boolean _bremark = false; 
    	boolean _bopcl_st = false; 
    	boolean _blst_srcv = false; 
    	boolean _blst_sgn = false; 
    	boolean _bxpos = false; 
    	boolean _bypos = false; 
    	XmlPullParserFactory factory;
    	Log.d("custinfo", sXML);
    	try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(sXML));
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){    
                case XmlPullParser.START_TAG:
                	_start_tag = parser.getName();
                	if(_start_tag.equals("system_id")) {
                		_bsystem_id = true;
                	}
                	if(_start_tag.equals("cust_sts")) {
                		_bcust_sts = true;
                	}
                	if(_start_tag.equals("x_pos")) {
                		_bxpos = true;
                	}
                	if(_start_tag.equals("y_pos")) {
                		_bypos = true;
                	}
                	if(_start_tag.equals("conn_tel1")) {
                		_bconn_tel1 = true;
                	}
                	if(_start_tag.equals("conn_tel2")) {
                		_bconn_tel2 = true;
                	}
                	if(_start_tag.equals("conn_tel3")) {
                		_bconn_tel3 = true;
                	}
                	if(_start_tag.equals("trmnlnm")) {
                		_btrmnlnm = true;
                	}
                	if(_start_tag.equals("remark")) {
                		_bremark = true;
                	}
                	if(_start_tag.equals("sph_ara")) {
                		_bsph_ara = true;
                	}
                	if(_start_tag.equals("opcl_st")) {
                		_bopcl_st = true;
                	}
                	if(_start_tag.equals("lst_srcv")) {
                		_blst_srcv = true;
                	}
                	if(_start_tag.equals("lst_sgn")) {
                		_blst_sgn = true;
                	}
                	if(_start_tag.equals("keykpnb")) {
                		_bkeykpnb = true;
                	}
                	if(_start_tag.equals("gtwynb")) {
                		_bgtwynb = true;
                	}
                	if(_start_tag.equals("scrtnb")) {
                		_bscrtnb = true;
                	}
                    break;
                case XmlPullParser.END_TAG:
                	break;
                case XmlPullParser.TEXT:
                	Log.d("custinfo_", "\n=========TEXT:"+parser.getText());
                	if(_bsystem_id) {
        				_system_id = parser.getText();
        				_bsystem_id = false;
        				appendCust("시스템아이디", _system_id, lvCust);
        				Log.d("custinfo_", "_system_id = " + _system_id);
                	}
                	if(_bcust_sts) {
                		String sts = "";
        				// Status codes "1" to "5" map to fixed labels after trimming; any other
        				// code produces a row with an empty value.
        				_cust_sts = parser.getText().trim();
        				if(_cust_sts.equals("1")) {
        					sts = "경비";
        				} else if(_cust_sts.equals("2")) {
        					sts = "중지";
        				} else if(_cust_sts.equals("3")) {
        					sts = "해약";
        				} else if(_cust_sts.equals("4")) {
        					sts = "계약";
        				} else if(_cust_sts.equals("5")) {
        					sts = "이전";
        				}
        				_bcust_sts = false;
        				appendCust("고객상태", sts, lvCust);
        				Log.d("custinfo_", "sts = " + sts);
                	}
                	// The first two phone parts are only held; a single combined row is appended
                	// when conn_tel3 arrives. Example: parts "02", "123" and "4567" give "02 123
                	// 4567".
                	if(_bconn_tel1) {
        				_conn_tel1 = parser.getText();
        				_bconn_tel1 = false;
                	}
                	// x_pos and y_pos do not add rows; they set G_X_POS and G_Y_POS, with "null"
                	// stored as "0".
                	if(_bxpos) {
        				G_X_POS = parser.getText();
        				if(G_X_POS.equals("null")) {
        					G_X_POS = "0";
        				}
        				_bxpos = false;
                	}
                	if(_bypos) {
        				G_Y_POS = parser.getText();
        				if(G_Y_POS.equals("null")) {
        					G_Y_POS = "0";
        				}
        				_bypos = false;
                	}
                	if(_bconn_tel2) {
        				_conn_tel2 = parser.getText();
        				_bconn_tel2 = false;
                	}
                	if(_bconn_tel3) {
        				_conn_tel3 = parser.getText();
        				_bconn_tel3 = false;
        				appendCust("접속전화번호", _conn_tel1+" "+_conn_tel2+" "+_conn_tel3, lvCust);
        				Log.d("custinfo_", "tel = " + _conn_tel1+" "+_conn_tel2+" "+_conn_tel3);
                	}
                	if(_btrmnlnm) {
        				_trmnlnm = parser.getText();
        				_btrmnlnm = false;
        				appendCust("주장치명칭", _trmnlnm, lvCust);
        				Log.d("custinfo_", "_trmnlnm = " + _trmnlnm);
                	}
                	// sph_ara is only held; it is shown above the remark in the remarks row, so it
                	// must come before remark in the XML or the row will use an empty or older
                	// value.
                	if(_bsph_ara) {
                		_sph_ara = parser.getText().trim();
        				_bsph_ara = false;
                	}
                	if(_bremark) {
        				_remark = parser.getText().trim();
        				_bremark = false;
        				appendCust("특이사항", _sph_ara+"\n"+_remark, lvCust);
        				Log.d("custinfo_", "_remark = " + _sph_ara+"\n"+_remark);
                	}
                	if(_bopcl_st) {
        				_opcl_st = parser.getText();
            			// Open/close state "C" and "O" are replaced by labels; any other text is
            			// shown unchanged.
            			if(_opcl_st.equals("C")) {
            				_opcl_st = "경계";
            			} else if(_opcl_st.equals("O")) {
            				_opcl_st = "해제";
            			}
        				_bopcl_st = false;
        				appendCust("최종상태", _opcl_st, lvCust);
        				Log.d("custinfo_", "_opcl_st = " + _opcl_st);
                	}
                	// The last receive time is only held until lst_sgn arrives; the two are shown
                	// together in one row.
                	if(_blst_srcv) {
        				_lst_srcv = parser.getText();
        				_blst_srcv = false;
                	}
                	if(_blst_sgn) {
                		String s = _lst_srcv.trim();
                		// A time with all its digits empty arrives as "-- ::" after trimming; it
                		// is blanked so the row shows only the signal text.
                		if(s.equals("-- ::")) {
                			s = "";
                		}
        				_lst_sgn = parser.getText();
        				appendCust("최종 수신신호 정보", s.trim()+"  "+_lst_sgn.trim(), lvCust);
        				_blst_sgn = false;
        				Log.d("custinfo_", "_lst_sgn = " + _lst_sgn);
                	}
                	if(_bkeykpnb) {
        				_keykpnb = parser.getText().trim();
        				_bkeykpnb = false;
        				appendCust("키번호", _keykpnb, lvCust);
        				Log.d("custinfo_", "_keykpnb = " + _keykpnb);
                	}
                	if(_bgtwynb) {
        				_gtwynb = parser.getText().trim();
        				_bgtwynb = false;
        				appendCust("출입문번호", _gtwynb, lvCust);
        				Log.d("custinfo_", "_gtwynb = " + _gtwynb);
                	}
                	if(_bscrtnb) {
        				_scrtnb = parser.getText().trim();
        				_bscrtnb = false;
        				// This value is shown in the list, but the log line records only that it
        				// arrived.
        				appendCust("비밀번호", _scrtnb, lvCust);
        				Log.d("custinfo_", "_scrtnb received");
                	}
                	break;
                }
                eventType = parser.next();
            }
    	} 
    	catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1000);
    	}
    }
	/**
	 * Requests the first page of signals for this system and stores it in G_XML1.
	 */
	private void selectSignal() {
		String sUrl = 
			"http://203.0.113.4:8080/OnSecurity/Event/event_list.jsp?comp_cd=" + G_COMP_CD 
			+ "&system_id=" + G_SYSTEM_ID;
		G_XML1 = common.HttpGetData(sUrl);
		Log.d("custinfo", "신호검색 : \n" + G_XML1);
	}
	/**
	 * Requests the next page, starting after G_LAST_DT and sending G_RELOAD_COUNT as the page
	 * number; the result replaces G_XML1, which reloadGUI parses.
	 */
	private void selectSignalReload() {
		String sUrl = 
			"http://203.0.113.4:8080/OnSecurity/Event/event_next.jsp?comp_cd=" + G_COMP_CD 
			+ "&start_dt=" + G_LAST_DT
			+ "&no=" + String.valueOf(G_RELOAD_COUNT) 
			+ "&system_id=" + G_SYSTEM_ID;
		G_XML1 = common.HttpGetData(sUrl);
	}
    
	/**
	 * Same flag-and-end_data technique for signal rows. A zone text of "null" is blanked. After
	 * each appended row, G_LAST_DT becomes that row's evtrvdt, so once parsing ends it holds the
	 * last row's value for the next-page request.
	 */
	private void parseXml_Signal(String sXML) { 
		String _start_tag = ""; 
		String _evt_dt = ""; 
		String _evtrvdt = "";
		String _evt_msg = ""; 
		String _evt_zone = ""; 
		String _evtfn = ""; 
		String _ocsts = ""; 
	
		boolean _bevt_dt = false; 
		boolean _bevtrvdt = false; 
		boolean _bevt_msg = false; 
		boolean _bevt_zone = false; 
		boolean _bevtfn = false; 
		boolean _bocsts = false; 
		boolean _bend_data = false; 
	
		XmlPullParserFactory factory; 
		try { 
			factory = XmlPullParserFactory.newInstance(); 
			XmlPullParser parser = factory.newPullParser(); 
			parser.setInput(new StringReader(sXML)); 
			int eventType = parser.getEventType(); 
			while(eventType != XmlPullParser.END_DOCUMENT) { 
				switch(eventType){ 
					case XmlPullParser.START_TAG: 
						_start_tag = parser.getName(); 
						
						if(_start_tag.equals("evtrvdt")) { 
							_bevtrvdt = true; 
						} 
						if(_start_tag.equals("evt_dt")) { 
							_bevt_dt = true; 
						} 
						if(_start_tag.equals("evt_msg")) { 
							_bevt_msg = true; 
						} 
						if(_start_tag.equals("evt_zone")) { 
							_bevt_zone = true; 
						} 
						if(_start_tag.equals("evtfn")) { 
							_bevtfn = true; 
						} 
						if(_start_tag.equals("ocsts")) { 
							_bocsts = true; 
						} 
						if(_start_tag.equals("end_data")) { 
							_bend_data = true; 
						} 
						break; 
					
					case XmlPullParser.END_TAG: 
						break; 
					
					case XmlPullParser.TEXT: 
						if(_bevtrvdt) { 
							_evtrvdt = parser.getText(); 
							_bevtrvdt = false; 
						} 
						if(_bevt_dt) { 
							_evt_dt = parser.getText(); 
							_bevt_dt = false; 
						} 
						if(_bevt_msg) { 
							_evt_msg = parser.getText(); 
							_bevt_msg = false; 
						} 
						if(_bevt_zone) { 
							_evt_zone = parser.getText(); 
							if(_evt_zone.equals("null")) { 
								_evt_zone = ""; 
							} 
							_bevt_zone = false; 
						} 
						if(_bevtfn) { 
							_evtfn = parser.getText(); 
							_bevtfn = false; 
						} 
						if(_bocsts) { 
							_ocsts = parser.getText(); 
							_bocsts = false; 
						} 
						if(_bend_data) { 
							appendEvent(_evt_dt, _evtrvdt, _evt_msg, _evt_zone, _evtfn, _ocsts, lv); 
							G_LAST_DT = _evtrvdt; 
							_bend_data = false; 
						} 
						break; 
				}//switch 
				eventType = parser.next(); 
			}//while 
		} 
		catch (Exception e) { 
			Toast.makeText(this, e.getMessage(), 1000); 
		} 
	} 

    /**
     * Reads the keys and header data from the Intent; it needs tabs and the buttons, so findViewId
     * and createTab must run first. A missing tabindex means tab 0. The start, arrive and ignore
     * buttons are visible only on the signal tab (1). tel_no and est_addr must be present, because
     * their equals checks would throw on a missing extra.
     */
    private void getParameter() {
        Intent intent = getIntent();
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_CUST_NO = intent.getStringExtra("cust_no");
		
		// Setting the tab here, before setListener, does not trigger onTabChanged, so G_TAB_INDEX
		// is copied from the extra by hand.
		int iTab = intent.getIntExtra("tabindex", 0);
		tabs.setCurrentTab(iTab);
		G_TAB_INDEX = iTab;
		if(G_TAB_INDEX == 1) {
			btnArrive.setVisibility(View.VISIBLE);
			btnIgnore.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.VISIBLE);
		} else {
			btnArrive.setVisibility(View.GONE);
			btnIgnore.setVisibility(View.GONE);
			btnStart.setVisibility(View.GONE);
		}
		String _title = intent.getStringExtra("title");
		setTitle(_title);
		
		String _leg_nm = intent.getStringExtra("leg_nm");
		String _tel_no = intent.getStringExtra("tel_no");
		String _est_addr = intent.getStringExtra("est_addr");
		G_SYSTEM_ID =  intent.getStringExtra("system_id");
		G_FIRST_DT =  intent.getStringExtra("first_dt");
		G_GTAB_LEVEL =  intent.getStringExtra("gtab_level");
		G_GTAB_NO =  intent.getStringExtra("gtab_no");
		G_EVTSQ = intent.getStringExtra("evtsq");
		G_EVT_MSG = intent.getStringExtra("evt_msg");
		G_PCARCD = intent.getStringExtra("carcd");
		G_AS_CARCD = intent.getStringExtra("as_carcd");
		G_ACK_YN = intent.getStringExtra("ack_yn");
		G_ACK_DT = intent.getStringExtra("ack_dt");

		if(_tel_no.equals("null")) {
			_tel_no = "";
		}
		if(_est_addr.equals("null")) {
			_est_addr = "";
		}
		txtlegnm.setText(_leg_nm);
		txtcustno.setText("계약처번호 : " + G_CUST_NO);
		txttelno.setText("전화번호 : " + _tel_no);
		txtestaddr.setText("설치주소 : " + _est_addr);
    }
    
    /**
     * Looks up every view that onCreate and the handlers use, and routes the button clicks and
     * radio changes to this Activity.
     */
    private void findViewId() { 
    	tabs = (TabHost)findViewById(R.id.tabhost_300);
    	txtlegnm = (TextView)findViewById(R.id.txtTitle_300);
    	txtcustno =(TextView)findViewById(R.id.txtCustNo_300);
    	txttelno =(TextView)findViewById(R.id.txtTelNo_300);
    	txtestaddr =(TextView)findViewById(R.id.txtAddr_300);
    	lv = (ListView)findViewById(R.id.listsignal_300);
    	lvCust = (ListView)findViewById(R.id.listcust_300);
    	lvAs = (ListView)findViewById(R.id.listas_300);
    	lvCard = (ListView)findViewById(R.id.listcard_300);
    	lvZone = (ListView)findViewById(R.id.listzone_300);
    	lvAmt = (ListView)findViewById(R.id.listamt_300);
    	btnClose = (Button)findViewById(R.id.btnCancle_300);
    	btnStart = (Button)findViewById(R.id.btnStart_300);
    	btnArrive = (Button)findViewById(R.id.btnArrive_300);
    	btnIgnore = (Button)findViewById(R.id.btnIgnore_300);
    	btnRefresh = (Button)findViewById(R.id.btnRefresh_300);
    	btnGoogle = (Button)findViewById(R.id.btnGoogle_300);
        mWebView = (WebView)findViewById(R.id.webviewMap);
        rGroup = (RadioGroup)findViewById(R.id.rgMap);
        rbDrw1 = (RadioButton)findViewById(R.id.rbDrw1);
        rGroup.setOnCheckedChangeListener(this);
        btnClose.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnArrive.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
    }
    
    /**
     * Reads the first lat/lng pair found under geometry then location. _xPos gets the latitude and
     * _yPos the longitude. After longitude, bEnd is set, so later geometry blocks are ignored.
     * Both fields start empty and stay empty when no pair is found or parsing fails.
     */
    private void parseXml_GPS(String sXML) {
		String _start_tag = ""; 
	
		boolean geometry = false; 
		boolean location = false; 
		boolean lat = false; 
		boolean lng = false; 
		boolean bEnd = false; 
	
		XmlPullParserFactory factory; 
		_xPos = ""; 
		_yPos = ""; 
		try { 
			factory = XmlPullParserFactory.newInstance(); 
			XmlPullParser parser = factory.newPullParser(); 
			parser.setInput(new StringReader(sXML)); 
			int eventType = parser.getEventType(); 
			while(eventType != XmlPullParser.END_DOCUMENT) { 
				switch(eventType){ 
					case XmlPullParser.START_TAG: 
						_start_tag = parser.getName(); 
						if(!bEnd) { 
							if(_start_tag.equals("geometry")) { 
								geometry = true; 
							} 
							if(geometry) { 
								if(_start_tag.equals("location")) { 
									location = true; 
								} 
								if(location) { 
									if(_start_tag.equals("lat")) { 
										lat = true; 
									} 
									if(_start_tag.equals("lng")) { 
										lng = true; 
									} 
								} 
							} 
						} 
						break; 
					case XmlPullParser.END_TAG: 
						break; 
					case XmlPullParser.TEXT: 
						// Each coordinate is taken once; the empty-string checks keep the first
						// value even if more lat or lng tags follow.
						if(_xPos.equals("")) { 
							if((lat)) { 
								lat = false; 
								_xPos = parser.getText(); 
							} 
						} 
						if(_yPos.equals("")) { 
							if((lng)) { 
								lat = false; 
								_yPos = parser.getText(); 
								bEnd = true; 
								location = false; 
								geometry = false; 
							} 
						} 
						break; 
				}//switch 
				eventType = parser.next(); 
			}//while 
		} 
		catch (Exception e) { 
			Toast.makeText(this, e.getMessage(), 1000); 
		} 
	} 
    
	/**
	 * Adds six tabs with ids tab1 to tab6. onTabChanged maps these ids to indexes 0 to 5, so
	 * adding, removing or reordering a tab needs matching changes there and in
	 * backgroundThreadProcessing and updateGUI.
	 */
	private void createTab() {
		tabs.setup();
		TabHost.TabSpec spec;
		spec=tabs.newTabSpec("tab1");
	    spec.setContent(R.id.tab1_300); 
	    spec.setIndicator("고객정보", getResources().getDrawable(R.drawable.title_1));
        tabs.addTab(spec);
        
		tabs.setup();
		spec=tabs.newTabSpec("tab2");
	    spec.setContent(R.id.tab2_300); 
        spec.setIndicator("신호이력", getResources().getDrawable(R.drawable.title_2));
		tabs.addTab(spec);

		tabs.setup();
		spec=tabs.newTabSpec("tab3");
	    spec.setContent(R.id.tab3_300); 
        spec.setIndicator("카드/존", getResources().getDrawable(R.drawable.title_3));
        tabs.addTab(spec);

		tabs.setup();
		spec=tabs.newTabSpec("tab4");
	    spec.setContent(R.id.tab4_300); 
        spec.setIndicator("고객응대", getResources().getDrawable(R.drawable.title_4));
        tabs.addTab(spec);

		tabs.setup();
		spec=tabs.newTabSpec("tab5");
	    spec.setContent(R.id.tab5_300); 
        spec.setIndicator("도면정보", getResources().getDrawable(R.drawable.title_5));
        tabs.addTab(spec);
        
        tabs.setup();
		spec=tabs.newTabSpec("tab6");
	    spec.setContent(R.id.tab6_300); 
        spec.setIndicator("수금정보", getResources().getDrawable(R.drawable.title_6));
        tabs.addTab(spec);
        
		// Shows the first tab; getParameter then moves to the requested tab.
		tabs.setCurrentTab(0);
	}

	/**
	 * Each append adds one row and binds a new adapter over the same ArrayList, so the ListView
	 * redraws with all rows gathered so far. appendCard, appendAmt, appendAs, appendCust and
	 * appendEvent below follow the same pattern.
	 */
	public void appendZone(String _znnb, String _snsrrmk, String _snsrlc, ListView lv) { 
		ZoneInfo p;
	    p = new ZoneInfo(_znnb, _snsrrmk, _snsrlc); 
	    zone.add(p);
	    lv.setAdapter(new ZoneInfoAdapter(this, R.layout.list_zone_300, zone)); 
	}

	public void appendCard(String _cstmbno, String _cstmbnm, String _cstmbtl, String _cstmbhp, ListView lv) { 
		CardInfo p;
	    p = new CardInfo(_cstmbno, _cstmbnm, _cstmbtl, _cstmbhp); 
	    card.add(p);
	    lv.setAdapter(new CardInfoAdapter(this, R.layout.list_card_300, card)); 
	}

	public void appendAmt(String _ymd, String _sale_pummok, String _sale_amt, String _sugum_amt, String _misu_amt, ListView lv) { 
		AmtInfo p;
	    // The name column is left empty for billing rows.
	    p = new AmtInfo("", _ymd, _sale_pummok, _sale_amt, _sugum_amt, _misu_amt); 
	    amt.add(p);
	    lv.setAdapter(new AmtInfoAdapter(this, R.layout.list_amt_300, amt)); 
	}

	public void appendAs(String _work_dt, String _result_dt, String _reserve_dt, String _asmsg, String _asrst_msg, String _asctr, ListView lv) { 
		AsInfo p;
	    // Only the work date and message reach the row; the other arguments are accepted but not
	    // stored.
	    p = new AsInfo(_work_dt, _asmsg); 
	    as.add(p);
	    lv.setAdapter(new AsInfoAdapter(this, R.layout.list_as_300, as)); 
	}
	
	public void appendCust(String _title1, String _title2, ListView lv) {
	    CustInfo p;
	    p = new CustInfo(_title1, _title2); 
	    cst.add(p);
	    lv.setAdapter(new CustInfoAdapter(this, R.layout.list_cust_300, cst)); 
	}
	 
	public void appendEvent(String _evt_dt, String _evtrvdt, String _evt_msg, String _evt_zone, String _evtfn, String _ocsts, ListView lv) {
	    EventList p;
	    p = new EventList(_evt_dt, _evtrvdt, _evt_msg, _evt_zone, _evtfn, _ocsts); 
	    evt.add(p);
	    lv.setAdapter(new EventListAdapter(this, R.layout.list_signal_300, evt)); 
	}

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnStart_300	 			:
					goStart();					// 출동 처리
					this.onBackPressed();
					break;
			case R.id.btnArrive_300	 			:
					goArrive();					// 차량도착 처리
					this.onBackPressed();
	            	break;
			case R.id.btnIgnore_300	 			:
					goIgnore();					// 무시 처리
					this.onBackPressed();
	            	break;
			case R.id.btnRefresh_300	 			:
					mainProcessing();
	            	break;
			case R.id.btnGoogle_300	 			:
					createThreadAndDialog();
					Intent intent = new Intent(custinfo.this, google_map.class);
					intent.putExtra("legnm", txtlegnm.getText().toString());
					intent.putExtra("addr", txtestaddr.getText().toString());
					intent.putExtra("cust_no", txtcustno.getText().toString());
					intent.putExtra("telno", txttelno.getText().toString());
					Log.d("google", " Parse xPos : " + txtestaddr.getText().toString());
					startActivity(intent);
	            	break;
			case R.id.btnCancle_300	 			:
					this.onBackPressed();
	            	break;
			}
	}
    //다이얼로그 표시 후 쓰레드 생성
    void createThreadAndDialog(){
        showDialog(DEFAULT_PROGRESS_BAR);
    	Thread thread = new Thread(new Runnable(){ 
            public void run(){
            	mhandler.sendEmptyMessage(0);
            }
        });         
    	thread.start(); //쓰레드 동작
	}

    /**
     * Created on the UI thread, so handleMessage runs there. removeDialog after dismiss makes the
     * next showDialog build a new dialog through onCreateDialog.
     */
    private Handler mhandler = new Handler(){ //쓰레드 끝났을때 처리부분
        public void handleMessage(Message msg){
        	dlgProgress.dismiss();
        	removeDialog(DEFAULT_PROGRESS_BAR);
        }
    };

	/**
	 * Marks the event as acknowledged. It sends only when gtab_level is "1" and ack_yn is "N".
	 * Because updateGUI calls it after every load and G_ACK_YN is set only in getParameter, it is
	 * sent again on each refresh.
	 */
	private void goConfirm(){ //확인처리
		if(G_GTAB_LEVEL.equals("1")) { 
			String sUrl = "http://203.0.113.4:8080/OnSecurity/Event/goConfirm.jsp?system_id=" + G_SYSTEM_ID + "&first_dt=" + G_FIRST_DT + "&gtab_no=" + G_GTAB_NO;
			if(G_ACK_YN.equals("N")) {
				common.HttpGetData(sUrl);
			}
		}
	}

	/**
	 * Reports the event as ignored. Only gtab_level "1" sends anything; the event message is
	 * URL-encoded as EUC-KR. An empty response is treated as failure: the retry toast is shown and
	 * the success toast is skipped.
	 */
	private void goIgnore(){ //무시처리
		if(G_GTAB_LEVEL.equals("1")) { 
			String sUrl = "";
			try {
				sUrl = "http://203.0.113.4:8080/OnSecurity/Event/goIgnore.jsp?system_id=" + G_SYSTEM_ID 
						+ "&first_dt=" + G_FIRST_DT
						+ "&gtab_no=" + G_GTAB_NO
						+ "&cust_no=" + G_CUST_NO
						+ "&comp_cd=" + G_COMP_CD
						+ "&carcd=" + G_PCARCD
						+ "&evt_msg=" + URLEncoder.encode(G_EVT_MSG, "euc-kr")
						+ "&evtsq=" + G_EVTSQ
						+ "&ack_dt=" + G_ACK_DT;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Common.HttpGetData is expected to return "" when the request does not go through;
			// any non-empty body counts as success.
			if(common.HttpGetData(sUrl).equals("")) { // 요청 실패
				Toast.makeText(this, "처리되지 않았습니다. 다시 시도하세요.", 2000).show();
				return;
			}
			Toast.makeText(this, "무시 처리되었습니다.", 2000).show();
		}
	}

	/**
	 * Reports that the dispatched vehicle has arrived. It uses the same parameters, level check
	 * and empty-response rule as goIgnore.
	 */
	private void goArrive(){ // 차량도착 처리
		if(G_GTAB_LEVEL.equals("1")) {
			String sUrl = "";
			try {
				sUrl = "http://203.0.113.4:8080/OnSecurity/Event/goArrive.jsp?system_id=" + G_SYSTEM_ID 
						+ "&first_dt=" + G_FIRST_DT
						+ "&gtab_no=" + G_GTAB_NO
						+ "&cust_no=" + G_CUST_NO
						+ "&comp_cd=" + G_COMP_CD
						+ "&carcd=" + G_PCARCD
						+ "&evt_msg=" + URLEncoder.encode(G_EVT_MSG, "euc-kr")
						+ "&evtsq=" + G_EVTSQ
						+ "&ack_dt=" + G_ACK_DT;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(common.HttpGetData(sUrl).equals("")) { // 요청 실패
				Toast.makeText(this, "처리되지 않았습니다. 다시 시도하세요.", 2000).show();
				return;
			}
			Toast.makeText(this, "출동차량도착 처리되었습니다.", 2000).show();
		}
	}

	/**
	 * Reports that a vehicle has been dispatched. It uses the same parameters, level check and
	 * empty-response rule as goIgnore.
	 */
	private void goStart(){ // 출동 처리
		String sUrl = "";
		if(G_GTAB_LEVEL.equals("1")) {
			try {
				sUrl = "http://203.0.113.4:8080/OnSecurity/Event/goStart.jsp?system_id=" + G_SYSTEM_ID 
						+ "&first_dt=" + G_FIRST_DT
						+ "&gtab_no=" + G_GTAB_NO
						+ "&cust_no=" + G_CUST_NO
						+ "&comp_cd=" + G_COMP_CD
						+ "&carcd=" + G_PCARCD
						+ "&evt_msg=" + URLEncoder.encode(G_EVT_MSG, "euc-kr")
						+ "&evtsq=" + G_EVTSQ
						+ "&ack_dt=" + G_ACK_DT;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(common.HttpGetData(sUrl).equals("")) { // 요청 실패
				Toast.makeText(this, "처리되지 않았습니다. 다시 시도하세요.", 2000).show();
				return;
			}
			Toast.makeText(this, "출동차량통보 처리되었습니다.", 2000).show();
		}
	}
    /**
     * Starts a full load of the current tab. showDialog runs onCreateDialog, which assigns
     * dlgProgress before the worker can post updateGUI, so the later dismiss finds the dialog.
     */
    private void mainProcessing() {
      //실제 처리할 함수를 우선 쓰레드로 생성하고 아래절차에 따라 쓰레드를 실행한다.
      //1. showDialog
      //2. handler
      showDialog(DEFAULT_PROGRESS_BAR); // 다이얼로그 생성(onCreateDialog가 호출된다.)
      Log.d("event_next", "mainProcessing");
      Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
      thread.start();
    }
    
    private Runnable doBackgroundThreadProcessing = new Runnable() {
      public void run() {
       backgroundThreadProcessing();
      }
     };
     
     /**
      * Runs on the worker thread. It clears the tab's list and sends its request, leaving the
      * parsing to the UI thread. The signal load resets the page counter to 1. Tab 4 runs
      * selectMap here; no XML is stored for it. The post at the end always happens, so the dialog
      * is closed even for an unknown index.
      */
     private void backgroundThreadProcessing()
     {
    	 switch(G_TAB_INDEX) {
    		case 0:
	       		cst.clear(); 
	    		selectCust();	// tab(고객정보) 정보 조회
	    		break;
    		case 1:
    			G_RELOAD_COUNT = 1;
    			evt.clear(); 
    			selectSignal();	// tab(신호조회) 정보 조회
    			break;
    		case 2:
    			selectCard();	// tab(카드/존) 정보 조회
    			selectZone();
    			break;
    		case 3:
	    		as.clear();
	    		selectAs();		// tab(A/S) 정보 조회
	    		break;
    		case 4:
    			selectMap();
    			break;
    		case 5:
	    		amt.clear();
	    		selectAmt();		// tab(수금정보) 정보 조회
    			break;
    	 }
     handler.post(doUpdateGUI);
    }
	 private Runnable doUpdateGUI = new Runnable() {     
	  public void run() {
	   //쓰레드의 결과를 화면에 보여주는 함수를 호출한다.
		 updateGUI();
	  } 
	 };
     
     /**
      * Parses the XML fetched for the current tab into its list on the UI thread; tab 4 has
      * nothing to parse. G_TAB_INDEX is read again here, so a tab change between fetch and post
      * would send the fetched XML to a different parser.
      */
     private void updateGUI() {
    	 switch(G_TAB_INDEX) {
    		case 0:	
				parseXml_Cust(G_XML2);
				break;
    		case 1:	
    			parseXml_Signal(G_XML1);
    			break;
    		case 2:	
				parseXml_Card(G_XML4);
				parseXml_Zone(G_XML5);
    			break;
    		case 3:
    			parseXml_As(G_XML3);
    			break;
    		case 5:
    			parseXml_Amt(G_XML6);
    			break;
    	 }
    	 goConfirm(); // 확인처리

	    dlgProgress.dismiss();
	    removeDialog(DEFAULT_PROGRESS_BAR); // 다이얼로그 제거
     }
     /**
      * Overrides link handling so pages linked from the drawing or map page load in the same
      * WebView instead of an outside browser.
      */
     public class mapWebViewClient extends WebViewClient {

         // 링크를 WebView 안에서 연다
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
         }
        }
	/**
	 * Changing between the drawing and map options reloads the WebView immediately through
	 * selectMap.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == rGroup) {
			selectMap();
		}
	}

	/**
	 * Records the new tab index and loads only when that tab's list is empty, so returning to a
	 * tab shows its earlier rows without a request. The card/zone tab checks only the card list.
	 * The drawing tab always reloads, because it has no list.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if(tabId.equals("tab1")) {
	    	G_TAB_INDEX = 0;
	    	if(cst.size() > 0) {
	    		return;
	    	}
		} else if(tabId.equals("tab2")) {
	    	G_TAB_INDEX = 1;
	    	if(evt.size() > 0) {
	    		return;
	    	}
		} else if(tabId.equals("tab3")) {
	    	G_TAB_INDEX = 2;
	    	if(card.size() > 0) {
	    		return;
	    	}
		} else if(tabId.equals("tab4")) {
	    	G_TAB_INDEX = 3;
	    	if(as.size() > 0) {
	    		return;
	    	}
		}  else if(tabId.equals("tab5")) {
	    	G_TAB_INDEX = 4;
		}  else if(tabId.equals("tab6")) {
	    	G_TAB_INDEX = 5;
			if(amt.size() > 0) {
				return;
			}	    	
		}
		mainProcessing();
	} 

	/**
	 * Builds the spinner used by all loads. It cannot be cancelled with Back, so only the dismiss
	 * calls in the handlers close it. Other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { //ProgressDialog생성
		
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
		
		// 프로그레스 다이얼로그 보여줌
		dlgProgress = new ProgressDialog(this);
		dlgProgress.setMessage("잠시만 기다려주세요...");
		//진행률 없이 계속 굴러가는 형태로 설정
		dlgProgress.setIndeterminate(true);
		
		//style을 설정한다.
		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		//뒤로가기 버튼으로 취소할 수 없도록 설정
		dlgProgress.setCancelable(false);
		return dlgProgress;
		
		default:
		break;
		
		}
		
		return super.onCreateDialog(id);
	}
	/**
	 * Raises the page counter before starting the thread, so the worker's URL carries the new page
	 * number.
	 */
	private void reloadProcessing() {
	    showDialog(DEFAULT_PROGRESS_BAR); // 다이얼로그 생성(onCreateDialog가 호출된다.)
	    G_RELOAD_COUNT++;
	    Thread thread = new Thread(null, doReloadThreadProcessing, "Background");
	    thread.start();
	    Log.d("event_next", "reloadProcessing");
	}
	    
	private Runnable doReloadThreadProcessing = new Runnable() {
		public void run() {
			reloadThreadProcessing();
			Log.d("event_next", "doReloadThreadProcessing");
		}
	};
		     
	/**
	 * Clears the signal list before fetching, so the tab shows only the new page rather than
	 * adding it below the old rows.
	 */
	private void reloadThreadProcessing()
	{
	    Log.d("event_next", "reloadThreadProcessing");
		evt.clear(); 
	    selectSignalReload();
	    handler.post(reloadUpdateGUI);
	}
		 
	private Runnable reloadUpdateGUI = new Runnable() {     
		public void run() {
			reloadGUI();
		    Log.d("event_next", "reloadUpdateGUI");
		}
	};
	     
	/**
	 * Parses the next page into the now-empty signal list, which also moves G_LAST_DT forward,
	 * then closes the spinner.
	 */
	private void reloadGUI() {
	    Log.d("event_next", "reloadGUI : " + G_XML1);
	    parseXml_Signal(G_XML1);
	    dlgProgress.dismiss();
	    removeDialog(DEFAULT_PROGRESS_BAR); // 다이얼로그 제거
	}
	
    /**
     * One label/value row on the customer tab. The getters turn the literal text "null" into an
     * empty string, so both values must be non-null.
     */
    public class CustInfo {
        private String title1;
        private String title2;

        public CustInfo(String _title1, String _title2) {
            title1 = _title1;
            title2 = _title2;
        }
        private String nullToBlank(String str) {
        	String sTmp;
        	if(str.equals("null")) {
        		sTmp = "";
        	} else {
        		sTmp = str;
        	}
        	return sTmp;
        }
        public String getTitle1() {
        	return nullToBlank(title1);
        }
        public String getTitle2() {
        	return nullToBlank(title2);
        }
    }

    /**
     * One signal row. Unlike the other row types, its getters return the text exactly as parsed.
     */
    public class EventList {
        private String evt_dt;
        private String evtrvdt;
        private String evt_msg;
        private String evt_zone;
        private String evtfn;
        private String ocsts;

        
        public EventList(String _evt_dt, String _evtrvdt, String _evt_msg, String _evt_zone, String _evtfn, String _ocsts) {
            evt_dt = _evt_dt;
            evtrvdt = _evtrvdt;
            evt_msg = _evt_msg;
            evt_zone = _evt_zone;           
            evtfn = _evtfn;
            ocsts = _ocsts;
        }
        public String getEvtDt() {
            return evt_dt;
        }
        public String getEvtrvDt() {
            return evtrvdt;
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
        /**
         * True only when evtfn is "1" and ocsts is "0"; any other pair, including empty strings,
         * gives false.
         */
        public boolean getAlarmMark() {
        	boolean bret = false;
        	if(evtfn.equals("1") && ocsts.equals("0")) {
        		bret = true;
        	}
        	return bret;
        }
    }

    
    /**
     * One service row, holding the date as the title and the message as the info; "null" text
     * reads as empty.
     */
    public class AsInfo {
        private String astitle;
        private String asinfo;

        public AsInfo(String _astitle, String _asinfo) {
        	astitle = _astitle;
        	asinfo = _asinfo;
        }
        private String nullToBlank(String str) {
        	String sTmp;
        	if(str.equals("null")) {
        		sTmp = "";
        	} else {
        		sTmp = str;
        	}
        	return sTmp;
        }
        public String getAsTitle() {
        	return nullToBlank(astitle);
        }
        public String getAsInfo() {
        	return nullToBlank(asinfo);
        }
    }
    
    /**
     * One zone row. Its getters blank "null" text; onCreateContextMenu reads the raw fields
     * directly and applies the same rule itself.
     */
    public class ZoneInfo {
        private String znnb;
        private String snsrrmk;
        private String snsrlc;

        public ZoneInfo(String _znnb, String _snsrrmk, String _snsrlc) {
        	znnb = _znnb;
        	snsrrmk = _snsrrmk;
        	snsrlc = _snsrlc;
        }
        private String nullToBlank(String str) {
        	String sTmp;
        	if(str.equals("null")) {
        		sTmp = "";
        	} else {
        		sTmp = str;
        	}
        	return sTmp;
        }
        public String getZnnb() {
        	return nullToBlank(znnb);
        }
        public String getSnsrRmk() {
        	return nullToBlank(snsrrmk);
        }
        public String getSnsRlc() {
        	return nullToBlank(snsrlc);
        }
    }    
    /**
     * One card row. onCreateContextMenu reads the raw fields, while the list display uses the
     * null-blanking getters.
     */
    public class CardInfo {
        private String cstmbno;
        private String cstmbnm;
        private String cstmbtl;
        private String cstmbhp;

        public CardInfo(String _cstmbno, String _cstmbnm, String _cstmbtl, String _cstmbhp) {
        	cstmbno = _cstmbno;
        	cstmbnm = _cstmbnm;
        	cstmbtl = _cstmbtl;
        	cstmbhp = _cstmbhp;
        }
        private String nullToBlank(String str) {
        	String sTmp;
        	if(str.equals("null")) {
        		sTmp = "";
        	} else {
        		sTmp = str;
        	}
        	return sTmp;
        }
        public String getCstmbNo() {
        	return nullToBlank(cstmbno);
        }
        public String getCstmbNm() {
        	return nullToBlank(cstmbnm);
        }
        public String getCstmbTl() {
        	return nullToBlank(cstmbtl);
        }
        public String getCstmbHp() {
        	return nullToBlank(cstmbhp);
        }

    }
    
    /**
     * One billing row. The values are already formatted by parseXml_Amt, and the name is always
     * empty when built by appendAmt.
     */
    public class AmtInfo {
    	private String ymd;
    	private String sale_pummok;
    	private String sale_amt;
    	private String sugum_amt;
    	private String misu_amt;
    	private String leg_nm;
    	
        public AmtInfo(String _leg_nm, String _ymd, String _sale_pummok, String _sale_amt, String _sugum_amt, String _misu_amt) {
        	ymd = _ymd;
        	sale_pummok = _sale_pummok;
        	sale_amt = _sale_amt;
        	sugum_amt = _sugum_amt;
        	misu_amt = _misu_amt;
        	leg_nm = _leg_nm;
        }
        
        public String getYmd() {
        	return ymd;
        }
        public String getLegNm() {
        	return leg_nm;
        }
        public String getSalePummok() {
        	return sale_pummok;
        }
        public String getSaleAmt() {
        	return sale_amt;
        }
        public String getSugumAmt() {
        	return sugum_amt;
        }
        public String getMisuAmt() {
        	return misu_amt;
        }
    }
    /**
     * Renders customer rows. A recycled convertView is reused, and a new row is inflated only when
     * none is offered. Missing child views are skipped rather than failing.
     */
    private class CustInfoAdapter extends ArrayAdapter<CustInfo> {

        private ArrayList<CustInfo> items;

        public CustInfoAdapter(Context context, int textViewResourceId, ArrayList<CustInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_cust_300, null);
                }
                CustInfo p = items.get(position);
                if (p != null) {
                	TextView txttitle1 = (TextView) v.findViewById(R.id._title1);                        
                    TextView txttitle2 = (TextView) v.findViewById(R.id._title2);                        

                    if (txttitle1 != null) {
                    	txttitle1.setText(p.getTitle1());
                    }
                    if(txttitle2 != null){
                    	txttitle2.setText(p.getTitle2());
                    }
                }
                return v;
        }
     }
    
    /**
     * Renders service rows with the same reuse-or-inflate approach, writing the title and info
     * text.
     */
    private class AsInfoAdapter extends ArrayAdapter<AsInfo> {

        private ArrayList<AsInfo> items;

        public AsInfoAdapter(Context context, int textViewResourceId, ArrayList<AsInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_as_300, null);
                }
                AsInfo p = items.get(position);
                if (p != null) {
                	TextView txtastitle = (TextView) v.findViewById(R.id.txtastitle_300);                        
                	TextView txtasinfo = (TextView) v.findViewById(R.id.txtasinfo_300);                        

                	if (txtastitle != null) {
                		txtastitle.setText(p.getAsTitle());
                    }
                	if(txtasinfo != null){
                		txtasinfo.setText(p.getAsInfo());
                    }
                }
                return v;
        }
     }
    
    /**
     * Renders zone rows: number, remark and location.
     */
    private class ZoneInfoAdapter extends ArrayAdapter<ZoneInfo> {

        private ArrayList<ZoneInfo> items;

        public ZoneInfoAdapter(Context context, int textViewResourceId, ArrayList<ZoneInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_zone_300, null);
                }
                ZoneInfo p = items.get(position);
                if (p != null) {
                	TextView txtznnb = (TextView) v.findViewById(R.id.txtznnb_300);                        
                	TextView txtsnsrrmk = (TextView) v.findViewById(R.id.txtsnsrrmk_300);                        
                	TextView txtsnsrlc = (TextView) v.findViewById(R.id.txtsnsrlc_300);                        

                	if (txtznnb != null) {
                		txtznnb.setText(p.getZnnb());
                    }
                	if(txtsnsrrmk != null){
                		txtsnsrrmk.setText(p.getSnsrRmk());
                    }
                	if(txtsnsrlc != null){
                		txtsnsrlc.setText(p.getSnsRlc());
                    }
                }
                return v;
        }
     }
    
    /**
     * Renders card rows. items is the same ArrayList the adapter was built over, so positions
     * match the card list.
     */
    private class CardInfoAdapter extends ArrayAdapter<CardInfo> {

        private ArrayList<CardInfo> items;

        public CardInfoAdapter(Context context, int textViewResourceId, ArrayList<CardInfo> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_card_300, null);
                }
                CardInfo p = items.get(position);
                if (p != null) {
                	TextView txtcstmbno = (TextView) v.findViewById(R.id.txtcstmbno_300);                        
                	TextView txtcstmbnm = (TextView) v.findViewById(R.id.txtcstmbnm_300);                        
                	TextView txtcstmbtl = (TextView) v.findViewById(R.id.txtcstmbtl_300);                        
                	TextView txtcstmbhp = (TextView) v.findViewById(R.id.txtcstmbhp_300);                        

                	if (txtcstmbno != null) {
                		txtcstmbno.setText(p.getCstmbNo());
                    }
                	if(txtcstmbnm != null){
                		txtcstmbnm.setText(p.getCstmbNm());
                    }
                	if(txtcstmbtl != null){
                		txtcstmbtl.setText(p.getCstmbTl());
                    }
                	if(txtcstmbhp != null){
                		txtcstmbhp.setText(p.getCstmbHp());
                    }
                }
                return v;
        }
       /**
        * Returns from the same list the base class holds; onCreateContextMenu relies on this to
        * read the pressed card by position.
        */
       @Override
       public CardInfo getItem(int position)
       {
         return items.get(position);
       }
     }
    /**
     * Renders signal rows with a leading space before the date.
     */
    private class EventListAdapter extends ArrayAdapter<EventList> {

        private ArrayList<EventList> items;

        public EventListAdapter(Context context, int textViewResourceId, ArrayList<EventList> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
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
                           // Rows with evtfn "1" show the message in red and all others in white.
                           // This colour is set only when the zone view exists, because it sits
                           // inside that null check.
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
     * Renders billing rows: date, item, sale, received and unpaid amounts, already formatted
     * before they reach the adapter.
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
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_amt_300, null);
                }
                AmtInfo p = items.get(position);
                if (p != null) {
                	TextView txtYmd = (TextView) v.findViewById(R.id.txtYmd_amt);                        
                	TextView txtPummok = (TextView) v.findViewById(R.id.txtpummok_amt);                        
                	TextView txtSale = (TextView) v.findViewById(R.id.txtsale_amt);                        
                	TextView txtSugum = (TextView) v.findViewById(R.id.txtsugum_amt);                        
                	TextView txtMisu = (TextView) v.findViewById(R.id.txtmisu_amt);                        

                	if (txtYmd != null) {
                		txtYmd.setText(p.getYmd());
                    }
                	if(txtPummok != null){
                		txtPummok.setText(p.getSalePummok());
                    }
                	if(txtSale != null){
                		txtSale.setText(p.getSaleAmt());
                    }
                	if(txtSugum != null){
                		txtSugum.setText(p.getSugumAmt());
                    }
                	if(txtMisu != null){
                		txtMisu.setText(p.getMisuAmt());
                    }
               }
                return v;
        }
     }
}
