package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.lib.view.PinnedHeaderGridView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 给网格插入分组标题：每个分组前放一个标题格，再用空格补满该行，使标题独占一行。
 * 位置换算：sectionedPositionToPosition 把网格位置换回原适配器位置，getSectionHeaderPosition
 * 给出第 n 个标题所在的网格位置。
 */
public class SimplePinnedHeaderGridAdapter extends BaseAdapter {

	/** 一个分组：从原适配器的 firstPosition 开始，标题为 title */
	public static class Section {
		int firstPosition;
		CharSequence title;
		int sectionedPosition;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	private static final int TYPE_FILLER = 0;
	private static final int TYPE_HEADER = 1;

	private final BaseAdapter baseAdapter;
	private final LayoutInflater inflater;
	private final int headerLayoutRes;
	private final int headerLayoutId;
	private final int headerTextId;
	private PinnedHeaderGridView gridView;
	private Section[] sections = new Section[0];
	/** 网格位置 -> 原适配器位置；标题格为 -1，补位空格为 -2 */
	private int[] positions = new int[0];

	public SimplePinnedHeaderGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayoutRes,
			int headerLayoutId, int headerTextId) {
		this.baseAdapter = baseAdapter;
		this.headerLayoutRes = headerLayoutRes;
		this.headerLayoutId = headerLayoutId;
		this.headerTextId = headerTextId;
		this.inflater = LayoutInflater.from(context);
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
				notifyDataSetChanged();
			}
		});
	}

	public void setGridView(PinnedHeaderGridView gridView) {
		this.gridView = gridView;
	}

	public void setSections(Section[] newSections) {
		sections = newSections.clone();
		Arrays.sort(sections, new Comparator<Section>() {
			@Override
			public int compare(Section a, Section b) {
				return a.firstPosition - b.firstPosition;
			}
		});
		rebuild();
		notifyDataSetChanged();
	}

	private int columns() {
		int columns = gridView == null ? 1 : gridView.getNumColumns();
		return columns > 0 ? columns : 1;
	}

	private void rebuild() {
		int columns = columns();
		int count = baseAdapter.getCount();
		int[] map = new int[count + sections.length * columns * 2];
		int grid = 0;
		int s = 0;
		for (int i = 0; i <= count; i++) {
			while (s < sections.length && sections[s].firstPosition == i) {
				// 先补满上一行，再放标题并补满标题行
				while (grid % columns != 0) {
					map[grid++] = -2;
				}
				sections[s].sectionedPosition = grid;
				map[grid++] = -1;
				while (grid % columns != 0) {
					map[grid++] = -2;
				}
				s++;
			}
			if (i < count) {
				map[grid++] = i;
			}
		}
		positions = Arrays.copyOf(map, grid);
	}

	public int sectionedPositionToPosition(int sectionedPosition) {
		int position = positions[sectionedPosition];
		return position < 0 ? 0 : position;
	}

	public int getSectionHeaderPosition(int sectionIndex) {
		return sectionIndex >= 0 && sectionIndex < sections.length ? sections[sectionIndex].sectionedPosition : -1;
	}

	private Section sectionAt(int sectionedPosition) {
		for (Section section : sections) {
			if (section.sectionedPosition == sectionedPosition) {
				return section;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return positions.length;
	}

	@Override
	public Object getItem(int position) {
		return positions[position] >= 0 ? baseAdapter.getItem(positions[position]) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return baseAdapter.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (positions[position] == -1) {
			return TYPE_HEADER;
		}
		if (positions[position] == -2) {
			return TYPE_FILLER;
		}
		return baseAdapter.getItemViewType(positions[position]) + 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return positions[position] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int mapped = positions[position];
		if (mapped >= 0) {
			return baseAdapter.getView(mapped, convertView, parent);
		}
		if (mapped == -2) {
			View filler = convertView != null ? convertView : new View(parent.getContext());
			filler.setVisibility(View.INVISIBLE);
			return filler;
		}
		View header = convertView != null ? convertView : inflater.inflate(headerLayoutRes, parent, false);
		View layout = header.findViewById(headerLayoutId);
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		Section section = sectionAt(position);
		((TextView) header.findViewById(headerTextId)).setText(section == null ? "" : section.title);
		return header;
	}
}
