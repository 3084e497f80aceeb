/*
 * Exercises the account store and the account-picker adapter on the Robolectric application.
 * Accounts come back ordered by last login time, newest first, and isExits matches on user name,
 * since the probes pass a login time of zero. The adapter takes the list from findAllUsers and the
 * EditText holding the current account name, marks that account's row, and its delete button
 * removes the account from both the store and the adapter.
 */
package com.jalmezo.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmezo.sdk.platform.ui.MyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved accounts and the list that shows them. */
@RunWith(RobolectricTestRunner.class)
public class SDKDBManagerTest {

    /**
     * One shared manager instance, so each test closes it afterwards.
     */
    private final SDKDBManager db = SDKDBManager.getInstance();

    private static User user(String name, int lastLoginTime) {
        User user = new User();
        user.setUserName(name);
        user.setPassword(name + "-pw");
        user.setLastLoginTime(lastLoginTime);
        return user;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (User user : db.findAllUsers()) {
            names.add(user.getUserName());
        }
        return names;
    }

    @After
    public void close() {
        db.closeDBUtils();
    }

    @Test
    public void accountsAreSavedListedNewestFirstUpdatedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        db.creatDB(app);
        db.saveUser(user("ann", 10));
        db.saveUsers(List.of(user("bob", 30), user("cat", 20)));
        // Times 30, 20 and 10 give bob, cat, ann, whatever order they were saved in.
        assertEquals(List.of("bob", "cat", "ann"), names());
        assertTrue(db.isExits(user("cat", 0)));
        assertFalse(db.isExits(user("dan", 0)));

        User ann = user("ann", 40);
        ann.setPassword("changed");
        // Raising ann's login time to 40 moves her to the front, and the password change is kept.
        db.updateUser(ann);
        assertEquals(List.of("ann", "bob", "cat"), names());
        assertEquals("changed", db.findAllUsers().get(0).getPassword());

        EditText current = new EditText(app);
        current.setText("bob");
        List<User> list = db.findAllUsers();
        MyAdapter adapter = new MyAdapter(app, list, current);
        FrameLayout parent = new FrameLayout(app);
        View annRow = adapter.getView(0, null, parent);
        View bobRow = adapter.getView(1, null, parent);
        assertEquals("bob", ((TextView) bobRow.findViewWithTag("account_textview")).getText().toString());
        // The current account's icon has a non-plain background; other rows keep a ColorDrawable.
        assertFalse(bobRow.findViewWithTag("account_icon").getBackground() instanceof ColorDrawable); // marked
        assertTrue(annRow.findViewWithTag("account_icon").getBackground() instanceof ColorDrawable);

        bobRow.findViewWithTag("account_del").performClick();
        assertEquals(List.of("ann", "cat"), names());
        assertEquals(2, adapter.getCount());
        // Deleting the account shown as current also empties the current-account field.
        assertEquals("", current.getText().toString());
    }
}
