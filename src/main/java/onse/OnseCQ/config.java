/*
 * Lets a logged-in user change their password. onCreate copies the session values from the
 * launching Intent into fields, finds and masks the three password boxes, and then wires the help
 * and change buttons. The change handler checks the inputs against the password received in the
 * Intent, then sends the new password to the server as an HTTP GET through Common.HttpGetData. It
 * reports success, server failure or no network in a dialog.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

public class config extends Activity {
	/**
	 * Filled once from Intent extras by getParameter, and a missing extra leaves its field null;
	 * only G_GTAB_NO, G_USER_ID and G_USER_PW are read later in this class.
	 */
	String G_COMP_CD;
	String G_PCARCD;
	String G_GTAB_LEVEL;
	String G_GTAB_NO;
	String G_USER_ID;
	String G_USER_PW;
	String G_USER_NAME;
	
	Button btnChangPw;
	EditText edtPassword, edtChangePw1, edtChangePw2;
	
	Button btnHelp;
	Common common;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		setTitle("OnseCQ 환경설정");
		// Common is used only for its HttpGetData request in the change handler.
		common = new Common();

		// Order matters: findViewId writes G_GTAB_NO into a label, so the extras must be read
		// first, and setListener needs the buttons that findViewId looks up.
		getParameter();
		findViewId();
		setListener();
	}
	
	//0:리스너 이벤트 처리
	private void setListener(){
		//도움말 클릭
		btnHelp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(config.this,help.class);	//도움말화면 전환
				config.this.startActivity(intent);//화면전환
			}
		});
		
		//비밀번호 변경 버튼 클릭
		btnChangPw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { 
				String oldPw = edtPassword.getText().toString();	//기존 비밀번호
				String newPw = edtChangePw1.getText().toString();	//신규 패스워드
				String confirmPw = edtChangePw2.getText().toString();	//신규패스워드 확인란
				// Checks run in this order and stop at the first failure, with one dialog each:
				// old password empty, old password different from G_USER_PW, new password empty,
				// confirmation empty, and new and confirmation different; a request is sent only
				// when all of them pass.
				if(oldPw.equals("")){	//기등록된 패스워드가 입력되어 있지 않습니다.
					new AlertDialog.Builder(config.this)
					    .setTitle("비밀번호 변경")
					    .setMessage("이전 비밀번호를 입력하세요!!")
					    .setNegativeButton("확 인", null)
					    .show();
					return;
				}else if(!oldPw.equals(G_USER_PW)){
					new AlertDialog.Builder(config.this)
					    .setTitle("비밀번호 변경")
					    .setMessage("이전 비밀번호가 일치하지 않습니다.")
					    .setNegativeButton("확 인", null)
					    .show();
					return;
				}else if(newPw.equals("")){
					new AlertDialog.Builder(config.this)
					    .setTitle("비밀번호 변경")
					    .setMessage("변경할 비밀번호를 입력하세요!!")
					    .setNegativeButton("확 인", null)
					    .show();
					return;
				}else if(confirmPw.equals("")){
					new AlertDialog.Builder(config.this)
					    .setTitle("비밀번호 변경")
					    .setMessage("비밀번호 확인란을 입력하세요!!")
					    .setNegativeButton("확 인", null)
					    .show();
					return;
				}else if(!newPw.equals(confirmPw)){
					new AlertDialog.Builder(config.this)
					    .setTitle("비밀번호 변경")
					    .setMessage("입력한 비밀번호가 일치하지 않습니다!!")
					    .setNegativeButton("확 인", null)
					    .show();
					return;
				}else{
					//비밀번호를 URL 파라메터로 인코딩
					String newPwEnc = newPw;
					try{
						// Encoding keeps characters such as & or = in the new password from
						// splitting the query string, e.g. "a&b" becomes "a%26b"; if encoding
						// throws, the raw password is sent instead, and the group number and user
						// ID are never encoded.
						newPwEnc = URLEncoder.encode(newPw, "UTF-8");
					}catch(Exception e){}
					String surl = "http://203.0.113.10:8080/OnSecurity/Config/change_pass.jsp?gtab_no=" + G_GTAB_NO + "&id=" + G_USER_ID + "&pw=" + newPwEnc; //사용자비밀번호변경
					ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE) ; 
					NetworkInfo info = manager.getActiveNetworkInfo();
					// With no active network this is false, so the && below skips the HTTP call
					// entirely and control falls through to the connection dialog.
					boolean bCon = info != null && info.isConnectedOrConnecting(); //네트워크가 사용 가능한지 리턴  
					// HttpGetData runs here inside the click handler, so a dialog appears only
					// after the server answers; an empty reply counts as failure and any non-empty
					// reply as success.
					if(bCon && common.HttpGetData(surl).equals("")){ //접속 및 데이터 처리, 실패하면 ""
						new AlertDialog.Builder(config.this)
						    .setTitle("비밀번호 변경")
						    .setMessage("변경되지 않았습니다. 잠시 후 다시 시도하세요!!")
						    .setNegativeButton("확 인", null)
						    .show();
					}else if(bCon){
						// Updating the in-memory password means a second change on the same screen
						// is checked against the new value; the field is not handed back to the
						// calling screen.
						G_USER_PW = newPw;
						new AlertDialog.Builder(config.this)
						    .setTitle("비밀번호 변경")
						    .setMessage("변경되었습니다!!")
						    .setNegativeButton("확 인", null)
						    .show();
						
						// The boxes are cleared only on success, so after a failure the typed
						// values stay in place for a retry.
						edtPassword.setText("");
						edtChangePw1.setText("");
						edtChangePw2.setText("");
					}else{
						new AlertDialog.Builder(config.this)
						    .setTitle("3G 연결상태를 확인하세요")
						    .setMessage("3G가 연결된 상태가 불안정하여\n프로그램을 사용할 수 없습니다.\n\n환경설정->무선 및 네트워크\n->3G 데이터통신설정 에서\n 3G 연결상태를 확인하세요!")
						    .setNegativeButton("확 인", null)
						    .show();
					}

				    //*****************키패드 숨기기 *******************//
					InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Reached after every network outcome, but not after the validation dialogs,
					// which return earlier.
					imm.hideSoftInputFromWindow(edtChangePw2.getWindowToken(),0); //키패드 숨기기
					
				}
			}
		});
	}
	
	//0:전달받은 파라메터 값 설정 
	private void getParameter(){
		Intent intent = getIntent();
		
		G_COMP_CD = intent.getStringExtra("comp_cd");//회사코드
		G_PCARCD = intent.getStringExtra("pcarcd"); //대리점코드

		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");//G-TAB레벨 (1 or 2)
		G_GTAB_NO = intent.getStringExtra("gtab_no");//G-TAB번호
		G_USER_ID = intent.getStringExtra("user_id");  //사용자 아이디
		G_USER_PW = intent.getStringExtra("user_pw");	//user_pw
		G_USER_NAME = intent.getStringExtra("user_name");//사용자 명
	}
	
	//0:위젯 아이디 가져오기
	private void findViewId(){
		edtPassword = (EditText)findViewById(R.id.edPassword);
		edtChangePw1 = (EditText)findViewById(R.id.edChangPw1);
		edtChangePw2 = (EditText)findViewById(R.id.edChangPw2);
		
		//패스워드 텍스트 안보이게 
		PasswordTransformationMethod pw = new PasswordTransformationMethod();
		edtPassword.setTransformationMethod(pw);
	    edtChangePw1.setTransformationMethod(pw);
	    edtChangePw2.setTransformationMethod(pw);
		
		btnChangPw = (Button)findViewById(R.id.btnChangPw);
		btnHelp = (Button)findViewById(R.id.btnHelp);
		
		TextView txtConfigGTabNo = (TextView) findViewById(R.id.txtConfGTabNo);
		// Relies on getParameter having run first; if the extra was missing, the concatenation
		// shows the text "null".
		txtConfigGTabNo.setText("갤럭시탭번호 : " + G_GTAB_NO);
	}
}
