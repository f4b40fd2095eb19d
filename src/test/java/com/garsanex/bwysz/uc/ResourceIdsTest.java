/*
 * Checks that the int constants of the nested R classes name packaged resources of the same name
 * and type. Id and styleable classes are left out, and constants whose id no packaged resource has
 * are skipped rather than failed, so the counter has to prove that some were checked at all.
 */
package com.garsanex.bwysz.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The packaged resources carry the ids of the hand-kept R.java. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void everyPackagedResourceHasRsId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable ints are attribute indexes, not resource ids, so they cannot be looked up
            // like the rest.
            if (type == R.id.class || type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getFields()) {
                if (f.getType() != int.class) continue;
                int id = f.getInt(null);
                String name;
                try {
                    name = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException notPackaged) {
                    continue;
                }
                // Packaged names can hold dots that become underscores in field names: a resource
                // named a.b must match field a_b.
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getName(), name.replace('.', '_'));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                checked++;
            }
        }
        assertTrue(checked > 0);
        // The name lookup through the package must give back the same id the hand-kept class
        // holds.
        assertEquals(R.string.app_name, res.getIdentifier("app_name", "string", "com.garsanex.bwysz.uc"));
    }
}
