/*
 * Robolectric test that opens MainActivity and waits for the drawer's adapter. It then clicks
 * drawer groups 6 and 7 in turn and checks that each opens AboutActivity or ContactActivity
 * showing the matching text.
 */
package com.qualanex;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AboutContactTest extends AppTestCase {

    @Test
    public void aboutAndContact() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer_list);
        // The adapter is set later than launch, so clicking earlier would find no groups.
        idleUntil(() -> drawer.getExpandableListAdapter() != null);
        // Each row pairs a drawer group index with the string expected in tvText; rows match
        // screens by index.
        int[][] pages = {{6, R.string.about_text}, {7, R.string.contact_text}};
        Class<?>[] screens = {AboutActivity.class, ContactActivity.class};
        for (int i = 0; i < 2; i++) {
            // performItemClick takes a flat list position, so the group index is packed and
            // converted first.
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pages[i][0])), 0);
            Activity page = openNext(main);
            assertEquals(screens[i], page.getClass());
            assertEquals(page.getString(pages[i][1]), ((TextView) page.findViewById(R.id.tvText)).getText().toString());
        }
    }
}
