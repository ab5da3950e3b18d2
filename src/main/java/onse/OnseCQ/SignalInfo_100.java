/*
 * Holds one event record as strings and builds display text and a sort key from it. Several
 * getters treat the literal text "null" as an absent value. compareTo sorts records newest first
 * by event time followed by sequence.
 */
package onse.OnseCQ;

public class SignalInfo_100 implements Comparable<SignalInfo_100> {
	private String cust_no;
	private String leg_nm;
	private String tel_no;
	private String evt_dt;
	private String evt_msg;
	private String evt_zone;
	private String evtackdt;
	private String arvdt;
	private String snddt;
	private String est_addr;
	private String system_id;
	/**
	 * Starts at 1 in the constructor and changes only through setCount.
	 */
	private int count;
	private String evtfn;
	private String evtsq;
	
	public SignalInfo_100(String _cust_no, String _leg_nm, String _tel_no,
			String _evt_dt, String _evt_msg, String _evt_zone, String _evtackdt, String _arvdt, String _snddt,
			String _est_addr, String _system_id, String _evtfn, String _evtsq) {
		cust_no = _cust_no;
		leg_nm = _leg_nm;
		tel_no = _tel_no;
		evt_dt = _evt_dt;
		evt_msg = _evt_msg;
		evt_zone = _evt_zone;
		evtackdt = _evtackdt;
		arvdt = _arvdt;
		snddt = _snddt;
		est_addr = _est_addr;
		system_id = _system_id;
		count = 1;
		evtfn = _evtfn;
		evtsq = _evtsq;
	}
	public String getEvent()
	{
		return evt_dt + "  " + evt_msg + "  " + evt_zone;
	}
	
	public String getEvtfn()
	{
		return evtfn;
	}
	public String getCust()
	{
		String sTmp = "";
		
		// This compares against the four-letter text "null", not a Java null reference. When it
		// matches, the system id replaces the customer number and name.
		if(leg_nm.equals("null") == true)
			sTmp = "미등록가입자-" + system_id;
		else
			sTmp = cust_no + "  " + leg_nm;
		
		return sTmp;
	}
	public String getCustNo()
	{
		return cust_no;
	}
	public String getLegNm()
	{
		String _tmp = leg_nm;
		if(_tmp.equals("null") == true) _tmp = "미등록가입자";
		
		return _tmp;
	}
	public String getTelNo()
	{
		return tel_no;
	}
	/**
	 * Concatenates time and sequence so that records with the same time still order by sequence.
	 */
	public String getEvtDt_Order()
	{
		return evt_dt + evtsq;
	}
	public String getEvtrvdt()
	{
		String returnvalue = evt_dt;
		// Strips spaces, hyphens and colons, so "12-34 56:78" becomes "12345678".
		returnvalue = returnvalue.replace(" ", "");
		returnvalue = returnvalue.replace("-", "");
		returnvalue = returnvalue.replace(":", "");
		return returnvalue;
	}
	public String getEvtDt()
	{
		return evt_dt;
	}
	public String getEvtMsg()
	{
		return evt_msg;
	}
	public String getEvtZone()
	{
		return evt_zone;
	}
	public String getEvtackDt(){
		return evtackdt;
	}
	public String getArvDt(){
		return arvdt;
	}
	public String getSndDt(){
		return snddt;
	}
	public String getEstAddr(){
		return est_addr;
	}
	public String getSystemId(){
		return system_id;
	}
	public int getCount()
	{
		return count;
	}
	public String getStatus()
	{
		String str = "";
		// Each later check overwrites the one before, so arrival beats dispatch, which beats
		// acknowledgement. If all three are "null", the result is empty.
		if(!getEvtackDt().equals("null")){
			str = "[인지]";
		}
		if(!getSndDt().equals("null")){
			str = "[출동]";
		}
		if(!getArvDt().equals("null")){
			str = "[도착]";
		}
		return str;
	}
	public void setEvtDt(String _evt_dt)
	{
		evt_dt = _evt_dt;
	}
	public void setEvtMsg(String _evt_msg)
	{
		evt_msg = _evt_msg;
	}
	public void setEvtZone(String _evt_zone)
	{
		evt_zone = _evt_zone;
	}
	public void setCount(int _count)
	{
		count = _count;
	}
	public int compareTo(SignalInfo_100 o) {
		// The comparison is reversed, with the other key compared to this one. For example, if
		// this key is "5" and the other is "7", the result is positive, so later keys sort first.
		return o.getEvtDt_Order().compareTo(evt_dt + evtsq);
	}
}
