package com.dorverio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorverio.R;

/**
 * A preference class allows for a scale system to be used, and displays a seek bar.
 */
public class SeekBarPreference extends Preference implements OnSeekBarChangeListener {
	private int mBarMax;
	private int mInterval;
	private int mMaximum;
	private int mMinimum;
	/**
	 * Held in raw bar progress (0..mBarMax), not in the user's units.
	 */
	private int mOldValue = 0;
	private int mPrecision;
	private String mUnits;
	private TextView mBarValueTV;

	/**
	 * Constructor just calls the super.
	 */
	public SeekBarPreference(Context context) {
		super(context);
	}

	/**
	 * Constructor pulls in some props set in XML attributes, then calls the super.
	 */
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
		loadStyle(typedArray);
		typedArray.recycle();
	}

	/**
	 * Constructor pulls in some props set in XML attributes, then calls the super.
	 */
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, defStyle, 0);
		loadStyle(typedArray);
		typedArray.recycle();
	}

	/**
	 * Set internal values based on custom attributes set in the xml.
	 * @param typedArray The format array.
	 */
	private void loadStyle(TypedArray typedArray) {
		// reading predefined af seekbar characteristics min,max,interval and the precision of value
		mMinimum = typedArray.getInt(R.styleable.SeekBarPreference_minimum, 0);
		mInterval = typedArray.getInt(R.styleable.SeekBarPreference_interval, 1);
		mMaximum = typedArray.getInt(R.styleable.SeekBarPreference_maximum, 1);
		// Precision 2 gives a bar of 10^2 * 100 = 10000 steps.
		mPrecision = typedArray.getInt(R.styleable.SeekBarPreference_precision, 0);

		// slider resolution is set from the precision
		mBarMax = (int) Math.pow(10.0, mPrecision) * 100;

		// units are appended to the displayed value
		mUnits = typedArray.getString(R.styleable.SeekBarPreference_units) == null ? "" : typedArray.getString(R.styleable.SeekBarPreference_units);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout main = new LinearLayout(getContext());
		LinearLayout textLayout = new LinearLayout(getContext());

		LayoutParams titleLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayout.gravity = Gravity.BOTTOM;
		titleLayout.weight = 1.0F;

		LayoutParams barLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		barLayout.gravity = Gravity.CENTER;

		LayoutParams valueLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueLayout.gravity = Gravity.BOTTOM;

		LayoutParams summaryLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueLayout.gravity = Gravity.BOTTOM;

		TextView title = new TextView(getContext());
		title.setText(getTitle());
		title.setTextSize(22);
		title.setTypeface(Typeface.SANS_SERIF);
		title.setLayoutParams(titleLayout);

		SeekBar bar = new SeekBar(getContext());
		bar.setMax(mBarMax);
		bar.setProgress(mOldValue);
		bar.setLayoutParams(barLayout);
		bar.setOnSeekBarChangeListener(this);

		mBarValueTV = new TextView(getContext());
		mBarValueTV.setTextSize(18);
		mBarValueTV.setTypeface(Typeface.MONOSPACE);
		mBarValueTV.setLayoutParams(valueLayout);
		mBarValueTV.setText(getDisplayValue());

		textLayout.setOrientation(LinearLayout.HORIZONTAL);
		textLayout.addView(title);
		textLayout.addView(mBarValueTV);

		TextView summary = new TextView(getContext());
		summary.setText(getSummary());
		summary.setTypeface(Typeface.SANS_SERIF);
		summary.setTextSize(14);
		summary.setLayoutParams(summaryLayout);

		main.setPadding(20, 10, 20, 10);
		main.setOrientation(LinearLayout.VERTICAL);
		main.addView(textLayout);

		if (getSummary() != null) {
			main.addView(summary);
		}

		main.addView(bar);
		main.setId(android.R.id.widget_frame);
		return main;
	}

	/**
	 * Translates a value from internal scale to user scale.
	 * @param progress The internal value or progress.
	 * @return The value translated to the user values.
	 */
	private float toUserScale(int progress) {
		float value = progress;

		value = (value / (float) mBarMax);
		// Linear mapping: with min 10, max 50 and a bar of 100, progress 25 gives 20.
		value = (mMaximum - mMinimum) * value + mMinimum;

		return value;
	}

	/**
	 * Translates a value from user's scale to an internal scale.
	 * @param progress The user's value or progress.
	 * @return The translated value.
	 */
	private int fromUserScale(float progress) {
		float value = progress;

		// This is the inverse of toUserScale. Minimum must differ from maximum, or the division
		// yields NaN or infinity before the int cast.
		value = (value - mMinimum) / (mMaximum - mMinimum);
		value = value * mBarMax;

		return (int) value;
	}

	/**
	 * Round off a value.
	 * @param value The value to mathify.
	 * @return The rounded value. 
	 */
	private float rounded(float value) {
		// Interval must be nonzero. With interval 5, 23.4 rounds to 25; the result is always a
		// whole multiple of the interval.
		return Math.round(value / mInterval) * mInterval;
	}

	/**
	 * Get and updated/rounded value.
	 * @return The value.
	 */
	private float getValue() {
		return rounded(toUserScale(mOldValue));
	}

	/**
	 * Format and obtain a value to display to the user.
	 * @return The formatted value.
	 */
	private String getDisplayValue() {
		// The units become part of the format pattern, so a '%' in them must be written as '%%'.
		return String.format("%1." + mPrecision + "f" + mUnits, getValue());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Snaps to an interval step, then converts back to bar scale. With 0..50, interval 5 and a
		// bar of 100, progress 47 gives 23.5, then 25, then bar 50.
		float value = rounded(toUserScale(progress));

		// prevents saving float values as string to persistance
		int bar = fromUserScale(value);

		//apply change listener
		if (!callChangeListener((int) toUserScale(bar))) {
			// Fails, use old value, and reset the bar.
			seekBar.setProgress(mOldValue);
		} else {
			// The change listener received the user-scale value that is persisted.
			seekBar.setProgress(bar);

			//update old value and view text
			mOldValue = bar;
			mBarValueTV.setText(getDisplayValue());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Persists the user-scale value truncated to int, not the bar position. Bar 50 of 100 over
		// 0..50 saves 25.
		updatePreference((int) toUserScale(mOldValue));
		// Lets the preference list rebind its view with the new state.
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		// A missing default attribute gives 0.
		return ta.getInteger(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// The stored or default value is in user scale. It is clamped or snapped first, then
		// converted to bar scale for mOldValue; the default is persisted only when nothing is
		// restored.
		int temp = validateValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);

		if (!restoreValue) {
			persistInt(temp);
		}
		mOldValue = fromUserScale(temp);
	}

	/**
	 * Corrects the value if it is out of bounds or off the interval. 
	 * @param value The value to pat down for agreeable digits. 
	 * @return The value after its been to the gace parlor.
	 */
	private int validateValue(int value) {
		//if invalid value, correct it
		if (value > mMaximum) {
			// Clamping and snapping are exclusive branches, so a clamped value is returned as the
			// bound even when the bound is off the interval.
			value = mMaximum;
		} else if (value < mMinimum) {
			value = mMinimum;
		} else if (value % mInterval != 0) {
			// Rounds to the nearest multiple; 23 with interval 5 becomes 25.
			value = Math.round((float) value / (float) mInterval) * mInterval;
		}
		return value;
	}

	/**
	 * Update the preference with the new value.
	 * @param newValue The new value to save.
	 */
	private void updatePreference(int newValue) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), newValue);
		// commit() writes synchronously on the calling thread, and its result is ignored.
		editor.commit();
	}
}
