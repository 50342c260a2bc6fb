// Stand-in for the host studio's editor of a list of distinct colours: a row of swatches. A click on
// a swatch changes its colour, a right click removes it (down to the minimum count), a click on the
// "+" box after the swatches adds one (up to the maximum count). Each change notifies the change
// listeners.
package com.solrevex.gui.tools.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a list of colours.
 */
public class DistinctColorSlider extends JComponent {

	private static final int CELL = 18;
	private static final int PER_ROW = 10;

	private final List<ColorPoint> colorPoints;
	private final int minCount;
	private final int maxCount;

	public DistinctColorSlider(List<ColorPoint> colorPoints, int minCount, int maxCount) {
		this.colorPoints = new ArrayList<>(colorPoints);
		this.minCount = minCount;
		this.maxCount = maxCount;
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				int index = e.getY() / CELL * PER_ROW + e.getX() / CELL;
				if (e.getX() >= PER_ROW * CELL || index > DistinctColorSlider.this.colorPoints.size()) {
					return;
				}
				boolean isAddBox = index == DistinctColorSlider.this.colorPoints.size();
				if (SwingUtilities.isRightMouseButton(e)) {
					if (!isAddBox && DistinctColorSlider.this.colorPoints.size() > minCount) {
						DistinctColorSlider.this.colorPoints.remove(index);
						changed();
					}
				} else if (!isAddBox || DistinctColorSlider.this.colorPoints.size() < maxCount) {
					Color color = ColorChooserUtilities.INSTANCE.chooseColor(isAddBox ? null : DistinctColorSlider.this.colorPoints.get(index).getColor());
					if (color == null) {
						return;
					}
					if (isAddBox) {
						DistinctColorSlider.this.colorPoints.add(new ColorPoint(0.0, color));
					} else {
						DistinctColorSlider.this.colorPoints.set(index, new ColorPoint(0.0, color));
					}
					changed();
				}
			}
		});
	}

	private void changed() {
		revalidate();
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
	 * @return the colours in their order
	 */
	public List<ColorPoint> getColorPoints() {
		return new ArrayList<>(colorPoints);
	}

	@Override
	public Dimension getPreferredSize() {
		int rows = colorPoints.size() / PER_ROW + 1;
		return new Dimension(PER_ROW * CELL, rows * CELL);
	}

	@Override
	protected void paintComponent(Graphics g) {
		for (int i = 0; i <= colorPoints.size(); i++) {
			int x = i % PER_ROW * CELL + 1;
			int y = i / PER_ROW * CELL + 1;
			if (i < colorPoints.size()) {
				g.setColor(colorPoints.get(i).getColor());
				g.fillRect(x, y, CELL - 3, CELL - 3);
				g.setColor(Color.GRAY);
				g.drawRect(x, y, CELL - 3, CELL - 3);
			} else if (colorPoints.size() < maxCount) {
				g.setColor(Color.GRAY);
				g.drawRect(x, y, CELL - 3, CELL - 3);
				g.drawLine(x + 4, y + (CELL - 3) / 2, x + CELL - 7, y + (CELL - 3) / 2);
				g.drawLine(x + (CELL - 3) / 2, y + 4, x + (CELL - 3) / 2, y + CELL - 7);
			}
		}
	}
}
