/*
 * Edits an existing card user, using the same form layout and view ids as card registration.
 * onCreate copies the customer keys, pre-fills the form from the intent extras and disables the
 * card number field, so the number sent with the update is the one the caller passed in. onClick
 * checks that the number and name are filled, sends the update request keyed by that card number,
 * logs the reply and returns RESULT_OK, while Cancel returns RESULT_CANCELED. IsExistCard and
 * parseXml_FindCard perform the same server lookup as in card registration, and onClick does not
 * call them.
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

// 카드사용자 수정
public class card_mod extends Activity implements View.OnClickListener
{
	EditText edtCardNo, edtCardName, edtTelNo1, edtTelNo2, edtRemark;
	Button btnOk, btnCancle;
	
	String G_CUST_NO = "";
	String G_COMP_CD = "";
	String G_PCARCD = "";
	String G_GTAB_LEVEL = "";
	String G_GTAB_NO = "";
	
	Common common = new Common();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Reuses the registration layout, so all the findViewById ids below are the card_add ones.
		setContentView(R.layout.card_add);
		
		setTitle("카드사용자 등록");
		
		Intent intent = getIntent();
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_CUST_NO = intent.getStringExtra("cust_no");
		G_PCARCD = intent.getStringExtra("carcd");
		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
		G_GTAB_NO = intent.getStringExtra("gtab_no");
		
		btnOk = (Button) findViewById(R.id.btnCA_Ok);
		btnCancle = (Button) findViewById(R.id.btnCA_Cancle);
		btnOk.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		
		edtCardNo = (EditText) findViewById(R.id.edtCA_CardNo);
		edtCardName = (EditText) findViewById(R.id.edtCA_CardName);
		edtTelNo1 = (EditText) findViewById(R.id.edtCA_TelNo1);
		edtTelNo2 = (EditText) findViewById(R.id.edtCA_TelNo2);
		
		// The extras cstmbtl and cstmbhp fill the two phone fields, which are sent back as telno1
		// and telno2.
		edtCardNo.setText(intent.getStringExtra("cstmbno"));
		edtCardName.setText(intent.getStringExtra("cstmbnm"));
		edtTelNo1.setText(intent.getStringExtra("cstmbtl"));
		edtTelNo2.setText(intent.getStringExtra("cstmbhp"));
		
		// 카드번호는 수정 불가
		edtCardNo.setEnabled(false);
	}

	
	public void onClick(View v) 
	{
		String sCardNo = edtCardNo.getText().toString();
		String sCardName = edtCardName.getText().toString();
		String sTelNo1 = edtTelNo1.getText().toString();
		String sTelNo2 = edtTelNo2.getText().toString();
		
		switch (v.getId()) 
		{
		case R.id.btnCA_Ok:
			
			// The card number field is disabled, so this check only fails when the caller passed
			// an empty or missing number.
			if ( sCardNo.equals("") )
			{
				new AlertDialog.Builder(card_mod.this).setTitle("카드정보 입력").setMessage("카드번호 2자리를 입력하세요!!").setNegativeButton("확 인", null).show();
				return;
			}
			
			if ( sCardName.equals("") )
			{
				new AlertDialog.Builder(card_mod.this).setTitle("카드정보 입력").setMessage("카드사용자를 입력하세요!!").setNegativeButton("확 인", null).show();
				return;
			}
			
			// 카드사용자 수정
			String sUrl="";
			try 
			{
				// Takes the same parameters as the insert request but sends them to the update
				// page; user-typed values are URL-encoded as EUC-KR.
				sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/update_card.jsp?"
						+ "cust_no=" + G_CUST_NO
						+ "&comp_cd=" + G_COMP_CD
						+ "&cstmbno=" + URLEncoder.encode(sCardNo,"euc-kr")			
						+ "&cstmbnm=" + URLEncoder.encode(sCardName,"euc-kr")			
						+ "&telno1=" + URLEncoder.encode(sTelNo1,"euc-kr")			
						+ "&telno2=" + URLEncoder.encode(sTelNo2,"euc-kr");	
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			
			String s = common.HttpGetData(sUrl);
			// Logs the raw reply under the tag "card_add"; otherwise the reply is not checked
			// before RESULT_OK is returned.
			Log.d("card_add",s);
			
			Intent intent1 = getIntent();
			setResult(RESULT_OK, intent1);
			finish();
			break;
			
		case R.id.btnCA_Cancle:
			Intent intent2 = getIntent();
			setResult(RESULT_CANCELED, intent2);
			finish();
			break;
	}		
	}
	
	/**
	 * True only when the lookup reply's end_data text is exactly "notnull"; an empty reply or a
	 * parse failure gives false.
	 */
	private boolean IsExistCard(String sCardNo) 
	{
		boolean bReturn = false;
		
		String sUrl = "";
		try 
		{
			sUrl = "http://203.0.113.4:8080/OnSecurity/Cust/find_card.jsp?"
						+"cust_no="+G_CUST_NO+"&cstmbno="+URLEncoder.encode(sCardNo,"euc-kr");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		String sXml = common.HttpGetData(sUrl);
		String sReturnValue = parseXml_FindCard(sXml);
		if ( sReturnValue.equals("notnull") ) 
			bReturn = true;
		else
			bReturn = false;
		
		return bReturn;
	}
	
	/**
	 * Returns the text of the last end_data element in the reply, or an empty string when there is
	 * none or parsing fails.
	 */
	private String parseXml_FindCard(String sXml) 
	{
		String sVal = "";
		
		boolean _bend_data = false;
		
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(new StringReader(sXml));
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String sStartTag = parser.getName();
						if ( sStartTag.equals("end_data") ) _bend_data = true;
					    
						break;
					case XmlPullParser.TEXT:
						if (_bend_data) { _bend_data = false; sVal = parser.getText();}
						break;
				}
				eventType = parser.next();
			}
		} 
		catch (Exception e) 
		{
			Toast.makeText(this, e.getMessage(), 1000).show();
		}		
		
		return sVal;
	}	
}
