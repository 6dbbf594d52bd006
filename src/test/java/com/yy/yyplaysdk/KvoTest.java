/*
 * Checks that UiStateTracker routes KvoHelper.setValue changes to the Screen methods annotated for
 * the bound source's class and property. Binding delivers the current value at once only where
 * options is 1, rebinding a key swaps the source, and unbindAll stops all delivery.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KvoTest {
    public static class State {
        /**
         * This field is private, yet the check after setValue expects 3 here, so
         * KvoHelper.setValue must write non-public fields.
         */
        private int level = 1;
        String name;
    }

    public static class Other {
        int level;
    }

    public static class Screen {
        final List<String> heard = new ArrayList<>();

        @KvoAnnotation(property = "level", valueClass = State.class, options = 1)
        public void onLevel(KvoHelper.KvoChange change) {
            // level holds an Integer, and the expected "level 1!" shows that
            // getValue(String.class, "!") falls back to its second argument.
            heard.add("level " + change.getValue(Integer.class) + change.getValue(String.class, "!"));
        }

        @KvoAnnotation(property = "level", valueClass = Other.class)
        public void onOther(KvoHelper.KvoChange change) {
            heard.add("other " + change.newValue);
        }
    }

    @Test
    public void boundMethodsHearTheirSourcesProperties() {
        State state = new State();
        Other other = new Other();
        Screen screen = new Screen();
        UiStateTracker tracker = new UiStateTracker(screen);
        tracker.bind("state", state);
        assertEquals("[level 1!]", screen.heard.toString());

        KvoHelper.setValue(state, "level", 3);
        // Neither this name change nor the following Other change is heard: name has no annotated
        // method, and Other is not bound yet.
        KvoHelper.setValue(state, "name", "bob");
        KvoHelper.setValue(other, "level", 7);
        assertEquals(3, state.level);
        assertEquals("[level 1!, level 3!]", screen.heard.toString());

        // Binding the same key to Other replaces State as the source, so state's 4 goes unheard
        // and other's 8 is heard; onOther has no options, so the bind itself adds nothing.
        tracker.bind("state", other);
        KvoHelper.setValue(state, "level", 4);
        KvoHelper.setValue(other, "level", 8);
        tracker.unbindAll();
        KvoHelper.setValue(other, "level", 9);
        assertEquals("[level 1!, level 3!, other 8]", screen.heard.toString());

    }
}
