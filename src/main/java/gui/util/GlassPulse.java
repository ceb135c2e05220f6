/*
 * Shows child components over a frame in its drag layer, then after a pause fades them out over a
 * set duration and removes itself from the layered pane. pulse clamps the position to the layered
 * pane and drives both the pause and the fade with one Swing timer; paintChildren applies the
 * current fade as alpha.
 */
package gui.util;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.Timer;

public class GlassPulse extends JComponent
{
	private JFrame baseWind;
	private Timer timer;
	private boolean fading;
	private int fade;
	
	public GlassPulse(JFrame baseWind, int x, int y)
	{
		this.baseWind = baseWind;
		baseWind.getLayeredPane().add(this, JLayeredPane.DRAG_LAYER);
		
		setVisible(false);
		setOpaque(false);
		setLocation(x, y);
	}
	
	public void center()
	{
		int x = (baseWind.getContentPane().getWidth()-getPreferredSize().width)/2;
		int y = (baseWind.getContentPane().getHeight()-getPreferredSize().height)/2;
		setLocation(x, y);
	}
	
	protected void paintChildren(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		// fade counts down from 100 to 0, so alpha goes from 1.0 to 0.0 in steps of 0.01.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)fade/100));
		super.paintChildren(g);
	}
	
	public void pulse(int pauseDur, final int fadeDur)
	{
		fading = false;
		fade = 100;
		
		setSize(getPreferredSize());
		int x = getX(), y = getY();
		// For example, with a 500-wide pane and a 120-wide pulse at x 450, x becomes 380.
		if (x+getWidth() > baseWind.getLayeredPane().getWidth())
			x = baseWind.getLayeredPane().getWidth()-getWidth();
		else if (x < 0)
			x = 0;
		if (y+getHeight() > baseWind.getLayeredPane().getHeight())
			y = baseWind.getLayeredPane().getHeight()-getHeight();
		else if (y < 0)
			y = 0;
		setLocation(x, y);
		
		setVisible(true);
		
		// An earlier pulse's timer would keep fading this component too, so it is stopped first.
		if (timer != null)
			timer.stop();
		timer = new Timer(pauseDur, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!fading)
				{
					fading = true;
					// The first tick ends the pause. The delay then becomes a hundredth of
					// fadeDur, so the 100 fade steps take about fadeDur: 1000 ms gives 10 ms per
					// step.
					timer.setDelay(fadeDur/100);
					timer.start();
				} else
				{
					fade--;
					if (fade <= 0)
					{
						setVisible(false);
						timer.stop();
						baseWind.getLayeredPane().remove(GlassPulse.this);
					}
					else repaint();
				}
			}
		});
		timer.start();
	}
}
