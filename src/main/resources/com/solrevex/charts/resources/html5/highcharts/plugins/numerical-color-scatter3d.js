/*
 * 3D scatter points are coloured through the colour axis by the numerical colour value the
 * builder puts on each point as "sGC".
 */
Highcharts.setOptions({
	plotOptions: {
		scatter3d: {colorKey: 'sGC'}
	}
});
