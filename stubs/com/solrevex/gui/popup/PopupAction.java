// Stand-in for the host studio's action that shows a component in a popup window beside the button
// that triggered it (to its right for HORIZONTAL). The popup closes when the toggle button is
// released, on Escape (the root pane's "CANCEL" action), or on a mouse press outside it that is not
// in a window it owns (a nested popup) or in a modal dialog (a colour chooser); it repacks when the
// component fires a "pack" property change.
package com.solrevex.gui.popup;

import com.solrevex.gui.tools.ResourceAction;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Shows a component in a popup.
 */
public class PopupAction extends ResourceAction {

	/** Where the popup opens relative to the button. */
	public enum PopupPosition {
		HORIZONTAL
	}

	/** A click on the button this soon after the popup closed only closes it. */
	private static final long REOPEN_DELAY_MILLIS = 300;

	private final Component component;
	private JDialog popup;
	private AWTEventListener outsidePressListener;
	private long closedAt;

	public PopupAction(boolean smallIcon, String i18nKey, Component component, PopupPosition position) {
		super(smallIcon, i18nKey);
		this.component = component;
		component.addPropertyChangeListener("pack", e -> {
			if (popup != null) {
				popup.pack();
			}
		});
	}

	@Override
	protected void loggedActionPerformed(ActionEvent e) {
		AbstractButton button = (AbstractButton) e.getSource();
		if (popup != null) {
			close(button);
		} else if (System.currentTimeMillis() - closedAt < REOPEN_DELAY_MILLIS) {
			button.setSelected(false);
		} else {
			open(button);
		}
	}

	private void open(AbstractButton button) {
		popup = new JDialog(SwingUtilities.getWindowAncestor(button));
		popup.setUndecorated(true);
		popup.getContentPane().add(component);
		popup.getRootPane().setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.GRAY));
		popup.getRootPane().getActionMap().put("CANCEL", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				close(button);
			}
		});
		popup.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
		outsidePressListener = event -> {
			if (event.getID() != MouseEvent.MOUSE_PRESSED || !(event.getSource() instanceof Component)) {
				return;
			}
			Component source = (Component) event.getSource();
			Window window = source instanceof Window ? (Window) source : SwingUtilities.getWindowAncestor(source);
			if (window instanceof Dialog && ((Dialog) window).isModal()) {
				return;
			}
			for (Window w = window; w != null; w = w.getOwner()) {
				if (w == popup) {
					return;
				}
			}
			close(button);
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(outsidePressListener, AWTEvent.MOUSE_EVENT_MASK);
		popup.pack();
		Point location = button.getLocationOnScreen();
		popup.setLocation(location.x + button.getWidth(), location.y);
		popup.setVisible(true);
		component.requestFocusInWindow();
	}

	private void close(AbstractButton button) {
		if (popup != null) {
			JDialog closing = popup;
			popup = null;
			closedAt = System.currentTimeMillis();
			Toolkit.getDefaultToolkit().removeAWTEventListener(outsidePressListener);
			closing.dispose();
			closing.getContentPane().remove(component);
		}
		button.setSelected(false);
	}
}
