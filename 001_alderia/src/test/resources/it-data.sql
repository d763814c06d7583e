-- Integration tests: event mail goes to admin through the local SMTP server.
UPDATE UtilityCfg SET emailServer = '127.0.0.1', emailSender = 'alderia@localhost';
UPDATE UserData SET eMail = 'admin@localhost' WHERE userID = 'admin';
