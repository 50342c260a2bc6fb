// Stand-in for the host studio's dialog to select attributes (columns): a modal dialog listing the
// attributes of the given parameter type whose value type is allowed, the given ones preselected;
// the user selects several and confirms with OK or leaves with Cancel.
package com.solrevex.gui.properties;

import com.solrevex.gui.tools.ExtendedJScrollPane;
import com.solrevex.parameter.ParameterTypeAttributes;
import com.solrevex.tools.I18N;
import com.solrevex.tools.container.Pair;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose attributes.
 */
public class AttributesPropertyDialog extends JDialog {

	private final JList<String> list;
	private boolean ok;

	/**
	 * @param type
	 *            the parameter type that lists the attributes
	 * @param preselectedAttributeNames
	 *            the attributes selected when the dialog opens
	 * @param sortAttributes
	 *            whether the attributes are listed sorted
	 */
	public AttributesPropertyDialog(ParameterTypeAttributes type, Collection<String> preselectedAttributeNames, boolean sortAttributes) {
		super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), I18N.getGUIMessage("gui.dialog.attributes.title"),
				ModalityType.APPLICATION_MODAL);
		Vector<String> names = new Vector<>();
		for (Pair<String, Integer> attribute : type.getAttributeNamesAndTypes(sortAttributes)) {
			if (Arrays.stream(type.getAllowedValueTypes()).anyMatch(t -> t == attribute.getSecond())) {
				names.add(attribute.getFirst());
			}
		}
		list = new JList<>(names);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setSelectedIndices(preselectedAttributeNames.stream().mapToInt(names::indexOf).filter(i -> i >= 0).toArray());
		list.setVisibleRowCount(12);

		JButton okButton = new JButton(I18N.getGUIMessage("gui.dialog.attributes.ok"));
		okButton.addActionListener(e -> {
			ok = true;
			dispose();
		});
		JButton cancelButton = new JButton(I18N.getGUIMessage("gui.dialog.attributes.cancel"));
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(new ExtendedJScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @return whether the user confirmed the selection
	 */
	public boolean isOk() {
		return ok;
	}

	/**
	 * @return the selected attribute names in list order
	 */
	public List<String> getSelectedAttributeNames() {
		return list.getSelectedValuesList();
	}
}
