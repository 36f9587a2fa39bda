/*
 * Wraps one GameCanvas in the MIDlet lifecycle. startApp hands start-up to a new thread, pauseApp
 * records the current screen, and startApp0123456789 later shows either the canvas or that
 * recorded screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    private static Display display;
    private GameCanvas screen;
    private Displayable previous;

    public Main()
    {
        display = Display.getDisplay(this);
        screen = new GameCanvas(this);
    }

    protected void pauseApp() {
        screen.hideNotify();
        previous = display.getCurrent();
    }

    protected void startApp() {
        new Thread(new StartTask(this)).start();
    }

    protected void destroyApp(boolean unconditional) {
        screen.running = false;
        notifyDestroyed();
    }

    public void startApp0123456789() {
        // previous stays null until the first pause, so only a never-paused app goes straight to
        // the canvas.
        if (previous == null) {
            display.setCurrent(screen);
        } else {
            screen.showNotify();
            display.setCurrent(previous);
        }
    }

    public void pauseApp0123456789() {
        pauseApp();
    }

    public void destroyApp0123456789(boolean unconditional) {
        destroyApp(unconditional);
    }
}
