/*
 * Checks how the dependency graph offers prioritised objects and where the OAuth consumer
 * credentials come from. The first test takes the core module's injected holder and maps its
 * runtime-config and application-model offers by priority. It expects two offers of each, and
 * expects the application-priority offer to be the very instance the application exposes. The
 * second test expects the consumer key to come from the runtime config until partner credentials
 * are set, and from those credentials afterwards.
 */
package uk.co.braratra.android.library.dagger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDAApplicationModule;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SDICoreModuleTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void highestPriorityOfferWins() {
        final SDICoreModule.Injected injected = SDIApplication.getObjectGraph().get(SDICoreModule.Injected.class);

        final Map<Integer, Object> configs = byPriority(injected.mRuntimeConfig.get());
        // Two entries means two distinct priorities: offers sharing a priority would collapse into
        // one map entry.
        assertEquals(2, configs.size());
        assertNotNull(configs.get(SDICoreModule.DEFAULT_PRIORITY));
        assertSame(configs.get(SDAApplicationModule.APPLICATION_PRIORITY), SDIApplication.getRuntimeConfig());
        // Resolving the type directly from the graph must give the same instance the application
        // holds, not a new one.
        assertSame(SDIApplication.getRuntimeConfig(), SDIApplication.getObjectGraph().get(SDIRuntimeConfig.class));
        final Map<Integer, Object> models = byPriority(injected.mApplicationModelRoot.get());
        assertEquals(2, models.size());
        assertSame(models.get(SDAApplicationModule.APPLICATION_PRIORITY), SDIApplication.getApplicationModel());
    }

    @Test
    public void partnerConsumerReplacesTheConfigsOwn() {
        final SDIRuntimeConfig config = SDIApplication.getRuntimeConfig();
        // Before any partner is set, the consumer key is the runtime config's own.
        assertEquals(config.getOAuthConsumerKey(), SDIApplication.getOAuthConsumerCredentials().getFirst());

        SDIApplication.setPartnerCredentials("partner-key", "partner-secret");

        // After setPartnerCredentials, both the key and the secret come from the partner values.
        assertEquals("partner-key", SDIApplication.getOAuthConsumerCredentials().getFirst());
        assertEquals("partner-secret", SDIApplication.getOAuthConsumerCredentials().getSecond());
    }

    /**
     * Keys each offer's object by its priority. For example, offers at DEFAULT_PRIORITY and
     * APPLICATION_PRIORITY give a two-entry map. If two offers share a priority, the one iterated
     * last overwrites the other, and set iteration order decides which that is.
     */
    private static <T> Map<Integer, Object> byPriority(final Set<JDHPrioritisedObject<T>> offers) {
        final Map<Integer, Object> objects = new HashMap<Integer, Object>();
        for (final JDHPrioritisedObject<T> offer : offers) {
            objects.put(offer.getPriority(), offer.getObject());
        }
        return objects;
    }
}
