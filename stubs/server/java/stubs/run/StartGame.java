// Stand-in for starting the game app (sh.game.MainActivity, application JSDKApplication from the manifest)
// on a device, with the outside servers on LocalServer: README start command
// `mvn test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false` (no Test suffix: not in the normal test run).
package stubs.run;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sh.game.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame extends LocalServerRun {

    @Test
    public void start() throws Exception {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // first screen: the player's root layout (GLSurfaceView) as content, after agreement and update
        StartRun.drive(game, () -> StartRun.has(game.getWindow().getDecorView(), GLSurfaceView.class));
        StartRun.show(game, server, "target/game-start.png");
    }
}
