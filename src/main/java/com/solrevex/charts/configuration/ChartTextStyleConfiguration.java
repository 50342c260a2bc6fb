/*
 * Text styling used by titles, legends, labels and plot lines: a color, a boxed font size that may
 * be null, and bold and italic flags.
 */
package com.solrevex.charts.configuration;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.solrevex.charts.configuration.impl.ChartTextStyleConfigurationObject;

@JsonDeserialize(as = ChartTextStyleConfigurationObject.class)
public interface ChartTextStyleConfiguration {
	
	String getColor();
	
	void setColor(String color);
	
	Integer getFontSize();
	
	void setFontSize(Integer fontSize);
	
	boolean isBold();
	
	void setBold(boolean bold);
	
	boolean isItalic();
	
	void setItalic(boolean italic);
	
}
