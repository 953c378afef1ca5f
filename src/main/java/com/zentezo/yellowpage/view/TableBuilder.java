package com.zentezo.yellowpage.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

/**
 * Lays items out as a table of text cells, a given number to a row, with lines of the line colour
 * between them; a tapped cell goes to onItemClick.
 */
public abstract class TableBuilder<T> {

	protected final Context context;
	private int textSize = 16;
	private int textColor = Color.BLACK;
	private int lineColor = Color.LTGRAY;

	protected TableBuilder(Context context) {
		this.context = context;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	protected abstract String getLabel(T item);

	protected abstract void onItemClick(T item);

	public TableLayout createTable(List<T> items, int columns) {
		TableLayout table = new TableLayout(context);
		table.setBackgroundColor(lineColor);
		table.setStretchAllColumns(true);
		TableRow row = null;
		int count = items == null ? 0 : items.size();
		int cells = (count + columns - 1) / columns * columns;
		for (int i = 0; i < cells; i++) {
			if (i % columns == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(textSize);
			cell.setTextColor(textColor);
			cell.setBackgroundColor(Color.WHITE);
			cell.setPadding(0, 24, 0, 24);
			if (i < count) {
				final T item = items.get(i);
				cell.setText(getLabel(item));
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(item);
					}
				});
			}
			TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
			lp.setMargins(1, 1, 1, 1);
			row.addView(cell, lp);
		}
		return table;
	}
}
