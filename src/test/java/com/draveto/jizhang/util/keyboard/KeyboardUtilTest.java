/*
 * Feeds keys one at a time to KeyboardUtil.dealKeyItem and checks the whole field text after each
 * sequence. Within a test the field is cleared only by setText(""), so each assert builds on the
 * text left by the one before.
 */
package com.draveto.jizhang.util.keyboard;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The entry editor's amount keypad: keys typed into the amount field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {
    private EditText ed;

    @Before
    public void setUp() {
        ed = new EditText(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the entire field, not just what these keys added.
     */
    private String type(String... keys) {
        for (String key : keys) {
            KeyboardUtil.dealKeyItem(ed, key);
        }
        return ed.getText().toString();
    }

    @Test
    public void plusMinusEvaluateOnDoneAndOnTheNextOperator() {
        assertEquals("12.5+3", type("1", "2", ".", "5", "+", "3"));
        // 12.5+3 is worked out to 15.5 before the new operator is appended, and a repeated "-"
        // changes nothing.
        assertEquals("15.5-", type("-"));
        assertEquals("15.5-", type("-"));
        assertEquals("13.5", type("2", "完成"));
        ed.setText("");
        // 1.5-3 gives -1.5, and "+2." then continues from that result.
        assertEquals("-1.5+2.", type("1", ".", "5", "-", "3", "完成", "+", "2", "."));
    }

    @Test
    public void amountKeepsTwoDecimalsAndNineIntegerDigits() {
        // "." on an empty field gives "0.", a third decimal digit is dropped, and so is a second
        // point.
        assertEquals("0.12", type(".", "1", "2", "3", "."));
        ed.setText("");
        assertEquals("123456789", type("1", "2", "3", "4", "5", "6", "7", "8", "9", "1"));
        assertEquals("12345678", type("delete"));
        ed.setText("");
        // On an empty field, delete and an operator both leave it empty.
        assertEquals("", type("delete", "+"));
    }
}
