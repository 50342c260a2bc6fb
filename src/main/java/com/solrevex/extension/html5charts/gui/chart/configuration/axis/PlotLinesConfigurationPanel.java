/*
 * Edits an axis's ordered list of plot lines through a Swing list with add, edit and delete
 * buttons beside it. The list model is seeded from the given list, and each structural change
 * (add, delete, drag-and-drop) ends in updateStructure, which copies the model into the axis
 * configuration and fires a settings-changed event only when the lists differ. The selection
 * drives the buttons: updateButtonStatus rebuilds the edit button's popup action for the selected
 * line and enables edit and delete only while something is selected. Double click, Enter and Space
 * open the editor through the edit button, and Delete removes the selected line.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartPlotLineConfiguration;
import com.solrevex.charts.configuration.ChartRegularAxisConfiguration;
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
 * Panel to configure the plot-lines of axes.
 */
public class PlotLinesConfigurationPanel extends AbstractConfigPanel {

	private static final ImageIcon ADD_ICON             = SwingTools.createIcon("16/add.png");
	private static final ImageIcon EDIT_ICON            = SwingTools.createIcon("16/pencil.png");
	private static final ImageIcon DELETE_ICON          = SwingTools.createIcon("16/delete.png");

	private ChartRegularAxisConfiguration   regularAxisConfig;
	/**
	 * Used only to seed the list model; later changes are written through
	 * regularAxisConfig.setPlotLines, not into this list.
	 */
	private List<ChartPlotLineConfiguration>    plotLineConfigList;
	
	private JList<ChartPlotLineConfiguration>   list;
	private DefaultListModel<ChartPlotLineConfiguration>    model;
	private JToggleButton   editButton;
	private JButton         deleteButton;

	/**
	 * @param   regularAxisConfig       The configuration of the Axis this Panel is configuring.
	 * @param   plotLineConfigList      The configuration of the Plot-lines of the Axis this Panel is configuring.
	 * @param   provider                The readable ChartConfigProvider
	 * @param   eventDistributor        The event distributor of settings changes.
	 */
	public PlotLinesConfigurationPanel(ChartRegularAxisConfiguration regularAxisConfig,
			List<ChartPlotLineConfiguration> plotLineConfigList, 
			ChartConfigurationProvider provider,
			ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {

		super(provider, eventDistributor, availablePlotTypes);

		if (regularAxisConfig == null)
			throw new IllegalArgumentException("regularAxisConfig must not be null!");
		if (plotLineConfigList == null)
			throw new IllegalArgumentException("plotLineConfigList must not be null!");

		this.regularAxisConfig      = regularAxisConfig;
		this.plotLineConfigList     = plotLineConfigList;

		initGUI();
	}
	
	@Override
	public boolean requestFocusInWindow() {
		// The list is null until initGUI has run, so before then focus falls back to the panel
		// itself.
		return list != null
				? list.requestFocusInWindow()
				: super.requestFocusInWindow();
	}

	/**
	 * Initializes the GUI
	 */
	private void initGUI() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,3,5,3);
		
		model = new DefaultListModel<>();
		// The model holds its own copy of the entries, so adding, removing or reordering in the
		// GUI leaves the passed list untouched.
		for (ChartPlotLineConfiguration config : plotLineConfigList) model.addElement(config);

		list = new JList<>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// init the selection model, to have always the first item selected.
		list.setSelectedIndex(0);
		// Hands updateStructure to the drag-and-drop handler so that moves within the list can be
		// written back to the axis configuration.
		list.setTransferHandler(new ExtendedJListTransferHandler<>(ChartPlotLineConfiguration.class,
				DnDConstants.ACTION_MOVE, this::updateStructure));
		list.setDropMode(DropMode.INSERT);
		list.setDragEnabled(true);
		// Registered only after the initial selection, because updateButtonStatus uses editButton
		// and deleteButton, which do not exist until createListEditPanel runs.
		list.addListSelectionListener(e -> updateButtonStatus());
		list.setFixedCellHeight(25);
		list.setFixedCellWidth(200);
		list.setVisibleRowCount(6);
		list.setCellRenderer(new ListCellRenderer<ChartPlotLineConfiguration>() {

			// One label is reused for every cell, so its text, colours and border must be set on
			// every call.
			private JLabel label = new JLabel();
			
			@Override
			public Component getListCellRendererComponent(JList<? extends ChartPlotLineConfiguration> list, ChartPlotLineConfiguration value,
					int index, boolean isSelected, boolean cellHasFocus) {
				
		        // A line with value 5 and no text renders as "5: ".
		        label.setText(value.getValue() + ": " + (value.getText() != null ? value.getText() : ""));
		        label.setOpaque(true);
		        label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		        label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 3, 2));
		        
		        return label;
			}
		});

		list.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The bounds span from the first row to the last visible one, so double clicks
					// on the empty area below the entries are ignored; for an empty list the
					// bounds are null and nothing happens.
					final Rectangle r = list.getCellBounds(0, list.getLastVisibleIndex());
					if (r != null && r.contains(e.getPoint())) {
						// Opens the editor if the user double clicks on an entry of the list.
						editButton.doClick();
					}
				}
			};

		});
		
		list.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// Keys act only when a line is selected.
				if (list.getSelectedValue() != null) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
						editButton.doClick();
					} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						deleteSelectedLine();
					}
				}
			}

		});


		ExtendedJScrollPane scrollPane = new ExtendedJScrollPane(list);
		scrollPane.setBorder(null);

		this.add(scrollPane, gbc);

		// The button column takes no extra width and stretches only vertically.
		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.VERTICAL;
		this.add(createListEditPanel(), gbc);
	}

	/**
	 * Creates the Panel with the controls (add, edit and delete) for the list.
	 * @return The panel that contains the buttons to edit the list.
	 */
	private JPanel createListEditPanel(){

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 5, 3, 5);

		// The add button
		JButton addButton = new JButton();
		addButton.setIcon(ADD_ICON);
		addButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_lines.add.tip"));
		addButton.addActionListener(e -> {

			// The new line is appended to the end, selected and scrolled into view;
			// updateStructure then writes the longer list to the axis and fires the change event.
			ChartPlotLineConfiguration newPlotLine = ChartConfigUtilities.INSTANCE.createPlotLine();
			model.addElement(newPlotLine);

			list.setSelectedValue(newPlotLine, true);
			list.requestFocusInWindow();
			updateButtonStatus();
			updateStructure();

			// Open the editor for the new plot line.
			SwingUtilities.invokeLater(editButton::doClick);
			

		});
		panel.add(addButton, gbc);
		gbc.gridy++;


		// The edit button
		editButton = new JToggleButton();
		// No listener is added here; updateButtonStatus installs the popup action that makes this
		// button open the editor.
		editButton.setIcon(EDIT_ICON);
		panel.add(editButton, gbc);
		gbc.gridy++;

		// The delete button
		deleteButton = new JButton();
		deleteButton.setIcon(DELETE_ICON);
		deleteButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.plot_lines.delete.tip"));
		deleteButton.addActionListener(e -> deleteSelectedLine());

		panel.add(deleteButton, gbc);
		gbc.gridy++;

		// Filler component
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		panel.add(new JLabel(), gbc);

		// Runs once both buttons exist, giving the edit button its action for the initially
		// selected first entry and setting the enabled states.
		updateButtonStatus();

		return panel;
	}


	/**
	 * Updates the edit and delete buttons according to the current user selection.
	 */
	private void updateButtonStatus() {

		ChartPlotLineConfiguration selectedValue = list.getSelectedValue();
		
		if (selectedValue != null) {
			// A new editor panel is built on each call that has a selection; with no selection the
			// previous action stays, but the button is disabled below.
			editButton.setAction(new PopupAction(true, "persistent_charts.configuration.plot_lines.edit",
					new PlotLineConfigurationPanel(selectedValue, provider, eventDistributor, availablePlotTypes),
					PopupAction.PopupPosition.HORIZONTAL));
		}

		editButton.setEnabled(!list.isSelectionEmpty());
		deleteButton.setEnabled(!list.isSelectionEmpty());
	}

	/**
	 * Writes the plot lines of the list model to the axis configuration.
	 * Fires a SettingsChangedEvent if the lists differ.
	 */
	private void updateStructure() {
		// A fresh list is built each time, so the axis configuration never holds the list model
		// itself.
		List<ChartPlotLineConfiguration> tempList = new ArrayList<>(model.getSize());

		for (int i = 0; i < model.getSize(); i++) {
			tempList.add(model.getElementAt(i));
		}
		
		// List equality compares elements in order, so a reorder, an addition or a deletion all
		// count as a change, while an unchanged list fires no event.
		if(!Objects.equals(regularAxisConfig.getPlotLines(), tempList)) {
			regularAxisConfig.setPlotLines(tempList);
			eventDistributor.fireSettingChangedEvent();
		}
	}
	
	private void deleteSelectedLine() {
		ChartPlotLineConfiguration selectedPlotLine = list.getSelectedValue();
		if (selectedPlotLine != null) {
			int removedIndex = model.indexOf(selectedPlotLine);
			model.remove(removedIndex);
			// Keeps the selection at the same position, or on the new last entry: removing index 2
			// of 3 entries selects index 1. After removing the only entry nothing is left to
			// select, and updateButtonStatus disables edit and delete.
			list.setSelectedIndex(Math.min(removedIndex, model.getSize() - 1));
			updateButtonStatus();
			updateStructure();
		}
		
	}
}
