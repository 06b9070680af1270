package com.jallenix.cloudmaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host here: the stand-in server, then the launcher activity with its
 * Application; every permission prompt is granted and the splash's 2000 ms pass. Prints the screen
 * reached. Run it with the README's start command; it is not part of the test suite.
 * -Dstart.phone and -Dstart.password register that account on the server and save its login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            String phone = System.getProperty("start.phone");
            if (phone != null) {
                String token = driver.server.accounts.issueToken(
                        driver.server.accounts.add(phone, System.getProperty("start.password", "")));
                AppDriver.app().getSharedPreferences("ACCOUNTFILENAME", 0).edit()
                        .putString("TOKEN", token).putString("PHONE", phone).commit();
            }
            driver.launch();
            AppDriver.pass(2000);
            for (android.content.Intent next; (next = AppDriver.awaitStarted()) != null; ) {
                driver.open(next);
            }
            System.out.println(driver.screen());
        } finally {
            driver.stop();
        }
    }
}
