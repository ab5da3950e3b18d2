-- Schema of the stand-in OnSecurity server's own database (H2, in memory).
CREATE TABLE company (comp_cd VARCHAR(10) PRIMARY KEY, comp_nm VARCHAR(50), version_code VARCHAR(10));
CREATE TABLE gtab_user (user_id VARCHAR(20) PRIMARY KEY, pw VARCHAR(50), comp_cd VARCHAR(10), pcarcd VARCHAR(10),
  as_carcd VARCHAR(10), user_name VARCHAR(50), gtab_level VARCHAR(1), use_yn VARCHAR(1), gtab_no VARCHAR(20));
CREATE TABLE user_subid (user_id VARCHAR(20), sub_id VARCHAR(2));
CREATE TABLE customer (cust_no VARCHAR(20) PRIMARY KEY, system_id VARCHAR(20) UNIQUE, comp_cd VARCHAR(10), pcarcd VARCHAR(10),
  leg_nm VARCHAR(100), est_addr1 VARCHAR(50), est_addr2 VARCHAR(50), est_addr3 VARCHAR(50), est_addr4 VARCHAR(50),
  tel1_no1 VARCHAR(5), tel1_no2 VARCHAR(5), tel1_no3 VARCHAR(5), cust_sts VARCHAR(1), x_pos VARCHAR(20), y_pos VARCHAR(20),
  conn_tel1 VARCHAR(5), conn_tel2 VARCHAR(5), conn_tel3 VARCHAR(5), trmnlnm VARCHAR(50), sph_ara VARCHAR(100), remark VARCHAR(200),
  opcl_st VARCHAR(1), keykpnb VARCHAR(20), gtwynb VARCHAR(20), scrtnb VARCHAR(20), buz_yn VARCHAR(1), cltm VARCHAR(4),
  cir_cd VARCHAR(1), sub_id VARCHAR(2), drw1 VARCHAR(1), drw2 VARCHAR(1), map_yn VARCHAR(1));
-- evtty E is an alarm; ignored alarms leave the open list
CREATE TABLE signal (evtsq INT AUTO_INCREMENT PRIMARY KEY, comp_cd VARCHAR(10), system_id VARCHAR(20), evtrvdt VARCHAR(14),
  evtty VARCHAR(1), evtfn VARCHAR(1), evt_msg VARCHAR(100), evt_zone VARCHAR(10), evtackdt VARCHAR(14), snddt VARCHAR(14),
  arvdt VARCHAR(14), ignored BOOLEAN DEFAULT FALSE, gtab_no VARCHAR(20));
CREATE TABLE card (cust_no VARCHAR(20), cstmbno VARCHAR(10), cstmbnm VARCHAR(50), cstmbtl VARCHAR(20), cstmbhp VARCHAR(20),
  PRIMARY KEY (cust_no, cstmbno));
CREATE TABLE zone (cust_no VARCHAR(20), znnb VARCHAR(10), snsrrmk VARCHAR(50), snsrlc VARCHAR(50), PRIMARY KEY (cust_no, znnb));
CREATE TABLE as_code (ctrrstcd VARCHAR(5) PRIMARY KEY, ctrrstnm VARCHAR(50));
-- a request is done once it has a result code
CREATE TABLE as_req (comp_cd VARCHAR(10), cust_no VARCHAR(20), work_dt VARCHAR(12), as_type_name VARCHAR(50), asmsg VARCHAR(200),
  ascrt_cd VARCHAR(5), asrst_cd VARCHAR(5), asrst_msg VARCHAR(200), result_dt VARCHAR(12), reserve_dt VARCHAR(12), user_name VARCHAR(50),
  PRIMARY KEY (cust_no, work_dt));
CREATE TABLE bill (cust_no VARCHAR(20), sale_ymd VARCHAR(6), sale_pummok VARCHAR(50), sale_amt BIGINT, sugum_amt BIGINT);
CREATE TABLE material (comp_cd VARCHAR(10), mat_code VARCHAR(10), mat_type VARCHAR(20), mat_name VARCHAR(50), mat_size VARCHAR(20), mat_amt BIGINT);
