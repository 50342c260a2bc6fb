/*
 * Runs inside a point map chart's ready callback ("chart" is the new chart): the canvas image a
 * boosted series (or the boosted chart) draws its points into is moved to the front, so the
 * points are drawn above the map.
 */
[chart].concat(chart.series).forEach(function (target) {
	if (target.renderTarget) {
		target.renderTarget.toFront();
	}
});
