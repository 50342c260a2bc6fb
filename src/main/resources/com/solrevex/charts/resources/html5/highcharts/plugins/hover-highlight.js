/*
 * Hovering a series highlights it: every other series of the chart (except the hovered one's
 * linked series, e.g. its regression line) is dimmed until the mouse leaves it.
 */
(function (H) {
	function setOpacity(series, opacity) {
		['group', 'markerGroup', 'dataLabelsGroup'].forEach(function (key) {
			if (series[key]) {
				series[key].attr({opacity: opacity});
			}
		});
	}

	H.setOptions({
		plotOptions: {
			series: {
				events: {
					mouseOver: function () {
						var hovered = this;
						hovered.chart.series.forEach(function (series) {
							setOpacity(series, series === hovered || series.linkedParent === hovered ? 1 : 0.2);
						});
					},
					mouseOut: function () {
						this.chart.series.forEach(function (series) {
							setOpacity(series, 1);
						});
					}
				}
			}
		}
	});
}(Highcharts));
