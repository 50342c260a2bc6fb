/*
 * Shows the color bins of a color axis as a single-selection list that can be reordered by drag
 * and drop, with add, edit and delete buttons beside it. The passed-in bin list only fills the
 * list model once. After that, every add, delete or drop goes through updateStructure, which
 * copies the model into a new list and hands it to the axis configuration. Selection changes go
 * through updateButtonStatus, which rebuilds the edit button's popup for the selected bin and
 * enables or disables the buttons.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartColorAxisConfiguration;
import com.solrevex.charts.configuration.ChartColorBinConfiguration;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.gui.popup.PopupAction;
import com.solrevex.gui.tools.ExtendedJScrollPane;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.dnd.ExtendedJListTransferHandler;
import com.solrevex.tools.I18N;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel that allows the user to configure the color bins configurations for the color axis.
 */
public class ColorBinsConfigurationPanel extends AbstractConfigPanel {

	private static final ImageIcon ADD_ICON = SwingTools.createIcon("16/add.png");

	private static final ImageIcon EDIT_ICON = SwingTools.createIcon("16/pencil.png");

	private static final ImageIcon DELETE_ICON = SwingTools.createIcon("16/delete.png");

	/**
	 * Receives a fresh copy of the model's order from updateStructure whenever that order or
	 * content differs from what it already holds.
	 */
	private ChartColorAxisConfiguration colorAxisConfig;

	/**
	 * Read only by initGUI to fill the model; later edits are not written back to this list.
	 */
	private List<ChartColorBinConfiguration> colorBinConfigList;

	private JList<ChartColorBinConfiguration> list;

	/**
	 * The working order of bins, changed by add, delete and drag-and-drop, and the sole source
	 * updateStructure reads from.
	 */
	private DefaultListModel<ChartColorBinConfiguration> model;

	/**
	 * A toggle button whose action is replaced on each selection change, so clicking it opens an
	 * editor for whichever bin is currently selected.
	 */
	private JToggleButton editButton;

	private JButton deleteButton;

	public ColorBinsConfigurationPanel(ChartColorAxisConfiguration colorAxisConfig,
									   List<ChartColorBinConfiguration> colorBinConfigList,
									   ChartConfigurationProvider provider,
									   ChartConfigurationEventDistributor eventDistributor,
									   List<String> availablePlotTypes) {
		// Both arguments are checked before initGUI runs, because building the model iterates the
		// list and later updates write into the axis configuration.
		super(provider, eventDistributor, availablePlotTypes);
		if (colorAxisConfig == null) {
			throw new IllegalArgumentException("colorAxisConfig must not be null!");
		} else if (colorBinConfigList == null) {
			throw new IllegalArgumentException("colorBinConfigList must not be null!");
		}
		this.colorAxisConfig = colorAxisConfig;
		this.colorBinConfigList = colorBinConfigList;

		initGUI();
	}

	@Override
	public boolean requestFocusInWindow() {
		// Hands focus to the list once it exists and falls back to the panel itself before initGUI
		// has created it.
		return list != null ? list.requestFocusInWindow() : super.requestFocusInWindow();
	}

	private void initGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 5, 3);

		model = new DefaultListModel<>();
		for (ChartColorBinConfiguration config : colorBinConfigList) {
			model.addElement(config);
		}

		list = new JList<>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// On an empty model this does nothing, since index 0 is out of range. The selection
		// listener is added only afterwards, because updateButtonStatus needs the buttons, which
		// createListEditPanel builds later.
		list.setSelectedIndex(0); // select first one by default
		// drag and drop
		list.setTransferHandler(new ExtendedJListTransferHandler(ChartColorBinConfiguration.class, DnDConstants.ACTION_MOVE, this::updateStructure));
		list.setDropMode(DropMode.INSERT);
		list.setDragEnabled(true);
		// other settings
		list.addListSelectionListener(e -> updateButtonStatus());
		list.setFixedCellHeight(25);
		list.setFixedCellWidth(200);
		list.setVisibleRowCount(6);
		list.setCellRenderer(new ListCellRenderer<ChartColorBinConfiguration>() {

			// One label is reused for every cell, and its text and colors are reset on each call.
			private JLabel label = new JLabel();

			@Override
			public Component getListCellRendererComponent(JList<? extends ChartColorBinConfiguration> list,
														  ChartColorBinConfiguration value,
														  int index,
														  boolean isSelected,
														  boolean cellHasFocus) {
				StringBuilder sb = new StringBuilder();

				// The label reads "1 - 5 (low)" with both bounds and a name, ">= 1" with only
				// from, "< 5" with only to, and "<>" with neither bound. The name is appended only
				// when it is not blank.
				boolean fromDef = value.getFrom() != null;
				boolean toDef = value.getTo() != null;

				if (fromDef) {
					if (toDef) {
						sb.append(value.getFrom()).append(" - ").append(value.getTo());
					} else {
						sb.append(">= ").append(value.getFrom());
					}
				} else if (toDef) {
					sb.append("< ").append(value.getTo());
				} else {
					sb.append("<>");
				}
				sb.append(value.getName() != null && !value.getName().trim().isEmpty() ? " (" + value.getName() + ")" : "");

				label.setText(sb.toString());
				label.setOpaque(true);
				label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				label.setBorder(BorderFactory.createEmptyBorder(2, 2, 3, 2));
				return label;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// return if list is empty and happened to be double clicked
					Rectangle r = list.getCellBounds(0, list.getLastVisibleIndex());
					if (r != null && r.contains(e.getPoint())) {
						editButton.doClick();
					}
				}
			}
		});
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter or Space opens the editor and Delete removes the bin, but only while a bin
				// is selected.
				if (list.getSelectedValue() != null) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
						editButton.doClick();
					} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						deleteSelectedBin();
					}
				}
			}
		});
		ExtendedJScrollPane scrollPane = new ExtendedJScrollPane(list);
		scrollPane.setBorder(null);
		add(scrollPane, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.VERTICAL;
		add(createListEditPanel(), gbc);
	}

	private JPanel createListEditPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 5, 3, 5);

		JButton addButton = new JButton();
		addButton.setIcon(ADD_ICON);
		addButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_bins.add.tip"));
		addButton.addActionListener(e -> {
			// The new bin is appended and selected, and the axis configuration is updated. The
			// editor popup is opened later through invokeLater, so it opens only after the
			// selection and focus changes have been handled.
			ChartColorBinConfiguration newColorBin = ChartConfigUtilities.INSTANCE.createColorBin();
			model.addElement(newColorBin);
			list.setSelectedValue(newColorBin, true);
			list.requestFocusInWindow();
			updateButtonStatus();
			updateStructure();
			SwingUtilities.invokeLater(() -> editButton.doClick());
		});
		panel.add(addButton, gbc);

		gbc.gridy++;
		editButton = new JToggleButton();
		editButton.setIcon(EDIT_ICON);
		panel.add(editButton, gbc);

		gbc.gridy++;
		deleteButton = new JButton();
		deleteButton.setIcon(DELETE_ICON);
		deleteButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.color_bins.delete.tip"));
		deleteButton.addActionListener(e -> deleteSelectedBin());
		panel.add(deleteButton, gbc);

		gbc.gridy++;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.VERTICAL;
		// An empty filler that takes all the extra vertical space, which keeps the three buttons
		// at the top.
		panel.add(new JLabel(), gbc);

		// Sets the initial enabled state now that both buttons exist.
		updateButtonStatus();
		return panel;
	}

	private void updateButtonStatus() {
		ChartColorBinConfiguration selectedValue = list.getSelectedValue();
		if (selectedValue != null) {
			// A new editor panel is built for each selected bin. When nothing is selected, the old
			// action stays in place but the button is disabled.
			editButton.setAction(new PopupAction(true, "persistent_charts.configuration.color_bins.edit",
					new ColorBinConfigurationPanel(selectedValue, provider, eventDistributor, availablePlotTypes),
					PopupAction.PopupPosition.HORIZONTAL));
		}
		editButton.setEnabled(!list.isSelectionEmpty());
		deleteButton.setEnabled(!list.isSelectionEmpty());
	}

	private void updateStructure() {
		List<ChartColorBinConfiguration> tempList = new ArrayList<>(model.getSize());
		for (int i = 0; i < model.getSize(); i++) {
			tempList.add(model.getElementAt(i));
		}
		// Nothing is set or fired when the model's order matches the stored list, for example
		// after a bin is dropped back at its own position.
		if (!Objects.equals(colorAxisConfig.getColorBins(), tempList)) {
			colorAxisConfig.setColorBins(tempList);
			eventDistributor.fireSettingChangedEvent();
		}
	}

	private void deleteSelectedBin() {
		ChartColorBinConfiguration selectedBin = list.getSelectedValue();
		if (selectedBin != null) {
			int removedIndex = model.indexOf(selectedBin);
			model.remove(removedIndex);
			// Deleting index 2 of three bins leaves a size of 2, so index 1 is selected. Deleting
			// the only bin asks for -1, which leaves nothing selected and disables both buttons.
			list.setSelectedIndex(Math.min(removedIndex, model.getSize() - 1));
			updateButtonStatus();
			updateStructure();
		}
	}

}
