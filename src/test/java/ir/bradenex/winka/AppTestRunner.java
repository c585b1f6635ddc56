/*
 * Starts the shared game server once, when the runner class loads and before any test runs. Keeps
 * the gameserver package out of Robolectric's instrumented class loader, so every sandbox uses
 * that one loaded server instead of its own copy.
 */
package ir.bradenex.winka;

import gameserver.TestServer;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner that starts the stand-in game server first and shares it across sandboxes. */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        TestServer.get();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without doNotAcquirePackage, each sandbox would reload the gameserver classes and get
        // its own static TestServer.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("gameserver").build();
    }
}
