package ef.unfollow.bulk2020;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app as a phone would and prints what its screen shows. Given
 * -Dusername=… -Dpassword=… it types them into the login screen and presses login first.
 * Its name keeps it out of a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Phone phone = new Phone();
        phone.launch();
        if (System.getProperty("username") != null) {
            System.out.println(phone.screen());
            phone.signIn(System.getProperty("username"), System.getProperty("password", ""));
        }
        System.out.println(phone.screen());
    }
}
