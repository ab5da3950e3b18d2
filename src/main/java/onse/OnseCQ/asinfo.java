/*
 * Shows one customer request passed in by the calling screen, lets the user pick a result code
 * from a server-supplied list and type a result message, and posts both back to the server.
 * onCreate binds the views, loads the code list, fills the screen from the intent extras and then
 * wires the listeners. The code list must be loaded before the extras are applied, because the
 * stored result code is turned into a spinner position by looking it up in that list. list and
 * listcd are parallel, so entry i of each describes the same code. When the save request gets a
 * non-empty response, the screen returns RESULT_OK to its caller and closes.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// 고객요청업무세부정보
public class asinfo extends Activity 
{
	TextView txtlegnm, txtcustno, txttelno, txtestaddr, txtAsCrt, txtAsMsg;
	EditText edtAs;
	Spinner spAsRstCd;
	/**
	 * Display names shown in the spinner, in the same order as listcd.
	 */
	ArrayList<String> list;
	/**
	 * Codes matching list by index, so spinner position i maps to listcd.get(i).
	 */
	ArrayList<String> listcd;
	ArrayAdapter<String> adapter1;
	Button btnSave, btnCancle;

	String G_COMP_CD = "";
	String G_CUST_NO = "";
	String G_SYSTEM_ID = "";
	String G_WORK_DT = "";
	/**
	 * Result code sent by saveAs; it is only set by the spinner's selection listener.
	 */
	String G_RST_CD = "";
	String G_USER_NAME = "";
	
	Common common;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asinfo);
		list = new ArrayList<String>();
		listcd = new ArrayList<String>();
		common = new Common();

		findViewId();	
		// Must run before recieveIntent, which searches listcd for the saved code.
		getAsResultCode();
		
		setTitle("고객응대 상세정보");
		
		recieveIntent();
		
		setListener();
	}

	private void getAsResultCode() 
	{
		// Clearing both lists together keeps their indexes aligned.
		list.clear();
		listcd.clear();
		
		String sUrl = "http://203.0.113.4:8080/OnSecurity/As/as_rstcd.jsp";
		String sXML = common.HttpGetData(sUrl);
		// parseXml fills list, listcd and adapter1, which the next line attaches to the spinner.
		parseXml(sXML);
		
		spAsRstCd.setAdapter(adapter1);
		spAsRstCd.setPrompt("고객 요청업무 처리코드");
	}

	/**
	 * Reads rows from the code-list XML: a start tag raises a flag, the next text event stores
	 * that text, and the text of end_data closes the row. For example, ctrrstcd A, ctrrstnm Done,
	 * end_data x adds "Done" to list and "A" to listcd. A row missing a tag reuses the previous
	 * row's value, and a row whose end_data has no text is never added.
	 */
	private void parseXml(String sXML)
	{
		try 
		{
			String _ctrrstcd = "";//처리코드
			String _ctrrstnm = "";//처리코드명

			boolean _bctrrstcd = false;
			boolean _bctrrstnm = false;
			boolean _bend_data = false;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(new StringReader(sXML));
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String sStartTag = parser.getName();
						
						if ( sStartTag.equals("ctrrstcd") ) _bctrrstcd = true; // 처리코드
						if ( sStartTag.equals("ctrrstnm") ) _bctrrstnm = true; // 처리코드명
						
						if ( sStartTag.equals("end_data") ) _bend_data = true;
					    
						break;
					case XmlPullParser.TEXT:
						if (_bctrrstcd) { _bctrrstcd = false; _ctrrstcd = parser.getText(); }
						if (_bctrrstnm) { _bctrrstnm = false; _ctrrstnm = parser.getText(); }
						if (_bend_data) 
						{
							_bend_data = false;
							list.add(_ctrrstnm);
							listcd.add(_ctrrstcd);
							// Rebuilt after every row, so the last adapter built wraps the full
							// list.
							adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
							adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						}
						break;
				}
				eventType = parser.next();
			}
		} 
		catch (Exception e) 
		{
			// A parse error shows its message as a toast, and rows added before the error remain.
			Toast.makeText(this, e.getMessage(), 1000).show();
		}
	}

	private void setListener() 
	{
		spAsRstCd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// arg2 is the spinner position, which indexes listcd because both lists were
				// filled in the same order.
				G_RST_CD = listcd.get(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});		
		
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				saveAs();
			}
		});
		
		btnCancle.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}

	private void saveAs() 
	{
		String asrst_msg = edtAs.getText().toString();
		String sUrl = "";
		
		try 
		{
			// Only the message and the user name are URL-encoded, as EUC-KR; the other values are
			// appended as received from the intent and spinner.
			sUrl = "http://203.0.113.4:8080/OnSecurity/As/as_update.jsp?"
					+ "comp_cd=" + G_COMP_CD + "&cust_no=" + G_CUST_NO
					+ "&asrst_cd=" + G_RST_CD
					+"&asrst_msg=" + URLEncoder.encode(asrst_msg, "euc-kr")
					+ "&user_name=" + URLEncoder.encode(G_USER_NAME, "euc-kr")
					+"&work_dt=" + G_WORK_DT;
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		String sResult = common.HttpGetData(sUrl);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		// Hides the keyboard left open by edtAs before the result toast.
		imm.hideSoftInputFromWindow(edtAs.getWindowToken(), 0);
		
		// Any non-empty response counts as saved; an empty one keeps the screen open so the user
		// can try again.
		if (sResult.equals("")) {
			Toast.makeText(this, "고객 요청업무 처리내용이 등록되지 않았습니다. 다시 시도하세요.", 2000).show();
			return;
		}
		Toast.makeText(this, "고객 요청업무 처리내용이 등록되었습니다.", 2000).show();
		
		Intent intent = getIntent();
		// RESULT_OK tells the caller that a result was recorded.
		setResult(RESULT_OK, intent);
		finish();
	}

	private void findViewId() 
	{
		txtlegnm = (TextView) findViewById(R.id.txtTitle_asinfo);
		txtcustno = (TextView) findViewById(R.id.txtCustNo_asinfo);
		txttelno = (TextView) findViewById(R.id.txtTelNo_asinfo);
		txtestaddr = (TextView) findViewById(R.id.txtAddr_asinfo);
		txtAsCrt = (TextView) findViewById(R.id.txtAsCrtCd_asinfo);
		txtAsMsg = (TextView) findViewById(R.id.txtAsMsg_asinfo);
		
		btnSave = (Button) findViewById(R.id.btnSave_asinfo);
		btnCancle = (Button) findViewById(R.id.btnCancle_asinfo);
		
		edtAs = (EditText) findViewById(R.id.edtAsResult); 
		spAsRstCd = (Spinner) findViewById(R.id.spAsRstCd);
	}
	
	private void recieveIntent() 
	{
		Intent intent = getIntent();
		
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_CUST_NO = intent.getStringExtra("cust_no");
		
		G_SYSTEM_ID = intent.getStringExtra("system_id");
		
		String _leg_nm = intent.getStringExtra("leg_nm");
		String _tel_no = intent.getStringExtra("tel_no");
		String _est_addr = intent.getStringExtra("est_addr");
		String _as_type = intent.getStringExtra("as_type");
		String _as_msg = intent.getStringExtra("as_msg").trim();
		String _as_rst = intent.getStringExtra("as_rst");
		String _asrst_msg = intent.getStringExtra("asrst_msg").trim();
		G_WORK_DT = intent.getStringExtra("work_dt");
		G_USER_NAME = intent.getStringExtra("user_name");
		
		txtlegnm.setText(_leg_nm);
		txtcustno.setText("계약처번호 : "+G_CUST_NO);
		txttelno.setText("전화번호 : "+_tel_no);
		txtestaddr.setText("설치주소 : "+_est_addr);
		
		txtAsCrt.setText(_as_type);
		txtAsMsg.setText(_as_msg);

		// Turns the stored code into a spinner position through the parallel listcd; indexOf gives
		// -1 when the code is not among the loaded codes.
		int idx = listcd.indexOf(_as_rst);
		spAsRstCd.setSelection(idx);
		edtAs.setText(_asrst_msg);
	}
}
