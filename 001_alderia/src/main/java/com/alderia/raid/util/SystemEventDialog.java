/*
 * Shows a single timestamped event message in a non-modal Swing dialog anchored to the
 * bottom-right corner of the screen. The constructor stacks two left-aligned rows vertically, with
 * the time above the message. Each displayEventLogs call replaces both labels, packs the window to
 * fit, moves it to the corner and shows it. Because closing only hides the window, one instance
 * can be reused for later events.
 */
package com.alderia.raid.util;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemEventDialog extends JDialog
{
   private JLabel labelTime;
   private JLabel labelMessage;
   /**
    * Alias of this that both display methods use for packing, sizing, placing and showing the
    * window.
    */
   private JDialog dialog = this;

   public SystemEventDialog()
   {
      super();
      this.labelTime = new JLabel();
      this.labelMessage = new JLabel();

      try {
         this.setTitle("AMD RAIDXpert");
         this.setModal(false);

         Container contentPane = this.getContentPane();
         contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
         JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         timePanel.add(labelTime);
         JPanel msgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         msgPanel.add(labelMessage);
         contentPane.add(timePanel);
         contentPane.add(msgPanel);
         this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public void displayEventLogs(long timeStamp, String message)
   {
      try {
    	  // The time is read as milliseconds since the epoch and formatted in the default time
    	  // zone, then placed in brackets inside colored HTML; the message is wrapped in html
    	  // tags, so any markup it contains is rendered.
    	  labelTime.setText("<html><font color=#006699>[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timeStamp)) + "]</font></html>");
          labelMessage.setText("<html>" + message + "</html>");
          // Packing first makes the preferred size reflect the new text before the size and
          // position are computed from it.
          dialog.pack();
          int w = dialog.getPreferredSize().width+15;
          int h = dialog.getPreferredSize().height;

          int screen_x = Toolkit.getDefaultToolkit().getScreenSize().width;
          int screen_y = Toolkit.getDefaultToolkit().getScreenSize().height;
          dialog.setSize(w, h);
          // For a 1920x1080 screen and a 300x80 dialog, the location is (1620, 970), which keeps
          // the window 30 px above the bottom edge.
          dialog.setLocation(screen_x-w, screen_y-h-30);
          dialog.setResizable(false);
          dialog.setVisible(true);

      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
   }
   
   
   
   /**
    * Does the same as the long overload, but the time text is shown exactly as given.
    */
   public void displayEventLogs(String timeStr, String message)
   {
      try {
  	      labelTime.setText("<html><font color=#006699>[" + timeStr + "]</font></html>");
          labelMessage.setText("<html>" + message + "</html>");
          dialog.pack();
          int w = dialog.getPreferredSize().width+15;
          int h = dialog.getPreferredSize().height;

          int screen_x = Toolkit.getDefaultToolkit().getScreenSize().width;
          int screen_y = Toolkit.getDefaultToolkit().getScreenSize().height;
          dialog.setSize(w, h);
          dialog.setLocation(screen_x-w, screen_y-h-30);
          dialog.setResizable(false);
          dialog.setVisible(true);

      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
   }
}
