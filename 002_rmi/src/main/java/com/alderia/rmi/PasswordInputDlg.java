/*
 * Asks for a password in a modal dialog whose constructor builds, centres and shows the window, so
 * the constructor call does not return until the dialog is disposed. Pressing Enter in the field
 * or clicking OK stores the typed text and disposes the dialog. Closing the window asks for
 * confirmation and disposes it without storing anything. Callers then read the result through
 * getResponse, which is null when the user backed out. A type of 1 first shows an invalid-password
 * notice before the prompt appears.
 */
package com.alderia.rmi;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PasswordInputDlg extends JDialog implements ActionListener {
	/**
	 * These are the action commands shared by the field and the buttons, and actionPerformed
	 * dispatches on these strings.
	 */
	private static String OK = "ok";
	private static String HELP = "help";
	private final static int STARTWITHNORMAL = 0;
	private final static int STARTWITHERROR = 1;
	
    private JPasswordField passwordField = new JPasswordField(20);
    private JLabel desc_label;
    private JButton okButton = new JButton("OK");
    private JButton helpButton = new JButton("Help");
    /**
     * Field initializers run before the constructor body, so the icon is already loaded when
     * desc_label uses it.
     */
    private ImageIcon passwordIcon = createImageIcon("/com/alderia/rmi/images/icon_password.png");
    private JDialog self = this;
    /**
     * This stays null unless the OK path runs, which tells a cancelled dialog apart from an OK
     * with an empty field, since an empty field yields an empty string.
     */
    private String retValue = null;
    
    public PasswordInputDlg(String title, String msg, int type) {
    	setTitle(title);
		// Because the dialog is modal, setVisible(true) at the end of the constructor blocks the
		// caller until dispose runs.
		setModal(true);
        Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		
		// The default close is disabled so the listener below can ask first. Choosing No, or
		// dismissing the question, leaves the password dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            	Object[] options = {"Yes", "No"};
				int n = JOptionPane.showOptionDialog(null
						,"Would you want to cancel the sarting of backup operation ?",
						"AMD WebPAM Service"
						, JOptionPane.YES_NO_OPTION
						, JOptionPane.QUESTION_MESSAGE
						, null
						, options
						, options[1]);

				if (n == JOptionPane.YES_OPTION)
					self.dispose();
            }
        });
		
		desc_label = new JLabel();
		desc_label.setIcon(passwordIcon);
		desc_label.setText(msg);
		desc_label.setVerticalTextPosition(JLabel.CENTER);
		desc_label.setHorizontalTextPosition(JLabel.RIGHT);
		JPanel descPanel = new JPanel(new FlowLayout());
		descPanel.setBackground(Color.white);
		descPanel.add(desc_label);
        
        // Giving the field the OK command means that pressing Enter in it submits the same way as
        // the OK button.
        passwordField.setActionCommand(OK);
        passwordField.addActionListener(this);
        JPanel psdPanel = new JPanel(new FlowLayout());
        psdPanel.setBackground(Color.white);
        psdPanel.add(passwordField);
        
        okButton.setActionCommand(OK);
        helpButton.setActionCommand(HELP);
        
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        
        JPanel btnPanel = new JPanel(new FlowLayout());
        btnPanel.setBackground(Color.white);
        btnPanel.add(okButton);
        btnPanel.add(helpButton);
        
        contentPane.add(descPanel);
        contentPane.add(psdPanel);
        contentPane.add(btnPanel);
        
        
		// Set dialog position	
		int preferredWidth = this.getPreferredSize().width;
		int preferredHeight = this.getPreferredSize().height;
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		
		// The dialog is centred using the preferred size before pack; for example, a 400x200
		// dialog on a 1920x1080 screen is placed at (760, 440).
		this.setLocation((screenWidth - preferredWidth) / 2, (screenHeight - preferredHeight) / 2);
		
		// Set dialog size and location
        setSize(preferredWidth, preferredHeight);
        setResizable(false);
        
        // Check for Error status
        if(type == STARTWITHERROR) {
        	// This message box is modal, so the user must acknowledge it before the password
        	// prompt is shown.
        	JOptionPane.showMessageDialog(null, "Invalid password. Try again.", "Error Message", JOptionPane.ERROR_MESSAGE);
        }
	
        pack();
        toFront();
        // Show dialog
        setVisible(true);
    }
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (OK.equals(cmd)) { //Process the password.
            char[] input = passwordField.getPassword();
            retValue = String.valueOf(input);
            this.dispose();
        }
        else if(HELP.equals(cmd)) {
        	JOptionPane.showMessageDialog(null,
                    "You can get the password by searching this example's\n"
                    + "source code for the string \"correctPassword\".\n"
                    + "Or look at the section How to Use Password Fields in\n"
                    + "the components section of The Java Tutorial.");
        }
        else {
        	// Any other command disposes the dialog with no response stored, so getResponse
        	// returns null.
        	this.dispose();
        	JOptionPane.showMessageDialog(null, "You cancel the operation", "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    //Reset the password field to make it ready for the next usage.
    protected void resetFocus() {
    	// This only moves keyboard focus to the password field; it does not clear the text.
    	passwordField.requestFocusInWindow();
    }

    private static boolean isPasswordCorrect(char[] input) {
        boolean isCorrect = true;
        char[] correctPassword = { 'i', 'a', 'm', 'f','r','e','a','k'};

        if (input.length != correctPassword.length) {
            isCorrect = false;
        } else {
            isCorrect = Arrays.equals (input, correctPassword);
        }

        //Zero out the password.
        Arrays.fill(correctPassword,'0');

        return isCorrect;
    }

    /** Returns an ImageIcon loaded from the given classpath resource. */
	protected ImageIcon createImageIcon(String path) {
		// The leading slash makes the path absolute on the classpath rather than relative to this
		// class's package.
		URL imgURL = this.getClass().getResource(path);
		return new ImageIcon(imgURL);
	}
	
	public String getResponse() {
		// The result is meaningful only after the constructor has returned, which happens once the
		// modal dialog is gone.
		return retValue;
	}
    
    public static void main(String args[]) {
                // Look-and-feel failures are ignored, which leaves the default in place.
                try { UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); }
        		catch (UnsupportedLookAndFeelException e) {}
        		catch (ClassNotFoundException e) {}
        		catch (InstantiationException e) {}
        		catch (IllegalAccessException e) {}
                // As a standalone check, the constructor blocks until the dialog closes, then the
                // response is printed and compared case-insensitively with an expected value.
                PasswordInputDlg test = new PasswordInputDlg("AMD WebPAM Service", "Please input password in the below field", STARTWITHERROR);
                String res = test.getResponse();
                System.out.println(res);
                if("iamfreak".equalsIgnoreCase(res)) {
                	System.out.println("ok");
                } else {
                	System.out.println("fail");
                }
    }
}
