// Stand-in for starting the demo app (com.yw.cps.jh.demo.MainActivity, application DemoApplication) on a
// device, with the outside servers on LocalServer: README start command
// `mvn test -Dtest=StartDemo -Dsurefire.failIfNoSpecifiedTests=false` (no Test suffix: not in the normal test run).
package stubs.run;

import android.app.Activity;

import com.yw.cps.jh.demo.DemoApplication;
import com.yw.cps.jh.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = DemoApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo extends LocalServerRun {

    @Test
    public void start() throws Exception {
        Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // splash (request 563) -> button screen -> SDK init (user agreement on first run)
        StartRun.drive(demo, () -> demo.findViewById(com.yw.cps.jh.demo.R.id.list_item) != null);
        StartRun.show(demo, server, "target/demo-start.png");
    }
}
