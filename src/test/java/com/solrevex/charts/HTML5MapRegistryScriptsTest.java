package com.solrevex.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.charts.configuration.common.HTML5Map;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class HTML5MapRegistryScriptsTest {

	/**
	 * Every registered map's script is on the classpath and defines the map under the key the
	 * chart names it by, so a map chart of any registered map can draw.
	 */
	@Test
	void everyRegisteredMapHasItsScript() throws Exception {
		HTML5MapRegistry.init();
		List<HTML5Map> maps = HTML5MapRegistry.INSTANCE.getAllMaps();
		assertEquals(115, maps.size());
		List<String> broken = new ArrayList<>();
		for (HTML5Map map : maps) {
			try (InputStream in = HTML5MapRegistry.class.getResourceAsStream(map.getJavaScriptResourceLocation())) {
				String script = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (!script.startsWith("Highcharts.maps[\"" + map.getReferenceKey() + "\"] = {")) {
					broken.add(map.getJavaScriptResourceLocation());
				}
			}
		}
		assertTrue(broken.isEmpty(), "maps without their script: " + broken);
	}
}
