/*
 * A single Robolectric test that starts FirstActivity as the launcher would and checks the
 * HomeActivity it opens: five tabs with these titles and icons, with the third, Battle Game,
 * selected.
 */
package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithFiveTabsAndIcons() {
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        // next() fails unless FirstActivity's started intent names HomeActivity.
        HomeActivity home = next(HomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Earn", "Videos", "Battle Game", "Blogs", "Me"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
