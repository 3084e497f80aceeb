package com.velvevo.thine;

import android.app.Activity;

import com.jalmezo.sdk.Host;
import com.jalmezo.sdk.implement.SDKUnityExternalInterface;
import com.uu100.standin.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the program in Robolectric, its Android host, beside the stand-in server
 * (which prints what it receives). The host creates MainApplication and launches MainActivity
 * from the manifest; then this plays the Unity scripts' part once (guest login, enter game, pay,
 * exit) and prints each message Unity receives. Started by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends Host {

    @BeforeClass
    public static void printServer() {
        StandInServer.start(true);
    }

    @Test
    public void run() throws Exception {
        Activity game = launch();
        SDKUnityExternalInterface sdk = new SDKUnityExternalInterface();

        sdk.SDKLogin("GameSDK", "OnLogin", "");
        next(game);
        tap("sdk_register_login");
        tap("sdk_random_login_confirm");
        String login = unity("GameSDK.OnLogin");
        System.out.println("Unity <- GameSDK.OnLogin: " + login);
        String userId = new JSONObject(login).getString("userId");

        sdk.SDKEnterGameInfo("{\"serverId\":\"1\",\"roleName\":\"Hero\",\"userId\":\"" + userId + "\",\"roleLevel\":\"1\"}");
        waitFor(() -> !StandInServer.received("/game/enterGame").isEmpty());

        sdk.SDKPay("GameSDK", "OnPay", "1", "1001", userId, "diamond_60", "order-1", "1", "60",
                "60 diamonds", "Diamonds", "");
        System.out.println("Unity <- GameSDK.OnPay: " + unity("GameSDK.OnPay"));

        sdk.SDKExit("GameSDK", "OnExit", "");
        System.out.println("Unity <- GameSDK.OnExit: " + unity("GameSDK.OnExit"));
    }
}
