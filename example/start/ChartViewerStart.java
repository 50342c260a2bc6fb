package start;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.charts.HTML5ChartRegistry;
import com.solrevex.charts.HTML5MapRegistry;
import com.solrevex.charts.adapter.ChartDataAdapterFactory;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.html5.HTML5HighChartsProvider;
import com.solrevex.example.Attribute;
import com.solrevex.example.AttributeRole;
import com.solrevex.example.AttributeWeights;
import com.solrevex.example.ExampleSet;
import com.solrevex.extension.html5charts.PluginInitHTML5Charts;
import com.solrevex.extension.html5charts.charts.adapter.impl.aw.ChartDataForAttributeWeights;
import com.solrevex.extension.html5charts.charts.adapter.impl.bt.ChartDataForBeltTable;
import com.solrevex.extension.html5charts.charts.adapter.impl.es.ChartDataForExampleSet;
import com.solrevex.extension.html5charts.charts.adapter.impl.km.ChartDataForKernelModel;
import com.solrevex.extension.html5charts.charts.adapter.impl.nm.ChartDataForNumericalMatrix;
import com.solrevex.extension.html5charts.gui.ChartModel;
import com.solrevex.extension.html5charts.gui.ChartViewer;
import com.solrevex.extension.html5charts.gui.chart.ChartGUI;
import com.solrevex.extension.html5charts.gui.chart.ChartGUIRegistry;
import com.solrevex.extension.html5charts.gui.chart.HTML5ChartGUIProvider;
import com.solrevex.extension.html5charts.gui.chart.implementations.html5.HTML5HighChartsChartGUI;
import com.solrevex.gui.MainFrame;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.operator.visualization.dependencies.NumericalMatrix;
import com.solrevex.repository.PersistentContentMapperStore;
import com.solrevex.tools.Ontology;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the studio's part for the chart viewer: reads a CSV file (header row; numbers numerical, ISO dates
 * date-time, the rest nominal) into an example set and shows it in the chart viewer.
 * Arguments: the CSV file and, optionally, the repository location the data is said to come from.
 */
public final class ChartViewerStart {

	public static void main(String[] args) throws Exception {
		ExampleSet exampleSet = readCsv(Path.of(args[0]), args.length > 1 ? args[1] : null);
		try {
			PluginInitHTML5Charts.initPlugin();
		} catch (LinkageError e) {
			System.err.println("The plug-in start is refused by the licence check: " + e.getCause());
		}
		registerBehindTheLicenceCheck();
		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(exampleSet);
		SwingUtilities.invokeLater(() -> {
			MainFrame frame = new MainFrame("Charts: " + exampleSet.getName());
			// the chart data holds the example set weakly; like the studio, the window holds it while open
			frame.getRootPane().putClientProperty(ExampleSet.class, exampleSet);
			ChartViewer viewer = new ChartViewer(new ChartModel(data, true, null, "example_chart", null));
			frame.add(viewer);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					viewer.cleanUp();
				}
			});
			frame.setSize(1200, 800);
			frame.setVisible(true);
		});
	}

	/** The registrations {@code PluginInitHTML5Charts.initPlugin} and {@code initGui} make, with the same calls. */
	public static void registerBehindTheLicenceCheck() {
		HTML5ChartRegistry.INSTANCE.registerChartProvider(new HTML5HighChartsProvider());
		HTML5MapRegistry.init();
		ChartDataAdapterFactory.INSTANCE.registerAdapter(ExampleSet.class, ChartDataForExampleSet::new);
		ChartDataAdapterFactory.INSTANCE.registerAdapter(IOTable.class, ChartDataForBeltTable::new);
		ChartDataAdapterFactory.INSTANCE.registerAdapter(AttributeWeights.class, ChartDataForAttributeWeights::new);
		ChartDataAdapterFactory.INSTANCE.registerAdapter(NumericalMatrix.class, ChartDataForNumericalMatrix::new);
		ChartDataAdapterFactory.INSTANCE.registerAdapter(KernelModel.class, ChartDataForKernelModel::new);
		PersistentContentMapperStore.INSTANCE.registerHashGenerator(ChartData.class, data -> {
			Object[] hashTargets = new Object[data.getAllColumns().size() * 2];
			int i = 0;
			for (ChartDataColumn column : data.getAllColumns()) {
				hashTargets[i++] = column.getDataType().name();
				hashTargets[i++] = column.getName();
			}
			return String.valueOf(Objects.hash(hashTargets));
		});
		ChartGUIRegistry.INSTANCE.registerChartGUIProvider(new HTML5ChartGUIProvider() {

			@Override
			public ChartGUI createGuiInstance() {
				return new HTML5HighChartsChartGUI();
			}

			@Override
			public ChartGUI createGuiInstance(boolean lightweightDisplay) {
				return new HTML5HighChartsChartGUI(lightweightDisplay);
			}
		});
	}

	private static ExampleSet readCsv(Path file, String source) throws Exception {
		List<String> lines = Files.readAllLines(file);
		String[] names = lines.get(0).split(",", -1);
		String[][] rows = lines.stream().skip(1).filter(line -> !line.isBlank()).map(line -> line.split(",", -1)).toArray(String[][]::new);
		AttributeRole[] roles = new AttributeRole[names.length];
		for (int c = 0; c < names.length; c++) {
			int type = Ontology.DATE_TIME;
			for (String[] row : rows) {
				if (!row[c].isEmpty() && type == Ontology.DATE_TIME && epochMillis(row[c]) == null) {
					type = Ontology.REAL;
				}
				if (!row[c].isEmpty() && type == Ontology.REAL && !row[c].matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
					type = Ontology.POLYNOMINAL;
				}
			}
			roles[c] = new AttributeRole(new Attribute(names[c].trim(), type), null);
		}
		ExampleSet exampleSet = new ExampleSet(file.getFileName().toString(), source, roles);
		for (String[] row : rows) {
			Object[] values = new Object[names.length];
			for (int c = 0; c < names.length; c++) {
				int type = roles[c].getAttribute().getValueType();
				values[c] = row[c].isEmpty() ? null : type == Ontology.DATE_TIME ? epochMillis(row[c]) : type == Ontology.REAL ? Double.valueOf(row[c]) : row[c];
			}
			exampleSet.addExample(values);
		}
		return exampleSet;
	}

	/** Epoch milliseconds of an ISO date or date-time (taken as UTC); null if the text is neither. */
	private static Long epochMillis(String text) {
		try {
			return (text.contains("T") ? LocalDateTime.parse(text) : LocalDate.parse(text).atStartOfDay()).toInstant(ZoneOffset.UTC).toEpochMilli();
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
