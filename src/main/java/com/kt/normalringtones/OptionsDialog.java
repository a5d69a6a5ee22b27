/*
 * Builds an AlertDialog that lists labelled options, each with an icon, and reports the id of the
 * chosen option. addOption fills three parallel lists in which one index describes one option, and
 * buildDialog reads those lists. Options are therefore added before buildDialog is called. The
 * listener set by setOptionListener is read only when a row is tapped.
 */
package com.kt.normalringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of options, each with its icon, under a title. A tap hands the option's id to the
 * listener and closes the dialog.
 */
public class OptionsDialog {
	private final Activity activity;
	/**
	 * labels, icons and ids stay index-aligned: entry i of each list belongs to the i-th option
	 * added.
	 */
	private final List<String> labels = new ArrayList<>();
	private final List<Drawable> icons = new ArrayList<>();
	private final List<Integer> ids = new ArrayList<>();
	private OptionListener optionListener;

	public interface OptionListener {
		void onOptionSelected(int option);
	}

	public OptionsDialog(Activity activity, int dialogId) {
		this.activity = activity;
	}

	public void addOption(Resources res, String label, int iconRes, int id) {
		labels.add(label);
		// The drawable is resolved against the activity's theme when the option is added.
		icons.add(res.getDrawable(iconRes, activity.getTheme()));
		ids.add(id);
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	public Dialog buildDialog(String title) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item, android.R.id.text1, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// select_dialog_item's text1 is a TextView, so the cast holds. The icon at the
				// same position goes on its left, with 24 px of padding before the label.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				view.setCompoundDrawablePadding(24);
				return view;
			}
		};
		// which is the tapped row's position, and it is mapped through ids so the listener gets
		// the id that was given to addOption. For example, with options added with ids 5 and then
		// 9, tapping the second row reports 9. Tapping an adapter item also dismisses the
		// AlertDialog.
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setAdapter(adapter, (dialog, which) -> optionListener.onOptionSelected(ids.get(which)))
				.create();
	}
}
