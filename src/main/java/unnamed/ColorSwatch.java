package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Component that fills its whole area with one color. The color is kept in its own field, so it is
 * null until setBackground is called, and paint does nothing while it is null. The preferred and
 * minimum size is the one given to setSwatchSize, with negative sides clamped to 0.
 */
public class ColorSwatch extends Component {
	Dimension size;
	Color color;

	public ColorSwatch() {
		this(14, 14);
	}

	public ColorSwatch(int width, int height) {
		setSwatchSize(width, height);
	}

	public final Color getBackground() {
		return color;
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final Dimension getPreferredSize() {
		return size;
	}

	public final void paint(Graphics g) {
		if (g == null || color == null)
			return;
		g.setColor(color);
		g.fillRect(0, 0, getSize().width, getSize().height);
	}

	public final void setBackground(Color c) {
		color = c;
	}

	public final void setSwatchSize(int width, int height) {
		size = new Dimension(Math.max(0, width), Math.max(0, height));
	}

	public final void update(Graphics g) {
		paint(g);
	}
}
