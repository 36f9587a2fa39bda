import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;

/**
 * Runs a MIDlet in-process in MicroEmulator's Headless mode (240x320, no window) for JUnit tests.
 * The emulator loads the MIDlet's classes through its own MIDletClassLoader: the running objects are
 * not instances of the test's classes of the same name, so reach their fields through field().
 */
public final class Emulator {

    /** Uncaught throwables (an exception in keyPressed kills the event thread), emulator errors and
     *  the MIDlet's printStackTrace() calls (MicroEmulator turns those into Logger.error). */
    public static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());

    static {
        // Set in the static initializer, so it takes effect before the emulator loads any AWT
        // class.
        System.setProperty("java.awt.headless", "true");
        // Exceptions on the emulator's own threads never reach JUnit, so they are collected here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { errors.add(e); e.printStackTrace(); });
        Logger.addAppender(ev -> { if (ev.getThrowable() != null) errors.add(ev.getThrowable()); });
    }

    private Emulator() {
    }

    /** A new emulator with empty (in-memory) record stores runs the MIDlet; waits for its first screen. */
    public static void start(String midletClassName) {
        // Any earlier instance is ended first, so each test starts from the first screen.
        stop();
        errors.clear();
        // The last argument is the MIDlet class; the emulator reads the screen size from the
        // arguments before it.
        Headless.main(new String[] {"--resizableDevice", "240", "320", midletClassName});
        awaitStart();
    }

    /** A new instance of the MIDlet (fresh class loader, so fresh statics) in the same emulator: record stores are kept. */
    public static void restart() {
        stop();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitStart();
        // what the old instance's threads hit while the emulator tore it down
        sleep(500);
        errors.clear();
    }

    private static void awaitStart() {
        // Stops waiting early if the MIDlet quits during start, then fails.
        if (!waitUntil(() -> !running() || current() != null, 20000) || !running()) {
            throw new IllegalStateException("MIDlet did not start: " + errors);
        }
    }

    /** Exits the running MIDlet as the emulator's own exit does (destroyApp(true)); the launcher takes over. */
    public static void stop() {
        if (running()) {
            ((Common) MIDletBridge.getMicroEmulator()).notifyDestroyed(MIDletBridge.getMIDletContext(midlet()));
        }
        // The game loop calls destroyApp once more as its thread ends; a next instance must not get that call.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().startsWith("MIDletThread")), 5000);
    }

    /** The running MIDlet; a Launcher once the MIDlet has called notifyDestroyed(). */
    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static boolean running() {
        return midlet() != null && !(midlet() instanceof Launcher);
    }

    /** The Displayable the running MIDlet shows, or null. */
    public static Displayable current() {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        DisplayAccess da = ma == null ? null : ma.getDisplayAccess();
        return da == null ? null : da.getCurrent();
    }

    /** Presses, holds for 150 ms (the game reads keys every 60 ms) and releases a MIDP key code (-6/-7 soft keys, -1..-4 up/down/left/right, -5 fire, 48..57 digits).
     *  The events are queued to the emulator's event thread, as a real key would be. */
    public static void key(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        // Held longer than the 60 ms read interval, so at least one read sees the key down.
        sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // A short gap so the next press arrives as a separate event.
        sleep(40);
    }

    /** Value of a field declared by the object's class or a superclass (static fields too). */
    public static Object field(Object o, String name) {
        try {
            // For a static field, get ignores o.
            return find(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Object o, String name, Object value) {
        try {
            find(o.getClass(), name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field find(Class<?> c, String name) {
        // The first match from the subclass upwards wins, so a shadowing field hides its
        // superclass's field.
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        // A misspelt name fails here rather than returning null.
        throw new IllegalArgumentException("no field " + name);
    }

    /** Polls the condition every 20 ms; false if it did not hold within timeoutMs. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    /** Writes the last frame the emulator painted (240x320) to a PNG file. */
    public static void screenshot(String path) throws IOException {
        J2SEMutableImage img = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
        // The display image is copied into a plain RGB image of the same size before writing.
        BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(img.getImage(), 0, 0, null);
        ImageIO.write(copy, "png", new File(path));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
