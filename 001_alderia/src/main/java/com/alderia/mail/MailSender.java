/*
 * Builds and sends one MIME email over SMTP through JavaMail, as plain text or HTML, with optional
 * file attachments. Every sendText and sendHtml overload funnels into send. send sets the SMTP
 * host, encodes the display names of sender and recipients, stamps subject and date, then lets
 * setMessageAttach choose a single-part or multipart body. Failures never propagate as exceptions:
 * send returns false and leaves a description in errorMsg. A later success does not clear that
 * text. The protected methods are hooks that subclasses may override.
 */
package com.alderia.mail;

import com.alderia.function.PMString;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSender {
	
	/**
	 * Body type selectors; any value other than MAILHTML is handled as plain text.
	 */
	public static final int MAILTEXT = 1;
	public static final int MAILHTML = 2;
	protected String charset = "UTF-8";
	protected String errorMsg = "";
	
	public String getErrorMsg(){
		return errorMsg;
	}

	public MailSender(){
	}
	
	/**
	 * The charset applies to the text body, the HTML content type, the subject and the encoded
	 * display names.
	 */
	public MailSender(String charset){
		this.charset = charset;
	}
	
	public boolean sendText(String sendHost, String from, String to, String cc, String bcc, String subject, String message) {
		return send(sendHost, from, to, cc, bcc, subject, message, null, MAILTEXT);
	}
	
	public boolean sendText(String sendHost, String from, String to, String cc, String bcc, String subject, String message, String attach) {
		// attach goes to PMString.split with a comma separator, and each resulting element is
		// attached as a file path.
		String[] atta = PMString.split(attach,',');
		
		return send(sendHost, from, to, cc, bcc, subject, message, atta, MAILTEXT);
	}
	
	public boolean sendText(String sendHost, String from, String to, String cc, String bcc, String subject, String message, String[] attach) {
		return send(sendHost, from, to, cc, bcc, subject, message, attach, MAILTEXT);
	}

	public boolean sendHtml(String sendHost, String from, String to, String cc, String bcc, String subject, String message) {
		return send(sendHost, from, to, cc, bcc, subject, message, null, MAILHTML);
	}
	
	public boolean sendHtml(String sendHost, String from, String to, String cc, String bcc, String subject, String message, String attach) {
		String[] atta = PMString.split(attach,',');
		
		return send(sendHost, from, to, cc, bcc, subject, message, atta, MAILHTML);
	}
	
	public boolean sendHtml(String sendHost, String from, String to, String cc, String bcc, String subject, String message, String[] attach) {
		return send(sendHost, from, to, cc, bcc, subject, message, attach, MAILHTML);
	}
	
	public boolean send(String sendHost, String from, String to, String cc, String bcc, String subject, String message, String[] attach, int messageType) {
		try {
			// Get system properties
			Properties props = System.getProperties();
		
			// Setup mail server
			props.put("mail.smtp.host", sendHost);
		
			// Get session
			Session mailSession = Session.getDefaultInstance(props, null);
		
			// Define message
			MimeMessage msg = new MimeMessage(mailSession);
		
			// Set the from address
			if (from!=null)
				msg.setFrom(new InternetAddress(encodeMailAddress(from)));//設定該Mail的寄件人
			else
				msg.setFrom();
			// Set the to address
			if (to!=null)
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(encodeMailAddress(to), false));//設定該Mail的收件人
			// Set the cc address
			if (cc!=null)
				msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(encodeMailAddress(cc), false));//設定該Mail的副本收件人
			// Set the bcc address
			if (bcc!=null)
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(encodeMailAddress(bcc), false));//設定該Mail的密件副本收件人
			// Set the subject
			if (subject!=null)
				msg.setSubject(MimeUtility.encodeText(subject, charset, "B"));
			// Set the date
			msg.setSentDate(new Date());
			// On a body failure, errorMsg has already been set inside setMessageAttach.
			if (!setMessageAttach(msg, message, attach, messageType))
				return false;

			// The hook's result is ignored, so the message is sent even when addHeader returns
			// false.
			if (!addHeader(msg)){
			}
		
			// Send the message
			Transport.send(msg);
			return true;
		} catch (SendFailedException e) {
			errorMsg = "Send mail :" + e.toString();
        } catch (MessagingException e) {
			errorMsg = "Send mail :" + e.toString();
		}catch (Exception e) {
			errorMsg = "Send mail :" + e.toString();
		}
		return false;
		
	}

	/**
	 * Extension point for extra headers; the base version adds nothing.
	 */
	protected boolean addHeader(MimeMessage msg){
		return true;
	}
	
	/**
	 * Chooses among four layouts. Body only gives a single part of the requested type. Attachments
	 * only give a multipart with an empty plain-text part, even when messageType is HTML. Neither
	 * gives an empty plain-text message. Both give a multipart that starts with a text or HTML
	 * part. Exceptions raised while building are turned into a false result with errorMsg set.
	 */
	protected boolean setMessageAttach(MimeMessage msg, String message, String[] attach, int messageType) throws MessagingException{
		try {
			if (message!=null && attach==null)
				setMessage(msg, message, messageType);
			else if (message==null && attach!=null)
				setTextMsgAtt(msg, "", attach);
			else if (message==null && attach==null)
				setTextMsg(msg, "");
			else {
				switch (messageType) {
					case MAILHTML:
						setHtmlMsgAtt(msg, message, attach);
						break;
					default: //MAILTEXT:
						setTextMsgAtt(msg, message, attach);
						break;
				}
			}
			return true;
		} catch (Exception e){
			errorMsg = e.toString();
		}
		return false;
	}
	
	/**
	 * Any messageType other than MAILHTML, for example 0 or 3, produces a plain-text body.
	 */
	protected void setMessage(MimeMessage msg, String message, int messageType) throws MessagingException{
		switch (messageType) {
			case MAILHTML:
				setHtmlMsg(msg, message);
				break;
			default: //MAILTEXT:
				setTextMsg(msg, message);
				break;
		}
	}

	protected void setTextMsg(MimeMessage msg, String message) throws MessagingException{
		msg.setText(message, charset);//設定該Mail的內容
	}
		
	protected void setHtmlMsg(MimeMessage msg, String message) throws MessagingException{
		msg.setContent(message, "text/html;charset="+charset);//設定該Mail的內容
	}

	/**
	 * The text part comes first, then one part for each path in array order; attach must not be
	 * null here.
	 */
	protected void setTextMsgAtt(MimeMessage msg, String message, String[] attach) throws MessagingException{
		Multipart mp = new MimeMultipart();
		MimeBodyPart mbpText = new MimeBodyPart();
	
		mbpText.setText(message, charset); //設定該Mail的內容
		mp.addBodyPart(mbpText);
	
		for (int i=0; i<attach.length; i++) {
			MimeBodyPart mbpAttach = getAttachMbp(attach[i]);
			mp.addBodyPart(mbpAttach);
		}
		msg.setContent(mp); //設定該Mail的含Attach的内容
	}

	protected void setHtmlMsgAtt(MimeMessage msg, String message, String[] attach) throws MessagingException{
		Multipart mp = new MimeMultipart();
		MimeBodyPart mbpHtml = new MimeBodyPart();
	
		mbpHtml.setContent(message, "text/html;charset="+charset); //設定該Mail的內容
		mp.addBodyPart(mbpHtml);
	
		for (int i=0; i<attach.length; i++) {
			MimeBodyPart mbpAttach = getAttachMbp(attach[i]);
			mp.addBodyPart(mbpAttach);
		}
		msg.setContent(mp); //設定該Mail的含Attach的内容
	}
	
	protected MimeBodyPart getAttachMbp(String attach) throws MessagingException{
		MimeBodyPart mbpAttach = new MimeBodyPart();
		// The file is not read at this point. Its content is read when the message is written
		// during Transport.send, so a missing file surfaces as a failure there.
		FileDataSource fds = new FileDataSource(attach);
		mbpAttach.setDataHandler(new DataHandler(fds));
		try {
			// The name's bytes in the platform default encoding are reread as ISO-8859-1, which
			// maps each byte to one char. If that conversion throws, the plain name is used.
			mbpAttach.setFileName(new String(fds.getName().getBytes(), "ISO-8859-1")); //設定該Mail的Attach檔名稱
		} catch (Exception e) {
			mbpAttach.setFileName(fds.getName());
		}
		return mbpAttach;
	}
	
	/**
	 * Each comma-separated entry that has a '<' before its last '>' keeps the bracketed address
	 * unchanged and base64-encodes only the text in front of it. For example, "Ann <a@x>" becomes
	 * encodeText("Ann ") followed by "<a@x>". Entries without angle brackets are copied as they
	 * are. The entries are then rejoined with commas.
	 */
	protected String encodeMailAddress(String address) throws UnsupportedEncodingException{
		if (address==null)
			return null;

		int chStart = '<';
		int chEnd = '>';
		
		String[] addrSet = PMString.split(address, ',');
		StringBuffer result = new StringBuffer();
		
		for (int i=0; i<addrSet.length; i++) {
			String src = addrSet[i];
			int idxBegin = 0;
			// This starts from the length of the whole input, not the entry. lastIndexOf treats a
			// start index past the end as the last character, so the search still covers the full
			// entry.
			int idxEnd = address.length();
			if ((idxBegin = src.lastIndexOf(chEnd, idxEnd))>=0){
				idxEnd = idxBegin;
				// The search for '<' starts just before the '>', so it finds the nearest opening
				// bracket in front of it.
				if ((idxBegin = src.lastIndexOf(chStart, idxEnd-1))>=0) {
					result.append(MimeUtility.encodeText(src.substring(0, idxBegin), charset, "B") + src.substring(idxBegin) + ",");
					continue;
				}
			}
			result.append(src + ",");
		}
		
		// Removes the comma appended after the last entry.
		return result.substring(0, result.length()-1);
	}
}
