// Stand-in for the host studio's colour gradient editor: a bar showing the gradient through the
// colour points (positions 0 to 1) with a marker under each point. Dragging a marker moves its
// point, a click on a marker changes its colour, a right click removes it (down to the minimum
// count), a double click on the bar adds a point there (up to the maximum count). Each change
// notifies the change listeners.
package com.solrevex.gui.tools.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits the colour points of a linear gradient.
 */
public class LinearGradientColorSlider extends JComponent {

	private static final int MARGIN = 6;
	private static final int BAR_HEIGHT = 16;

	private final List<ColorPoint> colorPoints;
	private final int minCount;
	private final int maxCount;
	/** The index of the marker being dragged, -1 if none. */
	private int dragged = -1;
	private boolean moved;

	public LinearGradientColorSlider(List<ColorPoint> colorPoints, int minCount, int maxCount) {
		this.colorPoints = new ArrayList<>(colorPoints);
		this.colorPoints.sort(Comparator.comparingDouble(ColorPoint::getPoint));
		this.minCount = minCount;
		this.maxCount = maxCount;
		MouseAdapter mouse = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				dragged = e.getY() > BAR_HEIGHT ? markerAt(e.getX()) : -1;
				moved = false;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragged >= 0) {
					Color color = LinearGradientColorSlider.this.colorPoints.get(dragged).getColor();
					LinearGradientColorSlider.this.colorPoints.set(dragged, new ColorPoint(toPoint(e.getX()), color));
					moved = true;
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragged >= 0 && moved) {
					dragged = -1;
					LinearGradientColorSlider.this.colorPoints.sort(Comparator.comparingDouble(ColorPoint::getPoint));
					changed();
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				int marker = e.getY() > BAR_HEIGHT ? markerAt(e.getX()) : -1;
				List<ColorPoint> points = LinearGradientColorSlider.this.colorPoints;
				if (marker >= 0 && SwingUtilities.isRightMouseButton(e)) {
					if (points.size() > minCount) {
						points.remove(marker);
						changed();
					}
				} else if (marker >= 0 && e.getClickCount() == 1) {
					Color color = ColorChooserUtilities.INSTANCE.chooseColor(points.get(marker).getColor());
					if (color != null) {
						points.set(marker, new ColorPoint(points.get(marker).getPoint(), color));
						changed();
					}
				} else if (marker < 0 && e.getY() <= BAR_HEIGHT && e.getClickCount() == 2 && points.size() < maxCount) {
					Color color = ColorChooserUtilities.INSTANCE.chooseColor(null);
					if (color != null) {
						points.add(new ColorPoint(toPoint(e.getX()), color));
						points.sort(Comparator.comparingDouble(ColorPoint::getPoint));
						changed();
					}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private double toPoint(int x) {
		return Math.max(0, Math.min(1, (x - MARGIN) / (double) (getWidth() - 2 * MARGIN)));
	}

	private int toX(double point) {
		return MARGIN + (int) Math.round(point * (getWidth() - 2 * MARGIN));
	}

	/** The index of the marker under the given x, -1 if none. */
	private int markerAt(int x) {
		for (int i = 0; i < colorPoints.size(); i++) {
			if (Math.abs(toX(colorPoints.get(i).getPoint()) - x) <= MARGIN) {
				return i;
			}
		}
		return -1;
	}

	private void changed() {
		repaint();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/**
	 * @return the colour points ordered by their position
	 */
	public List<ColorPoint> getColorPoints() {
		return new ArrayList<>(colorPoints);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(150, BAR_HEIGHT + 2 * MARGIN + 2);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		List<ColorPoint> points = getColorPoints();
		points.sort(Comparator.comparingDouble(ColorPoint::getPoint));
		for (int i = 0; i + 1 < points.size(); i++) {
			int x1 = toX(points.get(i).getPoint());
			int x2 = toX(points.get(i + 1).getPoint());
			g2.setPaint(new GradientPaint(x1, 0, points.get(i).getColor(), Math.max(x2, x1 + 1), 0, points.get(i + 1).getColor()));
			g2.fillRect(x1, 0, x2 - x1, BAR_HEIGHT);
		}
		g2.setColor(Color.GRAY);
		g2.drawRect(MARGIN, 0, getWidth() - 2 * MARGIN, BAR_HEIGHT);
		for (ColorPoint point : points) {
			int x = toX(point.getPoint());
			g2.setColor(point.getColor());
			g2.fillRect(x - MARGIN + 1, BAR_HEIGHT + 2, 2 * MARGIN - 2, 2 * MARGIN - 2);
			g2.setColor(Color.DARK_GRAY);
			g2.drawRect(x - MARGIN + 1, BAR_HEIGHT + 2, 2 * MARGIN - 2, 2 * MARGIN - 2);
		}
		g2.dispose();
	}
}
