/*
 * Starts MainActivity against the stories server of Screens, lets its loads finish, and prints the
 * screen title and then each row as name | detail.
 */
package com.renrevio.dinhduongchobe;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README), left out of the plain test run: starts the stories API stand-in and
 * the launcher under Robolectric, waits for the first screen, then prints its title and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        System.out.println(main.getTitle());
        for (String row : Screens.rows(Screens.list(main))) {
            System.out.println(row);
        }
    }
}
