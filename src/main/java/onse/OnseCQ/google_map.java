/*
 * Shows one customer's installation address as a marker on a Google map. onCreate puts the
 * customer extras into labels and into G_LEG_NM/G_ADDR, then calls google_map_load, which runs in
 * two passes. The first pass starts a worker thread that fetches geocoding XML into G_GEO_XML and
 * then posts back to the UI thread. The second pass consumes that XML, extracts latitude and
 * longitude with parseXml, converts them to microdegrees and draws the map. The map and satellite
 * buttons repeat the whole cycle with a different view mode, while the menu and key handler only
 * zoom or close.
 */
package onse.OnseCQ;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class google_map extends MapActivity implements View.OnClickListener{
    private MapController mc;
    private MapView mapView;
    private List<Overlay> mapOverlays;
    private CustItemizedOverlay  itemizedOverlay;
    private Drawable drawable;
	
	/**
	 * xPos holds latitude and yPos holds longitude, both in millionths of a degree for GeoPoint;
	 * they persist between loads, so a load that finds no coordinates keeps the previous position.
	 */
	int xPos=0, yPos=0;
	double fxTmp=0 , fyTmp=0;
	/**
	 * Raw lat and lng text written by parseXml, which resets both to "" at the start of each
	 * parse.
	 */
	String _xPos, _yPos;
	
	//고객정보
	String G_LEG_NM="", G_ADDR="";
	/**
	 * Non-null only between the worker thread finishing and the UI-thread pass that reads it; that
	 * pass sets it back to null so the next button press fetches again.
	 */
	String G_GEO_XML = null; //받아 온 좌표 응답, 지도를 그릴 때까지
	TextView txtLegNm, txtTelNo, txtCustNo, txtAddr;
	
	Button btnMap, btnSatellite;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map);
        setTitle("고객 위치정보");
        txtLegNm = (TextView) findViewById(R.id.txtLegNm_map);
        txtTelNo = (TextView) findViewById(R.id.txtTelNo_map);
        txtCustNo = (TextView) findViewById(R.id.txtCustNo_map);
        txtAddr = (TextView) findViewById(R.id.txtAddr_map);
        
		btnMap = (Button) findViewById(R.id.btnMap); // 일반지도 보기
		btnSatellite = (Button) findViewById(R.id.btnSatellite); // 위성지도
																	// 보기
        
        btnMap.setOnClickListener(this);
        btnSatellite.setOnClickListener(this);
        
        mapView = (MapView)findViewById(R.id.mapv);
              
        Intent intent = getIntent();
        // All four extras must be present, because calling trim on a missing one throws and the
        // screen does not open.
        String _custno = intent.getStringExtra("cust_no").trim(); //고객번호
        String _telno = intent.getStringExtra("telno").trim(); // 전화번호
        String _legnm = intent.getStringExtra("legnm").trim(); //고객명
        String _addr =  intent.getStringExtra("addr").trim(); //고객주소
        _addr = _addr.replace("설치주소 :", ""); //설치주소 : 제거
        
        G_LEG_NM = _legnm;
        G_ADDR = _addr;
        
        txtLegNm.setText(_legnm);
        txtTelNo.setText(_telno);
        txtCustNo.setText(_custno);
        txtAddr.setText(_addr);
        
        google_map_load(false);
    }
    
    /**
     * bMap true selects the satellite view; an empty address skips the network entirely and draws
     * at the stored or fallback position.
     */
    private void google_map_load(final Boolean bMap){
    	String _addr = G_ADDR;
    	String _legnm = G_LEG_NM;
    	String sUrl="";
    	
    	if(_addr.equals("")){
    		Toast.makeText(google_map.this,"설치주소가 등록되어 있지 않아\n지도에 정확한 위치를 표시할 수 없습니다.",Toast.LENGTH_LONG).show();
        	_addr = "";
    	}
    	Log.d("google", new StringBuilder(" 주소 : ").append(_addr).toString());
    	if(!_addr.equals("")){
    		String encoding = "UTF-8";
    		String queryEnc = "";
    		try{
    			queryEnc = URLEncoder.encode(_addr, encoding);
    		}catch(Exception e){}
    		
    		sUrl = new StringBuilder("http://maps.google.co.kr/maps/api/geocode/xml?sensor=true&address=").append(queryEnc).toString();
    		// 좌표는 작업 스레드에서 받아 온 뒤, UI 스레드에서 다시 불려 지도를 그린다.
    		if(G_GEO_XML == null){
    			// Copied into a final local so the anonymous Runnable can read it.
    			final String sGeoUrl = sUrl;
    			new Thread(new Runnable() {
    				public void run() {
    					G_GEO_XML = new Common().HttpGetData(sGeoUrl);
    					runOnUiThread(new Runnable() {
    						public void run() {
    							// Re-entering with G_GEO_XML now set takes the second-pass branch
    							// below; bMap is passed through so the chosen view mode survives
    							// the round trip.
    							google_map_load(bMap);
    						}
    					});
    				}
    			}).start();
    			// The first pass draws nothing; the map changes only on the second pass.
    			return;
    		}
    		String response = G_GEO_XML;
    		// Cleared before parsing so that the next call starts a fresh request.
    		G_GEO_XML = null;
    		
    		parseXml(response);
    		
    		Log.d("google", " Parse xPos : " + _xPos);
    		Log.d("google", " Parse yPos : " + _yPos);
    		Log.d("gps", response);
    		
    		//좌표를 찾지 못한 경우 기본 좌표 사용
    		if(!_xPos.equals("") && !_yPos.equals("")){
	    		// Example: "37.5665" times 1E6 gives about 37566500 after rounding; the product is
	    		// computed in float, which keeps only about seven significant digits, so the last
	    		// digits can differ from the text.
	    		fxTmp = Float.parseFloat(_xPos)*1E6F;
		        fyTmp = Float.parseFloat(_yPos)*1E6F;   
		             
		        double xRounded = Math.round(fxTmp);
		        double yRounded = Math.round(fyTmp);
		       
		        xPos = (int) xRounded;
		        yPos = (int) yRounded;
    		}
    	}
        
	    //설정된 xPos 값이 없다면 디폴트 값 설정
	    if(xPos==0) xPos=37566535; //서울 기준 X좌표지점
	    if(yPos==0) yPos=126977969; //서울 기준  Y좌표지점
    	
    	// Each pass redraws from scratch: view mode, zoom 16, and the overlay list cleared before
    	// one marker is added, so repeated loads never stack markers.
    	mapView.setSatellite(bMap);
		mapView.setBuiltInZoomControls(true);
		GeoPoint vMap = new GeoPoint(xPos, yPos);
		MapController map = mapView.getController();
		map.animateTo(vMap);
		map.setZoom(16);

		mapOverlays = mapView.getOverlays();
		mapOverlays.clear();
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new CustItemizedOverlay(drawable, this);

		// The marker title is the customer name, and its snippet is the name and address on two
		// lines.
		OverlayItem overlayitem1 = new OverlayItem(new GeoPoint(xPos, yPos), _legnm, _legnm + "\n" + _addr);

		itemizedOverlay.addOverlay(overlayitem1);

		mapOverlays.add(itemizedOverlay);
    	
    }
   
    /**
     * Walks the XML once with a pull parser, using flags that require the nesting geometry, then
     * location, then lat/lng, and stores the first lat and lng text found. Once lng is read, bEnd
     * stops further tag tracking, so later results in the response are ignored. If no such
     * elements exist, both values stay "" and the caller keeps its previous coordinates.
     */
    private void parseXml(String sXML){
        String sStartTag="";
 
        _xPos = ""; _yPos = "";
        
        try{	
        	boolean bGeometry = false;
        	boolean bLocation = false;
        	boolean bLat = false;
        	boolean bLng = false;
        	boolean bEnd = false;

        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
 
        	XmlPullParser parser = factory.newPullParser();
         
        	parser.setInput(new StringReader(sXML));
        	
        	int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
	        	 switch (eventType) {   
	                case XmlPullParser.START_TAG:	
	                    sStartTag = parser.getName();   
	                    
	                    if(!bEnd){
		                    if(sStartTag.equals("geometry")) bGeometry=true;
		                    if(bGeometry){
		                    	if(sStartTag.equals("location")) bLocation=true;
		                    	if(bLocation){
				                    if(sStartTag.equals("lat")) bLat=true;
				                    if(sStartTag.equals("lng")) bLng=true;
		                    	}
		                    }
	                    }

	                    break;
	                case XmlPullParser.TEXT:
	                	// A start tag sets bLat or bLng, so the next TEXT event carries that
	                	// element's value; the "" checks keep only the first value.
	                	if(_xPos.equals("") && bLat){
	                		bLat = false;
	                		_xPos = parser.getText();
	                	}
	                	if(_yPos.equals("") && bLng){
	                		bLat = false;
	                		_yPos = parser.getText();
	                		bEnd=true;
	                        bLocation=false; bGeometry=false;
	                	}
	                	
	                    break;
	                case XmlPullParser.END_TAG:
	                	 						
	                    break;
	        	 }        
	        	 eventType = parser.next(); //event type next
            }           
        } catch (Exception e) { 
        	// A parse failure only shows the exception message; _xPos and _yPos keep whatever was
        	// read before it.
        	Toast.makeText(this, e.getMessage(), 1000).show();
        }   

    }
    
    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item IDs 1 and 2 are the values matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "지도 확대");
        menu.add(Menu.NONE, 2, Menu.NONE, "지도 축소");
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        MapController control = mapView.getController();
        switch(item.getItemId()){
        case 1:
            // zoomIn and zoomOut return false at the zoom limit, and that is when the toast
            // appears.
            if(!control.zoomIn()) {
                Toast toast = Toast.makeText(this, "최대 줌 레벨에 도달했습니다.", Toast.LENGTH_SHORT);
                toast.show();
            }
            break;
        case 2:
            if(!control.zoomOut()) {
                Toast toast2 = Toast.makeText(this, "최소 줌 레벨에 도달했습니다.", Toast.LENGTH_SHORT);
                toast2.show();
            }
            break;
        }
        return true;
    }
    
    //0:back(취소) 버튼      
   	@Override 
    public boolean onKeyDown(int KeyCode, KeyEvent event) 
    { 
   		// The superclass sees every key first; returning true below consumes the D-pad keys so
   		// that they do nothing here.
   		super.onKeyDown(KeyCode, event); 

       	if (event.getAction() == KeyEvent.ACTION_DOWN) { 
       		switch (KeyCode) { 
       		case KeyEvent.KEYCODE_DPAD_CENTER:	//엔터키 처리   		
               return true; 
       		case KeyEvent.KEYCODE_BACK:			//나가기(백) 버튼
               	Intent intent = getIntent();
    			// The launching Intent is returned unchanged with RESULT_OK, so the calling screen
    			// gets a result on back.
    			this.setResult(RESULT_OK, intent);  
               	finish();
               	return true;
               	
       		case KeyEvent.KEYCODE_DPAD_LEFT:		//상하좌우 이동           	
               return true; 
       		case KeyEvent.KEYCODE_DPAD_RIGHT: 
               return true; 
       		case KeyEvent.KEYCODE_DPAD_DOWN:          
               return true; 
       		case KeyEvent.KEYCODE_DPAD_UP: 
               return true; 
       		} 
       	} 

       	// Key-up events and all other keys are reported as not handled.
       	return false; 
   	}

	@Override
	public void onClick(View v) {
		// Each button press triggers a new geocoding request, because G_GEO_XML is cleared after
		// every draw.
		switch (v.getId()) {
		case R.id.btnMap:	//일반지도 형태로 보여지기
			Toast.makeText(google_map.this, "일반 지도형태로 위치정보를 확인합니다..", Toast.LENGTH_LONG).show();
			google_map_load(false);
			break;
		case R.id.btnSatellite:	//위성지도 형태로 보여지기
			Toast.makeText(google_map.this, "위성 지도형태로 위치정보를 확인합니다..", Toast.LENGTH_LONG).show();
			google_map_load(true);
			break;
		}
		
	}
}
