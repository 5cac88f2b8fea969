/*
 * Adds fast-scroll indexing to the sectioned adapter by recording each header row, through the
 * build hooks, in an array indexed by section number.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.List;

public class BaseSectionIndexerAdapter<T> extends BaseSectionAdapter<T> implements SectionIndexer {

	private BaseSectionItem<T>[] sections;

	public BaseSectionIndexerAdapter(Context context, HashMap<String, List<T>> data,
			SectionListener<T> l) {
		super(context, data, l);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void prepareSections(int sectionsNumber) {
		sections = new BaseSectionItem[sectionsNumber];
	}

	@Override
	public void onSectionAdded(BaseSectionItem<T> section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	@Override
	public BaseSectionItem<T>[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section numbers past the end clamp to the last section; with 3 sections, 5 maps to 2.
		if (section >= sections.length) {
			section = sections.length - 1;
		}
		return sections[section].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end clamp to the last row, and that row's sectionPosition is
		// returned.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return ((BaseSectionItem<?>) getItem(position)).sectionPosition;
	}

}
