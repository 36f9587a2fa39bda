/**
 * Runs the MIDlet's start on its own thread, so the platform's startApp call returns at once.
 */
final class StartTask implements Runnable {
    private final Main midlet;

    StartTask(Main midlet) {
        this.midlet = midlet;
    }

    public void run() {
        // Runs on the thread this task was given to, not the platform's.
        midlet.startApp0123456789();
    }
}
