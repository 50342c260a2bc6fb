package com.solrevex.extension.html5charts.gui.chart.configuration;

import com.solrevex.charts.configuration.ChartPlotConfiguration;
import com.solrevex.extension.html5charts.gui.ChartConfigurationEventDistributor;
import com.solrevex.extension.html5charts.gui.ChartConfigurationProvider;
import com.solrevex.gui.SolreVexGUI;
import com.solrevex.gui.look.Colors;
import com.solrevex.gui.tools.ExtendedJScrollPane;
import com.solrevex.gui.tools.SwingTools;
import com.solrevex.tools.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A panel to select the plot type for a view, providing a better overview of the possible
 * representations.
 *
 * This panel can be added to popups.
 *
 */
public class PlotTypeSelectionPanel extends JPanel {

	/** The size of the cells for the list */
	private static final int SIZE = 135;
	/** The number of items per row (used for calculations) */
	private static final double ITEMS_PER_ROW = 7;

	private static final String MAP_PREFIX = "map_";

	/** The event indicating that the component has been packed. */
	private static final String POPUP_PACK_EVENT = "pack";
	/** The vertical space of the display that is kept free from the list. */
	private static final int HEIGHT_REMAINING_SPACE = 200;
	/** The scrollbar offset the width if the scrollbar is shown it */
	private static final int SCROLLBAR_OFFSET = 20;

	/** indicates wether to show maps and plots or only one of both. */
	private boolean showPlotsAndMaps;

	private int plotIndex;
	/** The width of the list */
	private int plotSelectionWidth;
	/** all available plot types */
	private Vector<String> availablePlotTypes;
	/** all available map types */
	private Vector<String> availableMapTypes;
	/** The config of the current plot */
	private ChartPlotConfiguration plotConfig;
	/** The config provider of the chart */
	private ChartConfigurationProvider provider;
	/** The event distributor for the chart */
	private ChartConfigurationEventDistributor eventDistributor;

	/** The tabbed pane to switch between maps and plots if both are supported */
	private JTabbedPane chartAndMapPane;
	/** The first selection list */
	private JList<String> firstSelection;
	/** The second selection list */
	private JList<String> secondSelection;

	/** The currently hovered index in the plots */
	private int hoveredIndex;

	/**
	 * Panel to show the available plots and maps, so that users can choose them easily.
	 *
	 * @param plotConfig
	 *            the plot to configure
	 * @param provider
	 *            the configuration provider
	 * @param eventDistributor
	 *            the event distributor
	 * @param availablePlotTypes
	 *            which plot types are available and should be presented to the user.
	 */
	public PlotTypeSelectionPanel(ChartPlotConfiguration plotConfig, ChartConfigurationProvider provider,
			ChartConfigurationEventDistributor eventDistributor, List<String> availablePlotTypes) {
		if (availablePlotTypes == null) {
			throw new IllegalArgumentException("availablePlotTypes must not be null!");
		}
		if (availablePlotTypes.isEmpty()) {
			throw new IllegalArgumentException("availablePlotTypes must not be empty!");
		}
		if (plotConfig == null) {
			throw new IllegalArgumentException("plotConfig must not be null!");
		}
		if (provider == null) {
			throw new IllegalArgumentException("provider must not be null!");
		}
		if (eventDistributor == null) {
			throw new IllegalArgumentException("eventDistributor must not be null!");
		}
		// Types starting with MAP_PREFIX go to the map list and all others to the plot list,
		// keeping their original order.
		this.availablePlotTypes = availablePlotTypes.stream().filter(type -> !type.startsWith(MAP_PREFIX))
				.collect(Collectors.toCollection(Vector::new));
		this.availableMapTypes = availablePlotTypes.stream().filter(type -> type.startsWith(MAP_PREFIX))
				.collect(Collectors.toCollection(Vector::new));
		// Tabs are only used when both lists are non-empty; otherwise a single list is shown.
		this.showPlotsAndMaps = !this.availablePlotTypes.isEmpty() && !this.availableMapTypes.isEmpty();
		// Is -1 if plotConfig is not among the provider's plot configurations.
		this.plotIndex = provider.getConfiguration().getPlotConfigurations().indexOf(plotConfig);
		this.plotConfig = plotConfig;
		this.provider = provider;
		this.eventDistributor = eventDistributor;

		initGUI();
	}

	/**
	 * This makes sure that the list of the selected tab is given keyboard focus.
	 */
	@Override
	public boolean requestFocusInWindow() {
		// With two tabs the selected tab is first matched to the current plot type, then that
		// tab's list gets focus.
		if (showPlotsAndMaps) {
			// We have two lists and they need to keep their own focus memory.
			this.selectPlotOrMapIndex();
			return chartAndMapPane.getSelectedIndex() == 0 ? firstSelection.requestFocusInWindow()
					: secondSelection.requestFocusInWindow();
		} else {
			// Just one list
			return firstSelection.requestFocusInWindow();
		}
	}

	/** Initialize GUI Components */
	private void initGUI() {
		setLayout(new BorderLayout());
		setBackground(Colors.WHITE);

		GraphicsConfiguration graphicsConfiguration = SolreVexGUI.getMainFrame().getGraphicsConfiguration();
		// The display mode height is in device pixels; dividing by the X scale makes it comparable
		// to Swing sizes, e.g. 2160 at scale 2.0 becomes 1080.
		int displayPixelHeight = graphicsConfiguration.getDevice().getDisplayMode().getHeight();
		double scaleX = graphicsConfiguration.getDefaultTransform().getScaleX();
		// transform the pixel value to a comparable representation.
		displayPixelHeight /= scaleX;

		if (showPlotsAndMaps) {
			// Fir both let the first list determine the width. This prevents the panel to "jitter" on tab switching.
			firstSelection = createList(0, availablePlotTypes);
			plotSelectionWidth = firstSelection.getPreferredSize().width;
			// If the list is taller than the display minus 200 pixels, a vertical scrollbar will
			// appear, so its width is reserved up front.
			if (firstSelection.getPreferredSize().height > displayPixelHeight - HEIGHT_REMAINING_SPACE) {
				plotSelectionWidth += SCROLLBAR_OFFSET;
			}
			// The height is capped at the display height minus HEIGHT_REMAINING_SPACE; e.g. on a
			// 1080 display a list with 3 rows of 135 pixels keeps its full 405 plus borders.
			int height = Math.min(displayPixelHeight - HEIGHT_REMAINING_SPACE,
					firstSelection.getPreferredSize().height);

			// Setup the tabbed pane that switches between maps and charts.
			// Color it as normal panel
			this.chartAndMapPane = new JTabbedPane();
			this.chartAndMapPane.setBackground(Colors.WHITE);
			// make sure that the tab buttons don't receive the focus.
			this.chartAndMapPane.setFocusable(false);
			this.chartAndMapPane.putClientProperty("tabbed_pane_full_width", true);

			JScrollPane chartScrollPane = new ExtendedJScrollPane(firstSelection);
			chartScrollPane.setPreferredSize(new Dimension(plotSelectionWidth, height));
			chartScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			chartScrollPane.setBorder(null);

			this.chartAndMapPane.add(I18N.getGUILabel("persistent_charts.plot_selection.charts.label"), chartScrollPane);
			this.chartAndMapPane.setToolTipTextAt(0,
					I18N.getGUILabel("persistent_charts.plot_selection.charts.tip"));
			Icon imageIcon = SwingTools
					.createIcon("24/" + I18N.getGUILabel("persistent_charts.plot_selection.charts.icon"));
			this.chartAndMapPane.setIconAt(0, imageIcon);
			secondSelection = createList(1, availableMapTypes);

			this.chartAndMapPane.add(I18N.getGUILabel("persistent_charts.plot_selection.maps.label"), secondSelection);
			this.chartAndMapPane.setToolTipTextAt(1,
					I18N.getGUILabel("persistent_charts.plot_selection.maps.tip"));
			imageIcon = SwingTools.createIcon("24/" + I18N.getGUILabel("persistent_charts.plot_selection.maps.icon"));
			this.chartAndMapPane.setIconAt(1, imageIcon);

			// Set the scroll view off screen if the user doesn't select plots.
			// This is done to keep the popup at a constant size. If we don't do this
			// it will flicker when switching the tabs.
			this.chartAndMapPane.addChangeListener(e -> {
				switch (chartAndMapPane.getSelectedIndex()) {
					case 0:
						// Add the list again
						chartAndMapPane.setComponentAt(0, chartScrollPane);
						// Listeners receiving this property change repack the popup to the new
						// content size.
						firePropertyChange(POPUP_PACK_EVENT, false, true);
						firstSelection.requestFocusInWindow();
						break;
					case 1:
						// Replace the list with a small component so that the tabs is still in
						// the same place.
						chartAndMapPane.setComponentAt(0, Box.createHorizontalStrut(plotSelectionWidth));
						firePropertyChange(POPUP_PACK_EVENT, false, true);
						secondSelection.requestFocusInWindow();
						break;
					default:
						break;
				}
			});
			this.add(chartAndMapPane, BorderLayout.CENTER);

			// Initially select the tab that matches the chart type.
			// This should be done as last step since it will reset focus on
			// the first component after the content has been added.
			selectPlotOrMapIndex();
		} else {
			// Only one selection is necessary.
			// Use only the most important list.
			boolean showPlots = !availablePlotTypes.isEmpty();
			// Only one of the two lists is non-empty here, since availablePlotTypes must not be
			// empty.
			firstSelection = createList(0, showPlots ? availablePlotTypes : availableMapTypes);

			this.plotSelectionWidth = firstSelection.getPreferredSize().width;
			// Add a buffer for the scrollbar in case we need to scroll;
			// This prevents repackaging the view
			if (firstSelection.getPreferredSize().height > displayPixelHeight - HEIGHT_REMAINING_SPACE) {
				plotSelectionWidth += SCROLLBAR_OFFSET;
			}
			int height = Math.min(displayPixelHeight - HEIGHT_REMAINING_SPACE,
					firstSelection.getPreferredSize().height);

			JScrollPane chartScrollPane = new ExtendedJScrollPane(firstSelection);
			chartScrollPane.setPreferredSize(new Dimension(plotSelectionWidth, height));
			chartScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			chartScrollPane.setBorder(null);
			this.add(chartScrollPane, BorderLayout.CENTER);
		}

		// -1 means no cell is hovered.
		hoveredIndex = -1;
	}

	/**
	 * Create a list of plot Item types and the necessary listener
	 *
	 * @param tabIndex
	 *            the index of the tab of this list
	 * @param availablePlotTypes
	 *            which plot types are available
	 * @return the configured {@link JList} for the given plot types
	 */
	private JList<String> createList(int tabIndex, Vector<String> availablePlotTypes) {
		JList<String> list = new JList<>(availablePlotTypes);

		list.setBorder(BorderFactory.createEmptyBorder());
		list.setBackground(Colors.WHITE);
		list.setFixedCellHeight(SIZE);
		list.setFixedCellWidth(SIZE);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// Rows needed for seven items per row, e.g. 10 types give ceil(10 / 7.0) = 2 rows; the
		// division is floating point because ITEMS_PER_ROW is a double.
		list.setVisibleRowCount((int) Math.ceil(availablePlotTypes.size() / ITEMS_PER_ROW));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the current plot type; if it is not in this list nothing is selected.
		list.setSelectedValue(plotConfig.getPlotType(), true);
		list.setCellRenderer(createRenderer());
		// Tab keys are delivered to the key listener instead of moving focus, so Tab can switch
		// between the chart and map tabs.
		list.setFocusTraversalKeysEnabled(false);

		// Listener to select the plot by mouse click
		list.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && list.getSelectedValue() != null) {
					selectPlotOrMap(tabIndex);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hoveredIndex = -1;
				list.repaint();
			}
		});

		// Listener to highlight the element upon hovering by mouse
		list.addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				Point point = new Point(e.getX(), e.getY());
				int index = list.locationToIndex(point);
				// locationToIndex returns the nearest cell even outside any cell, so the bounds
				// check below clears the hover when the pointer is in empty space.
				if (index > -1 && index != hoveredIndex) {
					Rectangle cellBounds = list.getCellBounds(index, index);
					if (cellBounds != null && cellBounds.contains(point)) {
						hoveredIndex = index;
					} else {
						hoveredIndex = -1;
					}
					list.repaint();
				}
			}
		});

		// Listener for keyboard access
		list.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Both lists stay in the component tree, so keys reaching the list of a hidden tab
				// are ignored.
				if (showPlotsAndMaps && chartAndMapPane.getSelectedIndex() != tabIndex) {
					// ignore keyboard events if the tab is not selected
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
					if (list.getSelectedValue() != null) {
						selectPlotOrMap(tabIndex);
					}
				} else if (showPlotsAndMaps && e.getKeyCode() == KeyEvent.VK_TAB) {
					if (tabIndex == 0) {
						chartAndMapPane.setSelectedIndex(1);
					} else if (tabIndex == 1) {
						chartAndMapPane.setSelectedIndex(0);
					}
				}
			}
		});


		list.setBorder(BorderFactory.createEmptyBorder(5, 0, 2, 0));
		return list;
	}

	/** Select the tab based on the selected plot type */
	private void selectPlotOrMapIndex() {
		if (availablePlotTypes.contains(plotConfig.getPlotType())) {
			this.chartAndMapPane.setSelectedIndex(0);
		} else if (availableMapTypes.contains(plotConfig.getPlotType())) {
			this.chartAndMapPane.setSelectedIndex(1);
		}
	}

	/**
	 * Send an event to select the current plot, then close the popup.
	 *
	 * @param tabIndex
	 *            the current tab index
	 */
	private void selectPlotOrMap(int tabIndex) {
		// Without tabs the single list is always firstSelection, whether it holds plots or maps.
		if (!showPlotsAndMaps || tabIndex == 0) {
			plotConfig.setPlotType(firstSelection.getSelectedValue());
		} else if (tabIndex == 1) {
			plotConfig.setPlotType(secondSelection.getSelectedValue());
		}
		eventDistributor.fireConfigurationChangedEvent(plotIndex);

		// send cancel to close popup
		Action action = getRootPane().getActionMap().get("CANCEL");
		if (action != null) {
			action.actionPerformed(new ActionEvent(PlotTypeSelectionPanel.this, -1, "cancel"));
		}
	}

	/**
	 * Creates a renderer for the plot entries in the list.
	 * 
	 * @return a {@link DefaultListCellRenderer} for the list.
	 */
	private DefaultListCellRenderer createRenderer() {
		return new DefaultListCellRenderer() {

			private JPanel panel;
			private JLabel labelText = new JLabel();
			private JLabel labelIcon;

			{
				labelText.setHorizontalAlignment(SwingConstants.CENTER);
				labelText.setFont(labelText.getFont().deriveFont(13.0f));

				labelIcon = new JLabel();
				labelIcon.setHorizontalAlignment(SwingConstants.CENTER);

				panel = new JPanel();
				panel.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				panel.add(labelIcon, gbc);
				gbc.gridy += 1;
				gbc.weighty = 0.0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 0, 5, 0);
				panel.add(labelText, gbc);
			}

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {

				int fontStyle;

				// Selection takes precedence over hover; the unselected border is an empty 2-pixel
				// border so cells keep the same size as the 2-pixel line borders.
				if (isSelected) {
					panel.setBackground(Colors.PANEL_BACKGROUND);
					panel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

					fontStyle = Font.BOLD;
				} else if (index == hoveredIndex) {
					panel.setBackground(Colors.WHITE);
					panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));

					fontStyle = Font.PLAIN;
				} else {
					panel.setBackground(Colors.WHITE);
					panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

					fontStyle = Font.PLAIN;
				}

				// Icon and name are looked up by the lower-cased plot type, so each type needs
				// matching icon and name label keys.
				labelIcon.setIcon(SwingTools.createIcon("96/"
						+ I18N.getGUILabel("persistent_charts.configuration.plot.icon."
								+ String.valueOf(value).toLowerCase())));
				labelText
						.setText(I18N.getGUILabel("persistent_charts.configuration.plot.name."
								+ String.valueOf(value).toLowerCase()));
				labelText.setFont(labelText.getFont().deriveFont(fontStyle));
				return panel;
			}
		};
	}
}
