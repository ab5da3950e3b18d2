/*
 * Shows a login screen and sends the device line number, id and password to a server as an HTTP
 * GET on a background thread. The XML reply is parsed back on the UI thread. The reply leads to
 * one of four outcomes: a suspended-user dialog, a wrong-credentials dialog, an upgrade dialog
 * that opens the store and closes this screen, or starting main with the login details as extras.
 * When main returns, onActivityResult closes this screen too. A spinner is shown through
 * showDialog and closed by a handler message posted from a short-lived thread.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OnseCQ extends Activity implements View.OnClickListener {
	Button btnLogin;
	Button btnClose;
	EditText edtId;
	EditText edtPass;
	TextView txtPhone;
	Common common;
	String G_GTAB_NO="";
	String G_USER_ID="";
	String G_VERSION="";
	String G_VERSION_NAME="";
	boolean IS_NEW_VERSION = false;
	
	/**
	 * Button handler of the upgrade dialog: it opens the store search through ACTION_VIEW and then
	 * finishes this activity, so the login screen is not left open.
	 */
	DialogInterface.OnClickListener mClickUpgrade =	new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse("market://search?q=OnseCQ")); // 마켓에 패키지명
			startActivity(marketLaunch);
			finish();
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        common = new Common();
      
        btnLogin = (Button)findViewById(R.id.btnLogin_100);
        btnClose = (Button)findViewById(R.id.btnClose_100);
        btnLogin.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        
        edtId = (EditText)findViewById(R.id.edId_100);
        edtPass = (EditText)findViewById(R.id.edPass_100);
	    PasswordTransformationMethod pw = new PasswordTransformationMethod();
	    edtPass.setTransformationMethod(pw);;
        txtPhone = (TextView)findViewById(R.id.txtPhone_100);
        TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
        // Read once here and reused as gtab_no in the login URL and as an extra for main.
        G_GTAB_NO = telephony.getLine1Number();	
        String sPhone = "갤럭시탭번호 : " +G_GTAB_NO;
        txtPhone.setText(sPhone);
        G_USER_ID = edtId.getText().toString();
        
	    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    
	    //soft keypboard show
	    imm.showSoftInput(edtId, InputMethodManager.SHOW_FORCED);
	    
        edtId.setText("");
        edtPass.setText("");

		// If the package lookup fails, version and G_VERSION stay empty. Any non-empty
		// version_code from the server then differs, and login always ends in the upgrade dialog.
		String version = ""; 
		try { 
		PackageInfo i = this.getPackageManager().getPackageInfo(getPackageName(), 0 ); 
		// The versionCode, as decimal text, is what parseXml compares with the server's
		// version_code; versionName only goes to the label and to main.
		G_VERSION = Integer.toString(i.versionCode); // 버전코드
		version = i.versionName; // 버전명 
		G_VERSION_NAME = version;
		
		} catch(PackageManager.NameNotFoundException e) { }
		
        TextView txtVersion = (TextView)findViewById(R.id.txtVersion);
        txtVersion.setText("Version : " + version);
        
    }                   
    
    @Override
    public void onClick(View v) {
		String sUrl = "";    	
    	switch (v.getId()) {
    	case R.id.btnLogin_100:
    		try {
				// Values are encoded as EUC-KR, so the server must decode the query with the same
				// charset; if encoding throws, sUrl stays empty.
				sUrl = "http://203.0.113.4:8080/OnSecurity/login.jsp?gtab_no="+URLEncoder.encode(G_GTAB_NO,"euc-kr")+"&gtab_id="+URLEncoder.encode(edtId.getText().toString(),"euc-kr") +"&gtab_pw="+URLEncoder.encode(edtPass.getText().toString(),"euc-kr");
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}
			// the password is masked before the URL is logged
			Log.d("login" , sUrl.replaceAll("gtab_pw=.*$", "gtab_pw=***")); 
			// The spinner is opened before the connectivity check. Its dismissing message is
			// posted at once, independent of the request.
			createThreadAndDialog();
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mInfo  = cManager.getActiveNetworkInfo();
			// A null NetworkInfo means no active network; isConnectedOrConnecting also accepts a
			// connection still being set up.
			boolean bCon =  mInfo != null && mInfo.isConnectedOrConnecting();
			
			if (!bCon) {
				new AlertDialog.Builder(this)
				.setTitle("3G 연결상태를 확인하세요")
				.setMessage("3G가 연결된 상태가 불안정하여\n프로그램을 사용할 수 없습니다.\n\n환경설정->무선 및 네트워크\n->3G 데이터통신설정 에서\n 3G 연결상태를 확인하세요!")
				.setNegativeButton("확  인", null)				
				.show();
			}else{
	    		// Copied into a final local so the anonymous Runnable can capture it.
	    		final String sLoginUrl = sUrl;
	    		new Thread(new Runnable() {
	    			public void run() {
	    				// HttpGetData is called off the UI thread. The reply comes back through
	    				// runOnUiThread because parseXml shows dialogs and starts activities,
	    				// which must happen on the UI thread.
	    				final String sXML = common.HttpGetData(sLoginUrl);
	    				runOnUiThread(new Runnable() {
	    					public void run() {
	    						Log.d("login" , sXML);
	    						parseXml(sXML);
	    					}
	    				});
	    			}
	    		}).start();
			}
    	break;
    	case R.id.btnClose_100:
    		finish();
    	break;
    	}	
    }
    
    /**
     * Reads the reply with one flag per known tag: a START_TAG sets its flag, and the next TEXT
     * event stores that text and clears the flag. An empty element therefore takes the next
     * whitespace text instead. Tags missing from the reply leave their values empty; for example,
     * a missing comp_cd stays "" rather than "null" and passes the credentials check. The decision
     * runs only when text inside end_data arrives, so end_data must come after the other tags.
     */
    private void parseXml(final String sXML)
    {
    	int parserEvent=0;
    	boolean _bcomp_cd=false;
    	boolean _bpcarcd=false;
    	boolean _bas_carcd=false;
    	boolean _bgtab_level=false;
    	boolean _buser_name=false;
    	boolean _buse_yn=false;
    	boolean _bend_data=false;
    	boolean _bversion=false;
    	
    	String _comp_cd="";
    	String _pcarcd="";
    	String _gtab_level="";
    	String _user_name="";
    	String _as_carcd="";
    	String _use_yn="";
    	String _version="";
    	Log.d("onsecq" , sXML);
    	try
    	{
    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		XmlPullParser parser = factory.newPullParser();

    		
    		parser.setInput(new StringReader(sXML));
    		parserEvent = parser.getEventType();
    		
    		while(parserEvent != XmlPullParser.END_DOCUMENT)
    		{    			
    			switch(parserEvent)
    			{
    			case XmlPullParser.START_TAG:
    				String sStartTag = parser.getName();
    				
    				if(sStartTag.equals("comp_cd"))
    					_bcomp_cd = true;
    				if(sStartTag.equals("pcarcd"))
    					_bpcarcd = true;
    				if(sStartTag.equals("as_carcd"))
    					_bas_carcd = true;
    				if(sStartTag.equals("version_code"))
    					_bversion = true;    				
    				if(sStartTag.equals("user_name"))
    					_buser_name = true;    				
    				if(sStartTag.equals("gtab_level"))
    					_bgtab_level = true;
    				if(sStartTag.equals("use_yn"))
    					_buse_yn = true;
    				if(sStartTag .equals("end_data"))
    					_bend_data = true;
    				break;
    			case XmlPullParser.TEXT:
    				if(_bcomp_cd){
    					_comp_cd = parser.getText();    					
    					_bcomp_cd = false;    					
    				}
    				
    				if(_bpcarcd){
    					_pcarcd = parser.getText();    					
    					_bpcarcd = false;    					
    				}
    				
    				if(_bas_carcd){
    					_as_carcd = parser.getText();    					
    					_bas_carcd = false;    					
    				}
    				
    				if(_bversion){
    					_version = parser.getText(); 
    					_bversion = false;    					
    				}    				
    				
    				if(_buser_name){
    					_user_name = parser.getText();    					
    					_buser_name = false;    					
    				}
    				
    				if(_bgtab_level){
    					_gtab_level = parser.getText();    					
    					_bgtab_level = false;    					
    				}    		
    				
    				if(_buse_yn){
    					_use_yn = parser.getText();    					
    					_buse_yn = false;    					
    				}    				
    				
    				if(_bend_data){
    					// Order matters. A use_yn of "N" is checked first, then a comp_cd of the
    					// text "null", then the version, and only then success. A suspended user
    					// with an old build therefore sees only the suspension dialog.
    					if(_use_yn.equals("N"))
    					{
    		    			IS_NEW_VERSION = false;
    						new AlertDialog.Builder(this)
    						.setTitle("사용자 로그인")
    						.setMessage("사용이 정지된 사용자입니다. 상황실로 문의바랍니다.")
    						.setNegativeButton("확  인", null)				
    						.show();	    				
    					}
    					else if( _comp_cd.equals("null") ){
    		    			IS_NEW_VERSION = false;
    						new AlertDialog.Builder(this)
    						.setTitle("사용자 로그인")
    						.setMessage("등록된 사용자가 아니거나 비밀번호를 잘못 입력하셨습니다.")
    						.setNegativeButton("확  인", null)				
    						.show();	    				    						
    					}
    					else if (!_version.equals(G_VERSION)){
    		    			IS_NEW_VERSION = true;
    						new AlertDialog.Builder(this)
    						.setTitle("프로그램 업그레이드 되었습니다")
    						.setMessage("프로그램이 업그레이드 되어 마켓으로 이동합니다. 새로운 버전을 설치한 후 사용하세요")
    						.setNegativeButton("확  인", mClickUpgrade)				
    						.show();	    				
    					}	    					
    					else{				
    			    	    // Hides the keyboard before leaving for main.
    			    	    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    			    	    imm.hideSoftInputFromWindow(edtPass.getWindowToken(), 0);
    		    			IS_NEW_VERSION = false;
    						
		    				Log.d("_as_carcd" , _as_carcd);
		    			    Intent intent = new Intent(this, main.class); 
		    			    intent.putExtra("comp_cd",    _comp_cd);
		    			    intent.putExtra("pcarcd",     _pcarcd);
		    			    intent.putExtra("as_carcd",   _as_carcd);
		    			    intent.putExtra("gtab_level", _gtab_level);
		    			    intent.putExtra("gtab_no",    G_GTAB_NO);
		    			    intent.putExtra("user_id",    edtId.getText().toString());
		    			    intent.putExtra("user_name",  _user_name);
		    			    intent.putExtra("user_pw",    edtPass.getText().toString());
		    			    intent.putExtra("version",    G_VERSION_NAME);
		    			    
		    			    // Request code 1; onActivityResult finishes this screen for any
		    			    // result.
		    			    startActivityForResult(intent, 1); //intent의 결과를 요청
		    			}
    					// Cleared so later TEXT events cannot repeat the decision.
    					_bend_data = false;;    					
    				}    				    				
	    			break;
    			}    		
    			parserEvent = parser.next();
    		}    		
    	}
    	catch (Exception e)
    	{
    		// Any exception, including one from a null reply, stops parsing and only shows its
    		// message as a toast; the login screen stays open.
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Finishes regardless of requestCode or resultCode, so returning from main also closes the
    	// login screen.
    	finish();
    }    
    
	private ProgressDialog mDialog;
	/**
	 * Dialog id shared by showDialog, onCreateDialog and removeDialog.
	 */
	private static final int DEFAULT_PROGRESS_BAR = 6;
    /**
     * showDialog calls onCreateDialog the first time, which assigns dlgProgress. The thread only
     * posts message 0, and the handler then handles it on the main looper.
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
	 * Assigned in onCreateDialog and read by mhandler; it is the only reference used to dismiss
	 * the spinner.
	 */
	private ProgressDialog dlgProgress;

    // closes the progress dialog opened by createThreadAndDialog
    private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// removeDialog after dismiss drops the cached dialog, so the next showDialog builds a
			// fresh one through onCreateDialog.
			dlgProgress.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);
		}
	};
    	
	@Override
	protected void onDestroy() {
	super.onDestroy();
	    Log.d("login", "onDestroy");   
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    Log.d("login", "onPause");   
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	    Log.d("login", "onRestart");   
	}

	@Override
	protected void onResume() {
		super.onResume();
	    Log.d("login", "onResume");   
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("login", "onStart");
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Requests the keyboard for the id field each time the activity becomes visible;
		// SHOW_IMPLICIT is a weaker request than the SHOW_FORCED used in onCreate.
		mgr.showSoftInput(edtId, InputMethodManager.SHOW_IMPLICIT);			
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("login", "onStop");   
	}    
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// The local shadows the field. The spinner case writes the field through this so mhandler
		// can reach it, and then returns the same object.
		Dialog dlgProgress;		
		switch(id){
		case DEFAULT_PROGRESS_BAR: 
			this.dlgProgress = new ProgressDialog(this);
			this.dlgProgress.setMessage("잠시만 기다려주세요...");
			this.dlgProgress.setIndeterminate(true);
			this.dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so only the handler's dismiss closes it.
			this.dlgProgress.setCancelable(false);
			dlgProgress = this.dlgProgress;
			break;
		default:
			dlgProgress = super.onCreateDialog(id);
			break;
		}		 
		return dlgProgress;
	}	    
}
