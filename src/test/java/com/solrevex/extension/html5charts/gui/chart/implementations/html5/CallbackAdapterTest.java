package com.solrevex.extension.html5charts.gui.chart.implementations.html5;

import com.teamdev.jxbrowser.js.JsObject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CallbackAdapterTest {

    @Test
    void forwardsClicksWithMinusOneForAnIndexThatIsNotANumber() {
        List<List<Object>> clicks = new ArrayList<>();
        CallbackAdapter adapter = new CallbackAdapter((index, name, x, y, z, attrs) ->
                clicks.add(Arrays.asList(index, name, x, y, z, attrs)));

        adapter.chartClicked("2", "class a", "1", "5", null, new JsObject(Map.of("density___y", 0.56)));
        adapter.chartClicked("first", "class b", null, null, null, new JsObject(Map.of()));

        assertEquals(Arrays.asList(2, "class a", "1", "5", null, Map.of("density___y", "0.56")), clicks.get(0));
        assertEquals(Arrays.asList(-1, "class b", null, null, null, Map.of()), clicks.get(1));
    }
}
