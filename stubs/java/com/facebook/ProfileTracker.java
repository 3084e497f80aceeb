// Stand-in for the Facebook SDK's profile tracker (a sign-in service that can't be had here).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!TRACKING.contains(this)) {
            TRACKING.add(this);
        }
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
