/*
 * Shows an undecorated loading window centered on screen over a background image, with a status
 * label and a flat gray bar; callers report progress through setProgress and setStatus.
 */
package gui;

import gui.util.BgJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashScreen extends JFrame {
	private Component progBar;
	private JLabel lblLoading;
	
	public SplashScreen() {
		setTitle("Crossword Studio - Loading...");
		CrosswordStudio.giveCWSIcons(this);
		JPanel content = new BgJPanel(CrosswordStudio.class, "images/splash2.png");
		// With no layout manager, each child must get an explicit location and size, as done
		// below.
		content.setLayout(null);
		add(content);
		setUndecorated(true);
		content.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		pack();
		
		lblLoading = new JLabel();
		lblLoading.setLocation(211, 100);
		// Runs after pack() so getWidth() is final; the label spans from x=211 to the frame's
		// right edge.
		lblLoading.setSize(getWidth() - lblLoading.getX(), 20);
		content.add(lblLoading);
		
		progBar = new Component() {
			private Color color = new Color(80,80,80);
			@Override
			public void paint (Graphics g) {
				g.setColor(color);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		progBar.setLocation(216, 131);
		content.add(progBar);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)(screen.getWidth() - getWidth()) / 2, (int)(screen.getHeight() - getHeight()) / 2);		
	}

	public void setProgress(float pct) {
		// pct is a fraction of 1, so 0.5 gives a 93-pixel bar out of a full 186, always 6 high.
		progBar.setSize((int)(pct * 186), 6);
		progBar.invalidate();
	}
	
	public void setStatus(String message) {
		lblLoading.setText(message);
	}
	
	
}
