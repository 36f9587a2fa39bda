import org.junit.Test;

public class ProbeTest {
    static Object c() { return Emulator.current(); }
    static int i(String f) { return ((Number) Emulator.field(c(), f)).intValue(); }
    static void st(String tag) throws Exception {
        System.out.println("PROBE " + tag + " screen=" + i("screenState") + " sub=" + i("subState") + " menuIndex=" + i("menuIndex") + " cam2=" + i("cameraX2") + " life=" + i("alertTimer") + " pts=" + i("currentScore") + " blocks=" + i("blocks") + " eb=" + i("score") + " ms=" + i("milestoneIndex") + " errs=" + Emulator.errors.size());
        Emulator.screenshot("/tmp/shots/" + tag + ".png");
    }
    static void waitScreen(int s, long ms) { Emulator.waitUntil(() -> i("screenState") == s, ms); }
    static void press(int k, java.util.function.BooleanSupplier c) { for (int n = 0; n < 20 && !c.getAsBoolean(); n++) { Emulator.key(k); Emulator.sleep(200); } }
    @Test
    public void probe() throws Exception {
        Emulator.start("Main");
        waitScreen(10, 15000);
        Emulator.key(-6);
        Emulator.waitUntil(() -> i("hudY") == 3, 15000); Emulator.sleep(1500);
        Emulator.key(-5); Emulator.sleep(300);
        Emulator.key(-2); Emulator.sleep(300);
        Emulator.key(-6);
        waitScreen(13, 20000); Emulator.sleep(1000);
        Emulator.key(-7);
        waitScreen(17, 10000); Emulator.sleep(3000);
        press(-6, () -> i("screenState") == 11);
        press(-6, () -> i("subState") == 1);
        press(-6, () -> i("screenState") == 18);
        Emulator.waitUntil(() -> i("buttonCount") > 30, 8000);
        press(-5, () -> i("screenState") == 3);
        waitScreen(3, 5000); st("play");
        int last = -1; int lastCam = -1;
        long end = System.currentTimeMillis() + 120000;
        int n = 0;
        while (System.currentTimeMillis() < end) {
            int s = i("screenState"); int cam = i("cameraX2");
            if (s != last || cam != lastCam) { st("t" + (n++)); last = s; lastCam = cam; }
            if (s == 101 || s == 1 || s == 21) break;
            if (s == 14 || s == 15) { Emulator.key(-6); }
            if (s == 3 && cam == 2) { Emulator.key(53); }
            Emulator.sleep(400);
        }
        st("end");
        for (Throwable t : Emulator.errors) t.printStackTrace(System.out);
    }
}
