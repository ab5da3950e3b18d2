/*
 * Lets a user edit the remark and location of an existing zone. onCreate reuses the zone_add
 * layout and stores the intent's identifiers. It prefills the three fields from the zoneno, remark
 * and location extras and disables the zone number field. onClick checks that zone number and
 * remark are non-empty, sends an update request through Common.HttpGetData, and finishes with
 * RESULT_OK. The cancel button finishes with RESULT_CANCELED, and both results carry back the
 * intent the activity was started with.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class zone_mod extends Activity implements View.OnClickListener {
	Button btnOk, btnCancle;
	EditText edtZoneNo, edtRemark, edtLocation;
	
	String G_CUST_NO = "", G_COMP_CD = "", G_PCARCD = "", G_ZONENO = "";
	String G_GTAB_LEVEL = "", G_GTAB_NO = "";	
	Common common = new Common();

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout and view ids as the add screen, so the view lookups below find the same
        // widgets used in zone_add.
        setContentView(R.layout.zone_add);
        setTitle("존정보 수정");

        Intent intent = getIntent();
        G_COMP_CD = intent.getStringExtra("comp_cd");
        G_CUST_NO = intent.getStringExtra("cust_no");
        G_PCARCD = intent.getStringExtra("carcd");
        G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
        G_GTAB_NO = intent.getStringExtra("gtab_no");
        G_ZONENO = intent.getStringExtra("zoneno");  

        btnOk = (Button)findViewById (R.id.btnZn_Ok);
        btnCancle = (Button)findViewById (R.id.btnZn_Cancle);

		btnOk.setOnClickListener (this);    
		btnCancle.setOnClickListener (this);    

        edtZoneNo = (EditText)findViewById (R.id.edtZn_ZoneNo);
        edtRemark = (EditText)findViewById (R.id.edtZn_SnsrRmk);
        edtLocation = (EditText)findViewById (R.id.edtZn_SNSRLC);        
        
        // The zoneno extra is read again here rather than taken from G_ZONENO; both come from the
        // same extra.
        edtZoneNo.setText (intent.getStringExtra("zoneno"));        
        edtRemark.setText (intent.getStringExtra("remark"));
        edtLocation.setText (intent.getStringExtra("location"));
        
        // The zone number is the key being edited and cannot change
        edtZoneNo.setEnabled (false);
	}

	/**
	 * Returns true only when the find_zone reply has the text notnull right after an end_data
	 * start tag; empty or unparseable replies count as the zone being free. The zone number is
	 * URL-encoded as EUC-KR, and the customer number is appended as it is.
	 */
	private boolean IsExistZone(String sZoneNo) { 
		String sUrl, s = "";
		boolean bReturn = false;

		sUrl = "";
		try {
			sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/find_zone.jsp?cust_no=" + G_CUST_NO + "&zoneno=" + URLEncoder.encode (sZoneNo, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace ();
		}
		s = common.HttpGetData (sUrl);
		if (parseXml_FindZone (s).equals ("notnull") ){
			bReturn = true;
		}
		else{
			bReturn = false;
		}				
		
		return bReturn;
	}	
	
	// Returns the text that follows the <end_data> tag
	private String parseXml_FindZone (String sXml) {
		String sTag = "", sVal = "";
		// Set by an end_data start tag and cleared by the next text event, so only the first text
		// node after each end_data is kept and a later one overwrites sVal.
		boolean _bend_data=false;
		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance ();
			XmlPullParser parser = parserCreator.newPullParser ();

			parser.setInput (new StringReader (sXml) );
			int parserEvent = parser.getEventType ();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					sTag = parser.getName ();
					if (sTag.equals ("end_data") ) {
						_bend_data = true;
					}
					
					break;
				case XmlPullParser.TEXT:
					if(_bend_data == true){
						_bend_data = false;
						sVal = parser.getText ();
					}
					break;
				}
				parserEvent = parser.next ();
			}
		} catch (Exception e) {
			// Parse errors appear as a toast, and the method then returns sVal as it stood, empty
			// if nothing was read.
			Toast.makeText (this, e.getMessage (), 1000).show ();
		}

		return sVal;
	}
			
	
	public void onClick (View v) {
		String sUrl, s, sZoneNo = "", sRemark = "", sLocation = "";
		
		
		// The zone number comes from the disabled field, so it is the value supplied by the caller
		// rather than user input.
		sZoneNo = edtZoneNo.getText ().toString ();
		sRemark = edtRemark.getText ().toString ();
		sLocation = edtLocation.getText ().toString ();
						
		switch (v.getId () ) {
		case R.id.btnZn_Ok:
			// Because the field cannot be edited, this message only appears when the caller
			// supplied no zone number text.
			if ( sZoneNo.equals ("") ) {
				new AlertDialog.Builder (this)
				.setTitle ("존정보 입력")
				.setMessage ("존번호 2자리를 입력하세요!!")
				.setNegativeButton ("확 인", null)
				.show ();				
			}
			else if ( sRemark.equals ("") ) {
				new AlertDialog.Builder (this)
				.setTitle ("존정보 입력")
				.setMessage ("감지기 명칭을 입력하세요!!")
				.setNegativeButton ("확 인", null)
				.show ();					
			}
			else{ 
				sUrl = "";
				try {
					// The update query uses the same parameters as the insert in zone_add. Zone
					// number, remark and location are URL-encoded as EUC-KR, while the customer
					// and company codes are appended as they are.
					sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/update_zone.jsp?cust_no=" + G_CUST_NO + "&comp_cd=" + G_COMP_CD + 
							"&zoneno=" + URLEncoder.encode (sZoneNo, "euc-kr") + "&remark=" + URLEncoder.encode (sRemark, "euc-kr") + "&location=" + URLEncoder.encode (sLocation, "euc-kr");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace ();
				}
				// The update reply is only logged, and the activity reports RESULT_OK whatever the
				// server answered.
				Log.d ("zone_mod", sUrl);
				s = common.HttpGetData (sUrl);    
				Log.d ("zone_mod", s);
				// The starting intent is handed back unchanged, so the caller sees the same extras
				// it sent.
				Intent intent = getIntent ();
				setResult (RESULT_OK, intent);
				finish ();						
			}
						
			break;
		case R.id.btnZn_Cancle:
			// Cancel sends no request and leaves the zone as it was.
			Intent intent = getIntent ();
			setResult (RESULT_CANCELED, intent);
			finish ();
			break;
		}
	}
}
