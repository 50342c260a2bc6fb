/*
 * A click on a point is reported to the host through window.rm_chart.chartClicked(chartIndex,
 * seriesName, x, y, z, additionalProperties): the chart index comes from the container id
 * "html5chartN", the series name is the full key the builders write, and the additional
 * properties are the point's other plain option values.
 */
(function (H) {
	function text(value) {
		return value === undefined || value === null ? null : String(value);
	}

	H.setOptions({
		plotOptions: {
			series: {
				point: {
					events: {
						click: function () {
							var point = this,
								series = point.series,
								properties = {};
							if (!window.rm_chart) {
								return;
							}
							H.objectEach(point.options, function (value, key) {
								if (key !== 'x' && key !== 'y' && key !== 'z' && value !== null && typeof value !== 'object') {
									properties[key] = String(value);
								}
							});
							window.rm_chart.chartClicked(series.chart.renderTo.id.replace('html5chart', ''),
								series.options.fullkey || series.name, text(point.x), text(point.y), text(point.z), properties);
						}
					}
				}
			}
		}
	});
}(Highcharts));
