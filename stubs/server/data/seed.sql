-- Seed data of the stand-in OnSecurity server. Times are relative to now, so the lists of today,
-- this month and the last 12 hours always hold something.
INSERT INTO company VALUES ('2200', '한빛시큐리티', '1'), ('1000', '옛날경비', '2');
INSERT INTO gtab_user VALUES
  ('kim', '1234', '2200', '999', '01', '김관제', '1', 'Y', '01012345678'),
  ('lee', '5678', '2200', '01', '01', '이조회', '2', 'Y', '01022223333'),
  ('park', '1111', '2200', '999', '01', '박정지', '1', 'N', '01044445555'),
  ('choi', '2222', '1000', '999', '01', '최이전', '1', 'Y', '01066667777');
INSERT INTO user_subid VALUES ('kim', '3'), ('kim', '5'), ('lee', '3');
INSERT INTO customer VALUES
  ('223010101', '2230220010101', '2200', '01', '한빛은행 역삼지점', '서울특별시', '강남구', '테헤란로', '152', '02', '555', '0101', '1',
   '37.500622', '127.036456', '02', '555', '0191', 'CNT-1000', '금고실', '야간 출입 주의', 'C', 'K-11', 'D-2', '7788', '2', '2359', '0', '3', 'Y', 'Y', 'Y'),
  ('223010202', '2230220010202', '2200', '01', '미래약국', '서울특별시', '서초구', '반포대로', '58', '02', '533', '0202', '1',
   '37.491890', '127.011360', '02', '533', '0292', 'CNT-500', NULL, '셔터 있음', 'O', 'K-12', NULL, '1004', '0', '0000', '0', '3', 'Y', NULL, NULL),
  ('223010303', '2230220010303', '2200', '02', '새벽편의점', '경기도', '성남시', '분당구 판교로', '235', '031', '707', '0303', '1',
   '37.400420', '127.108140', '031', '707', '0393', 'CNT-500', NULL, NULL, 'O', NULL, NULL, NULL, '3', '2359', '0', '3', NULL, NULL, NULL),
  ('223010404', '2230220010404', '2200', '02', '한빛문구', NULL, NULL, NULL, NULL, '02', '444', '0404', '2',
   NULL, NULL, NULL, NULL, NULL, 'CNT-500', NULL, NULL, 'C', NULL, NULL, NULL, '1', '0900', '0', '3', NULL, NULL, NULL),
  ('223010505', '2230220010505', '2200', '02', '한빛식당', '서울특별시', '마포구', '월드컵로', '10', '02', '333', '0505', '3',
   '37.556120', '126.910200', NULL, NULL, NULL, 'CNT-500', NULL, NULL, 'C', NULL, NULL, NULL, '0', '2200', '0', '3', NULL, NULL, NULL),
  ('104010101', '1040100010101', '1000', '01', '옛날상회', '부산광역시', '중구', '중앙대로', '1', '051', '111', '0101', '1',
   '35.102000', '129.036000', NULL, NULL, NULL, 'CNT-100', NULL, NULL, 'C', NULL, NULL, NULL, '0', '2200', '0', '4', NULL, NULL, NULL);
INSERT INTO signal (comp_cd, system_id, evtrvdt, evtty, evtfn, evt_msg, evt_zone)
  SELECT '2200', '2230220010101', FORMATDATETIME(DATEADD('MINUTE', -50 * X, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'P', '0', '정기 통보', NULL
  FROM SYSTEM_RANGE(1, 12);
INSERT INTO signal (comp_cd, system_id, evtrvdt, evtty, evtfn, evt_msg, evt_zone, evtackdt) VALUES
  ('2200', '2230220010101', FORMATDATETIME(DATEADD('HOUR', -13, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'C', '0', '경계 설정', NULL, NULL),
  ('2200', '2230220010101', FORMATDATETIME(DATEADD('MINUTE', -10, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'E', '1', '침입 경보', '01', NULL),
  ('2200', '2230220010101', FORMATDATETIME(DATEADD('MINUTE', -9, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'E', '1', '침입 경보', '02', NULL),
  ('2200', '2230220010202', FORMATDATETIME(DATEADD('MINUTE', -20, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'E', '1', '화재 경보', '03',
   FORMATDATETIME(DATEADD('MINUTE', -18, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss')),
  ('2200', '2230220010202', FORMATDATETIME(DATEADD('MINUTE', -70, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'O', '0', '경계 해제', NULL, NULL),
  ('2200', '2230220010303', FORMATDATETIME(DATEADD('MINUTE', -30, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'O', '0', '경계 해제', NULL, NULL),
  ('2200', '2230220019999', FORMATDATETIME(DATEADD('MINUTE', -40, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'P', '0', '정기 통보', NULL, NULL),
  ('1000', '1040100010101', FORMATDATETIME(DATEADD('MINUTE', -5, CURRENT_TIMESTAMP), 'yyyyMMddHHmmss'), 'E', '1', '침입 경보', '01', NULL);
INSERT INTO card VALUES ('223010101', '01', '홍길동', '02-555-0101', '010-1111-2222'), ('223010101', '02', '김철수', NULL, '010-3333-4444');
INSERT INTO zone VALUES ('223010101', '01', '현관 자석', '1층 현관'), ('223010101', '02', '금고 열선', '금고실');
INSERT INTO as_code VALUES ('01', '방문처리'), ('02', '부품교체'), ('03', '원격처리');
INSERT INTO as_req VALUES
  ('2200', '223010101', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '0930', '점검요청', '출입문 센서 점검 요청', '10', NULL, NULL, NULL, NULL, NULL),
  ('2200', '223010202', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '1000', '고장수리', '키패드 고장', '20', '02', '키패드 교체',
   FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '1130', NULL, '김관제'),
  ('2200', '223010101', FORMATDATETIME(DATEADD('DAY', -3, CURRENT_DATE), 'yyyyMMdd') || '1400', '이전설치', '감지기 위치 이전', '30', NULL, NULL, NULL, NULL, NULL),
  ('2200', '223010303', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '1100', '점검요청', '유리 감지기 점검', '10', NULL, NULL, NULL, NULL, NULL);
INSERT INTO bill VALUES
  ('223010101', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), '경비료', 110000, 110000),
  ('223010101', FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyyMM'), '경비료', 110000, 110000),
  ('223010202', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), '경비료', 55000, 0),
  ('223010303', FORMATDATETIME(CURRENT_DATE, 'yyyyMM'), '경비료', 1234567, 40000);
INSERT INTO material VALUES
  ('2200', 'M01', '감지기', '열선감지기', 'PIR-100', 35000),
  ('2200', 'M02', '감지기', '자석감지기', 'MG-20', 12000),
  ('2200', 'M03', 'DVR', '녹화기', '4CH', 250000);
