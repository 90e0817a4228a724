package com.calravio.wbi.integrationadministration;

import com.baan.b3impl.about.AdapterComponentInfo;
import com.baan.b3impl.about.IInstallationComponentInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AboutAdminConsoleDialog extends JDialog
{
  private static final long serialVersionUID = 1L;
  private JLabel LabelPatch;
  private JLabel LabelVersion;
  private JButton jButton1;
  private JLabel LabelCopyright;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JLabel LabelBuildNR;
  private JLabel jLabel7;

  public AboutAdminConsoleDialog(Frame parent)
  {
    // Passing true makes the dialog modal, so the parent frame takes no input until the dialog is
    // closed.
    super(parent, true);

    int dialowHeight = 264;
    int dialogWidth = 306;

    int halfParentWindowHeight = parent.getSize().height / 2;
    int halfParentWindowWidth = parent.getSize().width / 2;
    int halfDialogWindowHeight = dialowHeight / 2;
    int halfDialogWindowWidth = dialogWidth / 2;

    // Centres the dialog over the parent. For example, a parent at (100,50) sized 800x485 gives x
    // = 100 + 400 - 153 = 347 and y = 50 + 242 - 132 = 160.
    setLocation(parent.getLocation().x + halfParentWindowWidth - halfDialogWindowWidth, parent.getLocation().y + halfParentWindowHeight - halfDialogWindowHeight);

    // This must run before the labels are filled in below, because it is what creates them.
    initComponents();
    // The content pane uses absolute bounds, so the size is set explicitly here and replaces
    // whatever pack() chose.
    setSize(306, 267);

    IInstallationComponentInfo info = new AdapterComponentInfo();
    this.LabelVersion.setText(info.getVersion());

    this.LabelPatch.setText(info.getPatchLevel());

    this.LabelBuildNR.setText(info.getBuildNumber());

    this.LabelCopyright.setText(new StringBuffer().append("<html>").append(info.getCopyrightMessage()).append("</html>").toString());
  }

  /**
   * Lays out every component with absolute pixel bounds relative to its parent container. Moving
   * one component means adjusting its neighbours by hand.
   */
  private void initComponents()
  {
    this.jButton1 = new JButton();
    this.jPanel1 = new JPanel();
    this.jLabel5 = new JLabel();
    this.LabelPatch = new JLabel();
    this.LabelVersion = new JLabel();
    this.jLabel4 = new JLabel();
    this.jPanel2 = new JPanel();
    this.LabelCopyright = new JLabel();
    this.jLabel6 = new JLabel();
    this.jLabel7 = new JLabel();
    this.LabelBuildNR = new JLabel();

    getContentPane().setLayout(null);

    // 2 is WindowConstants.DISPOSE_ON_CLOSE.
    setDefaultCloseOperation(2);
    setTitle("About Admin Console");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        AboutAdminConsoleDialog.this.closeDialog(evt);
      }
    });
    // Font style 0 is Font.PLAIN, and the same style is used for every font in this dialog.
    this.jButton1.setFont(new Font("Dialog", 0, 12));
    this.jButton1.setMnemonic('C');
    this.jButton1.setText("Close");
    this.jButton1.setMaximumSize(new Dimension(66, 24));
    this.jButton1.setMinimumSize(new Dimension(66, 24));
    this.jButton1.setPreferredSize(new Dimension(66, 24));
    this.jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        AboutAdminConsoleDialog.this.jButton1ActionPerformed(evt);
      }
    });
    getContentPane().add(this.jButton1);
    this.jButton1.setBounds(105, 202, 90, 24);

    this.jPanel1.setLayout(null);
    // The two zeros are TitledBorder.DEFAULT_JUSTIFICATION and DEFAULT_POSITION.
    this.jPanel1.setBorder(new TitledBorder(null, "Version Information", 0, 0, new Font("Dialog", 0, 12)));
    this.jLabel5.setFont(new Font("Dialog", 0, 12));
    this.jLabel5.setText("Patch level :");
    this.jPanel1.add(this.jLabel5);
    this.jLabel5.setBounds(15, 45, 110, 16);

    this.LabelPatch.setFont(new Font("Dialog", 0, 12));
    // "---" is a placeholder until the constructor sets the real value.
    this.LabelPatch.setText("---");
    this.jPanel1.add(this.LabelPatch);
    this.LabelPatch.setBounds(90, 45, 180, 16);

    this.LabelVersion.setFont(new Font("Dialog", 0, 12));
    this.LabelVersion.setText("---");
    this.jPanel1.add(this.LabelVersion);
    this.LabelVersion.setBounds(90, 25, 170, 16);

    this.jLabel4.setFont(new Font("Dialog", 0, 12));
    this.jLabel4.setText("Version :");
    this.jPanel1.add(this.jLabel4);
    this.jLabel4.setBounds(15, 25, 75, 16);

    this.jLabel7.setFont(new Font("Dialog", 0, 12));
    this.jLabel7.setText("Build nr. :");
    this.jPanel1.add(this.jLabel7);
    this.jLabel7.setBounds(15, 65, 110, 16);

    this.LabelBuildNR.setFont(new Font("Dialog", 0, 12));
    this.LabelBuildNR.setText("---");
    this.jPanel1.add(this.LabelBuildNR);
    this.LabelBuildNR.setBounds(90, 65, 180, 16);

    getContentPane().add(this.jPanel1);
    this.jPanel1.setBounds(100, 5, 195, 90);

    this.jPanel2.setLayout(null);
    this.jPanel2.setBorder(new TitledBorder(null, "Copyright Information", 0, 0, new Font("Dialog", 0, 12)));
    this.LabelCopyright.setFont(new Font("Dialog", 0, 12));
    this.jPanel2.add(this.LabelCopyright);
    this.LabelCopyright.setBounds(10, 25, 270, 60);

    getContentPane().add(this.jPanel2);
    this.jPanel2.setBounds(5, 105, 290, 90);

    // The logo has to be on the classpath at this path. A missing resource gives null, and the
    // ImageIcon constructor then fails.
    this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/com/calravio/wbi/integrationadministration/logo48.gif")));
    this.jLabel6.setText("jLabel6");
    getContentPane().add(this.jLabel6);
    this.jLabel6.setBounds(25, 20, 48, 48);

    pack();
  }

  /**
   * Both close paths hide the dialog and then dispose it, which releases its native window
   * resources.
   */
  private void jButton1ActionPerformed(ActionEvent evt)
  {
    setVisible(false);
    dispose();
  }

  final void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }
}
