-- Integration tests: event mail goes to admin through the local SMTP server.
UPDATE UtilityCfg SET emailServer = '127.0.0.1', emailSender = 'alderia@localhost';
UPDATE UserData SET eMail = 'admin@localhost' WHERE userID = 'admin';
-- admin is mailed when a logical drive is created (event 0x00090000)
INSERT INTO UserHostEventMap (userID, host, eventID) VALUES ('admin', '127.0.0.1', 589824);
-- admin has no rights on another host
INSERT INTO UserHostMap (userID, host, creation, deletion, maintenance, eventNotification)
  VALUES ('admin', '10.0.0.1', 0, 0, 0, 0);
