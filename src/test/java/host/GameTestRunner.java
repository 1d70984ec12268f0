package host;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the device for this app. On a device the app's class loader loads its own
 * javax.microedition and javax.wireless classes; Robolectric never loads javax.* itself, so these
 * would link against a second copy of Android's classes. This runner's sandbox loads them too.
 */
public class GameTestRunner extends RobolectricTestRunner {
	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Keeps Robolectric's own configuration and only widens which classes the sandbox
		// acquires.
		InstrumentationConfiguration config = super.createClassLoaderConfig(method);
		try {
			return new AppClasses(config);
		} catch (ReflectiveOperationException e) {
			// The override cannot throw a checked exception, so a missing field becomes an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private static final class AppClasses extends InstrumentationConfiguration {
		AppClasses(InstrumentationConfiguration c) throws ReflectiveOperationException {
			// The fields are copied by name through reflection; if one is renamed, get throws and
			// the runner cannot start.
			super((Map<String, String>) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection<String>) get(c, "instrumentedPackages"), (Collection<String>) get(c, "instrumentedClasses"),
					(Collection<String>) get(c, "classesToNotAcquire"), (Collection<String>) get(c, "packagesToNotAcquire"),
					(Collection<String>) get(c, "classesToNotInstrument"), (Collection<String>) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		private static Object get(InstrumentationConfiguration config, String name) throws ReflectiveOperationException {
			Field field = InstrumentationConfiguration.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(config);
		}

		@Override
		public boolean shouldAcquire(String name) {
			// Acquired classes are loaded by the sandbox loader, so javax.microedition and
			// javax.wireless link to the sandbox's Android classes.
			return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
					|| super.shouldAcquire(name);
		}
	}
}
