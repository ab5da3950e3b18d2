/*
 * Holds one event row for a customer, mostly as strings passed through unchanged, plus a counter
 * and a change flag that callers set through the setters. getStatus derives a bracketed progress
 * label from the acknowledgement, dispatch and arrival timestamps, which use the text "null" when
 * absent. Sorting puts the largest evt_dt first by comparing the strings in reverse, which follows
 * time order only if all dates share one fixed-width format.
 */
package onse.OnseCQ;

public class EventInfo_100 implements Comparable<EventInfo_100> {
	private String cust_no;
	private String leg_nm;
	private String tel_no;
	private String evt_dt;
	private String first_dt;
	private String evt_msg;
	private String evt_zone;
	private String evtackdt;
	private String arvdt;
	private String snddt;
	private String est_addr;
	private String system_id;
	private String evtrvdt;
	private String evtsq;
	private int count;
	private boolean isChange;
	
	//처음 한개일때만 count가 1이므로 넘어온다..
	public EventInfo_100(String _cust_no,String _leg_nm,String _tel_no,String _evt_dt,String _evt_msg,String _evt_zone,String _evtackdt,String _arvdt,String _snddt,String _est_addr,String _system_id,String _evtrvdt,String _evtsq) {
		cust_no  = _cust_no;
		leg_nm   = _leg_nm;
		tel_no   = _tel_no;
		evt_dt   = _evt_dt;
		first_dt = _evtrvdt;
		evt_msg  = _evt_msg;
		evt_zone = _evt_zone;
		evtackdt = _evtackdt;
		arvdt    = _arvdt;
		snddt    = _snddt;
		est_addr = _est_addr;
		system_id= _system_id;		
		evtrvdt  = _evtrvdt;
		evtsq    = _evtsq;
		count    = 1;
		isChange = false;
	}


	public String getCustNo() {
		return cust_no;
	}
	public String getLegNm() {
		String _tmp = leg_nm;
		// Unlike CustInfo_100, the placeholder includes the system id and the result is not
		// trimmed.
		if (_tmp.equals("null"))
			_tmp = "미등록 가입자 ["+system_id+"]";
		
		return _tmp;
	}
	public String getEvtsq() {
		return evtsq;
	}
	public String getTelNo() {
		return tel_no;
	}
	public String getFirstDt() {
		return first_dt;
	}
	public String getEvtrvDt() {
		return evtrvdt;
	}
	public String getEvtDt() {
		return evt_dt;
	}
	public String getEvtMsg() {
		return evt_msg;
	}
	public String getEvtZone() {
		return evt_zone;
	}
	public String getEvtackDt() {
		return evtackdt;
	}
	public String getArvDt() {
		return arvdt;
	}
	public String getSndDt() {
		return snddt;
	}
	public String getEstAddr() {
		return est_addr;
	}
	public String getSystemId() {
		return system_id;
	}
	public int getCount() {
		return count;
	}
	public boolean getChangeStatus() 	{
		return isChange;
	}
	/**
	 * An empty acknowledgement gives no label even if dispatch or arrival is set. Otherwise
	 * arrival wins over dispatch, which wins over acknowledgement. Example: evtackdt "x", arvdt
	 * "null", snddt "y" yields the dispatch label. If all three are "null", the result is empty.
	 */
	public String getStatus() {
		String sAck = getEvtackDt().trim();
		String str = "";		
		if( sAck.equals("")) {
			str = "";
		}else if( !getArvDt().equals("null") ){
			str = "[도착]";
		}else if( !getSndDt().equals("null") ){
			str = "[출동]";
		}else if( !sAck.equals("null") ){
			str = "[인지]";
		}		
					
		return str;
	}

	public void setFirstDt(String _evt_dt) {
		this.first_dt = _evt_dt;
	}	
	
	public void setEvtDt(String _evt_dt) {
		this.evt_dt = _evt_dt;
	}	
	public void setEvtMsg(String _evt_msg) {
		this.evt_msg = _evt_msg;
	}	
	public void setEvtZone(String _evt_zone) {
		this.evt_zone = _evt_zone;
	}	
	public void setCount(int _count) {
		this.count = _count;
	}
	
	public void setCountChange(boolean bChange) {
		this.isChange = bChange;
	}
	
	@Override
	public int compareTo(EventInfo_100 o) {
		return o.getEvtDt().compareTo(this.evt_dt);
	}
}
