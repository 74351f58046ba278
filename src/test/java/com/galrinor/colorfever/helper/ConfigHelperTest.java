/*
 * Tests ConfigHelper.updateConfig against a local GameServer that serves a config.json written
 * into a temporary folder. The bundled general config gives hint_price 50. A well-formed answer
 * under the "ad/generalConfig" key replaces the config object, while an answer without that shape
 * leaves the very same bundled instance in place. Each test stops its server in a finally block.
 */
package com.galrinor.colorfever.helper;

import com.galrinor.colorfever.entity.GeneralConfig;
import com.galrinor.colorfever.server.GameServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameServer serve(String configJson) throws Exception {
        Files.write(new File(folder.getRoot(), "config.json").toPath(), configJson.getBytes("UTF-8"));
        return GameServer.start(folder.getRoot(), GameServer.DEFAULT_PORT);
    }

    @Test
    public void updateReplacesTheGeneralConfig() throws Exception {
        GameServer server = serve("{\"ad/generalConfig\":{\"integers\":[{\"key\":\"hint_price\",\"value\":70}],\"strings\":[]}}");
        try {
            GeneralConfig bundled = ConfigHelper.INSTANCE.getGeneralConfig();
            assertEquals(50, bundled.getIntger("hint_price"));
            ConfigHelper.INSTANCE.updateConfig();
            // updateConfig returns before the answer arrives, so the test polls for the config
            // reference to change.
            waitFor(() -> ConfigHelper.INSTANCE.getGeneralConfig() != bundled, 10000);
            assertEquals(70, ConfigHelper.INSTANCE.getGeneralConfig().getIntger("hint_price"));
            // Putting the bundled config back keeps this singleton change from affecting later
            // tests.
            ConfigHelper.INSTANCE.setGeneralConfig(bundled);
        } finally {
            server.stop();
        }
    }

    @Test
    public void malformedConfigKeepsTheBundledOne() throws Exception {
        GameServer server = serve("{\"integers\":[]}");
        try {
            GeneralConfig bundled = ConfigHelper.INSTANCE.getGeneralConfig();
            ConfigHelper.INSTANCE.updateConfig();
            // Nothing signals a rejected config, so the test just waits three seconds before
            // checking that the reference is unchanged.
            waitFor(() -> false, 3000);
            assertSame(bundled, ConfigHelper.INSTANCE.getGeneralConfig());
        } finally {
            server.stop();
        }
    }
}
