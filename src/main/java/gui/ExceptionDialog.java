package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import gui.util.TextAreaDialog;
import gui.util.Util;

import help.ContextHelp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.Feedback;

public class ExceptionDialog extends JDialog {
	private JPanel contentPane;
	private JLabel icoError;
	private JLabel lblTop;
	private JLabel lblException;
	private JLabel lblTop2;
	private JTextArea txtFeedback;
	private JTextField txtEmail;
	private JButton btnClose, btnReport;

	private Throwable exceptionObj;

	public static synchronized void showModal(Throwable e) {
		showModal(null, e);
	}

	public static synchronized void showModal(String friendlyMessage, Throwable e) {
		ExceptionDialog inst = new ExceptionDialog();

		ContextHelp.set(inst.getRootPane(), "bug");
		if (friendlyMessage != null)
			inst.lblTop.setText(friendlyMessage);
		inst.lblException.setText(e.toString());
		inst.exceptionObj = e;

		inst.pack();

		// center on screen
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		int left = ((int) scr.getWidth() - inst.getWidth()) / 2;
		int top = ((int) scr.getHeight() - inst.getHeight()) / 2;
		inst.setLocation(left, top);

		inst.setVisible(true);
	}

	public static void showAnticipatedIOError(Component owner, IOException e, String message) {
		String msg = "<html>" + message + "<p><p>" + Util.escapeHtml(e.getLocalizedMessage()) + "</html>";
		JOptionPane.showMessageDialog(owner, msg, "", JOptionPane.ERROR_MESSAGE);
	}

	public ExceptionDialog() {
		super(PuzzleEditor.instance());
		$$$setupUI$$$();
		setContentPane(contentPane);

		setModal(true);
		setAlwaysOnTop(true);
		setTitle("Error");
		icoError.setIcon(Util.getImage("images/error.png"));
		lblTop.setFont(lblTop.getFont().deriveFont(Font.BOLD));
		lblTop2.setFont(lblTop2.getFont().deriveFont(Font.BOLD));

		TextAreaDialog.addCopyContextMenu(txtFeedback);
		txtFeedback.setText(txtFeedback.getText() + "\n");

		Util.escClosesDialog(this, contentPane);
		getRootPane().setDefaultButton(btnReport);

		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		btnReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				String feedback = txtFeedback.getText();

				StringWriter sw = new StringWriter();
				exceptionObj.printStackTrace(new PrintWriter(sw));

				feedback += "\n\n";

				feedback += printProperty("java.version");
				feedback += printProperty("java.vendor");
				feedback += printProperty("java.class.version");
				feedback += printProperty("os.name");
				feedback += printProperty("os.version");
				feedback += printProperty("os.arch");
				feedback += "\n";
				feedback += sw.getBuffer();

				try {
					Feedback.sendFeedback(Feedback.Type.exception,
							txtEmail.getText(), feedback);

				} catch (IOException ex) {
					ex.printStackTrace();

					feedback += "\nAuto-submit error: " + ex;
					TextAreaDialog.showModal(ExceptionDialog.this,
							"Unable to submit your error report online.\n\n" +
									"Please paste the below information into an email " +
									"and send to support@puzzle-tool.example. " +
									"We appreciate your time!",
							"", JOptionPane.ERROR_MESSAGE,
							feedback);
				}

				dispose();
			}
		});

	}

	private static String printProperty(String prop) {
		return prop + " = " + System.getProperty(prop) + "\n";
	}

	public static boolean wantToHide(Throwable e) {
		try {
			if (e instanceof ArrayIndexOutOfBoundsException) {
				StackTraceElement[] stack = e.getStackTrace();
				String[] classNames = {"sun.font.FontDesignMetrics",
						"javax.swing.text.Utilities",
						"javax.swing.text.Utilities",
						"javax.swing.text.Utilities"};
				String[] fnNames = {"charsWidth",
						"getTabbedTextOffset",
						"getTabbedTextOffset",
						"getTabbedTextOffset"};
				int i;
				for (i = 0; i < classNames.length; i++) {
					if (i >= stack.length) return false;
					if (!classNames[i].equals(stack[i].getClassName())) return false;
					if (!fnNames[i].equals(stack[i].getMethodName())) return false;
				}
				if (i >= stack.length) return false;
				if (!stack[i].getMethodName().equals("viewToModel")) return false;
				for (i = i + 1; i < stack.length; i++) {
					if (stack[i].getMethodName().contains("Caret")) break;
				}
				if (i >= stack.length) return false;
				for (; i < stack.length; i++) {
					if (stack[i].getMethodName().toLowerCase().contains("mouse")) break;
				}
				if (i >= stack.length) return false;
				return true;
			}
			return false;
		} catch (Throwable e2) {
			e2.printStackTrace();
			return false;
		}
	}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer
	 * >>> IMPORTANT!! <<<
	 * DO NOT edit this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		JPanel rootPanel;
		rootPanel = new JPanel();
		this.contentPane = rootPanel;
		rootPanel.setLayout(new GridLayoutManager(2, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
		Container bodyPanel;
		bodyPanel = new JPanel();
		bodyPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		rootPanel.add(bodyPanel, new GridConstraints(0,
				1, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
				null, new Dimension(470, -1), null));
		JLabel topLabel;
		topLabel = new JLabel();
		this.lblTop = topLabel;
		topLabel.setText("CrosswordStudio has encountered an internal error:");
		bodyPanel.add(topLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		JLabel topLabel2;
		topLabel2 = new JLabel();
		this.lblTop2 = topLabel2;
		topLabel2.setText("Please notify the developers to help improve this program.");
		bodyPanel.add(topLabel2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		JScrollPane feedbackScroll;
		feedbackScroll = new JScrollPane();
		bodyPanel.add(feedbackScroll, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 200), new Dimension(-1, 200), new Dimension(700, -1)));
		JTextArea feedbackArea;
		feedbackArea = new JTextArea();
		this.txtFeedback = feedbackArea;
		feedbackArea.setText("What were you doing when the error occurred?");
		feedbackArea.setEditable(true);
		feedbackScroll.setViewportView(feedbackArea);
		Spacer spacer;
		spacer = new Spacer();
		bodyPanel.add(spacer, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		JLabel exceptionLabel;
		exceptionLabel = new JLabel();
		this.lblException = exceptionLabel;
		exceptionLabel.setText("<exception info>");
		bodyPanel.add(exceptionLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 3));
		Container buttonPanel;
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
		bodyPanel.add(buttonPanel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		JButton closeButton;
		closeButton = new JButton();
		this.btnClose = closeButton;
		closeButton.setText("Ignore");
		buttonPanel.add(closeButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		JButton reportButton;
		reportButton = new JButton();
		this.btnReport = reportButton;
		reportButton.setText("Report Error");
		buttonPanel.add(reportButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		Container emailPanel;
		emailPanel = new JPanel();
		emailPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
		bodyPanel.add(emailPanel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		JLabel emailLabel;
		emailLabel = new JLabel();
		emailLabel.setText("Email (optional): ");
		emailPanel.add(emailLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
		JTextField emailField;
		emailField = new JTextField();
		this.txtEmail = emailField;
		emailPanel.add(emailField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
		JLabel errorIcon;
		errorIcon = new JLabel();
		this.icoError = errorIcon;
		errorIcon.setIcon(new ImageIcon(getClass().getResource("/gui/images/error.png")));
		errorIcon.setText("");
		rootPanel.add(errorIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return contentPane;
	}
}
