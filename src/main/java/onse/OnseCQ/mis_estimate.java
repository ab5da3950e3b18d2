/*
 * Builds an estimate screen where the user picks sensor materials fetched as XML from a server,
 * enters a count and amount for each, and collects them in the list view. The sensor button starts
 * a worker thread that fills two parallel lists from the response: display labels and SensorInfo
 * records at matching indices. It then builds a single-choice dialog on the UI thread. Choosing an
 * item stores its unit price and prefills the fields, and the calculate button multiplies count by
 * that price. OK appends the chosen record to sensor_list and posts to mhandler, which rebuilds
 * the adapter.
 */
package onse.OnseCQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class mis_estimate extends Activity implements View.OnClickListener {
	Common common = new Common();
	Button btnOk, btnCancle, btnSensor, btnEtc, btnSensorCal;
	EditText edtCount, edtAmt;
	ListView lvEM;
	/**
	 * Labels for the sensor dialog; position i here is the record at position i in sensor_info.
	 */
	List<String> list_sensor = new ArrayList<String>();
	List<String> list_dvr = new ArrayList<String>();
	List<String> list_etc = new ArrayList<String>();

	/**
	 * Records from the latest fetch, indexed like list_sensor and the dialog's choice positions.
	 */
	ArrayList<SensorInfo> sensor_info = new ArrayList<SensorInfo>();
	/**
	 * Items already added to the estimate; it backs the list adapter and is never cleared, so it
	 * grows across dialogs.
	 */
	ArrayList<SensorInfo> sensor_list = new ArrayList<SensorInfo>();
	ArrayList<SensorInfo> sensor_tmp = new ArrayList<SensorInfo>();

	// intent 수신 데이터
	String G_COMP_CD = "";
	String G_GTAB_ID = "";
	String G_GTAB_NO = "";
	String G_GTAB_LEVEL = "";
	// 선택한 감지기의 단가 (가격계산에 쓴다)
	String G_UNIT_AMT = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mis_estimate);
		setTitle("견적 작성");
		lvEM = (ListView) findViewById(R.id.listEM);
		btnOk = (Button) findViewById(R.id.btnEM_Ok);
		btnCancle = (Button) findViewById(R.id.btnEM_Cancle);
		btnSensor = (Button) findViewById(R.id.btnEM_Sensor);
		btnEtc = (Button) findViewById(R.id.btnEM_ETC);
		btnSensorCal = (Button) findViewById(R.id.btnSensorCal);

		btnSensor.setOnClickListener(this);
		btnEtc.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		// intent 데이터 받기
		recieveIntent();

		// 리스트 컨텍스트 메뉴 등록
		registerForContextMenu(lvEM);
	}

	/**
	 * getStringExtra returns null for a missing extra, which replaces the "" defaults above.
	 */
	private void recieveIntent() {
		Intent intent = getIntent();
		G_COMP_CD = intent.getStringExtra("comp_cd");
		G_GTAB_ID = intent.getStringExtra("gtab_id");
		G_GTAB_NO = intent.getStringExtra("gtab_no");
		G_GTAB_LEVEL = intent.getStringExtra("gtab_level");
	}

	// 감지기 정보 불러오기
	public void getSensorList() {

		// Both lists are cleared together so their indices stay aligned with the new response.
		list_sensor.clear();
		sensor_info.clear();

		String sUrl = "http://203.0.113.4:8080/OnSecurity/"
				+ "Mis/sensor_list.jsp?comp_cd=" + Uri.encode(G_COMP_CD);
		// The HTTP call runs inline here, which is why showSensor calls this method from a worker
		// thread.
		String sXML = common.HttpGetData(sUrl);
		Log.d("sensorlist", sXML);
		parseXml(sXML);
	}

	/**
	 * A start tag arms its flag, and the next TEXT event stores that text and clears the flag. The
	 * text of an end_data tag closes a record, so a record is added only when end_data has text
	 * content. Values are not reset between records, so a record lacking a tag keeps the previous
	 * record's value for it.
	 */
	private void parseXml(String sXML) {
		String _mat_code = "";
		String _mat_type = "";
		String _mat_name = "";
		String _mat_size = "";
		String _mat_amt = "";

		boolean _bmat_code = false;
		boolean _bmat_type = false;
		boolean _bmat_name = false;
		boolean _bmat_size = false;
		boolean _bmat_amt = false;

		boolean _bend_data = false;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(sXML));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				// Found a start tag
				case XmlPullParser.START_TAG:
					// Get the XML tag behind the left angle bracket <
					String sStartTag = parser.getName();
					if (sStartTag.equals("mat_code")) {
						_bmat_code = true;
					}
					if (sStartTag.equals("mat_type")) {
						_bmat_type = true;
					}
					if (sStartTag.equals("mat_name")) {
						_bmat_name = true;
					}
					if (sStartTag.equals("mat_size")) {
						_bmat_size = true;
					}
					if (sStartTag.equals("mat_amt")) {
						_bmat_amt = true;
					}
					if (sStartTag.equals("end_data")) {
						_bend_data = true;
					}
					break;

				// Found an end tag
				case XmlPullParser.END_TAG:

					break;
				// Found text between tags

				case XmlPullParser.TEXT:
					if (_bmat_code) {
						_bmat_code = false;
						_mat_code = parser.getText();
					}
					if (_bmat_type) {
						_bmat_type = false;
						_mat_type = parser.getText();
					}
					if (_bmat_name) {
						_bmat_name = false;
						_mat_name = parser.getText();
					}
					if (_bmat_size) {
						_bmat_size = false;
						_mat_size = parser.getText();
					}
					if (_bmat_amt) {
						_bmat_amt = false;
						_mat_amt = parser.getText();
					}
					if (_bend_data) {
						_bend_data = false;
						// For example, name "PIR" and size "12m" give the label "PIR [12m]".
						list_sensor.add(_mat_name + " [" + _mat_size + "]");

					SensorInfo si = new SensorInfo(_mat_code, _mat_type, _mat_name,
							_mat_size, _mat_amt);
					sensor_info.add(si);

				}
				break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parsing stops at the first exception; records added before it remain in both lists.
			Toast.makeText(this, e.getMessage(), 1000).show();
		}
	}

	// 메세지 처리
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateGUI();
		}
	};

	// 감지기 선택 다이얼로그
	public void showSensor() {
		// Inflated once per dialog; final so the inner listeners can reach its count field, amount
		// field and calculate button.
		final View countView = getLayoutInflater().inflate(R.layout.list_seneor_count,
				null);

		// The data is loaded on a worker thread before strItems is built on the UI thread, so the
		// choices match the response just fetched.
		new Thread(new Runnable() {
			public void run() {
				getSensorList();
				runOnUiThread(new Runnable() {
					public void run() {
						String[] strItems = list_sensor.toArray(new String[list_sensor.size()]);

						// An empty list, from an empty response or a parse failure, gives a notice
						// instead of the chooser.
						if (list_sensor.size() <= 0) {
							new AlertDialog.Builder(mis_estimate.this).setTitle("감지기 검색")
									.setMessage("등록된 감지기 정보가 없습니다. 경영정보에서 등록후 사용하세요")
									.setNegativeButton("확 인", null).show();
						} else {
							G_UNIT_AMT = "";
							// edtCount and edtAmt are rebound to this dialog's view, so calAmt and
							// the OK handler read the dialog that is showing.
							edtCount = (EditText) countView.findViewById(R.id.edtSensorCount);
							edtAmt = (EditText) countView.findViewById(R.id.edtSensorAmt);
							btnSensorCal = (Button) countView.findViewById(R.id.btnSensorCal);

							btnSensorCal.setOnClickListener(new View.OnClickListener() {
				
								@Override
								public void onClick(View v) {
									calAmt();
								}
							});
			
							new AlertDialog.Builder(mis_estimate.this).setIcon(R.drawable.icon)
									.setTitle("감지기 선택")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String str1 = edtCount.getText().toString();
											String str2 = edtAmt.getText().toString();

											// The chosen material goes onto the estimate (sensor_list) with the
											// entered count and amount; updateGUI redraws it through mhandler.
											int which = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
											if (which >= 0) {
												SensorInfo chosen = sensor_info.get(which);
												chosen.setMatCount(str1);
												chosen.setMatAmt(str2);
												sensor_list.add(chosen);
											}
											mhandler.sendEmptyMessage(0);
											dialog.dismiss();
										}
									})
									.setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

													/* User clicked Cancel */
												}
											})
									.setSingleChoiceItems(strItems, -1,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// 선택된 감지기번호에 해당하는 정보 가져오기
													String msg = sensor_info.get(which).getMatAmt();
													G_UNIT_AMT = msg;
													edtAmt.setText(msg);
													edtCount.setText("1");
												}
											}).setView(countView).show();
						}
					}
				});
			}
		}).start();
	}

	// list 업데이트1
	public void updateGUI() {
		// A new adapter is built over sensor_list itself on each update, so it shows every item
		// added so far.
		SensorInfoAdapter m_adapter = new SensorInfoAdapter(this,
				R.layout.list_sensor_select, sensor_list);
		lvEM.setAdapter(m_adapter);
	}

	// 공사 및 잡자재비 다이얼로그
	public void showEtc() {
		View countView = getLayoutInflater().inflate(R.layout.list_seneor_count,
				null);

		// The three entries are rebuilt on every call, so repeated opens do not duplicate them.
		list_dvr.clear();
		list_dvr.add("test1");
		list_dvr.add("test2");
		list_dvr.add("test3");

		String[] strItems = list_dvr.toArray(new String[list_dvr.size()]);

		new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setTitle("공사 및 잡자재비")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								/* User clicked Cancel */
							}
						})
				.setSingleChoiceItems(strItems, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String msg = "";
								switch (which) {
								case 0:
									msg = "Item 1 Selected";
									break;
								case 1:
									msg = "Item 2 Selected";
									break;
								case 2:
									msg = "Item 3 Selected";
									break;
								}
								Toast.makeText(mis_estimate.this, msg, Toast.LENGTH_SHORT)
										.show();
							}
						}).setView(countView).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEM_Sensor: {
			showSensor();
			break;
		}

		case R.id.btnEM_ETC: {
			showEtc();
			break;
		}

		// OK and cancel both close the screen without setting a result.
		case R.id.btnEM_Ok: {
			finish();
			break;
		}

		case R.id.btnEM_Cancle: {
			finish();
			break;
		}

		default:
			break;
		}

	}

	// 가격계산
	public void calAmt(){
		// Multiplies count by the stored unit price rather than the amount field, so pressing
		// calculate repeatedly does not compound: count "3" and price "5000" give "15000" each
		// time. An empty or non-numeric count or price, or a number outside int range, throws
		// NumberFormatException and shows the toast.
		String sCount = edtCount.getText().toString();
		String sAmt = G_UNIT_AMT; // 선택한 감지기의 단가
		
		try {
			int iCount = Integer.parseInt(sCount);
			int iAmt = Integer.parseInt(sAmt);
		
			int iTot = iCount * iAmt;
			edtAmt.setText(String.valueOf(iTot));
		} catch (NumberFormatException e) {
			Toast.makeText(this, "감지기를 선택하고 수량을 숫자로 입력하세요!!", Toast.LENGTH_SHORT).show();
		}
	}
	// 감지기 Class(감지기 명, 감지기 수량, 감지기 가격)
	public class SensorInfo {
		private String mat_code;
		private String mat_type;
		private String mat_name;
		private String mat_size;
		private String mat_amt;
		private String mat_count;

		public SensorInfo(String _mat_code, String _mat_type, String _mat_name,
				String _mat_size, String _mat_amt) {
			this.mat_code = _mat_code;
			this.mat_type = _mat_type;
			this.mat_name = _mat_name;
			this.mat_size = _mat_size;
			this.mat_amt = _mat_amt;
		}

		// null데이터 처리
		private String nullToBlank(String value) {
			String sTmp = "";
			if (value == null || value.equals("null")) {
				sTmp = "";
			} else {
				sTmp = value;
			}
			return sTmp;
		}

		// getter, setter
		public String getMatCode() {
			return nullToBlank(this.mat_code);
		}

		public String getMatType() {
			return nullToBlank(this.mat_type);
		}

		public String getMatName() {
			return nullToBlank(this.mat_name);
		}

		public String getMatSize() {
			return nullToBlank(this.mat_size);
		}

		public String getMatAmt() {
			return nullToBlank(this.mat_amt);
		}

		public String getMatCount() {
			return nullToBlank(this.mat_count);
		}

		public void setMatCount(String _Count) {
			this.mat_count = _Count;
		}

		/**
		 * Replaces the unit price with the amount entered in the dialog, which may be a total
		 * rather than a unit price.
		 */
		public void setMatAmt(String _Amt) {
			this.mat_amt = _Amt;
		}

	}

	// 감지기 Adapter
	private class SensorInfoAdapter extends ArrayAdapter<SensorInfo> {

		/**
		 * Holds the same list the caller passed, so items added to sensor_list later are visible
		 * through it.
		 */
		private ArrayList<SensorInfo> items;

		public SensorInfoAdapter(Context context, int textViewResourceId,
				ArrayList<SensorInfo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one and inflates a new row only when
			// convertView is null.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_sensor_select, null);
			}
			SensorInfo p = items.get(position);
			if (p != null) {
				final TextView txtSnsrName = (TextView) v
						.findViewById(R.id.txtSnsrName);

				final TextView txtSnsrCount = (TextView) v
						.findViewById(R.id.txtSnsrCount);

				final TextView txtSnsrAmt = (TextView) v
				.findViewById(R.id.txtSnsrAmt);
				Log.d("ssss","11");
				// Each view is checked for null, so a row layout missing one of these ids still
				// shows the others.
				if (txtSnsrName != null) {
					txtSnsrName.setText(p.getMatName() + "[" + p.getMatSize()
							+ "]");
				}
				Log.d("ssss","22");
				if (txtSnsrCount != null) {
					txtSnsrCount.setText(p.getMatCount());
				}
				Log.d("ssss","33");
				if (txtSnsrAmt != null) {
					txtSnsrAmt.setText(p.getMatAmt());
				}

			}
			return v;
		}
	}

}
