/*
 * Holds one customer record and turns its raw strings into display text. The literal text "null"
 * in the phone, address and system id parts becomes blank. A "null" name becomes a fixed
 * placeholder label, and the one-character status code maps to a label. Sorting compares the
 * display names, so unnamed records sort by the placeholder.
 */
package onse.OnseCQ;

public class CustInfo_100 implements Comparable<CustInfo_100> {
	private String leg_nm;
	private String cust_no;
	private String est_addr1;
	private String est_addr2;
	private String est_addr3;
	private String est_addr4;
	private String tel1_no1;
	private String tel1_no2;
	private String tel1_no3;
	private String system_id;
	private String cust_sts;
	private int icount;
	
	/**
	 * Every field is first set to a blank default and then overwritten by the arguments, so only
	 * icount keeps its default. _cust_sts is trimmed here, so a padded code such as "1 " still
	 * matches in getCustSts.
	 */
	public CustInfo_100(String _leg_nm,String _cust_no,String _est_addr1,String _est_addr2,String _est_addr3,String _est_addr4,String _tel1_no1,String _tel1_no2, String _tel1_no3,String _system_id,String _cust_sts) {		
		this.leg_nm	= "";
		this.cust_no	= "";
		this.est_addr1	= "";
		this.est_addr2	= "";
		this.est_addr3	= "";
		this.est_addr4	= "";		
		this.tel1_no1	= "";
		this.tel1_no2	= "";
		this.tel1_no3	= "";
		this.system_id	= "";		
		this.cust_sts	= "";
		this.icount	= 0;
		cust_no	 = _cust_no;
		leg_nm	 = _leg_nm;
		tel1_no1 = _tel1_no1;
		tel1_no2 = _tel1_no2;
		tel1_no3 = _tel1_no3;
		est_addr1= _est_addr1;
		est_addr2= _est_addr2;
		est_addr3= _est_addr3;
		est_addr4= _est_addr4;	
		system_id= _system_id;
		cust_sts = _cust_sts.trim();
	}
	
	/**
	 * Only the exact text "null" becomes empty; anything else is just trimmed, so a padded " null
	 * " comes back as "null".
	 */
	private String nullToBlank(String str){
		String sTmp;
		if (str.equals("null")) sTmp="";
		else
			sTmp=str;
		
		return sTmp.trim();
	}
	/**
	 * Codes "1" through "5" map to fixed labels; any other code, including an empty one, yields an
	 * empty string.
	 */
	public String getCustSts(){
		String sts="";
		if      (cust_sts.equals("1")) sts="경비";
		else if (cust_sts.equals("2")) sts="중지";
		else if (cust_sts.equals("3")) sts="해약";
		else if (cust_sts.equals("4")) sts="계약";
		else if (cust_sts.equals("5")) sts="이전";
		return sts;
	}
	public String getCustNo() {
		return cust_no;
	}
	public String getTelNo() {
		// The final trim only removes outer spaces, so a blank middle part leaves a double space:
		// "02", "null", "1234" gives "02  1234".
		String telno = nullToBlank(tel1_no1) + " " + nullToBlank(tel1_no2) + " " + nullToBlank(tel1_no3);
		return telno.trim();
	}
	public String getLegNm() {
		// The placeholder replaces only the exact text "null"; the result is trimmed either way.
		String _tmp = leg_nm;
		if (_tmp.equals("null"))
			_tmp = "미등록 가입자";
		
		return _tmp.trim();
	}	
	
	
	public String getEstAddr() {
		String est = nullToBlank(est_addr1) + " " 
		                 + nullToBlank(est_addr2) + " " 
		                 + nullToBlank(est_addr3) + " " 
		                 + nullToBlank(est_addr4);
		return est.trim();
	}	
	
	public String getSystemId() {		
		return nullToBlank(system_id);
	}	
	

	/**
	 * Uses getLegNm, so unnamed records compare by the placeholder, with String's case-sensitive
	 * code-unit ordering.
	 */
	@Override
	public int compareTo(CustInfo_100 o) {
		return this.getLegNm().compareTo(o.getLegNm());
	}

}
