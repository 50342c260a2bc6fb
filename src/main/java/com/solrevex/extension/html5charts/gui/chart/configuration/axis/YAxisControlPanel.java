/*
 * Builds an editor for the chart's y-axes: a column of cards, one per y-axis configuration of the
 * provider's current configuration, and an add-axis link below them. Each card has a header row
 * and a YAxisConfigurationPanel for that axis. The header arrows, the delete icon and the add link
 * each change the y-axis list, write it back with setYAxisConfigurations and then fire a
 * configuration-changed event through the distributor. The cards are laid out once, in initGUI,
 * from the list as it was then, and each handler keeps the position or object its axis had at that
 * time.
 */
package com.solrevex.extension.html5charts.gui.chart.configuration.axis;

import com.solrevex.charts.configuration.ChartYAxisConfiguration;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.util.ChartConfigUtilities;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.extension.html5charts.gui.chart.configuration.AbstractConfigPanel;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.gui.tools.components.LinkLocalButton;
import com.solrevex.tools.I18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class YAxisControlPanel extends AbstractConfigPanel {

	/**
	 * Icons come in normal and hovered pairs. Each header label shows the normal icon, and its
	 * mouse listener swaps in the hovered one on enter and back on exit. File names are read from
	 * GUI label resources and prefixed with 16/.
	 */
	private static final ImageIcon DELETE_AXIS_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.remove_axis.icon"));
	private static final ImageIcon DELETE_AXIS_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.remove_axis.hovered.icon"));
	private static final ImageIcon MOVE_AXIS_DOWN_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.move_axis_down.icon"));
	private static final ImageIcon MOVE_AXIS_DOWN_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.move_axis_down.hovered.icon"));
	private static final ImageIcon MOVE_AXIS_UP_ICON = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.move_axis_up.icon"));
	private static final ImageIcon MOVE_AXIS_UP_ICON_HOVERED = SwingTools.createIcon("16/" + I18N.getGUILabel("persistent_charts.configuration.y_axis.move_axis_up.hovered.icon"));


	/**
	 * initGUI reads provider, eventDistributor and availablePlotTypes through inherited members,
	 * so it may run only after the superclass constructor has stored them.
	 */
	public YAxisControlPanel(final ChartConfigurationProvider provider, final ChartConfigurationEventDistributor eventDistributor,
							 final List<String> availablePlotTypes) {
		super(provider, eventDistributor, availablePlotTypes);
		initGUI();
	}


	private void initGUI() {
		setBackground(Colors.WHITE);
		setLayout(new GridBagLayout());

		// Outer constraints fill the width. gridy is increased before each add, so the first card
		// lands in row 1 and row 0 stays empty.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 10, 0);
		gbc.ipadx = 2;

		// index is the card's position in the list, and currentIndex freezes it for the click
		// handlers below.
		int index = 0;
		int numberOfAxis = provider.getConfiguration().getYAxisConfigurations().size();
		for (final ChartYAxisConfiguration yAxisConfig : provider.getConfiguration().getYAxisConfigurations()) {
			final int currentIndex = index;
			JPanel controlPanel = new JPanel();
			controlPanel.setBackground(Colors.TAB_BACKGROUND_START);
			controlPanel.setLayout(new GridBagLayout());
			// Rounded line border in the same color as the card background.
			controlPanel.setBorder(BorderFactory.createLineBorder(Colors.TAB_BACKGROUND_START, 2, true));

			final JPanel headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			headerPanel.setBackground(null);
			headerPanel.setOpaque(false);

			GridBagConstraints hgbc = new GridBagConstraints();
			hgbc.gridx = 0;
			hgbc.gridy = 0;
			hgbc.insets = new Insets(0, 0, 5, 0);

			// Which arrows appear depends on position: with three axes, card 0 gets only
			// move-down, card 1 gets both and card 2 gets only move-up, while a single axis gets
			// neither.
			if (index < numberOfAxis - 1) {
				final JLabel moveDownLabel = new JLabel();
				moveDownLabel.setIcon(MOVE_AXIS_DOWN_ICON);
				moveDownLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.y_axis.move_axis_down.tip"));
				moveDownLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						List<ChartYAxisConfiguration> yAxisConfigurations = provider.getConfiguration().getYAxisConfigurations();
						// Swaps this axis with the next one using the index captured at build
						// time, then writes the list back so the configuration holds the new order
						// whether or not the getter returned a copy.
						Collections.swap(yAxisConfigurations, currentIndex, currentIndex + 1);
						provider.getConfiguration().setYAxisConfigurations(yAxisConfigurations);
						eventDistributor.fireConfigurationChangedEvent();
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						moveDownLabel.setIcon(MOVE_AXIS_DOWN_ICON_HOVERED);
					}

					@Override
					public void mouseExited(MouseEvent e) {
						moveDownLabel.setIcon(MOVE_AXIS_DOWN_ICON);
					}
				});
				// Move-down sits in column 0. For the last axis no label is placed there, and
				// GridBagLayout gives the empty column no width.
				headerPanel.add(moveDownLabel, hgbc);
			}
			if (index > 0) {
				final JLabel moveUpLabel = new JLabel();
				moveUpLabel.setIcon(MOVE_AXIS_UP_ICON);
				moveUpLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.y_axis.move_axis_up.tip"));
				moveUpLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						List<ChartYAxisConfiguration> yAxisConfigurations = provider.getConfiguration().getYAxisConfigurations();
						// Mirror of move-down: swaps with the previous axis, which exists because
						// this label is only added when index is above 0.
						Collections.swap(yAxisConfigurations, currentIndex, currentIndex - 1);
						provider.getConfiguration().setYAxisConfigurations(yAxisConfigurations);
						eventDistributor.fireConfigurationChangedEvent();
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						moveUpLabel.setIcon(MOVE_AXIS_UP_ICON_HOVERED);
					}

					@Override
					public void mouseExited(MouseEvent e) {
						moveUpLabel.setIcon(MOVE_AXIS_UP_ICON);
					}
				});
				hgbc.gridx++;
				headerPanel.add(moveUpLabel, hgbc);
			}

			// The axis id takes the spare width (weightx 1), so the delete icon is pushed to the
			// right edge.
			hgbc.gridx++;
			hgbc.weightx = 1;
			hgbc.fill = GridBagConstraints.HORIZONTAL;
			hgbc.insets = new Insets(0, 5, 5, 0);
			final JLabel headerTextLabel = new JLabel();
			headerTextLabel.setFont(headerTextLabel.getFont().deriveFont(14f));
			headerTextLabel.setHorizontalAlignment(SwingConstants.LEFT);
			headerTextLabel.setText(yAxisConfig.getId());
			headerPanel.add(headerTextLabel, hgbc);

			final JLabel deleteLabel = new JLabel();
			deleteLabel.setIcon(DELETE_AXIS_ICON);
			deleteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			deleteLabel.setToolTipText(I18N.getGUIMessage("gui.label.persistent_charts.configuration.y_axis.remove_axis.tip"));
			deleteLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					List<ChartYAxisConfiguration> yAxisConfigurations = provider.getConfiguration().getYAxisConfigurations();
					// Removes the axis by reference (!=), not by equals, and collects the rest
					// into a new list, so only this card's object is dropped.
					yAxisConfigurations = yAxisConfigurations.stream()
							.filter(axis -> axis != yAxisConfig)
							.collect(Collectors.toList());
					provider.getConfiguration().setYAxisConfigurations(yAxisConfigurations);
					eventDistributor.fireConfigurationChangedEvent();
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					deleteLabel.setIcon(DELETE_AXIS_ICON_HOVERED);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					deleteLabel.setIcon(DELETE_AXIS_ICON);
				}
			});
			hgbc.gridx++;
			hgbc.weightx = 0;
			hgbc.fill = GridBagConstraints.NONE;
			headerPanel.add(deleteLabel, hgbc);

			// Inner layout: the header sits in row 0 at its natural height, and the axis settings
			// in row 1 fill both directions.
			GridBagConstraints ogbc = new GridBagConstraints();
			ogbc.gridx = 0;
			ogbc.gridy = 0;
			ogbc.weightx = 1;
			ogbc.fill = GridBagConstraints.HORIZONTAL;
			ogbc.insets = new Insets(2, 0, 5, 0);
			controlPanel.add(headerPanel, ogbc);

			ogbc.gridy++;
			ogbc.weighty = 1;
			ogbc.fill = GridBagConstraints.BOTH;
			ogbc.insets = new Insets(0, 0, 0, 0);
			// The result of initGUI is cast back to YAxisConfigurationPanel. It edits the same
			// yAxisConfig object that this card's header and delete handler refer to.
			YAxisConfigurationPanel yAxisConfigPanel = (YAxisConfigurationPanel) new YAxisConfigurationPanel(yAxisConfig, provider, eventDistributor, availablePlotTypes).initGUI();
			// Made transparent so the card's background color shows behind the settings.
			yAxisConfigPanel.setBackground(null);
			yAxisConfigPanel.setOpaque(false);
			controlPanel.add(yAxisConfigPanel, ogbc);

			gbc.gridy++;
			add(controlPanel, gbc);

			index++;
		}

		// The add link goes in the row after the last card.
		gbc.gridy++;
		gbc.insets = new Insets(5, 0, 0, 0);
		LinkLocalButton addAxisButton = new LinkLocalButton(new ResourceAction("persistent_charts.configuration.y_axis.add_axis") {
			@Override
			protected void loggedActionPerformed(final ActionEvent e) {
				// Without chart data, nothing is added and no event is fired.
				ChartData data = provider.getData();
				if (data == null) {
					return;
				}

				List<ChartYAxisConfiguration> yAxisConfigurations = provider.getConfiguration().getYAxisConfigurations();
				// Appends a new axis built by ChartConfigUtilities from the current configuration,
				// so it always lands at the end of the list.
				yAxisConfigurations.add(ChartConfigUtilities.INSTANCE.createYAxis(provider.getConfiguration()));
				provider.getConfiguration().setYAxisConfigurations(yAxisConfigurations);

				eventDistributor.fireConfigurationChangedEvent();
			}
		});
		addAxisButton.setToolTipText(I18N.getGUILabel("persistent_charts.configuration.y_axis.add_axis.tip"));
		add(addAxisButton, gbc);
	}
}
