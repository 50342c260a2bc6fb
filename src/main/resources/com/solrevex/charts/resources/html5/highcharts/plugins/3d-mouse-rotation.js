/*
 * Dragging a 3D chart with the mouse (or a finger) rotates it: moving sideways turns beta,
 * moving up and down turns alpha. Runs after the charts are created and binds each 3D chart once.
 */
Highcharts.charts.forEach(function (chart) {
	if (!chart || chart.mouseRotation || !chart.is3d()) {
		return;
	}
	chart.mouseRotation = true;

	function dragStart(eStart) {
		var start = chart.pointer.normalize(eStart),
			alpha = chart.options.chart.options3d.alpha,
			beta = chart.options.chart.options3d.beta,
			handlers = [];

		function drag(e) {
			e = chart.pointer.normalize(e);
			chart.update({
				chart: {
					options3d: {
						alpha: alpha + (e.chartY - start.chartY) / 5,
						beta: beta + (start.chartX - e.chartX) / 5
					}
				}
			}, undefined, undefined, false);
		}

		function stop() {
			handlers.forEach(function (remove) {
				remove();
			});
		}

		handlers.push(Highcharts.addEvent(document, 'mousemove', drag), Highcharts.addEvent(document, 'touchmove', drag),
			Highcharts.addEvent(document, 'mouseup', stop), Highcharts.addEvent(document, 'touchend', stop));
	}

	Highcharts.addEvent(chart.container, 'mousedown', dragStart);
	Highcharts.addEvent(chart.container, 'touchstart', dragStart);
});
