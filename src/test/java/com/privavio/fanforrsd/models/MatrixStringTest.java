/*
 * Renders "AB" in simsun.ttf with colour codes 1 and 2 at height 11 and expects 132 columns of two
 * bytes each. At least one column must have a nonzero first byte, so the text really drew
 * something.
 */
package com.privavio.fanforrsd.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatrixStringTest {

    @Test
    public void textOnTheDefaultStripGivesTwoBytesPerColumn() {
        MatrixString m = new MatrixString(RuntimeEnvironment.getApplication());
        m.setFontName("simsun.ttf");
        m.setString("AB");
        m.setColString("1-2");
        List<Byte> data = m.buildAndGetDataWithHeight(11, false);
        assertEquals(2 * 132, data.size());
        int lit = 0;
        // Steps by two so that only the first byte of each column is counted.
        for (int i = 0; i < data.size(); i += 2) {
            lit += data.get(i) != 0 ? 1 : 0;
        }
        assertTrue(lit > 0);
    }
}
