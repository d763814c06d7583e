/*
 * Displays a short message with an info, warning or error icon in a non-modal dialog at the
 * top-right corner of the screen. display picks the icon through createImageIcon, updates the
 * single label, then positions, packs and shows the dialog, and it reuses the same instance for
 * every message.
 */
package com.alderia.rmi;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class MessageDlg extends JDialog {

	private JLabel labelMessage = new JLabel();
	private JButton button = new JButton("OK");
	private ImageIcon msgIcon = null;
	/**
	 * These are compile-time constants, which lets createImageIcon use them as case labels.
	 */
	private final int ERROR = 2;
	private final int WARNING = 1;
	private final int INFO = 0;
	private JDialog dialog = this;
	
	public MessageDlg() {
		try {
			// Create GUI.
			setTitle("AMD WebPAM Service");
			setModal(false);

			Container contentPane = getContentPane();
			FlowLayout bl = new FlowLayout();
			bl.setHgap(10);
			bl.setVgap(10);
			contentPane.setBackground(Color.white);
			contentPane.setLayout(bl);
			labelMessage.setVerticalTextPosition(JLabel.CENTER);
			// The text sits to the right of the icon and is vertically centred on it.
			labelMessage.setHorizontalTextPosition(JLabel.RIGHT);
			contentPane.add(labelMessage);
			setVisible(false);
			// Closing hides the dialog rather than disposing it, so display can show it again.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void display(String msg, int type) {
		try {
			msgIcon = createImageIcon(type);
			labelMessage.setIcon(msgIcon);
			labelMessage.setText(msg);
			
			// Set dialog position	
			int preferredWidth = this.getPreferredSize().width;
			int preferredHeight = this.getPreferredSize().height;
			int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			
			// Set dialog size and location
			setLocation(screenWidth - preferredWidth, 0);
	        setSize(preferredWidth, preferredHeight);
	        setResizable(false);
	        pack();
	        toFront();
			// Show dialog
	        setVisible(true);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected ImageIcon createImageIcon(int type) {
		URL imgURL = null;
		
		// Types 0, 1 and 2 select the info, warning and error images, and any other value falls
		// back to info.
		switch (type) {
		case INFO:
			imgURL = this.getClass().getResource("/com/alderia/rmi/images/windows-info.png");
			break;
		case WARNING:
			imgURL = this.getClass().getResource("/com/alderia/rmi/images/windows-warning.png");
			break;
		case ERROR:
			imgURL = this.getClass().getResource("/com/alderia/rmi/images/windows-error.png");
			break;
		default:
			imgURL = this.getClass().getResource("/com/alderia/rmi/images/windows-info.png");
			break;
		}

		return new ImageIcon(imgURL);
	}

}
