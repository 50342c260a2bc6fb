/*
 * Scatter and map points are coloured through the colour axis by the numerical colour value the
 * builders put on each point as "sGC".
 */
Highcharts.setOptions({
	plotOptions: {
		scatter: {colorKey: 'sGC'},
		mappoint: {colorKey: 'sGC'}
	}
});
