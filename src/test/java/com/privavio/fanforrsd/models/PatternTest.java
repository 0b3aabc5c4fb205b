/*
 * setText keeps one colour code per character. Existing codes stay in order, each added character
 * gets code 5, and surplus codes are dropped when the text gets shorter.
 */
package com.privavio.fanforrsd.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PatternTest {

    @Test
    public void settingTheTextKeepsOneColourCodePerCharacter() {
        Pattern p = new Pattern();
        p.setText("abc");
        assertEquals("5-5-5", p.getmclorlist());
        p.setmclorlist("1-2-3");
        p.setText("abcde");
        assertEquals("1-2-3-5-5", p.getmclorlist());
        p.setText("a");
        assertEquals("1", p.getmclorlist());
    }
}
