// Stand-in for the host studio's example set: attributes with roles, rows of values, and their statistics.
package com.solrevex.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;

public class ExampleSet implements Iterable<Example> {

	private final String name;
	private final String source;
	private final List<AttributeRole> roles;
	private final List<Example> examples = new ArrayList<>();

	public ExampleSet(String name, String source, AttributeRole... roles) {
		this.name = name;
		this.source = source;
		this.roles = Arrays.asList(roles);
		for (int i = 0; i < roles.length; i++) {
			roles[i].getAttribute().index = i;
		}
	}

	/**
	 * Adds a row, one value per attribute in role order: a string (mapped for nominal attributes), a number
	 * (epoch milliseconds for dates) or {@code null} for a missing value.
	 */
	public void addExample(Object... values) {
		double[] data = new double[roles.size()];
		for (int i = 0; i < data.length; i++) {
			Object value = values[i];
			if (value == null) {
				data[i] = Double.NaN;
			} else if (value instanceof String) {
				data[i] = roles.get(i).getAttribute().getMapping().mapString((String) value);
			} else {
				data[i] = ((Number) value).doubleValue();
			}
		}
		examples.add(new Example(data));
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public int size() {
		return examples.size();
	}

	public Attributes getAttributes() {
		return new Attributes(roles);
	}

	public Example getExample(int index) {
		return examples.get(index);
	}

	@Override
	public Iterator<Example> iterator() {
		return examples.iterator();
	}

	/** Computes one of the {@link Statistics} names over the attribute's values; missing values are skipped. */
	public double getStatistics(Attribute attribute, String statisticsName) {
		double[] values = examples.stream().mapToDouble(example -> example.getValue(attribute)).toArray();
		if (Statistics.UNKNOWN.equals(statisticsName)) {
			return Arrays.stream(values).filter(Double::isNaN).count();
		}
		DoubleSummaryStatistics known = Arrays.stream(values).filter(v -> !Double.isNaN(v)).summaryStatistics();
		switch (statisticsName) {
			case Statistics.MINIMUM:
				return known.getCount() > 0 ? known.getMin() : Double.NaN;
			case Statistics.MAXIMUM:
				return known.getCount() > 0 ? known.getMax() : Double.NaN;
			case Statistics.AVERAGE:
				return known.getCount() > 0 ? known.getAverage() : Double.NaN;
			default:
				throw new IllegalArgumentException("Unknown statistics: " + statisticsName);
		}
	}
}
