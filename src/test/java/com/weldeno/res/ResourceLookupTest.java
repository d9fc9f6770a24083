/*
 * Checks that ResourceLookup.getResourceId, once AppContext is initialised, finds ids by type and
 * name that match com.ixdevel.zqwj.R. It also checks that an unknown name gives 0.
 */
package com.weldeno.res;

import com.ixdevel.zqwj.R;
import com.weldeno.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    @Test
    public void idsAreFoundByNameThoughRIsNotInTheAppsPackage() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertEquals(R.color.ch_white, ResourceLookup.getResourceId("color", "ch_white"));
        assertEquals(R.style.ch_base_style, ResourceLookup.getResourceId("style", "ch_base_style"));
        assertEquals(0, ResourceLookup.getResourceId("layout", "ch_no_such_layout"));
    }
}
