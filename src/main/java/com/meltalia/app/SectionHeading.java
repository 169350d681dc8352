package com.meltalia.app;

/**
 * A divider row. TexAdapter matches this exact class and draws getName() with the section_div
 * layout.
 */
public class SectionHeading extends TexObject {
	@Override
	public int getType() {
		return HEADING; // Since this is a heading, it shouldn't have a type
	}
}
