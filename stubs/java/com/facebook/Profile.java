// Stand-in for the Facebook SDK's user profile (a sign-in service that can't be had here). Setting
// the current profile tells every started ProfileTracker.
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKING)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Profile{" + id + ", " + name + "}";
    }
}
