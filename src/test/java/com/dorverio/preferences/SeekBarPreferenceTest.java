package com.dorverio.preferences;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceTest {

    /** A bar from 0 to 50 in steps of 5, its value and its bar as they are shown. */
    private static Object[] shown(Integer initial, Integer progress) {
        SeekBarPreference preference = new SeekBarPreference(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.minimum, "0").addAttribute(R.attr.maximum, "50")
                .addAttribute(R.attr.interval, "5").addAttribute(R.attr.units, " m").build());
        preference.onSetInitialValue(false, initial);
        ViewGroup view = (ViewGroup) preference.onCreateView(new FrameLayout(RuntimeEnvironment.getApplication()));
        SeekBar bar = (SeekBar) view.getChildAt(1);
        if (progress != null) {
            bar.setProgress(progress);
        }
        return new Object[] {((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getText().toString(),
            bar.getProgress()};
    }

    @Test
    public void clampsToTheBoundsAndSnapsToTheInterval() {
        assertEquals("25 m", shown(23, null)[0]);
        assertEquals("50 m", shown(70, null)[0]);
        assertEquals("0 m", shown(-3, null)[0]);
        Object[] dragged = shown(0, 47);
        assertEquals("25 m", dragged[0]);
        assertEquals(50, dragged[1]);
    }
}
