package com.solrevex.extension.html5charts.charts.adapter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.column.Column;
import com.solrevex.belt.column.ColumnType;
import com.solrevex.belt.column.type.RealArray;
import com.solrevex.belt.table.Table;
import com.solrevex.charts.adapter.ChartDataAdapterFactory;
import com.solrevex.charts.data.ChartData;
import com.solrevex.charts.data.ChartDataColumn;
import com.solrevex.charts.data.ChartDataRow;
import com.solrevex.example.Attribute;
import com.solrevex.example.AttributeRole;
import com.solrevex.example.AttributeWeights;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.learner.functions.kernel.KernelModel;
import com.solrevex.operator.learner.functions.kernel.SupportVector;
import com.solrevex.operator.visualization.dependencies.NumericalMatrix;
import com.solrevex.tools.Ontology;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import start.ChartViewerStart;

/** Each kind of data object becomes chart data through the factory, registered as the plug-in's start does. */
class ChartDataAdaptersTest {

	private static final long DAY = 86_400_000L;

	@BeforeAll
	static void registerAdapters() {
		ChartViewerStart.registerBehindTheLicenceCheck();
	}

	@Test
	void exampleSet() {
		Attribute color = new Attribute("color", Ontology.POLYNOMINAL);
		Attribute size = new Attribute("size", Ontology.REAL);
		Attribute when = new Attribute("when", Ontology.DATE_TIME);
		ExampleSet exampleSet = new ExampleSet("Flowers", "Retrieve", new AttributeRole(color, AttributeRole.LABEL),
				new AttributeRole(size, null), new AttributeRole(when, null));
		exampleSet.addExample("red", 1.5, 0L);
		exampleSet.addExample("blue", null, DAY);
		exampleSet.addExample("red", 4.0, 2 * DAY);

		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(exampleSet);

		assertEquals("Flowers", data.getName());
		assertColumns(data, "color NOMINAL, size NUMERICAL, when DATE_TIME");
		assertEquals(data.getColumn("color"), data.getLabelColumn());
		ChartDataRow row = data.getRow(1);
		assertEquals("blue", row.getValueAsString(data.getColumn("color")));
		assertEquals("?", row.getValueAsString(data.getColumn("size")));
		assertEquals(DAY, row.getValue(data.getColumn("when")));
		assertEquals(2, data.getColumn("color").getStatistics().getDistinctNominalValueCount());
		assertNumbers(data.getColumn("size"), 1, 1.5, 4.0);
	}

	@Test
	void beltTable() {
		Table table = new Table(List.of("color", "size", "when", "tags", "vector"), List.of(
				new Column(ColumnType.NOMINAL, "red", "blue", "red"),
				new Column(ColumnType.REAL, 1.5, null, 4.0),
				new Column(ColumnType.DATE_TIME, Instant.ofEpochMilli(0), Instant.ofEpochMilli(DAY), null),
				new Column(ColumnType.TEXT_SET, List.of("a", "b"), List.of("b", "c"), List.of()),
				new Column(ColumnType.REAL_ARRAY, new RealArray(new double[] { 2, -1 }), null,
						new RealArray(new double[] { 5, Double.NaN }))));

		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(new IOTable(table, "Table", "Read CSV"));

		assertEquals("Read CSV", data.getSource());
		assertEquals(3, data.size());
		assertColumns(data, "color NOMINAL, size NUMERICAL, when DATE_TIME, tags MULTI_NOMINAL, vector MULTI_NUMERIC");
		ChartDataRow row = data.getRow(2);
		ChartDataColumn color = data.getColumn("color");
		assertEquals("red", row.getValueAsString(color));
		assertEquals(data.getRow(0).getValue(color), row.getValue(color));
		assertEquals(4.0, row.getValue(data.getColumn("size")));
		assertTrue(Double.isNaN(row.getValue(data.getColumn("when"))));
		assertEquals(List.of("b", "c"), data.getRow(1).getValueAsStringCollection(data.getColumn("tags")));
		assertEquals(5, row.getValueAsRealArray(data.getColumn("vector")).get(0));
		assertEquals(2, color.getStatistics().getDistinctNominalValueCount());
		assertEquals(3, data.getColumn("tags").getStatistics().getDistinctNominalValueCount());
		assertNumbers(data.getColumn("size"), 1, 1.5, 4.0);
		assertNumbers(data.getColumn("when"), 1, 0, DAY);
		assertNumbers(data.getColumn("vector"), 1, -1, 5);
	}

	@Test
	void attributeWeights() {
		AttributeWeights weights = new AttributeWeights("Weight by Correlation");
		weights.setWeight("a", 0.12345);
		weights.setWeight("b", 2.0);
		weights.setWeight("c", Double.NaN);

		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(weights);

		assertColumns(data, "Attribute NOMINAL, Weight NUMERICAL");
		ChartDataRow row = data.getRow(1);
		assertEquals("b", row.getValueAsString(data.getColumn("Attribute")));
		assertEquals(2.0, row.getValue(data.getColumn("Weight")));
		assertEquals(3, data.getColumn("Attribute").getStatistics().getDistinctNominalValueCount());
		assertNumbers(data.getColumn("Weight"), 1, 0.123, 2.0);
	}

	@Test
	void numericalMatrix() {
		NumericalMatrix matrix = new NumericalMatrix("Correlation", "Correlation Matrix", new String[] { "x", "y" },
				new String[] { "x", "y" }, new double[][] { { 1, -0.25 }, { -0.25, Double.NaN } });

		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(matrix);

		assertColumns(data, "Attributes NOMINAL, x NUMERICAL, y NUMERICAL");
		ChartDataRow row = data.getRow(0);
		assertEquals("y", row.getValueAsString(data.getColumn("Attributes")));
		assertEquals(-0.25, row.getValue(data.getColumn("x")));
		assertEquals(2, data.getColumn("Attributes").getStatistics().getDistinctNominalValueCount());
		assertNumbers(data.getColumn("y"), 1, -0.25, -0.25);
	}

	@Test
	void kernelModel() {
		Attribute label = new Attribute("class", Ontology.BINOMINAL);
		label.getMapping().mapString("neg");
		label.getMapping().mapString("pos");
		ExampleSet header = new ExampleSet("Training", null, new AttributeRole(new Attribute("x1", Ontology.REAL), null),
				new AttributeRole(new Attribute("x2", Ontology.REAL), null), new AttributeRole(label, AttributeRole.LABEL));
		KernelModel model = new KernelModel("SVM", "Train SVM", header, 0.1,
				List.of(new SupportVector(new double[] { 1, 2 }, -1, 0.5), new SupportVector(new double[] { 3, 0 }, 1, 0.25),
						new SupportVector(new double[] { 0, 1 }, 1, 0)));

		ChartData data = ChartDataAdapterFactory.INSTANCE.createChartData(model);

		assertEquals(3, data.size());
		assertColumns(data, "Counter NUMERICAL, Label NOMINAL, Function value NUMERICAL, Alpha NUMERICAL, "
				+ "Absolute alpha NUMERICAL, Support vector NOMINAL, x1 NUMERICAL, x2 NUMERICAL");
		ChartDataRow row = data.getRow(1);
		assertEquals("pos", row.getValueAsString(data.getLabelColumn()));
		assertEquals(0.85, row.getValue(data.getColumn("Function value")), 1e-9);
		assertEquals(3, row.getValue(data.getColumn("x1")));
		assertEquals("no support vector", data.getRow(2).getValueAsString(data.getColumn("Support vector")));
		assertEquals(2, data.getLabelColumn().getStatistics().getDistinctNominalValueCount());
	}

	private static void assertColumns(ChartData data, String expected) {
		assertEquals(expected, data.getAllColumns().stream().map(c -> c.getName() + " " + c.getDataType())
				.collect(Collectors.joining(", ")));
	}

	private static void assertNumbers(ChartDataColumn column, int missing, double min, double max) {
		assertEquals(missing, column.getStatistics().getMissingCount());
		assertEquals(min, column.getStatistics().getMinValue());
		assertEquals(max, column.getStatistics().getMaxValue());
	}
}
