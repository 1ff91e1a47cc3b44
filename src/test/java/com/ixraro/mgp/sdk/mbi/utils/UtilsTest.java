/*
 * Checks the utils helpers under Robolectric. A map saved with SharedPreferenceUtils comes back
 * with its String and Integer entries, but a Double entry is dropped. The orientation setting
 * reads 0 until one is stored. The string checks behave as shown, and getCYProtocol underlines the
 * agreement text after the colon.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;


import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesKeepTheSupportedTypesAndTheOrientation() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "player");
        map.put("level", 3);
        // A Double is not among the types that are kept, yet the save as a whole still returns
        // true; only this key is missing when the map is read back.
        map.put("skipped", 1.5d);
        assertTrue(SharedPreferenceUtils.saveSharedPreference(context, "file", map));
        Map<String, Object> read = SharedPreferenceUtils.getSharedPreference(context, "file");
        assertEquals("player", read.get("name"));
        assertEquals(3, read.get("level"));
        assertFalse(read.containsKey("skipped"));

        // A fresh Robolectric application has nothing stored, so the getter returns its default of
        // 0 before the setter runs.
        assertEquals(0, SettingSPUtil.getLandScape(context));
        SettingSPUtil.setIsLandScape(context, 6);
        assertEquals(6, SettingSPUtil.getLandScape(context));
    }

    @Test
    public void stringChecksAndProtocolSpans() {
        assertTrue(StringUtils.isEmpty(null));
        // A lone space counts as not empty, so isEmpty does not trim.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNumeric("0123"));
        assertFalse(StringUtils.isNumeric("12a3"));

        SpannableString text = StringUtils.getCYProtocol("I agree: the terms.", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        });
        UnderlineSpan underline = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
        assertEquals(8, text.getSpanStart(underline));
        assertEquals(text.length() - 1, text.getSpanEnd(underline));
    }
}
