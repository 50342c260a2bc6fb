/*
 * Bubbles and map bubbles are coloured through the colour axis by the numerical colour value the
 * builders put on each point as "bGC".
 */
Highcharts.setOptions({
	plotOptions: {
		bubble: {colorKey: 'bGC'},
		mapbubble: {colorKey: 'bGC'}
	}
});
