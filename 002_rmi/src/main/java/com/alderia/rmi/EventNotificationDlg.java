/*
 * Shows a non-modal notice with the time and text of the latest event in two left-aligned rows,
 * anchored to the bottom-right corner of the screen. The constructor builds the layout once, and
 * each displayEventLogs call rewrites both labels, resizes and moves the same window, and shows it
 * again.
 */
package com.alderia.rmi;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EventNotificationDlg extends JDialog {
	private JDialog dialog = this;
	private JLabel labelTime = new JLabel();
	private JLabel labelMessage = new JLabel();
	private JButton button = new JButton("OK");
	
	public EventNotificationDlg() {	
		try {
			// Create GUI.
			setTitle("AMD WebPAM Service");
			setModal(false);
			Container contentPane = getContentPane();
			contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
			
			JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			timePanel.add(labelTime);
			
			JPanel msgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			msgPanel.add(labelMessage);
			
			contentPane.add(timePanel);
			contentPane.add(msgPanel);
			
			// Closing only hides the window, so later displayEventLogs calls can show it again.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {					
					dialog.setVisible(false);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void displayEventLogs(long timeStamp, String message) {
		try {
			// The timestamp is epoch milliseconds, formatted in the JVM's default time zone; the
			// html wrapping makes the labels render HTML markup in the message.
			labelTime.setText("<html><font color=#006699>Last Event: "+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timeStamp))+"</font></html>");
			labelMessage.setText("<html>"+message+"</html>");
			
			// Set dialog position
			dialog.pack();
			// pack runs first so that the preferred size reflects the new text, and 15 pixels are
			// then added to the width.
			int preferredWidth = this.getPreferredSize().width + 15;
			int preferredHeight = this.getPreferredSize().height;
			
			int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
			
			// Set dialog size and location
	        setSize(preferredWidth, preferredHeight);
	        // Example: a 300x80 dialog on a 1920x1080 screen gets width 315 and is placed at
	        // (1605, 970), flush with the right edge and 30 pixels above the bottom.
	        setLocation(screenWidth - preferredWidth, screenHeight - preferredHeight - 30);
	        setResizable(false);
	        
	        // Show dialog
	        setVisible(true);
	        
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
