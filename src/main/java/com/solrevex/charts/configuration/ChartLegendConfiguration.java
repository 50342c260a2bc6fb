/*
 * Legend settings: an enabled flag, a title, vertical and horizontal alignment, a layout and a
 * text style. Jackson deserializes it as ChartLegendConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.common.VerticalAlignment;
import com.solrevex.charts.configuration.impl.ChartLegendConfigurationObject;

@JsonDeserialize(as = ChartLegendConfigurationObject.class)
public interface ChartLegendConfiguration {
	
	/**
	 * The two values the layout property below can take.
	 */
	public enum Layout {
		HORIZONTAL, VERTICAL
	}
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	String getTitle();
	
	void setTitle(String title);
	
	/**
	 * Both alignment enums come from the common package and are also used by the title and data
	 * label position settings.
	 */
	VerticalAlignment getVerticalAlignment();
	
	void setVerticalAlignment(VerticalAlignment verticalAlignment);
	
	HorizontalAlignment getHorizontalAlignment();
	
	void setHorizontalAlignment(HorizontalAlignment horizontalAlignment);
	
	Layout getLayout();
	
	void setLayout(Layout layout);
	
	ChartTextStyleConfiguration getStyle();
	
	void setStyle(ChartTextStyleConfiguration style);
	
}
