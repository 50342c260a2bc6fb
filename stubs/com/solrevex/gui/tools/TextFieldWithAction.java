// Stand-in for the host studio's text field with a small button at its right that runs an action
// (here: clearing the field). The button shows the hover icon while the mouse is over it.
package com.solrevex.gui.tools;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field followed by an action button.
 */
public class TextFieldWithAction extends JPanel {

	private final JTextField field;

	public TextFieldWithAction(JTextField field, Action action, ImageIcon hoverIcon) {
		super(new BorderLayout());
		setOpaque(false);
		this.field = field;
		JButton button = new JButton(action);
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setFocusable(false);
		button.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				button.setIcon(hoverIcon);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				button.setIcon(null);
			}
		});
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	/**
	 * @return the wrapped text field
	 */
	public JTextField getField() {
		return field;
	}
}
