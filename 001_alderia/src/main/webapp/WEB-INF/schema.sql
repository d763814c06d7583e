-- The database behind jdbc/database (embedded Derby): the tables the com.alderia.shasta.dba
-- classes use, and the rows the program needs to run.

CREATE TABLE UserData (userID VARCHAR(32) NOT NULL PRIMARY KEY, password VARCHAR(64) NOT NULL,
  displayName VARCHAR(64), eMail VARCHAR(255), netSendIP VARCHAR(64));

CREATE TABLE HostData (host VARCHAR(255) NOT NULL PRIMARY KEY, port INT NOT NULL DEFAULT 0,
  displayName VARCHAR(255));

CREATE TABLE UserHostMap (userID VARCHAR(32) NOT NULL, host VARCHAR(255) NOT NULL,
  creation INT NOT NULL DEFAULT 0, deletion INT NOT NULL DEFAULT 0, maintenance INT NOT NULL DEFAULT 0,
  eventNotification INT NOT NULL DEFAULT 0, PRIMARY KEY (userID, host));

CREATE TABLE UtilityCfg (emailSender VARCHAR(255), emailServer VARCHAR(255), emailSubject VARCHAR(255),
  eventRefresh INT NOT NULL DEFAULT 30, fastCopyEnable VARCHAR(1) NOT NULL DEFAULT 'X',
  systemEventDlgEnable VARCHAR(1) NOT NULL DEFAULT 'Y');

CREATE TABLE EventLog (eventLogID INT NOT NULL PRIMARY KEY, host VARCHAR(255), srcDevID VARCHAR(255),
  deviceID VARCHAR(255), eventID BIGINT NOT NULL DEFAULT 0, eventType INT NOT NULL DEFAULT 0,
  time VARCHAR(14), batchNo INT NOT NULL DEFAULT 0, sendMailTime VARCHAR(14),
  description VARCHAR(4000), params VARCHAR(4000));

-- Minute, hour, week, day, month and year of a schedule; -1 is "any" (MINUTE, HOUR and YEAR
-- are reserved words in Derby).
CREATE TABLE ScheduleData (scheduleID INT NOT NULL PRIMARY KEY, runType INT NOT NULL DEFAULT 0,
  sMinute INT NOT NULL DEFAULT -1, sHour INT NOT NULL DEFAULT -1, sWeek INT NOT NULL DEFAULT -1,
  sDay INT NOT NULL DEFAULT -1, sMonth INT NOT NULL DEFAULT -1, sYear INT NOT NULL DEFAULT -1,
  raidObject VARCHAR(255) NOT NULL, actionName VARCHAR(64) NOT NULL, actionXML VARCHAR(8000));

-- The users mailed when an event (eventID) comes from a host (the address EventLog.host holds).
CREATE TABLE UserHostEventMap (userID VARCHAR(32) NOT NULL, host VARCHAR(255) NOT NULL,
  eventID BIGINT NOT NULL, PRIMARY KEY (userID, host, eventID));

-- The administrator; the password is "password", stored as base64 of its SHA-1.
INSERT INTO UserData (userID, password, displayName, eMail, netSendIP)
  VALUES ('admin', 'W6ph5Mm5Pz8GgiULbPgzG37mj9g=', 'Administrator', '', '');
INSERT INTO UserHostMap (userID, host, creation, deletion, maintenance, eventNotification)
  VALUES ('admin', '127.0.0.1', 1, 1, 1, 1);
INSERT INTO UtilityCfg (emailSender, emailServer, emailSubject, eventRefresh, fastCopyEnable, systemEventDlgEnable)
  VALUES (NULL, '', NULL, 30, 'N', 'N');
