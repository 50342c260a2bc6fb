/*
 * Title settings: an enabled flag, title and subtitle strings each with its own text style, and a
 * horizontal alignment. Jackson deserializes it as ChartTitleConfigurationObject.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.common.HorizontalAlignment;
import com.solrevex.charts.configuration.impl.ChartTitleConfigurationObject;

@JsonDeserialize(as = ChartTitleConfigurationObject.class)
public interface ChartTitleConfiguration {
	
	boolean isEnabled();
	
	void setEnabled(boolean enabled);
	
	String getTitle();
	
	void setTitle(String title);
	
	ChartTextStyleConfiguration getTitleStyle();
	
	void setTitleStyle(ChartTextStyleConfiguration titleStyle);
	
	String getSubTitle();
	
	void setSubTitle(String subTitle);
	
	ChartTextStyleConfiguration getSubTitleStyle();
	
	void setSubTitleStyle(ChartTextStyleConfiguration subTitleStyle);
	
	/**
	 * Only horizontal alignment is set here, whereas the legend also has a vertical alignment.
	 */
	HorizontalAlignment getHorizontalAlignment();
	
	void setHorizontalAlignment(HorizontalAlignment horizontalAlignment);
	
}
