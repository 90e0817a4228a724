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
  /**
   * Every field is created in initComponents, and the constructor writes to the labels only after
   * that call has run.
   */
  private JLabel LabelPatch;
  private JLabel LabelVersion;
  private JButton ButtonClose;
  private JLabel LabelCopyright;
  private JLabel LabelVersionCaption;
  private JLabel LabelPatchCaption;
  private JLabel LabelLogo;
  private JPanel PanelVersion;
  private JPanel PanelCopyright;
  private JLabel LabelBuildNR;
  private JLabel LabelBuildNRCaption;

  public AboutAdminConsoleDialog(Frame parent)
  {
    // Passing true makes the dialog modal, so it blocks input to the parent frame until it is
    // closed.
    super(parent, true);

    // These two sizes are used only for the centring arithmetic below; the dialog's actual size
    // comes from the later setSize call.
    int dialogHeight = 264;
    int dialogWidth = 306;

    int halfParentWindowHeight = parent.getSize().height / 2;
    int halfParentWindowWidth = parent.getSize().width / 2;
    int halfDialogWindowHeight = dialogHeight / 2;
    int halfDialogWindowWidth = dialogWidth / 2;

    // The dialog's top-left corner is the parent's centre minus half the dialog's size. For
    // example, an 800 by 485 parent at (0,0) gives 400 - 153 = 247 and 242 - 132 = 110, so the
    // dialog is placed at (247, 110).
    setLocation(parent.getLocation().x + halfParentWindowWidth - halfDialogWindowWidth, parent.getLocation().y + halfParentWindowHeight - halfDialogWindowHeight);

    // initComponents has to run before the label setters below because it creates the labels; it
    // also calls pack, and setSize then replaces the size that pack chose.
    initComponents();
    setSize(306, 267);

    IInstallationComponentInfo info = new AdapterComponentInfo();
    this.LabelVersion.setText(info.getVersion());

    this.LabelPatch.setText(info.getPatchLevel());

    this.LabelBuildNR.setText(info.getBuildNumber());

    // Wrapping the message in html tags makes the JLabel render it as HTML, which wraps long text
    // inside the 270 by 60 bounds set in initComponents.
    this.LabelCopyright.setText("<html>" + info.getCopyrightMessage() + "</html>");
  }

  private void initComponents()
  {
    this.ButtonClose = new JButton();
    this.PanelVersion = new JPanel();
    this.LabelPatchCaption = new JLabel();
    this.LabelPatch = new JLabel();
    this.LabelVersion = new JLabel();
    this.LabelVersionCaption = new JLabel();
    this.PanelCopyright = new JPanel();
    this.LabelCopyright = new JLabel();
    this.LabelLogo = new JLabel();
    this.LabelBuildNRCaption = new JLabel();
    this.LabelBuildNR = new JLabel();

    // With no layout manager, each component is placed only by its own setBounds call, so any
    // component added later needs explicit bounds.
    getContentPane().setLayout(null);

    // DISPOSE_ON_CLOSE plus the closeDialog listener both release the window when the title-bar
    // close is used.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("About Admin Console");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        AboutAdminConsoleDialog.this.closeDialog(evt);
      }
    });
    this.ButtonClose.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.ButtonClose.setMnemonic('C');
    this.ButtonClose.setText("Close");
    this.ButtonClose.setMaximumSize(new Dimension(66, 24));
    this.ButtonClose.setMinimumSize(new Dimension(66, 24));
    this.ButtonClose.setPreferredSize(new Dimension(66, 24));
    this.ButtonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        AboutAdminConsoleDialog.this.buttonCloseActionPerformed(evt);
      }
    });
    getContentPane().add(this.ButtonClose);
    this.ButtonClose.setBounds(105, 202, 90, 24);

    this.PanelVersion.setLayout(null);
    this.PanelVersion.setBorder(new TitledBorder(null, "Version Information", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
    this.LabelPatchCaption.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.LabelPatchCaption.setText("Patch level :");
    this.PanelVersion.add(this.LabelPatchCaption);
    this.LabelPatchCaption.setBounds(15, 45, 110, 16);

    this.LabelPatch.setFont(new Font("Dialog", Font.PLAIN, 12));
    // The '---' placeholders stay only until the constructor overwrites them with the component
    // info.
    this.LabelPatch.setText("---");
    this.PanelVersion.add(this.LabelPatch);
    this.LabelPatch.setBounds(90, 45, 180, 16);

    this.LabelVersion.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.LabelVersion.setText("---");
    this.PanelVersion.add(this.LabelVersion);
    this.LabelVersion.setBounds(90, 25, 170, 16);

    this.LabelVersionCaption.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.LabelVersionCaption.setText("Version :");
    this.PanelVersion.add(this.LabelVersionCaption);
    this.LabelVersionCaption.setBounds(15, 25, 75, 16);

    this.LabelBuildNRCaption.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.LabelBuildNRCaption.setText("Build nr. :");
    this.PanelVersion.add(this.LabelBuildNRCaption);
    this.LabelBuildNRCaption.setBounds(15, 65, 110, 16);

    this.LabelBuildNR.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.LabelBuildNR.setText("---");
    this.PanelVersion.add(this.LabelBuildNR);
    this.LabelBuildNR.setBounds(90, 65, 180, 16);

    getContentPane().add(this.PanelVersion);
    // Panel bounds are relative to the content pane, and the labels' bounds are relative to their
    // panel.
    this.PanelVersion.setBounds(100, 5, 195, 90);

    this.PanelCopyright.setLayout(null);
    this.PanelCopyright.setBorder(new TitledBorder(null, "Copyright Information", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
    this.LabelCopyright.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.PanelCopyright.add(this.LabelCopyright);
    this.LabelCopyright.setBounds(10, 25, 270, 60);

    getContentPane().add(this.PanelCopyright);
    this.PanelCopyright.setBounds(5, 105, 290, 90);

    this.LabelLogo.setIcon(new ImageIcon(getClass().getResource("/com/calravio/wbi/integrationadministration/logo48.gif")));
    this.LabelLogo.setText("jLabel6");
    getContentPane().add(this.LabelLogo);
    this.LabelLogo.setBounds(25, 20, 48, 48);

    pack();
  }

  private void buttonCloseActionPerformed(ActionEvent evt)
  {
    // Hiding and disposing the dialog ends the modal wait in the caller and frees its native
    // window resources.
    setVisible(false);
    dispose();
  }

  final void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }
}
